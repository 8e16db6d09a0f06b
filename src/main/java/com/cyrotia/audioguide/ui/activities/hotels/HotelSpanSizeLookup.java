/*
 * Decides how many grid columns each item takes in the RecyclerView grids of eight hotel
 * activities, with type selecting the activity and its rule. Header or featured items fill the
 * whole row, some wide items take two columns, and the rest take one. The cast in each branch
 * requires that the activity passed in matches the type, and each rule reads the activity's list
 * as it is at call time.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import androidx.recyclerview.widget.GridLayoutManager;

import app.ads.AdCampaign;

import com.cyrotia.audioguide.data.hotels.PartnerHistoryData;
import com.cyrotia.audioguide.json.GlobalSearchHeader;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

public final class HotelSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final int type;
    public final AGActionBarActivity activity;

    public HotelSpanSizeLookup(AGActionBarActivity aGActionBarActivity, int type) {
        this.type = type;
        this.activity = aGActionBarActivity;
    }

    @Override
    public final int getSpanSize(int position) {
        int type = this.type;
        if (type == 0) {
            HotelInfoAdvertisementsGridActivity hotelInfoAdvertisementsGridActivity = (HotelInfoAdvertisementsGridActivity) this.activity;
            // Positions past the end of the ad list skip these checks and reach the final return
            // of 1 instead of throwing.
            if (position < hotelInfoAdvertisementsGridActivity.poiItems.size()) {
                // Campaigns with priority 1 or 6 fill all columns, and with wide items on,
                // priority 4 takes two. Example: with columnCount 3, a priority 4 item takes 2, so
                // one single-column item can share its row.
                if (((AdCampaign) hotelInfoAdvertisementsGridActivity.poiItems.get(position)).priority == 1 || ((AdCampaign) hotelInfoAdvertisementsGridActivity.poiItems.get(position)).priority == 6) {
                    return hotelInfoAdvertisementsGridActivity.columnCount;
                }
                if (hotelInfoAdvertisementsGridActivity.wideItemsEnabled && ((AdCampaign) hotelInfoAdvertisementsGridActivity.poiItems.get(position)).priority == 4) {
                    return 2;
                }
            }
        } else if (type == 1) {
            HotelInfoBannersListActivity hotelInfoBannersListActivity = (HotelInfoBannersListActivity) this.activity;
            // The banner, beacon, POI and search rules have no bounds check, so position must be
            // inside their lists.
            return hotelInfoBannersListActivity.banners.get(position).priority == 1 ? hotelInfoBannersListActivity.spanCount : 1;
        } else if (type == 2) {
            HotelInfoBeaconItemsGridActivity hotelInfoBeaconItemsGridActivity = (HotelInfoBeaconItemsGridActivity) this.activity;
            return hotelInfoBeaconItemsGridActivity.items.get(position) instanceof GlobalSearchHeader ? hotelInfoBeaconItemsGridActivity.spanCount : 1;
        } else if (type == 3) {
            HotelInfoPOIGridActivity hotelInfoPOIGridActivity = (HotelInfoPOIGridActivity) this.activity;
            // Marker types 2 and 3 fill the whole row.
            return (hotelInfoPOIGridActivity.pois.get(position).getMarkerType() == 2 || hotelInfoPOIGridActivity.pois.get(position).getMarkerType() == 3) ? hotelInfoPOIGridActivity.spanCount : 1;
        } else if (type == 4) {
            HotelInfoPOIStaticGridActivity hotelInfoPOIStaticGridActivity = (HotelInfoPOIStaticGridActivity) this.activity;
            if (position < hotelInfoPOIStaticGridActivity.displayedItems.size()) {
                // Same scheme as the ad grid but keyed on marker type: 1, 6 or 8 fill the row, and
                // 4 takes two columns when wide items are on.
                if (hotelInfoPOIStaticGridActivity.displayedItems.get(position).getMarkerType() == 1 || hotelInfoPOIStaticGridActivity.displayedItems.get(position).getMarkerType() == 6 || hotelInfoPOIStaticGridActivity.displayedItems.get(position).getMarkerType() == 8) {
                    return hotelInfoPOIStaticGridActivity.columnCount;
                }
                if (hotelInfoPOIStaticGridActivity.wideItemsEnabled && hotelInfoPOIStaticGridActivity.displayedItems.get(position).getMarkerType() == 4) {
                    return 2;
                }
            }
        } else if (type == 5) {
            HotelInfoPartnersHistoryActivity hotelInfoPartnersHistoryActivity = (HotelInfoPartnersHistoryActivity) this.activity;
            // Only partner entries with GUI view type 1 fill the row; positions out of range and
            // all other entries take one column.
            return (position >= hotelInfoPartnersHistoryActivity.partnersList.size() || ((PartnerHistoryData) hotelInfoPartnersHistoryActivity.partnersList.get(position)).getGuiViewType() != 1) ? 1 : hotelInfoPartnersHistoryActivity.gridColumnCount;
        } else if (type == 6) {
            HotelInfoSearchItemsGridActivity hotelInfoSearchItemsGridActivity = (HotelInfoSearchItemsGridActivity) this.activity;
            return hotelInfoSearchItemsGridActivity.items.get(position) instanceof GlobalSearchHeader ? hotelInfoSearchItemsGridActivity.spanCount : 1;
        } else {
            HotelInfoServicesActivity hotelInfoServicesActivity = (HotelInfoServicesActivity) this.activity;
            // Here the span comes from the adapter's view type rather than from a list.
            int itemViewType = hotelInfoServicesActivity.adapter.getItemViewType(position);
            // View types 94..98 fill the whole row
            if (itemViewType == 94 || itemViewType == 95 || itemViewType == 96 || itemViewType == 97 || itemViewType == 98) {
                return hotelInfoServicesActivity.layoutManager.getSpanCount();
            }
            // View type 99 takes one column, 100 takes two, and any other type yields -1.
            return itemViewType != 99 ? itemViewType != 100 ? -1 : 2 : 1;
        }
        return 1;
    }
}
