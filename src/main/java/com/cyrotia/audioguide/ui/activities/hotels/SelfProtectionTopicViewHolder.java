/*
 * Holds the views of one self-protection topic card and turns taps into item clicks on the
 * self-protection main activity. The tapped view's tag, a String, is passed on. Taps on views
 * without a tag are ignored. A press time stored on the adapter blocks repeated taps on every card
 * for two seconds.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.vontobelcoaching.guide.R;

public final class SelfProtectionTopicViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {

    public final HotelInfoItemAdapter adapter;
    public final CardView cell;

    public final ImageView arrowImage;
    public final LinearLayout arrowLayout;
    public final TextView descriptionText;
    public final TextView dateText;

    public final TextView titleText;

    /**
     * Views are looked up once here, so binding need not repeat findViewById. An id missing from
     * the layout leaves its field null.
     */
    public SelfProtectionTopicViewHolder(HotelInfoItemAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        this.cell = (CardView) v.findViewById(R.id.cell);
        this.arrowImage = (ImageView) v.findViewById(R.id.arrow);
        this.titleText = (TextView) v.findViewById(R.id.itemTitle);
        this.dateText = (TextView) v.findViewById(R.id.itemDate);
        this.descriptionText = (TextView) v.findViewById(R.id.itemDescription);
        this.arrowLayout = (LinearLayout) v.findViewById(R.id.arrow_LL);
        LinearLayout leftLayout = (LinearLayout) v.findViewById(R.id.left_LL);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getTag() != null) {
                // The adapter's itemId holds the last accepted press time in wall-clock millis, so
                // every holder of that adapter shares one debounce. For example, a press at 10000
                // after one at 8500 differs by 1500; it is dropped and the stored time stays
                // unchanged.
                long lastPressTime = System.currentTimeMillis();
                if (lastPressTime - this.adapter.itemId < 2000L) {
                    return;
                }
                this.adapter.itemId = lastPressTime;
                Context context = v.getContext();
                // Only the self-protection main activity receives the click. In any other context
                // the press still updates the stored time.
                if (context instanceof HotelInfoSelfProtectionMainActivity) {
                    ((HotelInfoSelfProtectionMainActivity) context).onItemClick(v, (String) v.getTag());
                }
            }
        }
    }
}
