/*
 * Models a chat message for chatkit: an id and author fixed at construction, editable text and
 * creation date, and optional image, voice and video attachments. The MessageContentType getters
 * return each attachment's path, or null when it is absent, so a consumer can tell which kinds a
 * message carries. Nothing keeps the attachments exclusive, so a message can hold several at once.
 */
package com.stfalcon.chatkit.sample.common.data.model;

import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;

/**
 * Chat message: text, or a media file given by its path (image, voice or video).
 */
public class Message implements MessageContentType, MessageContentType.Image, MessageContentType.Voice, MessageContentType.Video {

    private final String id;
    private String text;
    private Date createdAt;
    private final User user;
    private Image image;
    private Voice voice;
    private Video video;

    public Message(String id, User user, String text) {
        // Stamps the message with the current time when no date is given.
        this(id, user, text, new Date());
    }

    public Message(String id, User user, String text, Date createdAt) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.createdAt = createdAt;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public String getImageUrl() {
        // Reads the field directly because Image has no getter; the enclosing class may access a
        // nested class's private members.
        return image == null ? null : image.url;
    }

    @Override
    public String getVoiceUrl() {
        return voice == null ? null : voice.getUrl();
    }

    @Override
    public String getVideoUrl() {
        return video == null ? null : video.getUrl();
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Voice getVoice() {
        return voice;
    }

    public void setVoice(Voice voice) {
        this.voice = voice;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * Holds only an image path, which is read through getImageUrl.
     */
    public static class Image {

        private final String url;

        public Image(String url) {
            this.url = url;
        }
    }

    /**
     * A media file and its length in bytes.
     */
    public static class Media {

        private final String url;
        /**
         * The shown holders format this value differently: FormatUtils.getSizeStringInMb for a
         * video and FormatUtils.getDurationString for a voice.
         */
        private final long duration;

        public Media(String url, long duration) {
            this.url = url;
            this.duration = duration;
        }

        public String getUrl() {
            return url;
        }

        public long getDuration() {
            return duration;
        }
    }

    public static class Voice extends Media {

        public Voice(String url, long duration) {
            super(url, duration);
        }
    }

    public static class Video extends Media {

        public Video(String url, long duration) {
            super(url, duration);
        }
    }
}
