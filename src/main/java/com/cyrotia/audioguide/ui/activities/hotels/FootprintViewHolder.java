/*
 * Holds the views of one footprint list row and handles clicks on it. A click forwards the view's
 * String tag to MyFootprintActivity.onItemClick when the view's context is that activity. The
 * adapter's itemId field serves as a last-click timestamp shared by every holder of that adapter,
 * so one accepted click blocks clicks on all rows for two seconds.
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

public final class FootprintViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final HotelInfoItemAdapter adapter;
    public final CardView cell;
    public final ImageView arrow;
    public final TextView title;
    public final TextView date;
    public final TextView description;
    public final LinearLayout arrowLayout;


    /**
     * The row's child views are looked up once here, so later binding does not have to search the
     * view tree again.
     */
    public FootprintViewHolder(HotelInfoItemAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        this.cell = v.findViewById(R.id.cell);
        this.arrow = v.findViewById(R.id.arrow);
        this.title = v.findViewById(R.id.itemTitle);
        this.date = v.findViewById(R.id.itemDate);
        this.description = v.findViewById(R.id.itemDescription);
        this.arrowLayout = v.findViewById(R.id.arrow_LL);
        LinearLayout left_LL = v.findViewById(R.id.left_LL);
    }

    @Override
    public void onClick(View v) {
        // A view without a tag has no item to open, so it is ignored and does not touch the
        // timestamp.
        if (v == null || v.getTag() == null) {
            return;
        }
        boolean activity = false;
        long timeNow = System.currentTimeMillis();
        // ignore repeated clicks within two seconds
        if (timeNow - adapter.itemId < 2000) {
            return;
        }
        adapter.itemId = timeNow;
        Context context = v.getContext();
        // In any other context the click still updates the timestamp but calls nothing.
        if (context instanceof MyFootprintActivity) {
            activity = true;
        }
        if (activity) {
            ((MyFootprintActivity) context).onItemClick(v, (String) v.getTag());
        }
    }
}
