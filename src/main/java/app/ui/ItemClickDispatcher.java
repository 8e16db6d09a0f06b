/*
 * Routes list and grid item clicks to a behaviour chosen by a mode integer, casting the target to
 * the type that mode expects. Mode 0 force-plays the clicked POI, mode 1 opens a special offer
 * screen, and mode 2 passes the chosen option to a sub-filter popup's callback. Mode 3 handles a
 * top-level option in a filter popup, and every other mode toggles a sub-option in a filter
 * adapter's list. The filter modes update an option's expanded flag and refresh the popup's
 * adapters. They then make the owning POI or advertisement grid activity reapply its filters,
 * picked by the callback's kind.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyrotia.audioguide.data.SpecialOffer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoAdvertisementsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoOfferActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoOffersListActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIStaticGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SelectAllClickListener;
import com.cyrotia.audioguide.ui.activities.hotels.SelectAllToggleListener;
import com.vontobelcoaching.guide.R;

import java.security.SecureRandom;
import java.util.ArrayList;

import app.adapter.PlayerController;
import app.filter.FilterAdapter;
import app.filter.FilterOption;
import app.filter.FilterPopup;
import app.filter.FilterTarget;
import app.filter.FilterItemHolder;
import app.filter.SelectionCallback;
import app.filter.SubFilterPopupMenu;
import app.guide.PoiItem;
import app.prefs.AppPreferences;
import app.util.CallbackHolder;
import app.util.DiffResult;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {

    public final int mode;
    /**
     * Its runtime type must match the mode: HotelInfoOffersListActivity for 1, SubFilterPopupMenu
     * for 2, FilterPopup for 3 and FilterAdapter for any other mode except 0, which doesn't use
     * it. A mismatch throws ClassCastException on click.
     */
    public final Object target;

    public ItemClickDispatcher(Object target, int mode) {

        this.mode = mode;
        this.target = target;
    }




    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int index, long identifier) {

        switch (mode) {

            case 2: {
                SubFilterPopupMenu popup = (SubFilterPopupMenu) this.target;
                SelectionCallback cb = popup.callback;
                if (cb != null) {
                    // The click index maps straight into popup.items, so that list must stay in
                    // the order the adapter shows.
                    cb.onSelected((FilterOption) popup.items.get(index));
                }
                break;
            }

            case 3: {
                int[] coords = new int[2];
                view.getLocationOnScreen(coords);
                // Screen bounds of the clicked cell, used to anchor a sub-filter popup. A 100x40
                // view at (20, 300) gives Rect(20, 300, 120, 340).
                Rect anchorRect = new Rect(coords[0], coords[1], coords[0] + view.getWidth(), coords[1] + view.getHeight());
                FilterPopup fp = (FilterPopup) this.target;
                FilterTarget filterTarget = fp.callback;

                if (filterTarget != null) {
                    FilterOption option = (FilterOption) fp.selectedKeys.get(index);
                    // The callback must be a DiffResult whose kind picks the host activity: 12
                    // means the advertisement grid and any other value the POI grid.
                    DiffResult holder = (DiffResult) filterTarget;
                    switch (holder.kind) {
                        default: {
                            ((HotelInfoPOIStaticGridActivity) holder.owner).filterPanel.filterTitle.setText(option.title);
                            // An option with children opens a sub-filter popup instead of toggling
                            // itself; a leaf option toggles its expanded flag directly.
                            if (((ArrayList) option.getItems()).size() > 0) {
                                HotelInfoPOIStaticGridActivity host = (HotelInfoPOIStaticGridActivity) holder.owner;
                                View anchorView = (View) holder.view;
                                // The column count comes from an integer resource, so it can
                                // differ between device configurations.
                                int columns = host.getResources().getInteger(R.integer.tablet);

                                SubFilterPopupMenu menuPopup = new SubFilterPopupMenu(host, columns, option.title);
                                // selectedPois is refilled with one flag per child, in the same
                                // order as menuPopup.items, as the popup's starting selection.
                                if (host.selectedPois != null) {
                                    host.selectedPois.clear();
                                } else {
                                    host.selectedPois = new ArrayList<>();
                                }
                                menuPopup.clearButton.setVisibility(View.GONE);
                                for (FilterOption child : (ArrayList<FilterOption>) option.getItems()) {
                                    // Sets each child's columns value to 50 scaled by the popup
                                    // density, so 100 at density 2.0, and clears its background
                                    // resource.
                                    child.columns = (int) (50.0f * menuPopup.density);
                                    child.backgroundRes = 0;
                                    menuPopup.items.add(child);
                                    host.selectedPois.add(child.expanded);
                                    if (child.expanded) {
                                        // The clear button becomes visible as soon as any child is
                                        // already selected.
                                        menuPopup.clearButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                menuPopup.callback = new CallbackHolder(host, option, menuPopup);
                                // Select-all uses listener mode 1 and clear uses mode 0, and both
                                // share the same option and popup.
                                menuPopup.selectAllButton.setOnClickListener(new SelectAllToggleListener(option, menuPopup, 1));
                                menuPopup.okButton.setOnClickListener(new androidx.appcompat.widget.c_2(10, host, menuPopup));
                                menuPopup.clearButton.setOnClickListener(new SelectAllToggleListener(option, menuPopup, 0));
                                Configuration config = host.getResources().getConfiguration();
                                menuPopup.showAt(anchorRect, anchorView);
                                menuPopup.popup.setOnDismissListener(new androidx.appcompat.widget.w0_2(2, host, option));
                                break;

                            } else {
                                // Leaf toggle: deselecting removes the option's key from the
                                // panel's map and order list only when the option is visible or
                                // has item ids. Selecting adds it under that same condition.
                                if (option.expanded) {
                                    option.expanded = false;
                                    if (option.visible || !(option.itemIds == null || option.itemIds.size() <= 0)) {
                                        FilterPopup filterPopup = ((HotelInfoPOIStaticGridActivity) holder.owner).filterPanel;
                                        String key = option.key;
                                        filterPopup.optionsByKey.remove(key);
                                        filterPopup.keyOrder.remove(key);
                                    }
                                } else {
                                    option.expanded = true;

                                    if (!option.visible) {
                                        if (!(option.itemIds == null || option.itemIds.size() <= 0)) {
                                            ((HotelInfoPOIStaticGridActivity) holder.owner).filterPanel.addOption(option);
                                        }
                                    } else {
                                        ((HotelInfoPOIStaticGridActivity) holder.owner).filterPanel.addOption(option);
                                    }
                                }
                            }
                            ((HotelInfoPOIStaticGridActivity) holder.owner).filterPanel.gridAdapter.notifyDataSetChanged();
                            // Both the item grid and, below, the price grid get
                            // notifyDataSetChanged plus setAdapter, so they redraw from the
                            // changed option state before the filters are reapplied.
                            FilterPopup filterPopup = ((HotelInfoPOIStaticGridActivity) holder.owner).filterPanel;
                            filterPopup.itemsGrid.setAdapter(filterPopup.gridAdapter);
                            // The price grid is refreshed under the same visible-or-has-ids
                            // condition that is used when adding and removing the option.
                            if (!(!option.visible)) {
                                ((HotelInfoPOIStaticGridActivity) holder.owner).filterPanel.listAdapter.notifyDataSetChanged();
                                FilterPopup filterPopup2 = ((HotelInfoPOIStaticGridActivity) holder.owner).filterPanel;
                                filterPopup2.priceGrid.setAdapter(filterPopup2.listAdapter);
                            } else if (option.itemIds != null && option.itemIds.size() > 0) {
                                ((HotelInfoPOIStaticGridActivity) holder.owner).filterPanel.listAdapter.notifyDataSetChanged();
                                FilterPopup filterPopup2 = ((HotelInfoPOIStaticGridActivity) holder.owner).filterPanel;
                                filterPopup2.priceGrid.setAdapter(filterPopup2.listAdapter);
                            }
                            ((HotelInfoPOIStaticGridActivity) holder.owner).applyFilters();
                            break;
                        }
                        case 12: {
                            ((HotelInfoAdvertisementsGridActivity) holder.owner).filterView.filterTitle.setText(option.title);

                            // Same sub-popup flow as the POI grid, but with a column count of 0,
                            // pendingItems as the selection list and an AppPreferences instance
                            // filled in as the callback. Here select-all uses listener mode 0 and
                            // clear uses mode 1.
                            if (((ArrayList) option.getItems()).size() > 0) {
                                HotelInfoAdvertisementsGridActivity host = (HotelInfoAdvertisementsGridActivity) holder.owner;
                                View anchorView = (View) holder.view;

                                SubFilterPopupMenu menuPopup = new SubFilterPopupMenu(host, 0, option.title);
                                if (host.pendingItems != null) {
                                    host.pendingItems.clear();
                                } else {
                                    host.pendingItems = new ArrayList<>();
                                }

                                menuPopup.clearButton.setVisibility(View.GONE);
                                for (FilterOption child : (ArrayList<FilterOption>) option.getItems()) {
                                    child.columns = (int) (50.0f * menuPopup.density);
                                    child.backgroundRes = 0;
                                    menuPopup.items.add(child);
                                    host.pendingItems.add(child.expanded);
                                    if (child.expanded) {
                                        menuPopup.clearButton.setVisibility(View.VISIBLE);
                                    }
                                }

                                AppPreferences selectionCallback = new AppPreferences();
                                selectionCallback.secondary = host;
                                selectionCallback.source = option;
                                selectionCallback.target = menuPopup;
                                menuPopup.callback = selectionCallback;
                                menuPopup.selectAllButton.setOnClickListener(new SelectAllClickListener(option, menuPopup, 0));
                                menuPopup.okButton.setOnClickListener(new androidx.appcompat.widget.c_2(7, host, menuPopup));
                                menuPopup.clearButton.setOnClickListener(new SelectAllClickListener(option, menuPopup, 1));
                                Configuration config = host.getResources().getConfiguration();
                                menuPopup.showAt(anchorRect, anchorView);
                                menuPopup.popup.setOnDismissListener(new androidx.appcompat.widget.w0_2(1, host, option));

                            } else {
                                // A leaf toggle for advertisements only flips expanded; no panel
                                // keys are added or removed.
                                if (option.expanded) {
                                    option.expanded = false;
                                } else {
                                    option.expanded = true;

                                }
                                ((HotelInfoAdvertisementsGridActivity) holder.owner).filterView.gridAdapter.notifyDataSetChanged();
                                FilterPopup filterPopup = ((HotelInfoAdvertisementsGridActivity) holder.owner).filterView;
                                filterPopup.itemsGrid.setAdapter(filterPopup.gridAdapter);
                                ((HotelInfoAdvertisementsGridActivity) holder.owner).applyFilters();
                                break;
                            }

                            break;
                        }
                    }
                }

                // Reached after either kind and also when no callback is set: the price category
                // title shows only while the popup holds at least one option key.
                int i = fp.optionsByKey.size();
                View priceTitle = fp.priceCategoryTitle;
                if (i > 0) {
                    priceTitle.setVisibility(View.VISIBLE);
                } else {
                    priceTitle.setVisibility(View.GONE);
                }
                break;
            }

            case 0: {
                PoiItem playPoiItem = (PoiItem) adapter.getItemAtPosition(index);
                PlayerController.instance.getClass();
                // Plays by the id of the item at the clicked position through the static
                // forcePlayPoi; that item must be a PoiItem.
                PlayerController.forcePlayPoi(playPoiItem.poi.getId());
                break;
            }

            case 1: {
                // The click animation starts on the tapped row before the offer screen opens.
                view.startAnimation(AGActionBarActivity.clickAnimation);
                SpecialOffer offer = (SpecialOffer) adapter.getItemAtPosition(index);
                HotelInfoOffersListActivity activity = (HotelInfoOffersListActivity) this.target;
                Intent intent = new Intent(activity, HotelInfoOfferActivity.class);
                Bundle extras = new Bundle();
                // Passes the whole offer as a Parcelable extra under the "specialOffer" key.
                extras.putParcelable("specialOffer", offer);
                intent.putExtras(extras);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.move_in, R.anim.move_out);
                break;
            }

            default: {
                // The view's tag holds the section label, which keys the parent option in the
                // popup; the click index is the position within that parent's itemIds.
                FilterItemHolder holder = (FilterItemHolder) view.getTag();
                int[] coords = new int[2];
                view.getLocationOnScreen(coords);
                FilterAdapter adapter2 = (FilterAdapter) this.target;
                FilterOption parent = (FilterOption) adapter2.popup.optionsByKey.get(holder.label);
                FilterOption option = (FilterOption) parent.itemIds.get(index);
                parent = (FilterOption) adapter2.popup.optionsByKey.get(holder.label);
                option = (FilterOption) parent.itemIds.get(index);
                // Flips the sub-option's expanded flag, which serves as its selected state.
                if (option.expanded) {
                    parent = (FilterOption) adapter2.popup.optionsByKey.get(holder.label);
                    option = (FilterOption) parent.itemIds.get(index);
                    option.expanded = false;
                } else {
                    parent = (FilterOption) adapter2.popup.optionsByKey.get(holder.label);
                    option = (FilterOption) parent.itemIds.get(index);
                    option.expanded = true;
                }
                Rect anchorRect = new Rect(coords[0], coords[1], coords[0] + view.getWidth(), coords[1] + view.getHeight());
                adapter2.popup.listAdapter.notifyDataSetChanged();
                FilterPopup filterPopup2 = adapter2.popup;
                filterPopup2.priceGrid.setAdapter(filterPopup2.listAdapter);
                FilterTarget filterTarget2 = adapter2.popup.callback;
                if (filterTarget2 != null) {
                    DiffResult holder2 = (DiffResult) filterTarget2;
                    // Kind 12 reapplies filters on the advertisement grid and any other kind on
                    // the POI grid; with no callback only the price grid is refreshed.
                    switch (holder2.kind) {
                        case 12: {
                            HotelInfoAdvertisementsGridActivity activity1 = (HotelInfoAdvertisementsGridActivity) holder2.owner;
                            SecureRandom random = HotelInfoAdvertisementsGridActivity.random;
                            activity1.applyFilters();
                            break;
                        }
                        default:
                            ((HotelInfoPOIStaticGridActivity) holder2.owner).applyFilters();
                            break;
                    }
                }
                break;
            }
        }
    }
}
