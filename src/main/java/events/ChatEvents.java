package events;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyrotia.audioguide.AGApplication;

/**
 * Chat updates for the app's own screens: each event goes out as a local broadcast whose action
 * is the event's name.
 */
public final class ChatEvents {

    private ChatEvents() {
    }

    public static void post(String event) {
        LocalBroadcastManager.getInstance(AGApplication.getAppContext()).sendBroadcast(new Intent(event));
    }
}
