/*
 * Click handler for a filter popup's select-all and clear buttons. It works on the sub-items of
 * one filter option through their expanded flag. After changing the flags it sets the clear
 * button's visibility and rebinds the adapter, so the list redraws.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

import app.filter.FilterOption;
import app.filter.SubFilterPopupMenu;

import java.util.ArrayList;
import java.util.Iterator;

public final class SelectAllClickListener implements View.OnClickListener {
    public final int type;
    public final FilterOption filterOption;
    public final SubFilterPopupMenu popupMenu;

    public SelectAllClickListener(FilterOption filterOption, SubFilterPopupMenu subFilterPopupMenu, int i2) {
        this.type = i2;
        this.filterOption = filterOption;
        this.popupMenu = subFilterPopupMenu;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i2 = this.type;
        SubFilterPopupMenu subFilterPopupMenu = this.popupMenu;
        FilterOption filterOption = this.filterOption;
        switch (i2) {
            case 0:
                // Toggles all items: clears them if every item is set, otherwise sets them all.
                Iterator it = ((ArrayList) filterOption.getItems()).iterator();
                boolean allSelected;
                // The scan stops at the first item without the flag. An empty item list counts as
                // all selected, so nothing changes and the clear button is hidden.
                while (true) {
                    if (!it.hasNext()) {
                        allSelected = true;
                        break;
                    } else if (!((FilterOption) it.next()).expanded) {
                        allSelected = false;
                        break;
                    }
                }
                for (FilterOption filterOption2 : (ArrayList<FilterOption>) filterOption.getItems()) {
                    if (allSelected) {
                        filterOption2.expanded = false;
                    } else {
                        filterOption2.expanded = true;
                    }
                }
                // The clear button ends up visible only when items were just set. Items [true,
                // false] all become true and the button shows; items [true, true] all become false
                // and it hides.
                if (allSelected) {
                    subFilterPopupMenu.clearButton.setVisibility(View.GONE);
                } else {
                    subFilterPopupMenu.clearButton.setVisibility(View.VISIBLE);
                }
                subFilterPopupMenu.adapter.notifyDataSetChanged();
                subFilterPopupMenu.list.setAdapter(subFilterPopupMenu.adapter);
                return;
            // The default clears every item regardless of its state and hides the clear button.
            default:
                Iterator it2 = ((ArrayList) filterOption.getItems()).iterator();
                while (it2.hasNext()) {
                    ((FilterOption) it2.next()).expanded = false;
                }
                subFilterPopupMenu.clearButton.setVisibility(View.GONE);
                subFilterPopupMenu.adapter.notifyDataSetChanged();
                subFilterPopupMenu.list.setAdapter(subFilterPopupMenu.adapter);
                return;
        }
    }
}
