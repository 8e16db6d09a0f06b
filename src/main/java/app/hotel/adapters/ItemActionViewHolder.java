/*
 * Holds the views of one global search result row and routes its clicks. When the adapter has an
 * itemListener, onClick passes it the item id, a type string from the item's runtime class and the
 * item itself. Otherwise the view's context must implement ItemClickListener. item must be
 * assigned before a click arrives.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.json.GlobalSearchHeader;
import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

public final class ItemActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set by the adapter on bind; onClick reads its id and class.
     */
    public ILabelledImage item;
    public final TextView infoItemView, titleView, informationView;
    public final ImageView arrowIconView, pictureView;
    public final GlobalSearchAdapter adapter;
    public final CardView outerCardView, showOnMapCardView;

    public ItemActionViewHolder(GlobalSearchAdapter adapter, View itemView)
    {
        super(itemView);

        this.adapter = adapter;
        outerCardView = itemView.findViewById(R.id.card_view_outer);
        infoItemView = itemView.findViewById(R.id.infoItem);
        arrowIconView = itemView.findViewById(R.id.arrowIcon);
        showOnMapCardView = itemView.findViewById(R.id.buttonShowOnMapCV);
        titleView = itemView.findViewById(R.id.title);
        pictureView = itemView.findViewById(R.id.picture);
        informationView = itemView.findViewById(R.id.information);
    }

    @Override
    public void onClick(View view)
    {
        if (this.adapter.itemListener != null) {
            // Types other than Poi, Node and GlobalSearchHeader are reported with an empty type
            // string.
            String type = "";
            if (this.item instanceof Poi)
                type = "poi";
            else if (this.item instanceof Node)
                type = "node";
            else if (this.item instanceof GlobalSearchHeader)
                type = "header";

            this.adapter.itemListener.onImageClicked(view, this.item.getId(), type, this.item);

        } else {
            // This cast throws ClassCastException if the hosting context does not implement
            // ItemClickListener.
            ItemClickListener itemListener = (ItemClickListener) view.getContext();
            itemListener.onItemClick(view, this.item.getId());
        }
    }
}
