/*
 * Inflates the map's bottom toolbar and trims it once, at construction. The routes entry is
 * removed when the current destination has no routes. The help entry is removed for one fixed
 * destination id. Neither is rechecked later, so a later destination change shows up only in a
 * newly built instance.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;

public class BottomToolbarForMap extends LinearLayout {

    public BottomToolbarForMap(Context context, AttributeSet assetSet) {
        super(context, assetSet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottom_toolbar_for_map, this);
        LinearLayout routesLayout = (LinearLayout) findViewById(R.id.bottom_toolbar_routes_LL);
        LinearLayout helpLayout = (LinearLayout) findViewById(R.id.bottom_toolbar_help_LL);

        // Requires AppData to already hold a destination with a route list when this view is
        // inflated.
        if(AppData.getInstance().getDestination().getRoutes().isEmpty()) {
            routesLayout.setVisibility(View.GONE);
        }

        if(AppPreferences.sInstance.getDestinationId().equals("6013cb190c0ab3a3829adfdc"))
            helpLayout.setVisibility(View.GONE);
    }
}
