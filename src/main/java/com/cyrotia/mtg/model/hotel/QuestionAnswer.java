package com.cyrotia.mtg.model.hotel;

/**
 * One possible answer to a question: its id and text, and whether it is a right (valid) answer.
 */
public class QuestionAnswer {

    private String id;
    private String text;
    private boolean valid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
