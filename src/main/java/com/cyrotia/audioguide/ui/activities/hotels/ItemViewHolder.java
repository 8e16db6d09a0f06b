/*
 * Holds the views of one list row. Cell type 1 is a single "please select" text, and every other
 * type is a full item card. Clicks are ignored for 2 seconds after the last accepted one. The
 * timestamp sits on the shared adapter, so all rows of one adapter share the limit. An accepted
 * click passes the view's String tag to a HotelInfoStartHealthActivity.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.vontobelcoaching.guide.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final HotelInfoItemAdapter adapter;
    public CardView cellCard;
    public ImageView arrowImage;
    public TextView titleView;
    public TextView dateView;
    public TextView descriptionView;
    public final TextView pleaseSelectView;
    public LinearLayout arrowLayout;

    public ItemViewHolder(HotelInfoItemAdapter adapter, View view, int cellType) {
        super(view);
        this.adapter = adapter;
        // For cell type 1 every field except pleaseSelectView stays null, so binding code must
        // check the type before touching them.
        if (cellType == 1) {
            pleaseSelectView = view.findViewById(R.id.pleaseSelectText);
        } else {
            pleaseSelectView = null;
            cellCard = view.findViewById(R.id.cell);
            arrowImage = view.findViewById(R.id.arrow);
            titleView = view.findViewById(R.id.itemTitle);
            dateView = view.findViewById(R.id.itemDate);
            descriptionView = view.findViewById(R.id.itemDescription);
            arrowLayout = view.findViewById(R.id.arrow_LL);
            LinearLayout leftLayout = view.findViewById(R.id.left_LL);
            LinearLayout cellLayout = view.findViewById(R.id.cell_LL);
        }
    }


    @Override
    public void onClick(View v) {
        // The tag is the item key passed on, so untagged views are ignored.
        if (v == null || v.getTag() == null) {
            return;
        }

        // Preventing multiple clicks, using threshold of 2 seconds
        final long t = System.currentTimeMillis();
        // adapter.itemId holds the last accepted click time. With a click accepted at 10000 ms,
        // one at 11500 is dropped (1500 < 2000) and one at 12100 goes through. Dropped clicks do
        // not move the timestamp.
        if (t - adapter.itemId < 2000L) {
            return;
        }
        adapter.itemId = t;

        Context context = v.getContext();
        // In any other context the click still uses up the timestamp but does nothing else.
        if (context instanceof HotelInfoStartHealthActivity) {
            ((HotelInfoStartHealthActivity) context).onItemClick(v, (String) v.getTag());
        }
    }
}
