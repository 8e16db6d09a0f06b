/*
 * Focus listener for the services search field. When the field gains focus, it empties the field
 * if the app-wide clear-search flag is set or if the field still holds the literal text NAME.
 * Losing focus does nothing.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

import com.cyrotia.audioguide.data.AppData;

/**
 *  Clears the search field when it gains focus
 * 
 */
public final class HotelSearchFocusListener implements View.OnFocusChangeListener {

    public final HotelInfoServicesActivity activity;
    public HotelSearchFocusListener(HotelInfoServicesActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (AppData.getInstance().isClearSearch() || activity.searchEditText.getText().toString().equals("NAME")) {
                activity.searchEditText.setText("");
            }
        }
    }

}
