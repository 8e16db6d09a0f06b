// Stand-in for cardview's RoundRectDrawableWithShadow under its renamed name (androidx.cardview.widget.f_2): a rounded
// card background with a shadow band. f is the corner radius, h the shadow size, j the raw maximum shadow size,
// a the inset, b the background paint, k its colours, l marks the bounds dirty, o adds padding for corners.
package androidx.cardview.widget;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class f_2 extends Drawable {
    public final float a;
    public final Paint b = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float f;
    public float h;
    public float j;
    public ColorStateList k;
    public boolean l = true;
    public boolean o = true;

    public f_2(Resources resources, ColorStateList background, float radius, float shadowSize, float maxShadowSize) {
        this.a = resources.getDisplayMetrics().density;
        this.k = background == null ? ColorStateList.valueOf(0) : background;
        this.b.setColor(this.k.getColorForState(getState(), this.k.getDefaultColor()));
        this.shadowPaint.setColor(Color.argb(0x37, 0, 0, 0));
        this.f = (int) (radius + 0.5f);
        c(shadowSize, maxShadowSize);
    }

    /** Sets the shadow size and its maximum (both rounded to even pixels). */
    public void c(float shadowSize, float maxShadowSize) {
        if (shadowSize < 0f || maxShadowSize < 0f) {
            throw new IllegalArgumentException("invalid shadow size");
        }
        float shadow = even(shadowSize);
        float max = even(maxShadowSize);
        if (shadow > max) {
            shadow = max;
        }
        if (h == shadow && j == max) {
            return;
        }
        h = shadow;
        j = max;
        l = true;
        invalidateSelf();
    }

    private static int even(float value) {
        int i = (int) (value + 0.5f);
        return i % 2 == 1 ? i - 1 : i;
    }

    @Override
    public boolean getPadding(Rect padding) {
        int vertical = (int) Math.ceil(j * 1.5f + (o ? (1 - Math.cos(Math.PI / 4)) * f : 0));
        int horizontal = (int) Math.ceil(j + (o ? (1 - Math.cos(Math.PI / 4)) * f : 0));
        padding.set(horizontal, vertical, horizontal, vertical);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF card = new RectF(bounds.left + j, bounds.top + j * 1.5f, bounds.right - j, bounds.bottom - j * 1.5f);
        if (h > 0) {
            RectF shadow = new RectF(card);
            shadow.offset(0, h / 2f);
            canvas.drawRoundRect(shadow, f, f, shadowPaint);
        }
        canvas.drawRoundRect(card, f, f, b);
        l = false;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = k.getColorForState(state, k.getDefaultColor());
        if (b.getColor() == color) {
            return false;
        }
        b.setColor(color);
        l = true;
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isStateful() {
        return k.isStateful() || super.isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        b.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        b.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
