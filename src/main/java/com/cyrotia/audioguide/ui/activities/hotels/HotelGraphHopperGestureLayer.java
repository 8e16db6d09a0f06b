/*
 * Map layer that listens for gestures. On a long press it shows a toast on the route activity
 * telling whether preparation is still running or finished without a usable hopper.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import org.oscim.event.Gesture;
import org.oscim.event.GestureListener;
import org.oscim.event.MotionEvent;
import org.oscim.layers.Layer;
import org.oscim.map.Map;

public final class HotelGraphHopperGestureLayer extends Layer implements GestureListener {

    public final HotelInfoGraphHopperActivity activity;

    @Override
    public final boolean onGesture(Gesture gesture, MotionEvent event) {
        if (gesture instanceof Gesture.LongPress) {
            mMap.viewport()
                    .fromScreenPoint(event.getX(), event.getY());
            final String text;
            // The activity's busy flag picks the message: true means preparation is still running.
            if (activity.busy) {
                text = "Preparation still in progress";
            } else {
                text = "Prepare finished but hopper not ready. This happens when there was an error while loading the files";
            }
            this.activity.showToast(text);
        }
        // Returning false leaves every gesture unconsumed, long presses included, so other layers
        // and the map still receive it.
        return false;
    }

    public HotelGraphHopperGestureLayer(HotelInfoGraphHopperActivity activity, Map map) {
        super(map);
        this.activity = activity;
    }
}
