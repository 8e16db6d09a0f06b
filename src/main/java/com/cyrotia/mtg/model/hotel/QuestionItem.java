package com.cyrotia.mtg.model.hotel;

/**
 * One question of a node's feedback form: its id, kind ("rating" or "text") and title.
 */
public class QuestionItem {

    private String id;
    private String type;
    private String title;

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
}
