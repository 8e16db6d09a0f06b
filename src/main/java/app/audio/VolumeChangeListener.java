/*
 * Applies the stored audio volume to a MediaAudioPlayer when an event arrives. Kind 0 re-reads
 * audio_volume for any event. Other kinds expect a TrackingEvent and use 0 when muted, otherwise
 * the stored value. setVolumeLevel turns the 0–100 setting into a logarithmic gain.
 */
package app.audio;

import android.content.SharedPreferences;

import app.prefs.AppPreferences;
import events.ConnectionEvent;
import events.ConnectionEventListener;
import events.TrackingEvent;

public final class VolumeChangeListener implements ConnectionEventListener {

    public final int kind;
    public final MediaAudioPlayer player;


    /**
     * @param player плеер, громкость которого меняется
     * @param kind — тип события
     */
    public VolumeChangeListener(MediaAudioPlayer player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void onEvent(ConnectionEvent event) {
        switch (kind) {
            case 0:
                // With no stored value the default 100 gives full gain 1.0.
                player.setVolumeLevel(((SharedPreferences) AppPreferences.sInstance.source).getInt("audio_volume", 100));
                return;
            default:
                TrackingEvent tEvent = (TrackingEvent) event;
                player.setVolumeLevel(tEvent.muted ? 0 : ((SharedPreferences) AppPreferences.sInstance.source).getInt("audio_volume", 100));
                return;
        }
    }
}
