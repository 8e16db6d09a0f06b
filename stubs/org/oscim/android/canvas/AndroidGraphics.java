// Stand-in for vtm-android's org.oscim.android.canvas.AndroidGraphics: vtm's canvas backend (paints, canvases, bitmaps) over Android graphics; turns Android drawables into vtm bitmaps for marker symbols.
package org.oscim.android.canvas;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.oscim.backend.CanvasAdapter;
import org.oscim.backend.canvas.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AndroidGraphics extends CanvasAdapter {

    private AndroidGraphics() {
    }

    /** Makes this vtm's canvas backend, as vtm's Android map view does when it is created. */
    public static void init() {
        CanvasAdapter.init(new AndroidGraphics());
    }

    @Override
    protected org.oscim.backend.canvas.Canvas newCanvasImpl() {
        return new AndroidCanvas();
    }

    @Override
    protected org.oscim.backend.canvas.Paint newPaintImpl() {
        return new AndroidPaint();
    }

    @Override
    protected Bitmap newBitmapImpl(int width, int height, int format) {
        return new AndroidBitmap(android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888));
    }

    @Override
    protected Bitmap decodeBitmapImpl(InputStream inputStream) throws IOException {
        android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (bitmap == null)
            throw new IOException("not an image");
        return new AndroidBitmap(bitmap);
    }

    @Override
    protected Bitmap decodeBitmapImpl(InputStream inputStream, int width, int height, int percent) throws IOException {
        Bitmap bitmap = decodeBitmapImpl(inputStream);
        if (width > 0 && height > 0)
            bitmap.scaleTo(width, height);
        else if (percent != 100)
            bitmap.scaleTo(Math.max(1, bitmap.getWidth() * percent / 100), Math.max(1, bitmap.getHeight() * percent / 100));
        return bitmap;
    }

    /** SVG symbols need an SVG renderer, which this stand-in has not: they are refused, as unreadable images are. */
    @Override
    protected Bitmap decodeSvgBitmapImpl(InputStream inputStream, int width, int height, int percent) throws IOException {
        throw new IOException("no SVG renderer");
    }

    @Override
    protected Bitmap loadBitmapAssetImpl(String relativePathPrefix, String src, int width, int height, int percent) throws IOException {
        return createBitmap(relativePathPrefix, src, width, height, percent);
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

        /**
         * Empty: vtm-android's bitmap loads its pixels into the bound GL texture here.
         */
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
