package com.cyrotia.audioguide.ui.components;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.transport.MapSurface;
import app.transport.VtmMapImpl;

import org.oscim.android.input.AndroidMotionEvent;
import org.oscim.event.Gesture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The view that shows the vector map. Drawing the tiles is OpenGL work that is not done here (a
 * renderer); the view keeps the map, its size and position, and hands taps, double taps, long
 * presses and drags to the map's layers and input listeners.
 */
public abstract class VtmMapView extends View implements MapSurface {
    public static final Logger logger = LoggerFactory.getLogger(VtmMapView.class);
    public final VtmMapImpl map;
    public final Point screenSize = new Point();
    public final AndroidMotionEvent motionEvent = new AndroidMotionEvent();
    public final GestureDetector gestureDetector;

    public VtmMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);
        // vtm's backends, set up as vtm's Android map view does before its map is made
        org.oscim.android.canvas.AndroidGraphics.init();
        org.oscim.android.AndroidAssets.init(context);
        org.oscim.backend.DateTimeAdapter.init(new org.oscim.backend.DateTime());
        org.oscim.backend.CanvasAdapter.dpi = (int) (getResources().getDisplayMetrics().densityDpi * org.oscim.backend.CanvasAdapter.userScale);
        if (!org.oscim.utils.Parameters.CUSTOM_TILE_SIZE)
            org.oscim.core.Tile.SIZE = org.oscim.core.Tile.calculateTileSize();
        map = new VtmMapImpl(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return map.handleGesture(Gesture.TAP, motionEvent.wrap(e));
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return map.handleGesture(Gesture.DOUBLE_TAP, motionEvent.wrap(e));
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.handleGesture(Gesture.LONG_PRESS, motionEvent.wrap(e));
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            map.viewport().setViewSize(w, h);
            map.updateMap(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        map.input.fire(null, motionEvent.wrap(event));
        return true;
    }

    /** Ends the frame that the map's frame task prepared; nothing is drawn. */
    public void requestRender() {
        map.beginFrame();
        map.doneFrame(false);
    }

    public void onPause() {
        map.paused = true;
    }

    public void onResume() {
        map.paused = false;
        map.updateMap(true);
    }
}
