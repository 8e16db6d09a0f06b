// Stand-in for Firebase's RemoteMessage: a push message's sender, data and notification, also read from the extras that the
// push service delivers.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null ? Collections.<String, String>emptyMap() : new HashMap<>(data);
        this.notification = notification;
    }

    /** A message as the push service hands it over in an intent's extras: "from", its notification (gcm.notification.*), the rest its data. */
    public RemoteMessage(Bundle extras) {
        this(extras.getString("from"), data(extras), extras.containsKey("gcm.notification.title")
                ? new Notification(extras.getString("gcm.notification.title"), extras.getString("gcm.notification.body")) : null);
    }

    private static Map<String, String> data(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.equals("collapse_key") && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && extras.get(key) instanceof String) {
                data.put(key, extras.getString(key));
            }
        }
        return data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }
    }
}
