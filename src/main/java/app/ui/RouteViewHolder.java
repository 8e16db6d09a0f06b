/*
 * Recycler view holder with slots for a title, an image and left and right buttons. The
 * constructor leaves all four null, so they must be assigned before use.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RouteViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public ImageView imageView;
    public ImageButton leftButton;
    public ImageButton rightButton;

    public RouteViewHolder(View itemView) {
        super(itemView);
    }
}
