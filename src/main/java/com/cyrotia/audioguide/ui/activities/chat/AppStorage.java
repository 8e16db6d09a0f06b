package com.cyrotia.audioguide.ui.activities.chat;

import com.cyrotia.audioguide.AGApplication;

import java.io.File;

/**
 * Where the chat keeps its files on this device, and the name of its hotel-list event.
 */
public final class AppStorage {
    /** Folder of the user's profile photos. */
    public static final String photoDir = new File(AGApplication.getAppContext().getFilesDir(), "chat_photos").getPath();

    /** Posted when the chat hotels were updated from the server. */
    public static final String chatHotelsEvent = "chatHotelsUpdated";

    private AppStorage() {
    }
}
