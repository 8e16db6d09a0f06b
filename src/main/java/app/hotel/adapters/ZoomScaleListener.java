/*
 * Applies pinch zoom to one of two touch image view types, chosen by mode: 0 means TouchImageView
 * and any other value means TouchImageView2. At gesture start it puts the view into touch mode 2.
 * Each scale event then updates the view's currentZoom within its limits, post-scales its matrix
 * by the matching factor and calls fixTranslation. The two handle overloads do the same steps for
 * each view type.
 */
package app.hotel.adapters;

import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView;
import com.cyrotia.audioguide.ui.adapters.hotels.TouchImageView2;

/**
 * When using TouchImageView, this class listens for pinch/unpinch gestures and performs the scaling
 * of the image.
 */
public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final AppCompatImageView targetView;
    /**
     * Must match the class of targetView, since each callback casts by it and a mismatch throws
     * ClassCastException.
     */
    public int mode;

    @Override
    public final boolean onScaleBegin(final ScaleGestureDetector detector) {
        // 2: zoom touch mode
        switch(mode){
            case 0: ((TouchImageView)targetView).touchMode = 2; break;
            default: ((TouchImageView2)targetView).touchMode = 2;
        }

        return true;
    }

    @Override
    public final boolean onScale(final ScaleGestureDetector detector) {
        switch(mode){
            case 0:
                return handle(((TouchImageView)targetView), detector);
            default:
                return handle(((TouchImageView2)targetView), detector);
        }

    }

    static boolean handle(TouchImageView targetView, ScaleGestureDetector detector) {
        // The factor is rescaled when clamping so the matrix lands exactly on the limit. At zoom
        // 2.5 with max 3, a factor of 1.5 would give 3.75, so zoom becomes 3 and the factor 1.2.
        float mScaleFactor = detector.getScaleFactor();

        float origScale = targetView.currentZoom;
        targetView.currentZoom *= mScaleFactor;
        if (targetView.currentZoom > targetView.maxZoom) {
            targetView.currentZoom = targetView.maxZoom;
            mScaleFactor = targetView.maxZoom / origScale;
        } else if (targetView.currentZoom < targetView.minZoom) {
            targetView.currentZoom = targetView.minZoom;
            mScaleFactor = targetView.minZoom / origScale;
        }

        // While the scaled image fits the view in width or height, it scales around the view
        // centre; once it is larger in both, it follows the pinch focus.
        if (targetView.imageWidth * targetView.currentZoom <= targetView.viewWidth
                || targetView.imageHeight * targetView.currentZoom <= targetView.viewHeight) {
            targetView.matrix.postScale(mScaleFactor, mScaleFactor, targetView.viewWidth / 2, targetView.viewHeight / 2);
        }
        else targetView.matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());

        // fixTranslation runs after each scale. Returning true marks the event handled, so the
        // detector's next factor is relative to this one.
        targetView.fixTranslation();
        return true;
    }

    static boolean handle(TouchImageView2 targetView, ScaleGestureDetector detector) {
        float mScaleFactor = detector.getScaleFactor();

        float origScale = targetView.currentZoom;
        targetView.currentZoom *= mScaleFactor;
        if (targetView.currentZoom > targetView.maxZoom) {
            targetView.currentZoom = targetView.maxZoom;
            mScaleFactor = targetView.maxZoom / origScale;
        } else if (targetView.currentZoom < targetView.minZoom) {
            targetView.currentZoom = targetView.minZoom;
            mScaleFactor = targetView.minZoom / origScale;
        }

        if (targetView.imageWidth * targetView.currentZoom <= targetView.viewWidth
                || targetView.imageHeight * targetView.currentZoom <= targetView.viewHeight) {
            targetView.matrix.postScale(mScaleFactor, mScaleFactor, targetView.viewWidth / 2, targetView.viewHeight / 2);
        }
        else targetView.matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());

        targetView.fixTranslation();
        return true;
    }


    /**
     * Used when the caller supplies the mode; the other two constructors set it from the view
     * type.
     */
    public ZoomScaleListener(AppCompatImageView targetView, int mode) {
        super();
        this.mode = mode;
        this.targetView = targetView;
    }

    public ZoomScaleListener(TouchImageView targetView) {
        super();
        mode = 0;
        this.targetView = targetView;
    }

    public ZoomScaleListener(TouchImageView2 targetView) {
        super();
        mode = 1;
        this.targetView = targetView;
    }
}
