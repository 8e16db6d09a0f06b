/*
 * When the animation ends, hides the map fragment's animated marker and applies the stored
 * tracking mode, so tracking changes only after the animation finishes. The mapFragment it uses
 * belongs to RouteActivity.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;
import android.view.animation.Animation;

import com.cyrotia.audioguide.app.animation.AnimationListenerAdapter;
import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.audioguide.ui.activities.RouteActivity;

public final class RouteAnimationListener extends AnimationListenerAdapter {
    public final HotelInfoRouteActivity activity;
    public final TrackingMode trackingMode;

    public RouteAnimationListener(HotelInfoRouteActivity activity, TrackingMode trackingMode) {
        this.activity = activity;
        this.trackingMode = trackingMode;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        HotelInfoRouteActivity hotelInfoRouteActivity = activity;
        // HotelInfoRouteActivity is used as a RouteActivity, since mapFragment is reached through
        // that type.
        RouteActivity routeActivity = hotelInfoRouteActivity;
        routeActivity.mapFragment.animatedMarker.setVisibility(View.GONE);
        routeActivity.mapFragment.mapView.setUserLocationTrackingMode(trackingMode);
    }
}
