/*
 * Single-method contract for objects that supply a Drawable on request.
 */
package app.ui;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable getDrawable();
}
