/*
 * Dialog button handler for the start page. It builds a POI item from the captured coordinates and
 * name, stores it in AppData as the favorite from a link, then points the activity's selected and
 * pending destination at the captured id and opens it.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;

import app.guide.PoiItem;

public final class FavoritePoiClickListener implements DialogInterface.OnClickListener {

    public final double latitude;
    public final double longitude;
    public final String poiName;
    public final String poiId;
    public final HotelInfoStartPageActivity activity;

    public FavoritePoiClickListener(HotelInfoStartPageActivity activity, double latitude, double longitude, String poiName, String poiId) {
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
        this.poiName = poiName;
        this.poiId = poiId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button of the dialog runs the same action.
        PoiItem agp = FavoritesHelper.createAGPoi(latitude, longitude, poiName);
        AppData.getInstance().setFavoritePoiFromLink(agp);
        // Both ids are set to poiId before openDestination is called with the same id.
        activity.selectedDestinationId = poiId;
        activity.pendingDestinationId = poiId;
        activity.openDestination(poiId);
    }
}
