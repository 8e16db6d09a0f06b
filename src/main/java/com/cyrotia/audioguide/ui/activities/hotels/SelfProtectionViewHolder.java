/*
 * Holds the views of one row in the self-protection list and turns a tap on that row into
 * navigation. Rows built with view type 1 look up no child views and register no click listener.
 * Other view types bind the title, date, description, layout, divider and photo views, and listen
 * for taps on the cell layout. On a tap, an item with a non-empty value6 opens the pill edit
 * screen for that id; any other item opens the self-protection screen on its settings topic.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger2;
import com.vontobelcoaching.guide.R;

public final class SelfProtectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final SelfProtectionAdapter adapter;
    public LinearLayout cell_LL;
    public LinearLayout cellrelativeLayout;
    public TextBundle item;
    public TextView itemDate;
    public TextView itemDescription;
    public TextView itemTitle;
    public ImageView line_IV;
    public ImageView pillPhoto;

    /**
     * For view type 1 every view field stays null, so binding code must not touch them for such
     * rows.
     */
    public SelfProtectionViewHolder(SelfProtectionAdapter selfProtectionAdapter, View view, int i) {
        super(view);
        this.adapter = selfProtectionAdapter;
        if (i != 1) {
            this.cellrelativeLayout = (LinearLayout) view.findViewById(R.id.cell);
            this.itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            this.itemDate = (TextView) view.findViewById(R.id.itemDate);
            this.itemDescription = (TextView) view.findViewById(R.id.itemDescription);
            this.cell_LL = (LinearLayout) view.findViewById(R.id.cell_LL);
            this.line_IV = (ImageView) view.findViewById(R.id.line_IV);
            this.pillPhoto = (ImageView) view.findViewById(R.id.pillPhoto);
            this.cellrelativeLayout.setOnClickListener(this);
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            // item is read at tap time, so the adapter must have set it during binding; a null
            // item lands in the outer catch and is only logged.
            String str = this.item.value6;
            SelfProtectionAdapter selfProtectionAdapter = this.adapter;
            if (str != null) {
                try {
                    if (!str.isEmpty()) {
                        // The intent takes adapter.activity as its context but is started through
                        // adapter.selfProtectionActivity; the pill id travels under the key
                        // "pillId".
                        Intent intent = new Intent(selfProtectionAdapter.activity, HotelInfoSelfProtectionPillEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pillId", this.item.value6);
                        intent.putExtras(bundle);
                        selfProtectionAdapter.selfProtectionActivity.startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e);
                    return;
                }
            }
            // Reached for a null or empty value6. For example, value6 "" opens
            // HotelInfoSelfProtectionActivity with topic "settings" and the localized
            // my_self_settings title.
            Intent intent2 = new Intent(selfProtectionAdapter.activity, HotelInfoSelfProtectionActivity.class);
            Bundle bundle2 = new Bundle();
            bundle2.putString("topic", "settings");
            bundle2.putString("title", selfProtectionAdapter.selfProtectionActivity.getResources().getString(R.string.my_self_settings));
            intent2.putExtras(bundle2);
            selfProtectionAdapter.selfProtectionActivity.startActivity(intent2);
        } catch (Exception e2) {
            Logger2.logErrorWithCause("HotelInfoSelfProtectionActivity", "Exception!!!", e2);
        }
    }
}
