// Stand-in for the Twitter SDK's DefaultLogger: logLevel is the lowest level logged; d logs, w warns.
package com.twitter.sdk.android.core;

import android.util.Log;

public final class DefaultLogger {
    /** Lowest android.util.Log level written. */
    public int logLevel = Log.INFO;

    public void d(String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d("Twitter", message);
        }
    }

    public void w(String message, Throwable error) {
        if (logLevel <= Log.WARN) {
            Log.w("Twitter", message, error);
        }
    }
}
