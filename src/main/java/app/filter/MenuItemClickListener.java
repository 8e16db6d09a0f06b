/*
 * Forwards a click on a GridPopupMenu cell to the menu's item select listener, passing the
 * MarkerStyle at the clicked position in menu.items together with the clicked view.
 */
package app.filter;

import android.view.View;
import android.widget.AdapterView;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final int action;
    public final GridPopupMenu menu;

    public MenuItemClickListener(GridPopupMenu menu, int action) {
        this.action = action;
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
        GridPopupMenu menu = this.menu;
        // Both branches do the same thing, so the action code has no effect; with no listener set
        // the click is dropped, and the listener's boolean result is ignored.
        switch (action) {
            case 0:
                MenuItemListener itemSelectListener = menu.itemSelectListener;
                if (itemSelectListener != null) {
                    itemSelectListener.onMenuItemClick((MarkerStyle) menu.items.get(position), itemView);
                    break;
                }
                break;
            default:
                MenuItemListener itemSelectListener2 = menu.itemSelectListener;
                if (itemSelectListener2 != null) {
                    itemSelectListener2.onMenuItemClick((MarkerStyle) menu.items.get(position), itemView);
                }
                break;
        }
    }
}
