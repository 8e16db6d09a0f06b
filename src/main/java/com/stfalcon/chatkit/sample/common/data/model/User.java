/*
 * Models the author of a chat message for chatkit's IUser: an id, a name and an avatar, plus an
 * online flag, all fixed at construction.
 */
package com.stfalcon.chatkit.sample.common.data.model;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * Author of a chat message.
 */
public class User implements IUser {

    private final String id;
    private final String name;
    private final String avatar;
    private final boolean online;

    public User(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    /**
     * Unlike the other getters, this is not part of IUser, so it is reachable only through this
     * class.
     */
    public boolean isOnline() {
        return online;
    }
}
