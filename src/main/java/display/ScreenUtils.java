package display;

import android.content.res.Resources;

/**
 * Screen size conversions.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Density-independent pixels in screen pixels, rounded.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
