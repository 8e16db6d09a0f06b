// Stand-in for vtm-android's org.oscim.android.canvas.AndroidGraphics: turns Android drawables into vtm bitmaps for marker symbols.
package org.oscim.android.canvas;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.oscim.backend.canvas.Bitmap;

import java.io.ByteArrayOutputStream;

public final class AndroidGraphics {

    private AndroidGraphics() {
    }

    public static Bitmap drawableToBitmap(Resources resources, int resId) {
        return drawableToBitmap(resources.getDrawable(resId));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return new AndroidBitmap(((BitmapDrawable) drawable).getBitmap());
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return new AndroidBitmap(bitmap);
    }

    /** A vtm bitmap over an Android bitmap; nothing is uploaded to GL. */
    static final class AndroidBitmap implements Bitmap {
        android.graphics.Bitmap bitmap;

        AndroidBitmap(android.graphics.Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public int getWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getHeight() {
            return bitmap.getHeight();
        }

        @Override
        public void recycle() {
            bitmap.recycle();
        }

        @Override
        public int[] getPixels() {
            int[] pixels = new int[getWidth() * getHeight()];
            bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
            return pixels;
        }

        @Override
        public void eraseColor(int color) {
            bitmap.eraseColor(color);
        }

        @Override
        public void uploadToTexture(boolean replace) {
        }

        @Override
        public boolean isValid() {
            return !bitmap.isRecycled();
        }

        @Override
        public byte[] getPngEncodedData() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }

        @Override
        public void scaleTo(int width, int height) {
            if (width != getWidth() || height != getHeight())
                bitmap = android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
    }
}
