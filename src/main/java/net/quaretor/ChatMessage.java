package net.quaretor;

import android.util.Log;

/**
 * Reports the state of the network service that chat peers find each other by.
 */
public final class ChatMessage {
    private ChatMessage() {
    }

    /** The service could not be registered under its name; tag names the registration. */
    public static void reportRegistrationFailure(String tag) {
        Log.w(tag, "Network service registration failed");
    }
}
