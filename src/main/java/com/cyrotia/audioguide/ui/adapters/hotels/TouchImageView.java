/*
 * Shows a drawable through an image matrix, fitted and centred inside the view, and keeps any pan
 * within the view's edges. A ScaleGestureDetector with a ZoomScaleListener and a
 * HotelTouchDispatcher touch listener both receive this view, and the public fields (matrix,
 * currentZoom, sizes, touch points) are the state they share with it. onMeasure refits the image
 * when the measured size changes while zoom is 1, then fixTranslation clamps the matrix
 * translation using imageWidth and imageHeight scaled by currentZoom.
 */
package com.cyrotia.audioguide.ui.adapters.hotels;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyrotia.audioguide.ui.activities.hotels.HotelTouchDispatcher;

import app.hotel.adapters.ZoomScaleListener;

public class TouchImageView extends AppCompatImageView {

    private static final int NONE = 0;

    public int touchMode = NONE;
    public final PointF lastPoint = new PointF();
    public final PointF startPoint = new PointF();
    public final ScaleGestureDetector scaleDetector;
    public final Matrix matrix;
    public final float[] matrixValues;

    public int viewWidth, viewHeight;
    /**
     * Fitted, unzoomed size of the image on screen; fixTranslation multiplies these by
     * currentZoom.
     */
    public float imageWidth, imageHeight;

    public final float minZoom = 1.0f;
    public float maxZoom = 3.0f;
    /**
     * A value of exactly 1.0 means unzoomed, and onMeasure refits the matrix only at that value,
     * so a zoomed image keeps its matrix across size changes.
     */
    public float currentZoom = 1.0f;
    public int prevHeight;
    /**
     * Last fitted view size; onMeasure compares the new spec sizes against these and skips all
     * work when nothing changed.
     */
    private int prevWidth;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        super.setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
        matrix = new Matrix();
        matrixValues = new float[9];

        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);

        setOnTouchListener(new HotelTouchDispatcher(this, 6));
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image is fitted at the next measure, even when the view size is unchanged.
        prevWidth = 0;
        prevHeight = 0;
    }

    public final void fixTranslation() {

        matrix.getValues(matrixValues);

        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];

        float fixWidth = computeTranslation(translateX, viewWidth, imageWidth * currentZoom);
        float fixHeight = computeTranslation(translateY, viewHeight, imageHeight * currentZoom);

        if (fixWidth != 0 || fixHeight != 0) {
            matrix.postTranslate(fixWidth, fixHeight);
        }

    }

    // Returns the offset that keeps the zoomed image inside the view bounds.
    public final float computeTranslation(float current, float viewSize, float zoomedSize) {

        float translation = 0;

        // Allowed translation range: with viewSize 1000 and zoomedSize 1500 it is -500..0, so
        // current 100 gives -100 and current -600 gives 100. When the image is no larger than the
        // view, the range becomes 0..viewSize - zoomedSize, e.g. 0..200 for 800, so the image can
        // sit anywhere inside the view.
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

        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        if (prevWidth != viewWidth || prevHeight != viewHeight) {

            // A zero size returns before prevWidth and prevHeight are stored, so the next measure
            // tries again; the same happens when there is no drawable or it has no intrinsic size.
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }

            if (currentZoom == 1.0f) {

                Drawable drawable = getDrawable();

                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                    return;
                }

                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();

                float widthRatio = (float) viewWidth / (float) intrinsicWidth;
                float heightRatio = (float) viewHeight / (float) intrinsicHeight;

                // The smaller ratio makes the whole image fit: a 1000x800 view and a 500x500
                // drawable give ratios 2 and 1.6, so the scale is 1.6, the image is 800x800, and
                // there are 100 px side margins and no vertical margin.
                float scale = Math.min(widthRatio, heightRatio);
                matrix.setScale(scale, scale);

                float blankHeight = viewHeight - intrinsicHeight * scale;
                float blankWidth = viewWidth - intrinsicWidth * scale;
                float blankVerticalMargin = blankHeight / 2f;
                float blankHorizontalMargin = blankWidth / 2f;

                matrix.postTranslate(blankHorizontalMargin, blankVerticalMargin);

                imageWidth = viewWidth - (blankHorizontalMargin * 2);
                imageHeight = viewHeight - (blankVerticalMargin * 2);

                setImageMatrix(matrix);
            }

            prevHeight = viewHeight;
            prevWidth = viewWidth;

            // This runs after every size change, zoomed or not, so the stored translation is
            // pulled back within the new edges.
            fixTranslation();
        }

    }


}
