/*
 * Stores one boolean preference with apply, which writes to disk asynchronously and reports no
 * failure.
 */
package app.settings;

import android.content.SharedPreferences;

public final class BooleanPrefs {
    private BooleanPrefs() {
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
