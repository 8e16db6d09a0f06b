/*
 * Draws its bitmap as a rounded copy made by BitmapRounder, centred in a square view, or as a
 * country-flag variant sized in dp and drawn at the top-left corner. Flags read once from layout
 * XML decide which BitmapRounder call onDraw makes; the public fields and setters can change them
 * later, and the next draw uses the new values. If rounding throws, the plain bitmap is drawn
 * instead.
 */
package com.cyrotia.audioguide.ui.adapters.hotels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import imaging.BitmapRounder;

@SuppressLint("DrawAllocation")
public class RoundedImageView extends AppCompatImageView {

    public boolean edgeCut = true;
    public boolean usePadding = false;
    public boolean dropShadow = false;
    public boolean countryFlag = false;
    public int flagDiameter = 0;

    /**
     * attrs is used without a null check, so it must not be null; each attribute that is absent
     * falls back to the same default as its field.
     */
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String ns = "http://schemas.android.com/" +
                "apk/res-auto";
        edgeCut = attrs.getAttributeBooleanValue(ns,
                "edge_cut", true);
        usePadding = attrs.getAttributeBooleanValue(ns,
                "usePadding", false);
        dropShadow = attrs.getAttributeBooleanValue(ns,
                "dropShadow", false);
        countryFlag = attrs.getAttributeBooleanValue(ns,
                "countryFlag", false);
        flagDiameter = attrs.getAttributeIntValue(ns,
                "flagDiameter", 0);
    }

    public void setEdgeCut(boolean edgeCut) {
        this.edgeCut = edgeCut;
    }

    public void setDropShadow(boolean dropShadow) {
        this.dropShadow = dropShadow;
    }

    @Override
    public final void onDraw(Canvas canvas) {

        final Drawable drawable = getDrawable();

        if (drawable == null) {
            return; // no image set
        }

        if (getWidth() == 0 || getHeight() == 0) {
            return; // view isn't laid out yet
        }

        if (!(drawable instanceof BitmapDrawable)) {
            return; // unsupported drawable type
        }

        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        if (canvas == null || bitmap == null) {
            return;
        }

        // The default size is 95% of the canvas width, e.g. 200 px gives 190, which the centred
        // draw below places at offset 100 - 95 = 5.
        int dim = (int) (0.95f * canvas.getWidth());

        if (countryFlag) {
            DisplayMetrics displayMetrics =  getResources().getDisplayMetrics();
            // flagDiameter is in dp and is converted to pixels here, e.g. 24 at density 2.0 gives
            // 48 px.
            dim = (int) (flagDiameter * displayMetrics.density);
        }

        Bitmap roundedBitmap = null;

        // Any Throwable, including an out-of-memory error, leaves roundedBitmap null, so the
        // unrounded bitmap is drawn.
        try {

            if (countryFlag) {

                roundedBitmap = BitmapRounder.roundFlagBitmap(bitmap, dim);

            } else {

                if (dropShadow) {

                    roundedBitmap = BitmapRounder.roundBitmapWithShadow(bitmap, dim, edgeCut,
                            usePadding);

                } else {

                    roundedBitmap = BitmapRounder.roundBitmap(bitmap, dim, edgeCut,
                            usePadding);

                }

            }

        } catch (Throwable exc) {

            roundedBitmap = null;

        }

        if (roundedBitmap != null) {

                if (countryFlag) {
                    canvas.drawBitmap(roundedBitmap, 0, 0, null);
                } else {
                    canvas.drawBitmap(roundedBitmap, canvas.getWidth() / 2 - dim / 2,
                            canvas.getHeight() / 2 - dim / 2, null);
                }

            // The rounded bitmap is recycled as soon as it is drawn, and each onDraw call builds
            // it again, so every draw allocates.
            roundedBitmap.recycle();

        } else {

            // The fallback draws the source bitmap at its own size, using the same top-left offset
            // computed from dim.
            canvas.drawBitmap(bitmap, canvas.getWidth() / 2 - dim / 2,
                    canvas.getHeight() / 2 - dim / 2, null);

        }

    }

    // Keeps the view square: the height follows the width spec.
    @Override
    public final void onMeasure(int widthMeasureSpec,
                                   int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
