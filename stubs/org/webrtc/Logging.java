// Stand-in for WebRTC's Logging: writes to the Android log.
package org.webrtc;

import android.util.Log;

public final class Logging {
    private Logging() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
