/*
 * Shows a drawable through an image matrix, fitted to the view and turned a quarter turn when a
 * tall image meets a landscape screen or a wide image meets a portrait one, with pan clamped to
 * the view. Scale, gesture and touch listeners receive this view and share its public state:
 * matrix, currentZoom, sizes and noRotation. Each measure calls fitImageToView, which refits only
 * while zoom is 1 and then runs fixTranslation. When one of two hotel activities hosts the view,
 * it writes the drawable's size into fields of that activity to skip repeat fits, and it reports
 * the chosen layout with a code of 1, 2 or 3.
 */
package com.cyrotia.audioguide.ui.adapters.hotels;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelTouchDispatcher;

import app.hotel.adapters.ZoomGestureListener;
import app.hotel.adapters.ZoomScaleListener;

public class TouchImageView2 extends AppCompatImageView {

    private static final int NONE = 0;

    public int touchMode = NONE;
    /**
     * When true, this turns off both the turned fit and the extra shift in fixTranslation.
     */
    public boolean noRotation = false;
    public final PointF lastPoint = new PointF();
    public final PointF startPoint = new PointF();
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public final Matrix matrix;
    public final float[] matrixValues;

    public int viewWidth, viewHeight;
    public float imageWidth, imageHeight;

    /**
     * Both values are captured once in the constructor and are final, so a later configuration
     * change is seen only by a new view.
     */
    public final int orientation;
    public final int requestedOrientation;
    /**
     * Intrinsic height over width, set by fitImageToView; a value above 1.2 counts as tall and one
     * below 0.8 as wide.
     */
    public float aspectRatio;
    public final float minZoom = 1.0f;
    public float maxZoom = 3.0f;
    public float currentZoom = 1.0f;

    public final Context context;

