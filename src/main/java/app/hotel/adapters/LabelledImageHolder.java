/*
 * Caches the views of one HotelGridAdapter card by id; any lookup may be null if the inflated
 * layout lacks that id. On a tap it reports the bound item to the adapter's LabelledImageCallback
 * together with a type string. If the adapter has no listener, it reports the item's id to the
 * host context as an ItemClickListener instead.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.json.GlobalSearchHeader;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.audioguide.ui.activities.hotels.LabelledImageCallback;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

public final class LabelledImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final View cell;
    public final ImageView picture;
    public final TextView title;

    public final TextView info;
    public final ImageView mapIcon;
    public final CardView card;
    public final TextView information;

    public final TextView mapButtonTitle;
    public final HotelGridAdapter adapter;
    /**
     * Assigned in onBindViewHolder before any tap can arrive.
     */
    public ILabelledImage item;
    public final View innerLayout;

    public final TextView distance;

    public LabelledImageHolder(final HotelGridAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        card = itemView.findViewById(R.id.card_view_outer);
        info = itemView.findViewById(R.id.infoItem);
        mapIcon = itemView.findViewById(R.id.mapIcon);
        innerLayout = itemView.findViewById(R.id.innerLayout);
        cell = itemView.findViewById(R.id.cellPoi);
        title = itemView.findViewById(R.id.title);
        picture = itemView.findViewById(R.id.picture);
        mapButtonTitle = itemView.findViewById(R.id.mapButtonTitle);
        information = itemView.findViewById(R.id.information);
        distance = itemView.findViewById(R.id.distanceToPoi);
    }

    @Override
    public void onClick(View v) {
        final LabelledImageCallback listener = adapter.listener;
        // With no listener, the context is cast to ItemClickListener, so a host that does not
        // implement it throws ClassCastException.
        if (listener != null) {
            // A Poi gives "poi" and a Node gives "node"; any unlisted type gives an empty string.
            String type = (item instanceof Poi) ? "poi"
                    : (item instanceof Node) ? "node"
                    : (item instanceof GlobalSearchHeader) ? "header"
                    : "";
            listener.onImageClicked(v, item.getId(), type, item);
        } else {
            ((ItemClickListener)v.getContext()).onItemClick(v, item.getId());
        }
    }
}
