/*
 * Holds the drawing state for a shaped image and computes a crop-to-fill shader matrix for its
 * bitmap drawable. updateBitmapMatrix reads width, height and borderWidth and fills shaderMatrix.
 * It then writes the crop center and radius into the ShapeImage fields, so this object must be a
 * ShapeImage and the size fields must be set before the call.
 */
package app.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public abstract class ShapeImageBase {
    public int borderColor = Color.BLACK;
    public int borderWidth = 0;
    public boolean dirty = false;
    public int width;
    public int height;
    public float alpha = 1.0F;
    public BitmapShader shader;
    public Drawable drawable;
    // Objects used for local rendering
    public final Matrix shaderMatrix = new Matrix();
    public final Paint borderPaint = new Paint();

    public final Paint fillPaint = new Paint();

    public ShapeImageBase() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        fillPaint.setAntiAlias(true);
    }

    public final Bitmap updateBitmapMatrix()
    {
        Bitmap bitmap = null;
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }
        // A missing, non-bitmap or zero-sized bitmap resets radius and center to zero and returns
        // null.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            ((ShapeImage) this).radius = 0;
            ((ShapeImage) this).centerX = 0.0f;
            ((ShapeImage) this).centerY = 0.0f;
            return null;
        }
        // ScaleType.CENTER_CROP
        float scale = 1, dx = 0, dy = 0;
        float dwidth = bitmap.getWidth(), dheight = bitmap.getHeight();
        float vwidth = Math.round(width - 2.0f * borderWidth), vheight = Math.round(height - 2.0f * borderWidth);
        // Scales the bitmap to fill the inner area, which is the view minus the border on each
        // side, and centers the overflow. Example: a 200x100 bitmap in a 100x100 view with no
        // border gives 200*100 > 100*100, so scale = 1 and dx = round((100 - 200) / 2) = -50,
        // cropping 50 pixels from each side.
        if (dwidth * vheight > vwidth * dheight) {
            scale = vheight / dheight;
            dx = Math.round((vwidth / scale - dwidth) / 2.0f);
        } else {
            scale = vwidth / dwidth;
            dy = Math.round((vheight / scale - dheight) / 2.0f);
        }
        shaderMatrix.setScale(scale, scale);
        // preTranslate shifts in bitmap coordinates before the scale is applied. postTranslate
        // then offsets by the border in view coordinates.
        shaderMatrix.preTranslate(dx, dy);
        shaderMatrix.postTranslate(borderWidth, borderWidth);

        ((ShapeImage) this).centerX = Math.round(dwidth / 2.0f);
        ((ShapeImage) this).centerY = Math.round(dheight / 2.0f);
        ((ShapeImage) this).radius = Math.round(vwidth / scale / 2.0f + 0.5f);
        return bitmap;
    }
}
