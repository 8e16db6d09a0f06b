/*
 * Handles a checked-state change in one of two ways chosen by mode: it shows or hides the banner
 * list on a POI business screen, or it records a visitor's selection. The target is cast without
 * checks, so its type must match the mode.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;
import android.widget.CompoundButton;

import app.hotel.adapters.VisitorViewHolder;
import app.visitors.VisitorsActivityRef;
import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import com.cyrotia.model.Visitor;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final Object target;
    public final int mode;

    public CheckChangeListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            // Checked shows the banners. Unchecked uses GONE, so the list also gives up its layout
            // space.
            case 0:{
                ((HotelInfoPOIBusinessActivity) target).bannersRecyclerView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            }
            // If the holder's owner has no notifier, nothing changes, not even the visitor's flag.
            // Otherwise the flag is set and saved through FootprintHelper. Only then is the
            // select-all state refreshed, so that refresh sees the new value.
            default:{
                VisitorViewHolder holder = (VisitorViewHolder) target;
                VisitorsActivityRef listener = holder.owner.notifier;
                if (listener != null) {
                    Visitor visitor = holder.visitor;
                    MyVisitorsActivity activity = (MyVisitorsActivity) listener;
                    visitor.setChecked(isChecked);
                    FootprintHelper.updateVisitor(visitor);
                    activity.updateSelectAllState();
                }
            }
        }
    }
}
