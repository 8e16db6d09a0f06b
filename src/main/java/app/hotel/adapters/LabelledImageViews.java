/*
 * Plain container for one image view and four text views, with no logic.
 */
package app.hotel.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public final class LabelledImageViews {
    public ImageView image;
    public TextView detail;
    public TextView title;
    public TextView subtitle;
    public TextView extra;
}
