/*
 * Writes verbose and warning lines to the Android log under one shared tag, so they can be
 * filtered together.
 */
package app.support;

import android.util.Log;

/** Log lines of the install referrer client. */
public final class CollectionBase {
    private static final String TAG = "InstallReferrerClient";

    private CollectionBase() {
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
