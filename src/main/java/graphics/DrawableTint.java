/*
 * Applies one colour tint to a drawable through the androidx DrawableCompat helper.
 */
package graphics;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints a drawable with one colour.
 */
public final class DrawableTint {
    private DrawableTint() {
    }

    public static void setTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }
}
