/*
 * Connection event listener that switches a POI holder between its audio player and its
 * text-to-speech player. Type 0 shows the audio player with the human icon on the toggle. Any
 * other type shows the speech player with the robot icon, and the event itself is not read.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;
import com.vontobelcoaching.guide.R;
import events.ConnectionEvent;
import events.ConnectionEventListener;

public final class HotelVoiceModeListener implements ConnectionEventListener {
    public final int type;
    public final PoiBinding holder;

    public HotelVoiceModeListener(PoiBinding poiInfoHolder, int type) {
        this.type = type;
        this.holder = poiInfoHolder;
    }

    @Override
    public final void onEvent(ConnectionEvent connectionEvent) {
        int type = this.type;
        // Each branch hides one player and shows the other, so exactly one is visible after every
        // call.
        if (type != 0) {
            this.holder.audioPlayerView.setVisibility(View.GONE);
            this.holder.ttsPlayerView.setVisibility(View.VISIBLE);
            this.holder.ttsToggleButton.setImageResource(R.drawable.ic_robot);
        } else {
            this.holder.ttsPlayerView.setVisibility(View.GONE);
            this.holder.audioPlayerView.setVisibility(View.VISIBLE);
            this.holder.ttsToggleButton.setImageResource(R.drawable.ic_human);
        }
    }
}
