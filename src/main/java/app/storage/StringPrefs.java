/*
 * Stores one string preference asynchronously with apply; a null value removes the key.
 */
package app.storage;

import android.content.SharedPreferences;

public final class StringPrefs {
    private StringPrefs() {
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
