/*
 * Caches the cell, date, event name and visitor names views of one visit row; VisitAdapter sets
 * visit and fills these views on each bind, and changes the cell's bottom margin for the last row.
 */
package app.hotel.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.model.VisitInfo;
import com.vontobelcoaching.guide.R;

/**
 *
 * Holds visits in visitors list item
 *
 *
 */

public final class VisitViewHolder extends RecyclerView.ViewHolder {
    public final View cell;
    public final TextView dateText;
    public final TextView restaurantNameText;
    public final TextView visitorsText;
    /**
     * Replaced on each bind by VisitAdapter.
     */
    public VisitInfo visit;
    public final VisitAdapter owner;

    public VisitViewHolder(VisitAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        cell = itemView.findViewById(R.id.cell);
        // Init text fields
        dateText = (TextView) itemView.findViewById(R.id.date);
        restaurantNameText = (TextView) itemView.findViewById(R.id.restaurantName);
        visitorsText = (TextView) itemView.findViewById(R.id.visitors);
    }
}
