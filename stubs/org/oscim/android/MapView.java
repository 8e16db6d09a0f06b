// Stand-in for vtm-android's org.oscim.android.MapView (an OpenGL view): a plain view that keeps the map's position, layers and markers and runs its updates, drawing nothing.
package org.oscim.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.oscim.android.input.AndroidMotionEvent;
import org.oscim.event.Gesture;
import org.oscim.map.Map;

public class MapView extends View {

    protected final Map mMap;
    protected final GestureDetector mGestureDetector;
    protected final AndroidMotionEvent mMotionEvent = new AndroidMotionEvent();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // vtm's backends, set up as vtm's Android map view does before its map is made
        org.oscim.android.canvas.AndroidGraphics.init();
        AndroidAssets.init(context);
        org.oscim.backend.DateTimeAdapter.init(new org.oscim.backend.DateTime());
        org.oscim.backend.CanvasAdapter.dpi = (int) (getResources().getDisplayMetrics().densityDpi * org.oscim.backend.CanvasAdapter.userScale);
        if (!org.oscim.utils.Parameters.CUSTOM_TILE_SIZE)
            org.oscim.core.Tile.SIZE = org.oscim.core.Tile.calculateTileSize();
        mMap = new PlainMap(this);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mMap.handleGesture(Gesture.TAP, mMotionEvent.wrap(e));
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return mMap.handleGesture(Gesture.DOUBLE_TAP, mMotionEvent.wrap(e));
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mMap.handleGesture(Gesture.LONG_PRESS, mMotionEvent.wrap(e));
            }
        });
    }

    /** Taps, double taps and long presses go to the map's layers; drags to its input listeners. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        mMap.input.fire(null, mMotionEvent.wrap(event));
        return true;
    }

    public Map map() {
        return mMap;
    }

    /**
     * Only sets the flag that makes queued frames return at once, unlike vtm's view, which also
     * pauses its GL render thread.
     */
    public void onPause() {
        ((PlainMap) mMap).paused = true;
    }

    public void onResume() {
        ((PlainMap) mMap).paused = false;
        mMap.updateMap(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mMap.viewport().setViewSize(w, h);
            mMap.updateMap(true);
        }
    }

    /** Map whose frames run on the view's thread: positions, events and layers update, no GL. */
    static final class PlainMap extends Map implements Runnable {
        private final View view;
        boolean paused;
        private boolean pending;

        PlainMap(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            pending = false;
            if (paused)
                return;
            beginFrame();
            prepareFrame();
            doneFrame(false);
        }

        @Override
        public void updateMap() {
            updateMap(true);
        }

        @Override
        public void updateMap(boolean redraw) {
            if (!pending) {
                pending = true;
                view.post(this);
            }
        }

        @Override
        public void render() {
            updateMap(true);
        }

        @Override
        public boolean post(Runnable action) {
            return view.post(action);
        }

        @Override
        public boolean postDelayed(Runnable action, long delay) {
            return view.postDelayed(action, delay);
        }

        @Override
        public int getWidth() {
            return view.getWidth();
        }

        @Override
        public int getHeight() {
            return view.getHeight();
        }

        @Override
        public int getScreenWidth() {
            return view.getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public int getScreenHeight() {
            return view.getResources().getDisplayMetrics().heightPixels;
        }

        @Override
        public void beginFrame() {
        }

        @Override
        public void doneFrame(boolean animate) {
            if (animate)
                updateMap(true);
        }
    }
}
