/*
 * Switches a POI sliding panel between its recorded-audio player and its text-to-speech player
 * when a connection event arrives. Mode 0 expects an audio-state event and shows the audio player
 * with the human icon. Any other mode expects an audio-play event and shows the TTS player with
 * the robot icon.
 */
package app.ui;

import android.view.View;

import com.vontobelcoaching.guide.R;
import events.AudioPlayEvent;
import events.AudioStateEvent;
import events.ConnectionEvent;
import events.ConnectionEventListener;

public final class ModeChangeListener implements ConnectionEventListener {

    public final int mode;
    public final PoiSlidingPanel holder;

    public ModeChangeListener(PoiSlidingPanel holder, int m) {
        mode = m;

        this.holder = holder;
    }

    @Override
    public void onEvent(ConnectionEvent e) {
        switch (mode) {
            case 0:
                // The cast throws ClassCastException if an event of another type reaches this
                // mode.
                AudioStateEvent event = (AudioStateEvent) e;
                holder.ttsPlayerView.setVisibility(View.GONE);
                holder.audioPlayerView.setVisibility(View.VISIBLE);
                holder.ttsToggleButton.setImageResource(R.drawable.ic_human);

                break;
            default:
                AudioPlayEvent event2 = (AudioPlayEvent) e;
                holder.audioPlayerView.setVisibility(View.GONE);
                holder.ttsPlayerView.setVisibility(View.VISIBLE);
                holder.ttsToggleButton.setImageResource(R.drawable.ic_robot);

                break;

        }
    }
}
