package app.ui;

import android.graphics.drawable.Drawable;

/**
 * A screen that draws its own background; AGActionBarActivity.setActivityBackground asks it.
 */
public interface BackgroundProvider {
    Drawable getBackgroundDrawable();
}
