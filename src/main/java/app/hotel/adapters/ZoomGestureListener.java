/*
 * Toggles a TouchImageView2 between its maximum and minimum zoom on a double tap, scaling its
 * matrix about the view centre.
 */
package app.hotel.adapters;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView2;

public final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final TouchImageView2 imageView;

    public ZoomGestureListener(TouchImageView2 touchImageView2) {
        super();
        this.imageView = touchImageView2;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        float f = this.imageView.currentZoom;
        float f2 = this.imageView.maxZoom;
        // Below the maximum, the image zooms to it; at or above the maximum, it goes back to the
        // minimum.
        if (!(f < f2)) {
            f2 = this.imageView.minZoom;
        }
        this.imageView.currentZoom = f2;
        // The factor is relative to the current zoom, e.g. going from 1 to a maximum of 3 scales
        // by 3, and going from 3 back to a minimum of 1 scales by 1/3.
        float f3 = f2 / f;
        this.imageView.matrix.postScale(f3, f3, this.imageView.viewWidth / 2, this.imageView.viewHeight / 2);
        this.imageView.fixTranslation();
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }
}
