package app.filter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

// Holds references to views within a list item layout
public final class ItemViewHolder {
    /**
     * All fields start null, and whoever creates the holder must fill them.
     */
    public RelativeLayout bottomLayout;
    public RelativeLayout topLayout;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public TextView label;
}
