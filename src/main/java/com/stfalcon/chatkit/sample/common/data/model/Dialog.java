/*
 * Models one chat conversation for the chatkit IDialog interface: an id, a display name and its
 * users, all fixed at construction.
 */
package com.stfalcon.chatkit.sample.common.data.model;

import com.stfalcon.chatkit.commons.models.IDialog;

import java.util.List;

/**
 * One conversation and the users in it.
 */
public class Dialog implements IDialog<User> {

    private final String id;
    private final String dialogName;
    private final List<User> users;

    public Dialog(String id, String dialogName, List<User> users) {
        this.id = id;
        this.dialogName = dialogName;
        // Keeps the caller's list itself, so later changes to that list show up in getUsers.
        this.users = users;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDialogName() {
        return dialogName;
    }

    @Override
    public List<User> getUsers() {
        return users;
    }
}
