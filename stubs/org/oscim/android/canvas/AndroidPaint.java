// Stand-in for vtm-android's org.oscim.android.canvas.AndroidPaint: a vtm paint over an Android paint.
package org.oscim.android.canvas;

import android.graphics.Rect;
import android.graphics.Typeface;

import org.oscim.backend.canvas.Paint;

class AndroidPaint implements Paint {
    final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    @Override
    public int getColor() {
        return paint.getColor();
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setStrokeCap(Cap cap) {
        paint.setStrokeCap(android.graphics.Paint.Cap.valueOf(cap.name()));
    }

    @Override
    public void setStrokeJoin(Join join) {
        paint.setStrokeJoin(android.graphics.Paint.Join.valueOf(join.name()));
    }

    @Override
    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    @Override
    public void setStyle(Style style) {
        paint.setStyle(android.graphics.Paint.Style.valueOf(style.name()));
    }

    @Override
    public void setTextAlign(Align align) {
        paint.setTextAlign(android.graphics.Paint.Align.valueOf(align.name()));
    }

    @Override
    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    @Override
    public void setTypeface(FontFamily family, FontStyle style) {
        Typeface base = family == FontFamily.MONOSPACE ? Typeface.MONOSPACE
                : family == FontFamily.SERIF ? Typeface.SERIF : Typeface.SANS_SERIF;
        int s = style == FontStyle.BOLD ? Typeface.BOLD : style == FontStyle.ITALIC ? Typeface.ITALIC
                : style == FontStyle.BOLD_ITALIC ? Typeface.BOLD_ITALIC : Typeface.NORMAL;
        paint.setTypeface(Typeface.create(base, family == FontFamily.DEFAULT_BOLD ? Typeface.BOLD : s));
    }

    @Override
    public float measureText(String text) {
        return paint.measureText(text);
    }

    @Override
    public float getFontHeight() {
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
        return (float) Math.ceil(Math.abs(fm.bottom) + Math.abs(fm.top));
    }

    @Override
    public float getFontDescent() {
        return (float) Math.ceil(Math.abs(paint.getFontMetrics().descent));
    }

    @Override
    public float getStrokeWidth() {
        return paint.getStrokeWidth();
    }

    @Override
    public Style getStyle() {
        return paint.getStyle() == android.graphics.Paint.Style.STROKE ? Style.STROKE : Style.FILL;
    }

    @Override
    public float getTextHeight(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    @Override
    public float getTextWidth(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }
}
