package com.cyrotia.model;

/**
 * A document attached to a POI: its title and file.
 */
public class Attachment {

    private String title;
    private TransferFile file;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TransferFile getFile() {
        return file;
    }

    public void setFile(TransferFile file) {
        this.file = file;
    }
}
