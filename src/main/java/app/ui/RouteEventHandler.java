/*
 * Reacts to action events on the route screen by their type code. Type 0 selects a POI on the map
 * and opens its info panel, 1 sets the POI panel from the player state and then hides the route
 * arrow, 3 only hides the arrow and 2 shows it. Type 4 opens a slideshow for a "poiId:imageIndex"
 * value. All events are ignored while the screen is a journal playback activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.SlideShowActivity;
import com.cyrotia.audioguide.ui.activities.hotels.JournalPlaybackActivity;

import app.audio2.PoiPlayer;
import app.events.ActionEvent;
import events.ConnectionEvent;
import events.ConnectionEventListener;
import app.guide.PoiItem;

public final class RouteEventHandler implements ConnectionEventListener {

    public final RouteActivity activity;


    public RouteEventHandler(RouteActivity activity) {

        this.activity = activity;
    }


    @Override
    public final void onEvent(ConnectionEvent ee) {

        // The event must be an ActionEvent; any other ConnectionEvent throws ClassCastException
        // here.
        String value      = ((ActionEvent) ee).data;
        int actionCode    = ((ActionEvent) ee).type;
        RouteActivity ri = this.activity;

        if (ri instanceof JournalPlaybackActivity) {
            return;
        }
        switch (actionCode) {
            case 0: {

                if (AppData.getInstance().getEditedUserPoi() != null) {
                    ri.editPanel.hidePanel();
                }
                // Nothing is selected while curiousPoiId is set.
                if (ri.curiousPoiId == null) {
                    ri.mapFragment.selectPoi(value);
                    PoiItem poi = AppData.getInstance().getPoiById(value);
                    ri.filterAdapter.getPosition(poi);

                    // A panel state preset on the activity takes priority, otherwise ANCHORED is
                    // used, and the preset is cleared after this single use.
                    com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState targetState = ri.panelState;
                    if (targetState == null) {
                        targetState = com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.ANCHORED;
                    }
                    ri.panelState          = targetState;
                    ri.poiPanel.showPoi(poi, targetState, false, false);
                    ri.panelState      = null;
                }
                break;
            }
            case 1: {
                SlidingUpPanelLayout slidingUpPanelLayout;

                // With the player free the panel is hidden, while playing or paused it takes the
                // activity's panel state, and in any other player state it is left alone.
                if (PoiPlayer.INSTANCE.isFree()) {
                    slidingUpPanelLayout = ri.poiPanel.panelLayout;
                    slidingUpPanelLayout.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.HIDDEN);
                } else if (PoiPlayer.INSTANCE.isPlaying() || PoiPlayer.INSTANCE.isPaused()) {
                    slidingUpPanelLayout = ri.poiPanel.panelLayout;
                    slidingUpPanelLayout.setPanelState(ri.getPanelState());
                }
            }
            // falls through: both types hide the route info
            case 3: {
                ((View) ri.arrowController).setVisibility(View.GONE);
                ri.arrowController.getState();
                break;
            }
            case 2: {
                ((View) ri.arrowController).setVisibility(View.VISIBLE);
                break;
            }
            case 4: {

                if (value == null || value.isEmpty()) {
                    return;
                }

                // For "p42:3" this opens the slideshow for POI "p42" at image 3. "p42:x" still
                // opens it, at image 0, while a value without a colon is dropped.
                String[] parts = value.split(":");
                if (parts.length < 2) {
                    return;
                }

                String poiId        = parts[0];
                int imageIndex = 0;
                try {
                    imageIndex = Integer.parseInt(parts[1]);
                } catch (NumberFormatException ignored) {}
                Intent i = new Intent(ri, SlideShowActivity.class);
                i.putExtra("KEY_IMAGEINDEX", imageIndex);
                i.putExtra("KEY_POI_ID", poiId);
                // Started for a result with request code 0.
                ri.startActivityForResult(i, 0);

                break;
            }
        }
    }
}
