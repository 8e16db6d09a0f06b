/*
 * Turns preference changes into app events: either volume key dispatches a VolumeChangedEvent on
 * the EventBus, and the mute key dispatches a TrackingEvent with the new flag and also switches
 * the device ringer mode through the AudioManager held by AppPreferences.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.media.AudioManager;

import app.adapter.EventBus;

import events.TrackingEvent;

import events.VolumeChangedEvent;

public final class VolumeSettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final AppPreferences settings;

    public VolumeSettingsListener(AppPreferences appPreferences) {
        settings = appPreferences;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Since Android 11, clear() reports a null key; it is ignored here.
        if (key == null) {
            return;
        }
        if (key.equals("audio_volume")) {
            EventBus.getInstance().dispatch(new VolumeChangedEvent());
        } else if (key.equals("notification_volume")) {
            EventBus.getInstance().dispatch(new VolumeChangedEvent());
        } else if (key.equals("mute")) {
            TrackingEvent trackingEvent = new TrackingEvent();
            trackingEvent.muted = sharedPreferences.getBoolean("mute", false);
            EventBus.getInstance().dispatch(trackingEvent);
            // Assumes settings.target is an AudioManager and settings.source a SharedPreferences;
            // mute is read again from settings.source, so event and ringer mode agree only if that
            // is the store that changed.
            AudioManager audioManager = (AudioManager) settings.target;
            int i;
            if (((SharedPreferences) settings.source).getBoolean("mute", false)) {
                // Muted selects vibrate; unmuted restores normal ringing.
                i = AudioManager.RINGER_MODE_VIBRATE;
            } else {
                i = AudioManager.RINGER_MODE_NORMAL;
            }
            audioManager.setRingerMode(i);
        }
    }
}
