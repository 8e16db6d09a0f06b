/*
 * Periodically shows or hides the activity's follow-me button, depending on whether the last known
 * location lies inside the destination's first map area. Each run sets trackingEnabled and clears
 * it when the location is inside that area's bounding box. It changes the button only if its
 * visibility differs, then reposts the activity's updateRunnable on the activity's handler after
 * delayMs. The repost also happens when there is no button, so checks keep being scheduled.
 */
package app.ui;

import android.view.View;

import environment.NetworkUtils;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;

import java.util.List;

public final class MapPanelUpdater implements Runnable {
    public final RouteActivity activity;
    public boolean firstRun;
    public int delayMs;

    public MapPanelUpdater(RouteActivity activity) {
        this.activity = activity;
        firstRun = true;
        delayMs = 5000;
    }

    @Override
    public final void run() {
        if (activity.followMeButton != null) {

            activity.trackingEnabled = true;
            // The first run keeps whatever delayMs held at that point; every later run resets it
            // to 5000 ms.
            if (!firstRun) {
                delayMs = 5000;
            }
            firstRun = false;
            if (NetworkUtils.locationProvider.isAvailable()) {
                LatLng targetPoint = NetworkUtils.locationProvider.getLastLocation();

                if (targetPoint == null)
                    targetPoint = NetworkUtils.locationProvider.getLastLocation();

                if (targetPoint != null) {
                    List<MapArea> mapList = AppData.getInstance().getDestination().getMaps();
                    // only the first map's bounding box is checked
                    if (mapList != null && mapList.size() > 0 && mapList.get(0) != null) {
                        MapArea firstMapArea = mapList.get(0);

                        boolean outOfBBox = false;
                        BoundingBox boundingBox = firstMapArea.getBoundingBox();
                        // Points on an edge count as inside. Example: with an east bound of 8.6,
                        // longitude 8.6 is inside, while 8.7 is outside and tracking stays on.
                        outOfBBox = targetPoint.getLng() > boundingBox.getEast()
                                || targetPoint.getLng() < boundingBox.getWest()
                                || targetPoint.getLat() > boundingBox.getNorth()
                                || targetPoint.getLat() < boundingBox.getSouth();

                        if (!outOfBBox) {
                            activity.trackingEnabled = false;
                        }
                    }
                }
            }

            // When trackingEnabled is set the button is hidden, and when it is clear the button is
            // shown; an INVISIBLE button is treated like a GONE one and made VISIBLE.
            if (activity.trackingEnabled && activity.followMeButton.getVisibility() == View.VISIBLE) {
                activity.followMeButton.setVisibility(View.GONE);
            } else if (!activity.trackingEnabled  && (activity.followMeButton.getVisibility() == View.GONE || activity.followMeButton.getVisibility() == View.INVISIBLE)) {
                activity.followMeButton.setVisibility(View.VISIBLE);
            }

            // else - same state, no update required.
        }
        // Schedule the next check after delayMs
        activity.handler.postDelayed(activity.updateRunnable, delayMs);
    }
}
