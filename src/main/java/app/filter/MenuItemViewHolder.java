/*
 * Caches a popup row's container, icon, title and separator views so the adapter can reuse them.
 */
package app.filter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class MenuItemViewHolder {
    public LinearLayout container;
    public ImageView icon;
    public TextView title;
    public ImageView separator;
}
