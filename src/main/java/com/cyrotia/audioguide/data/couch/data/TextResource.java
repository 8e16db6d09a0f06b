package com.cyrotia.audioguide.data.couch.data;

/**
 * A text the user wrote for something (e.g. a journal's title), by id and type.
 */
public class TextResource {

    private String id;
    private String type;
    private String title;
    private String text1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }
}
