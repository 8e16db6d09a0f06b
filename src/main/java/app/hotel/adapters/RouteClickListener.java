/*
 * Handles clicks on a route row: the two map icons open or start a route through the holder, and
 * any other mode toggles which row is expanded.
 */
package app.hotel.adapters;

import android.view.View;

public final class RouteClickListener implements View.OnClickListener {
    public final int mode;
    public final RouteViewHolder holder;
    /**
     * For the map icons this is whether the row is the current route; for the row itself it is
     * whether the row is expanded.
     */
    public final boolean isZoomedRoute;
    public final int position;

    public RouteClickListener(RouteViewHolder holder, boolean isZoomedRoute, int position, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.isZoomedRoute = isZoomedRoute;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {  // first map icon
                if (this.isZoomedRoute) {
                    this.holder.startRoute(v);
                } else {
                    this.holder.openRoute(this.position, v);
                }
                break;
            }
            case 1: {  // second map icon
                if (this.isZoomedRoute) {
                    this.holder.startRoute(v);
                } else {
                    this.holder.openRoute(this.position, v);
                }
                break;
            }
            default: {  // item view: expand or collapse this item
                RouteListAdapter listAdapter = this.holder.adapter;
                // Clicking the expanded row collapses all rows (-1); clicking any other row
                // expands it.
                listAdapter.selectedIndex = this.isZoomedRoute ? -1 : position;
                // Rebinds the row last bound as expanded so it collapses, then rebinds the clicked
                // row.
                listAdapter.notifyItemChanged(listAdapter.expandedPosition);
                this.holder.adapter.notifyItemChanged(position);
                break;
            }
        }
    }
}
