/*
 * Holds one filter row's container, icon and title views together with the adapter that created
 * it, so bind code and the post-layout text sizing can reach that adapter's settings.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

public final class FilterItemHolder extends RecyclerView.ViewHolder {
    public final LinearLayout itemLayout;
    public final ImageView icon;
    /**
     * Bind code reads density and mapActivity through this reference, and TextSizeAdjuster reads
     * displayMode.
     */
    public final HotelFilterAdapter adapter;
    public final TextView title;

    public FilterItemHolder(HotelFilterAdapter hotelFilterAdapter, View view) {
        super(view);
        this.adapter = hotelFilterAdapter;
        this.itemLayout = (LinearLayout) view.findViewById(R.id.item);
        this.icon = (ImageView) view.findViewById(R.id.icon);
        this.title = (TextView) view.findViewById(R.id.itemTitle);
    }
}
