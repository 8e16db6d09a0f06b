/*
 * Serves several map buttons with one class, choosing the behavior from the action given at
 * construction. Action 0 resets the map rotation, 1 centers on the user's location, 2 zooms in,
 * and any other value zooms out. Every action except 0 first plays the shared click animation.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.view.View;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

public final class MapButtonClickListener implements View.OnClickListener {
  public final MapActivity mapActivity;
  public final int action;

  public MapButtonClickListener(MapActivity mapActivity, int action) {
    this.action = action;
    this.mapActivity = mapActivity;
  }

  @Override
  public final void onClick(View view) {
    switch (this.action) {
      case 0:
        this.mapActivity.mapView.setMapRotation(0.0F);
        return;
      case 1:
        view.startAnimation(AGActionBarActivity.clickAnimation);
        // The live location is tried first, with the last known one as the fallback; when both are
        // null a toast shows the GPS-off message and the map does not move.
        LatLng gps = NetworkUtils.instance.getCurrentLocation();
        if (gps == null)
          gps = NetworkUtils.instance.getLastKnownLocation();
        if (gps == null) {
          String errorMsg = this.mapActivity.getResources().getString(R.string.gps_off_title);
          AGActionBarActivity.showToast(errorMsg);
        } else {
          ((VtmMapViewAdapter) this.mapActivity.mapView).setCenterPosition(gps);
        }
        return;
      case 2:
        view.startAnimation(AGActionBarActivity.clickAnimation);
        ((VtmMapViewAdapter) this.mapActivity.mapView).zoomIn();
        this.mapActivity.mapView.getZoomLevel();
        return;
      default:
        view.startAnimation(AGActionBarActivity.clickAnimation);
        ((VtmMapViewAdapter) this.mapActivity.mapView).zoomOut();
        this.mapActivity.mapView.getZoomLevel();
        break;
    }
  }
}
