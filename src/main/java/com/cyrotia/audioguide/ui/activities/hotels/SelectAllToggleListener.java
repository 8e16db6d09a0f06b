/*
 * Click handler for a filter popup's select-all and clear controls, which uses each child option's
 * expanded flag as its selected state. Mode 0 clears every child. Any other mode toggles: if all
 * children are selected it clears them, otherwise it selects them all. Afterwards the clear button
 * is shown only when something is selected, and the adapter is refreshed and set on the list
 * again.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

import app.filter.FilterOption;
import app.filter.SubFilterPopupMenu;

public final class SelectAllToggleListener implements View.OnClickListener {
	
	public final FilterOption items;
	public final SubFilterPopupMenu viewHolder;

  public final int mode;


   public SelectAllToggleListener(final FilterOption items, final SubFilterPopupMenu viewHolder, final int mode) {
      super();
      this.mode = mode;
      this.items = items;
      this.viewHolder = viewHolder;
   }

   
	@Override
	public void onClick(final View v) {
     switch (this.mode) {
       default: {

          // determine whether all items are selected
          boolean allSelected = true;
          // A single unselected child decides the result. With no children, allSelected stays
          // true, so nothing changes and the clear button is hidden.
          for (final FilterOption item : items.getItems()) {
             if (item.expanded == false) {
                allSelected = false;
                break;
             }
          }

          // select/deselect all items
          for (final FilterOption item : items.getItems()) {
             if (allSelected == true) {
                // deselect
                item.expanded = false;
             } else {
                // select
                item.expanded = true;
             }
          }

          // allSelected still holds the state before the toggle, so false means every child was
          // just selected and clearing becomes possible.
          if (!allSelected) {
             viewHolder.clearButton.setVisibility(View.VISIBLE);
          } else {
             viewHolder.clearButton.setVisibility(View.GONE);
          }

          viewHolder.adapter.notifyDataSetChanged();
          viewHolder.list.setAdapter(viewHolder.adapter);

          break;
       }
       case 0: {

          // deselect all items
          for (final FilterOption item : items.getItems()) {
             item.expanded = false;
          }

          // After a clear, nothing is selected, so the clear button is hidden regardless of its
          // previous state.
          viewHolder.clearButton.setVisibility(View.GONE);
          viewHolder.adapter.notifyDataSetChanged();
          viewHolder.list.setAdapter(viewHolder.adapter);

          break;
       }
     }
	}
}
