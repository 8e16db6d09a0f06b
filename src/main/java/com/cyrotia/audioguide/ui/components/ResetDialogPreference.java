/*
 * A settings dialog entry that, when confirmed, overwrites a fixed set of stored preferences and
 * closes the settings screen. On the positive button it writes the values into the
 * SharedPreferences behind the shared AppPreferences instance, then finishes the activity it was
 * built in. Every click is then passed on to DialogPreference.
 */
package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.cyrotia.audioguide.ui.activities.SettingsActivity;

import app.prefs.AppPreferences;

public class ResetDialogPreference extends DialogPreference {
    /**
     * Holds the constructor's context, which onClick casts to SettingsActivity. This preference
     * therefore only works when it is inflated inside that activity.
     */
    public final Context settingsActivity;

    public ResetDialogPreference(Context appActivity, AttributeSet attributeSet) {
        super(appActivity, attributeSet);
        this.settingsActivity = appActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // -1 is DialogInterface.BUTTON_POSITIVE, so negative or neutral clicks skip every write
        // below.
        if (n == -1){
            AppPreferences appPreferences = AppPreferences.sInstance;
            SharedPreferences sharedPrefs = (SharedPreferences) appPreferences.source;
            // Each value goes through its own editor and is applied on its own, not as one batch.
            sharedPrefs.edit().putBoolean("autoplay", false).apply();
            sharedPrefs.edit().putBoolean("mute", false).apply();
            sharedPrefs.edit().putBoolean("allow_dow_map", false).apply();
            sharedPrefs.edit().putBoolean("repeat_poi_notification", false).apply();
            ((SharedPreferences) appPreferences.source).edit().putBoolean("speech_always", true).apply();
            sharedPrefs.edit().putBoolean("vibration", true).apply();
            sharedPrefs.edit().putInt("audio_volume", 100).apply();
            sharedPrefs.edit().putInt("notification_volume", 100).apply();

            sharedPrefs.edit().putInt("engine_treshold_distance", 5).apply();
            sharedPrefs.edit().putInt("engine_segment_endpoint_radius", 30).apply();
            sharedPrefs.edit().putInt("engine_turn_notification_distance", 30).apply();
            sharedPrefs.edit().putInt("engine_turn_notification_distance", 30).apply();

            ((SettingsActivity) this.settingsActivity).finish();
        }
        // This runs for every button, so DialogPreference still handles the click after the reset
        // work.
        super.onClick(dialogInterface, n);
    }
}
