/*
 * Plain data holder for one media comment, whose fields are filled by setters and read back by
 * getters with no checks or logic.
 */
package com.cyrotia.model;

import com.cyrotia.mtg.model.misc.Location;

/**
 * A comment (photo, audio or video) as sent to and received from the sync server, in a journal,
 * at a place and time.
 */
public class Comment {

    /**
     * The kind of media the comment holds.
     */
    public enum TYPE {
        photo, audio, video
    }

    private String id;
    private String journalId;
    /**
     * The type is not tied to the three media fields: nothing here stops photo, audio and video
     * from all being null, or more than one from being set.
     */
    private TYPE type;
    /**
     * Stored as a raw long; this class gives it no unit and no default other than 0.
     */
    private long date;
    private Location location;
    private ImageFile photo;
    private AudioFile audio;
    private VideoFile video;
    /**
     * This is only a flag. Setting it removes nothing, so code that lists comments has to test it
     * itself.
     */
    private boolean deletedByUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJournalId() {
        return journalId;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public ImageFile getPhoto() {
        return photo;
    }

    public void setPhoto(ImageFile photo) {
        this.photo = photo;
    }

    public AudioFile getAudio() {
        return audio;
    }

    public void setAudio(AudioFile audio) {
        this.audio = audio;
    }

    public VideoFile getVideo() {
        return video;
    }

    public void setVideo(VideoFile video) {
        this.video = video;
    }

    public boolean isDeletedByUser() {
        return deletedByUser;
    }

    public void setDeletedByUser(boolean deletedByUser) {
        this.deletedByUser = deletedByUser;
    }
}