    public TouchImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setClickable(true);

        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
        matrix = new Matrix();
        matrixValues = new float[9];

        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);

        setOnTouchListener(new HotelTouchDispatcher(this, 7));

        orientation = getResources().getConfiguration().orientation;
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here.
        requestedOrientation = ((Activity) context).getRequestedOrientation();
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Drops any zoom and pan, so the next measure fits the image to the view again.
     */
    public final void resetImage() {
        currentZoom = 1.0f;
        matrix.reset();
        setImageMatrix(matrix);
        // requestLayout leads to a new measure, and with currentZoom back at 1, fitImageToView
        // refits the matrix, unless an activity's cached size matches the drawable.
        requestLayout();
        invalidate();
    }

    public void setNoRotation(boolean noRotation) {
        this.noRotation = noRotation;
    }

    // Scales the current zoom by 0.01, clamped to the allowed zoom range.
    public final void applyZoom() {

        float previousZoom = currentZoom;
        float scaleFactor = 0.01f;
        // Unless currentZoom is at least 100, the product is below minZoom, so the clamp sets zoom
        // to 1 and scales the matrix by 1 / previousZoom; for example, from zoom 2 the factor is
        // 0.5. Scaling is about the view centre, using integer halves of the width and height.
        currentZoom *= scaleFactor;

        if (currentZoom > maxZoom) {
            currentZoom = maxZoom;
            scaleFactor = maxZoom / previousZoom;
        } else if (currentZoom < minZoom) {
            currentZoom = minZoom;
            scaleFactor = minZoom / previousZoom;
        }

        matrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
        fixTranslation();
        setImageMatrix(matrix);

        invalidate();

    }

    public final void fixTranslation() {

        matrix.getValues(matrixValues);

        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];

        float fixWidth = computeTranslation(translateX, viewWidth, imageWidth * currentZoom);
        float fixHeight = computeTranslation(translateY, viewHeight, imageHeight * currentZoom);

        // Rotated images need an extra shift to stay centred.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && aspectRatio > 1.2f && !noRotation) {
            // This uses the same test as the turned branches of fitImageToView; the shift is the
            // fitted height plus half the growth from zooming, e.g. imageHeight 900 at zoom 2
            // gives 900 + 450 = 1350.
            fixHeight += imageHeight + ((imageHeight * currentZoom) - imageHeight) / 2;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && aspectRatio < 0.8f &&
                !noRotation) {
            fixWidth += imageWidth + ((imageWidth * currentZoom) - imageWidth) / 2;
        }

        if (fixWidth != 0 || fixHeight != 0) {
            matrix.postTranslate(fixWidth, fixHeight);
        }

    }

    // Returns the offset that keeps the zoomed image inside the view bounds.
    public final float computeTranslation(float current, float viewSize, float zoomedSize) {

        float translation = 0;

        // With viewSize 1000 and zoomedSize 1500 the range is -500..0; an image no larger than the
        // view, e.g. 800, can sit anywhere in 0..200.
        float minEdge = viewSize - zoomedSize;
        float maxEdge = 0;

        if (zoomedSize <= viewSize) {

            maxEdge = minEdge;
            minEdge = 0;

        }

        if (current < minEdge) {

            translation = -current + minEdge;

        } else if (current > maxEdge) {

            translation = -current + maxEdge;

        }

        return translation;

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // There is no unchanged-size check here, so every measure reaches the refit and clamp
        // logic.
        fitImageToView(widthMeasureSpec, heightMeasureSpec);

    }

    public final void fitImageToView(int widthMeasureSpec, int heightMeasureSpec){

        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // A zero size leaves the existing matrix untouched and skips fixTranslation.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        if (context != null && context instanceof HotelInfoHotelNotificationViewActivity && orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Only in that activity and in portrait is the usable height cut to 60%, e.g. 1000
            // becomes 600; all later fitting and clamping use the reduced value stored in
            // viewHeight.
            viewHeight = (int) (viewHeight * 0.6f);
        }

        if (currentZoom == 1.0f) {

            Drawable drawable = getDrawable();

            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }

            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            if (context != null && context instanceof HotelInfoInformationActivity) {

                // Skip refitting when an image of the same size was already fitted.
                int panX = ((HotelInfoInformationActivity) context).panX;
                int panY = ((HotelInfoInformationActivity) context).panY;

                // The size is cached on the first fit, so a later measure with a drawable of the
                // same dimensions returns here and skips both the refit and fixTranslation;
                // resetImage does not clear these fields.
                if (panX > 0 && panY > 0 && panX == intrinsicWidth && panY == intrinsicHeight) {
                    return;
                }

                ((HotelInfoInformationActivity) context).panX = intrinsicWidth;
                ((HotelInfoInformationActivity) context).panY = intrinsicHeight;

            }


            if (context != null && context instanceof HotelInfoHotelNotificationViewActivity) {

                // Skip refitting when an image of the same size was already fitted.
                int panX = ((HotelInfoHotelNotificationViewActivity) context).dragOffsetX;
                int panY = ((HotelInfoHotelNotificationViewActivity) context).dragOffsetY;

                if (panX > 0 && panY > 0 && panX == intrinsicWidth && panY == intrinsicHeight) {
                    return;
                }

                ((HotelInfoHotelNotificationViewActivity) context).dragOffsetX = intrinsicWidth;
                ((HotelInfoHotelNotificationViewActivity) context).dragOffsetY = intrinsicHeight;

            }

            // For example, a 600x1200 image gives 2.0 and a 1200x600 image gives 0.5.
            aspectRatio = (float) intrinsicHeight / (float) intrinsicWidth;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE && aspectRatio > 1.2f && !noRotation) {

                // Each branch reports its layout to the hosting activity: 3 for the landscape
                // turn, 2 for the portrait turn and 1 for the plain fit.
                if (context != null && context instanceof HotelInfoInformationActivity) {

                    ((HotelInfoInformationActivity) context).updateNavigationButtons(3);

                }

                if (context != null && context instanceof HotelInfoHotelNotificationViewActivity) {

                    ((HotelInfoHotelNotificationViewActivity) context).showNavButtons(3);

                }

                // The ratios pair view width with image height, and view height with image width,
                // because after a quarter turn the image's height lies along the view's width. A
                // 1600x900 view and a 600x1200 image give 1.333 and 1.5, so the scale is 1.333 and
                // the turned image is 1600 wide and 800 tall.
                float widthRatio = (float) viewWidth / (float) intrinsicHeight;
                float heightRatio = (float) viewHeight / (float) intrinsicWidth;

                float scale = Math.min(widthRatio, heightRatio);
                matrix.setScale(scale, scale);

                float blankHeight = viewHeight - intrinsicHeight * scale;
                float blankWidth = viewWidth - intrinsicWidth * scale;
                float blankVerticalMargin = blankHeight / 2f;
                float blankHorizontalMargin = blankWidth / 2f;

                // The margins come from the unturned size and can be negative, here -350
                // vertically and 400 horizontally, which puts the image's centre on the view's
                // centre; rotating about that centre keeps it there.
                matrix.postTranslate(blankHorizontalMargin, blankVerticalMargin);

                // The turn follows the activity's requested orientation: 90 degrees for reverse
                // landscape and 270 otherwise; the portrait branch uses 270 for reverse portrait
                // and 90 otherwise.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    matrix.postRotate(90f, viewWidth / 2, viewHeight / 2);
                } else {
                    matrix.postRotate(270f, viewWidth / 2, viewHeight / 2);
                }

                // imageWidth is the turned width, 1600 in the example, while imageHeight is taken
                // as the view height, 900, not the turned 800.
                imageWidth = intrinsicHeight * scale;
                imageHeight = viewHeight;

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT && aspectRatio < 0.8f &&
                    !noRotation) {

                if (context != null && context instanceof HotelInfoInformationActivity) {

                    ((HotelInfoInformationActivity) context).updateNavigationButtons(2);

                }

                if (context != null && context instanceof HotelInfoHotelNotificationViewActivity) {

                    ((HotelInfoHotelNotificationViewActivity) context).showNavButtons(2);

                }

                // The same swapped pairing is used for a wide image on a portrait screen: a
                // 900x1600 view and a 1200x600 image give 900/600 = 1.5 and 1600/1200 = 1.333, so
                // the scale is 1.333 and the turned image is 800 wide and 1600 tall.
                float widthRatio = (float) viewWidth / (float) intrinsicHeight;
                float heightRatio = (float) viewHeight / (float) intrinsicWidth;

                float scale = Math.min(widthRatio, heightRatio);
                matrix.setScale(scale, scale);

                float blankHeight = viewHeight - intrinsicHeight * scale;
                float blankWidth = viewWidth - intrinsicWidth * scale;
                float blankVerticalMargin = blankHeight / 2f;
                float blankHorizontalMargin = blankWidth / 2f;

                matrix.postTranslate(blankHorizontalMargin, blankVerticalMargin);

                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    matrix.postRotate(270f, viewWidth / 2, viewHeight / 2);
                } else {
                    matrix.postRotate(90f, viewWidth / 2, viewHeight / 2);
                }

                // imageWidth is taken as the view width, 900, and imageHeight as the turned
                // height, 1600.
                imageWidth = viewWidth;
                imageHeight = intrinsicWidth * scale;

            } else {

                if (context != null && context instanceof HotelInfoInformationActivity) {

                    ((HotelInfoInformationActivity) context).updateNavigationButtons(1);

                }

                if (context != null && context instanceof HotelInfoHotelNotificationViewActivity) {

                    ((HotelInfoHotelNotificationViewActivity) context).showNavButtons(1);

                }

                float widthRatio = (float) viewWidth / (float) intrinsicWidth;
                float heightRatio = (float) viewHeight / (float) intrinsicHeight;

                float scale = Math.min(widthRatio, heightRatio);
                matrix.setScale(scale, scale);

                float blankHeight = viewHeight - intrinsicHeight * scale;
                float blankWidth = viewWidth - intrinsicWidth * scale;
                float blankVerticalMargin = blankHeight / 2f;
                float blankHorizontalMargin = blankWidth / 2f;

                matrix.postTranslate(blankHorizontalMargin, blankVerticalMargin);

                // In the plain fit these come out as the scaled drawable size, since the margins
                // are what is left of the view.
                imageWidth = viewWidth - (blankHorizontalMargin * 2);
                imageHeight = viewHeight - (blankVerticalMargin * 2);

            }

            // Only the refit path publishes the matrix here; fixTranslation below still adjusts
            // the stored matrix on every pass that gets this far.
            setImageMatrix(matrix);

        }

        fixTranslation();

    }

}
