/*
 * Returns the drawable with the given resource id, looked up through ContextCompat instead of the
 * context directly.
 */
package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class CollectionBase {

    private CollectionBase() {
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
