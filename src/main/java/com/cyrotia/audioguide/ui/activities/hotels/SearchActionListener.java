/*
 * Editor action listener for the services search field. When the keyboard's search action fires,
 * it runs the activity's POI search on the field and reports the event as handled; any other
 * action returns false so default handling continues. Mode 0 and every other mode behave the same.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 *  Runs the POI search when the search action is pressed
 * 
 */
public final class SearchActionListener implements TextView.OnEditorActionListener {

    public final HotelInfoServicesActivity activity;
    public final int mode;
    public SearchActionListener(HotelInfoServicesActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;

        switch (mode) {
        case 0:
            if(actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                activity.searchPois(v);
                result = true;
            }
            break;
        default:
            if(actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                activity.searchPois(v);
                result = true;
            }

        }
        return result;
    }

}
