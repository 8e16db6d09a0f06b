/*
 * Holds one video as plain data: its address, its thumbnail, and its transferable variants, each a
 * TransferFile keyed by FileTarget. Its id comes from the field set through setId, which is how
 * the class meets HasId.
 */
package com.cyrotia.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A video of a POI or comment: its URL, thumbnail image and size variants.
 */
public class VideoFile implements Serializable, HasId {

    private String id;
    private String url;
    private String thumbnail;
    /**
     * Starts null, since no map is created here, so readers must check for null before looking up
     * a target.
     */
    private Map<FileTarget, TransferFile> files;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Map<FileTarget, TransferFile> getFiles() {
        return files;
    }

    public void setFiles(Map<FileTarget, TransferFile> files) {
        this.files = files;
    }
}
