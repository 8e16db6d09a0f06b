/*
 * Caches the cell layout, description text and image view of one HotelInfoAdapter row, found by id
 * once at construction, together with the adapter that created it. It adds no behaviour or
 * listeners.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

public final class DescriptionViewHolder extends RecyclerView.ViewHolder {
    public final HotelInfoAdapter adapter;
    public final LinearLayout cellLayout;
    public final TextView descriptionText;
    public final ImageView imageView;

    public DescriptionViewHolder(HotelInfoAdapter hotelInfoAdapter, View view) {
        super(view);
        this.adapter = hotelInfoAdapter;
        this.cellLayout = (LinearLayout) view.findViewById(R.id.cell);
        this.descriptionText = (TextView) view.findViewById(R.id.description_TV);
        this.imageView = (ImageView) view.findViewById(R.id.img_IV);
    }
}
