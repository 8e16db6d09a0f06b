/*
 * Click handler for a POI panel. Action 0 resets the play button icon and starts whichever player
 * view is showing; any other action dispatches a ShowMapEvent on the event bus.
 */
package app.ui;

import android.view.View;

import com.vontobelcoaching.guide.R;

import app.adapter.EventBus;
import app.adapter.PlayerController;
import app.events.ShowMapEvent;

/**
 * Handles the player and map buttons of a poi panel
 */
public final class PlayerControlClickListener implements View.OnClickListener {
    public final int action;
    public final PoiSlidingPanel controller;

    public PlayerControlClickListener(PoiSlidingPanel controller, int action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                PoiSlidingPanel playerController = this.controller;
                playerController.audioPlayButton.setImageResource(R.drawable.ic_play_arrow_24px_wrapper);
                // The audio view is checked first, so it wins when both are shown; if neither is
                // shown, only the icon changes.
                if (playerController.audioPlayerView.isShown()) {
                    PlayerController.instance.startDescription();
                    return;
                }
                if (playerController.ttsPlayerView.isShown()) {
                    PlayerController.instance.playRoute();
                    return;
                }
                return;
            default:
                EventBus.getInstance().dispatch(new ShowMapEvent());
        }
    }
}
