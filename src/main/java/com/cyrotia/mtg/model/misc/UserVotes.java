/*
 * Holds one user's answers about one object during one stay, with the answers in a map that starts
 * empty. The object is identified by an id string plus a QR_OBJECT kind. The stay id and the
 * record id are ints that default to 0.
 */
package com.cyrotia.mtg.model.misc;

import java.util.HashMap;

/**
 * The user's ratings of an object (e.g. a partner) during a stay, by question.
 */
public class UserVotes {

    private int id;
    private String userId;
    private String objectId;
    private QR_OBJECT objectType;
    private int userStayId;
    /**
     * A long that defaults to 0; this class does not fix its unit.
     */
    private long date;
    /**
     * Starts as an empty map, so getVotes returns null only after setVotes(null). The keys are
     * strings, and each UserVote also carries its own questionId; nothing here keeps the key and
     * that id in step.
     */
    private HashMap<String, UserVote> votes = new HashMap<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public QR_OBJECT getObjectType() {
        return objectType;
    }

    public void setObjectType(QR_OBJECT objectType) {
        this.objectType = objectType;
    }

    public int getUserStayId() {
        return userStayId;
    }

    public void setUserStayId(int userStayId) {
        this.userStayId = userStayId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public HashMap<String, UserVote> getVotes() {
        return votes;
    }

    public void setVotes(HashMap<String, UserVote> votes) {
        // Replaces the map with the caller's own map, not a copy.
        this.votes = votes;
    }
}
