/*
 * Holds the texts of one POI (title, body, bodyLong, board) and its audio and video file lists.
 * There is no logic, only getters and setters.
 */
package com.cyrotia.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts and media of a POI in one language.
 */
public class PoiDetails {

    private String title;
    private String body;
    private String bodyLong;
    private String board;
    /**
     * Both media lists start empty rather than null, and their getters return these same lists, so
     * items added through a getter stay in this object.
     */
    private List<AudioFile> audioFiles = new ArrayList<>();
    private List<VideoFile> videoFiles = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBodyLong() {
        return bodyLong;
    }

    public void setBodyLong(String bodyLong) {
        this.bodyLong = bodyLong;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public List<AudioFile> getAudioFiles() {
        return audioFiles;
    }

    /**
     * Replaces the list reference itself; the list passed in is not copied, and a null list is
     * accepted as it stands.
     */
    public void setAudioFiles(List<AudioFile> audioFiles) {
        this.audioFiles = audioFiles;
    }

    public List<VideoFile> getVideoFiles() {
        return videoFiles;
    }

    public void setVideoFiles(List<VideoFile> videoFiles) {
        this.videoFiles = videoFiles;
    }
}
