/*
 * Holds one cell of HotelInfoJournalGridAdapter in one of two shapes chosen at construction. With
 * view type 2 and the adapter in comments mode, the card becomes a flat full-width container for
 * infoView; otherwise it becomes a POI tile whose picture and title are sized from the grid zoom
 * and colored from the adapter. Only tiles listen for clicks, which pass the bound poiItem's id to
 * the view's context.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.ui.activities.hotels.ItemClickListener;
import com.vontobelcoaching.guide.R;

import app.guide.PoiItem;

public final class JournalPoiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final HotelInfoJournalGridAdapter adapter;
    public final CardView cardView;
    public TextView groupView;
    public TextView infoView;
    public PoiItem poiItem;
    public TextView positionView;
    public ImageView pictureView;
    public TextView poiIdView;
    public TextView titleView;

    public JournalPoiViewHolder(HotelInfoJournalGridAdapter hotelInfoJournalGridAdapter, View view, int i) {
        super(view);
        this.adapter = hotelInfoJournalGridAdapter;
        this.cardView = (CardView) view.findViewById(R.id.card_view_outer);
        // Comment cells set only infoView and leave the tile fields null; the card is made
        // transparent, with no corner radius or elevation, and gets no click listener.
        if (i == 2 && hotelInfoJournalGridAdapter.isCommentsMode) {
            this.infoView = (TextView) view.findViewById(R.id.infoItem);
            this.infoView.setVisibility(View.VISIBLE);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.cellPoiRelative);
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.GONE);
            }
            this.cardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            this.cardView.setCardBackgroundColor(hotelInfoJournalGridAdapter.activity.getResources().getColor(android.R.color.transparent));
            this.cardView.setRadius(0.0f);
            this.cardView.setCardElevation(0.0f);
            return;
        }
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.poiIdView = (TextView) view.findViewById(R.id.poiId);
        this.positionView = (TextView) view.findViewById(R.id.positionNbr);
        this.groupView = (TextView) view.findViewById(R.id.groupId);
        this.pictureView = (ImageView) view.findViewById(R.id.picture);
        ImageView imageView = (ImageView) view.findViewById(R.id.poi_grid_item_menu);
        // The menu icon, when the layout has one, is hidden while the adapter is grouped and shown
        // otherwise.
        if (imageView != null) {
            imageView.setImageResource(R.drawable.menu_grid_128_blue);
            if (hotelInfoJournalGridAdapter.isGrouped) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        }
        this.cardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.cardView.setOnClickListener(this);
        View cellPoi = view.findViewById(R.id.cellPoi);
        // textSize multiplied by 0 gives zero padding on every side.
        int padding = (int) (hotelInfoJournalGridAdapter.textSize * 0.0f);
        cellPoi.setPadding(padding, padding, padding, padding);
        // Zoom sets the tile width; the picture is half as tall and the title 0.18 as tall, e.g.
        // zoom 300 gives a 300 × 150 picture and a 300 × 54 title.
        int width = (int) hotelInfoJournalGridAdapter.gridLayout.zoom;
        this.pictureView.getLayoutParams().width = width;
        this.titleView.getLayoutParams().width = width;
        this.pictureView.getLayoutParams().height = (int) (((double) ((float) width)) * 0.5d);
        this.titleView.getLayoutParams().height = (int) (((double) ((float) width)) * 0.18d);
        // The title takes the adapter's highlight color as its background and the adapter's
        // background color as its text color.
        this.titleView.setBackgroundColor(hotelInfoJournalGridAdapter.highlightColor);
        this.titleView.setTextColor(hotelInfoJournalGridAdapter.backgroundColor);
    }

    /**
     * poiItem must be bound before a tap, and the clicked view's context must implement
     * ItemClickListener, or the cast or the id lookup throws.
     */
    @Override
    public final void onClick(View view) {
        ((ItemClickListener) view.getContext()).onItemClick(view, this.poiItem.poi.getId());
    }
}
