package com.cyrotia.mtg.model.misc;

/**
 * The user's answer to one rating question: a rate (q) or a text (t).
 */
public class UserVote {

    /**
     * Whether the answer is a rate (q) or a text (t).
     */
    public enum VOTE_TYPE {
        q, t
    }

    private String questionId;
    private VOTE_TYPE type;
    private int rate;
    private String text;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public VOTE_TYPE getType() {
        return type;
    }

    public void setType(VOTE_TYPE type) {
        this.type = type;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
