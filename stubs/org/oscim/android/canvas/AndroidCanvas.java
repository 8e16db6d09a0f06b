// Stand-in for vtm-android's org.oscim.android.canvas.AndroidCanvas: draws vtm's labels and symbols on an Android bitmap.
package org.oscim.android.canvas;

import android.graphics.PorterDuff;
import android.graphics.Rect;

import org.oscim.backend.canvas.Bitmap;
import org.oscim.backend.canvas.Canvas;
import org.oscim.backend.canvas.Paint;

class AndroidCanvas implements Canvas {
    final android.graphics.Canvas canvas = new android.graphics.Canvas();

    @Override
    public void setBitmap(Bitmap bitmap) {
        canvas.setBitmap(((AndroidGraphics.AndroidBitmap) bitmap).bitmap);
    }

    @Override
    public void drawText(String text, float x, float y, Paint fill) {
        canvas.drawText(text, x, y, ((AndroidPaint) fill).paint);
    }

    @Override
    public void drawText(String text, float x, float y, Paint fill, Paint stroke) {
        if (stroke != null)
            canvas.drawText(text, x, y, ((AndroidPaint) stroke).paint);
        drawText(text, x, y, fill);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float x, float y) {
        canvas.drawBitmap(((AndroidGraphics.AndroidBitmap) bitmap).bitmap, x, y, null);
    }

    @Override
    public void drawBitmapScaled(Bitmap bitmap) {
        canvas.drawBitmap(((AndroidGraphics.AndroidBitmap) bitmap).bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }

    @Override
    public void drawCircle(float x, float y, float radius, Paint paint) {
        canvas.drawCircle(x, y, radius, ((AndroidPaint) paint).paint);
    }

    @Override
    public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
        canvas.drawLine(x1, y1, x2, y2, ((AndroidPaint) paint).paint);
    }

    @Override
    public void fillColor(int color) {
        canvas.drawColor(color, PorterDuff.Mode.SRC);
    }

    @Override
    public void fillRectangle(float x, float y, float width, float height, int color) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(color);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public int getHeight() {
        return canvas.getHeight();
    }

    @Override
    public int getWidth() {
        return canvas.getWidth();
    }
}
