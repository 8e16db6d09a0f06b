/*
 * Drives the VTM map from an Android view and merges redraw requests so that no more than one
 * frame task is queued at a time. updateMap posts frameTask, a type 0 DispatchRunnable, unless a
 * frame is already running, in which case it only marks a redraw as pending; doneFrame then clears
 * the running flag and, when animating or pending, renders again. frameTask doubles as the lock
 * for these flags, and paused blocks both paths.
 */
package app.transport;

import android.content.Context;
import android.view.WindowManager;

import com.cyrotia.audioguide.ui.components.VtmMapView;

import org.oscim.map.Map;

public final class VtmMapImpl extends Map {
    public boolean paused;
    public boolean redrawPending;
    public boolean rendering;
    public final VtmMapView mapView;

    public final DispatchRunnable frameTask = new DispatchRunnable(this, 0);
    
    public VtmMapImpl(VtmMapView vtmMapView) {
        mapView = vtmMapView;
        WindowManager wm = (WindowManager) vtmMapView.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
	public final void beginFrame() {
    }

    @Override
	public final void doneFrame(boolean animate) {
        synchronized (frameTask) {
            rendering = false;
            if (animate || redrawPending) {
                redrawPending = false;
                render();
            }
        }
    }

    @Override
	public final int getHeight() {
        return mapView.getHeight();
    }

    @Override
	public final int getScreenHeight() {
        return mapView.screenSize.y;
    }
    
    @Override
	public final int getScreenWidth() {
        return mapView.screenSize.x;
    }

    @Override
	public final int getWidth() {
        return mapView.getWidth();
    }

    @Override
	public final boolean post(Runnable runnable) {
        return mapView.post(runnable);
    }

    @Override
	public final boolean postDelayed(Runnable runnable, long delay) {
        return mapView.postDelayed(runnable, delay);
    }

    @Override
	public final void render() {
        if (paused) {
            return;
        }
        updateMap(false);
    }

    @Override
	public final void updateMap() {
        updateMap(true);
    }

    @Override
	public final void prepareFrame() {
        super.prepareFrame();
    }

    @Override
	public final void updateMap(boolean forceRender) {
        synchronized (frameTask) {
            if (paused)
                return;
            // E.g. three updateMap calls while a frame runs post nothing more and set
            // redrawPending once, so doneFrame triggers a single extra frame.
            if (!rendering) {
                rendering = true;
                mapView.post(frameTask);
            }
            else
                redrawPending = true;
        }
    }
}
