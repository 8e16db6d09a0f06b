package com.cyrotia.audioguide.ui.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.vontobelcoaching.guide.R;

/**
 * The app's settings: playback, notification and navigation switches stored in the default
 * preferences, and the entry that resets them all (ResetDialogPreference).
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
