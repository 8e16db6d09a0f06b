package app.prefs;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Kept by AppPreferences so the registration lives as long as it does (SharedPreferences holds
 * its listeners weakly). Records when each preference last changed.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final AppPreferences preferences;
    public final Map<String, Long> changeTimes = new ConcurrentHashMap<>();

    public PreferenceChangeListener(AppPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null) {
            changeTimes.put(key, System.currentTimeMillis());
        }
    }
}
