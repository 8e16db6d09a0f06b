// Stand-in for chatkit's IDialog: one conversation in a dialogs list.
package com.stfalcon.chatkit.commons.models;

import java.util.List;

public interface IDialog<USER extends IUser> {
    String getId();

    String getDialogName();

    List<? extends USER> getUsers();
}
