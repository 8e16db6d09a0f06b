/*
 * Single click listener whose constructor-fixed mode picks one of four actions on the stored data
 * object and index: open an image in the hotel information activity, toggle an expandable service
 * row, forward the click to the context's item listener, or delete a stored pill entry and drop it
 * from its adapter list. Each branch casts the data object, so it must be the type that mode
 * expects.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;

import app.hotel.adapters.PillViewHolder;
import app.hotel.adapters.PillsAdapter;
import app.hotel.adapters.ServiceViewHolder;

/**
 *  Click handler shared by several views; the mode selects the action
 * 
 */
public final class HotelMultiClickListener implements View.OnClickListener {

    // mode
    public final int mode;
    
    public final Object data;
    
    public final int index;
    
    /**
     * The third argument is stored as the data object and need not be an activity.
     */
    public HotelMultiClickListener(int index, int mode, Object activity) {
        super();

        this.mode = mode;
        this.data = activity;
        this.index = index;
    }
    
    @Override
    public void onClick(View v) {
        
        switch(mode) {
        case 0:
            ((HotelInfoInformationActivity) data).openImage(index);
            break;
        case 1:
            ServiceViewHolder holder = (ServiceViewHolder)data;
            // Flips the expanded flag at this index and redraws the whole list so the row
            // re-renders.
            boolean isExpanded = holder.adapter.expandedStates.get(index);
            if (isExpanded) {
                holder.adapter.expandedStates.set(index, false);
            } else {
                holder.adapter.expandedStates.set(index, true);
            }
            holder.adapter.notifyDataSetChanged();
            break;
        case 2:
            ((ItemClickListener)v.getContext()).onItemClick(v, String.valueOf(index));
            break;
        default:
            final PushHistoryDB pushHistory = PillsAdapter.pushHistory;
            int result = pushHistory.deleteSelfProtectionData(((PillViewHolder)data).pill.title);
            // The row leaves the list only when the delete reports exactly one affected entry.
            if(result == 1) {
                if (!AGApplication.isDatabaseReady()) {
                    AGApplication.initDatabase();
                }
                //Remove the deleted item from the list and notify the RecyclerView
                PillViewHolder pill = (PillViewHolder)data;
                pill.adapter.items.remove(index);
                pill.adapter.notifyDataSetChanged();
            } 
        }
        
    }

}
