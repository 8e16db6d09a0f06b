package com.cyrotia.audioguide.ui.activities.chat;

/**
 * Shapes of chat payloads read from the server.
 */
public final class HttpUtility {

    private HttpUtility() {
    }

    /** A shared position, as the GPS message content carries it. */
    public static final class GPS {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
