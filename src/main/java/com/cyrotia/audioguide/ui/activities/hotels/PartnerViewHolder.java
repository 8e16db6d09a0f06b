/*
 * Holds the views of one partner card and handles taps on it. The constructor finds the card,
 * image and title views and sizes them from the adapter's itemWidth; the adapter sets partner
 * later, during binding. An accepted tap while online stores the partner id on the activity and
 * opens a yes/no dialog asking whether to load that partner.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.dialog.DialogManagerHolder;
import app.ui.DialogActionListener;
import app.ui.DialogClickListener;
import environment.NetworkUtils;

/**
 * One view holder for partner item
 * 
 */
public final class PartnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Adapter to which holder is bound
     */
    public final PartnerAdapter adapter;
    
    /**
     * Item card view
     */
    public final CardView card;
    
    /**
     * Item image view
     */
    public final ImageView imageView;
    
    /**
     * Item title view
     */
    public final TextView titleView;
    
    /**
     * Partner data container
     */
    public PartnerItem partner;
    
    public PartnerViewHolder(PartnerAdapter adapter, View v) {
        
        super(v);
        
        this.adapter = adapter;
        this.card = (CardView) v.findViewById(R.id.partnerCV);
        this.imageView = (ImageView) v.findViewById(R.id.image);
        this.titleView = (TextView) v.findViewById(R.id.title);
        
        // Card height equals the computed item width, and the title gets that value divided by
        // 3.2. For example, 432 px gives a title 135 px high.
        this.card.getLayoutParams().height = (int) adapter.itemWidth;
        this.titleView.getLayoutParams().height = (int) (adapter.itemWidth / 3.2f);
        
        this.card.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        
        long currentClickTime = System.currentTimeMillis();
        // The timestamp lives on the adapter, so the two-second guard covers every card in the
        // list. Rejected taps do not update it, so the window counts from the last accepted tap.
        if (currentClickTime - adapter.lastClickTime < 2000) {// ignore repeated taps within 2 seconds
            return;
        }
        adapter.lastClickTime = currentClickTime;
        
        if (NetworkUtils.isOnline()) {
            //load
            HotelInfoStartPageLoadPartnerActivity activity2 = adapter.activity;
            // The partner id is stored on the activity before the dialog opens. The yes listener
            // receives it along with the destination id and mode 1.
            activity2.partnerId = partner.partnerId;
            String partnerName = partner.title;
            String destinationId = activity2.destinationId;
            
            if (NetworkUtils.isOnline()) {
                Dialog dlg = DialogManagerHolder.manager.createTwoButtonDialog(activity2, null, activity2.getString(R.string.coop_partners_you_want_load, partnerName),
                        activity2.getString(R.string.answer_yes),
                        activity2.getString(R.string.answer_no),
                        new DialogClickListener(activity2, destinationId, activity2.partnerId, 1),
                        new DialogActionListener(activity2, 15), 
                        R.layout.alert_dialog_3);
                // Outside touches cannot dismiss the dialog.
                dlg.setCanceledOnTouchOutside(false);
                dlg.show();
            } else {
                AGActionBarActivity.showToast(activity2.getString(R.string.network_unavailable));
            }
            
        } else {
            AGActionBarActivity.showToast(adapter.activity.getString(R.string.network_unavailable));
        }
    }

}
