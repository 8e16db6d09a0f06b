// Stand-in for cardview's RoundRectDrawableWithShadow under its renamed name (androidx.cardview.widget.f_2): a rounded
// card background with a shadow band. mCornerRadius is the corner radius, mRawShadowSize the shadow size,
// mRawMaxShadowSize the raw maximum shadow size, mInsetShadow the inset, mPaint the background paint, mBackground its
// colours, mDirty marks the bounds dirty, mAddPaddingForCorners adds padding for corners.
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

/**
 * Draws the card as a rounded rectangle in its background colour over a flat translucent black
 * copy shifted down by half the shadow size, unlike cardview, which paints the shadow as gradient
 * corners and edges.
 */
public class f_2 extends Drawable {
    public final float mInsetShadow;
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float mCornerRadius;
    public float mRawShadowSize;
    public float mRawMaxShadowSize;
    public ColorStateList mBackground;
    public boolean mDirty = true;
    public boolean mAddPaddingForCorners = true;

    public f_2(Resources resources, ColorStateList background, float radius, float shadowSize, float maxShadowSize) {
        // The inset here is the display density, while cardview reads it from a dimension
        // resource.
        this.mInsetShadow = resources.getDisplayMetrics().density;
        this.mBackground = background == null ? ColorStateList.valueOf(0) : background;
        this.mPaint.setColor(this.mBackground.getColorForState(getState(), this.mBackground.getDefaultColor()));
        this.shadowPaint.setColor(Color.argb(0x37, 0, 0, 0));
        this.mCornerRadius = (int) (radius + 0.5f);
        setShadowSize(shadowSize, maxShadowSize);
    }

    /** Sets the shadow size and its maximum (both rounded to even pixels). */
    public void setShadowSize(float shadowSize, float maxShadowSize) {
        if (shadowSize < 0f || maxShadowSize < 0f) {
            throw new IllegalArgumentException("invalid shadow size");
        }
        float shadow = even(shadowSize);
        float max = even(maxShadowSize);
        if (shadow > max) {
            shadow = max;
        }
        if (mRawShadowSize == shadow && mRawMaxShadowSize == max) {
            return;
        }
        mRawShadowSize = shadow;
        mRawMaxShadowSize = max;
        mDirty = true;
        invalidateSelf();
    }

    private static int even(float value) {
        int i = (int) (value + 0.5f);
        return i % 2 == 1 ? i - 1 : i;
    }

    @Override
    public boolean getPadding(Rect padding) {
        int vertical = (int) Math.ceil(mRawMaxShadowSize * 1.5f + (mAddPaddingForCorners ? (1 - Math.cos(Math.PI / 4)) * mCornerRadius : 0));
        int horizontal = (int) Math.ceil(mRawMaxShadowSize + (mAddPaddingForCorners ? (1 - Math.cos(Math.PI / 4)) * mCornerRadius : 0));
        padding.set(horizontal, vertical, horizontal, vertical);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF card = new RectF(bounds.left + mRawMaxShadowSize, bounds.top + mRawMaxShadowSize * 1.5f, bounds.right - mRawMaxShadowSize, bounds.bottom - mRawMaxShadowSize * 1.5f);
        if (mRawShadowSize > 0) {
            RectF shadow = new RectF(card);
            shadow.offset(0, mRawShadowSize / 2f);
            canvas.drawRoundRect(shadow, mCornerRadius, mCornerRadius, shadowPaint);
        }
        canvas.drawRoundRect(card, mCornerRadius, mCornerRadius, mPaint);
        mDirty = false;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = mBackground.getColorForState(state, mBackground.getDefaultColor());
        if (mPaint.getColor() == color) {
            return false;
        }
        mPaint.setColor(color);
        mDirty = true;
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isStateful() {
        return mBackground.isStateful() || super.isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
