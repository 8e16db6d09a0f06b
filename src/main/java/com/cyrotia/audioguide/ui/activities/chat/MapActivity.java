/*
 * Shows a location shared in a chat on a map, or centers the map on the best position available
 * when the shared text is not a GPS point. onCreate reads the "chat_gps" extra and closes the
 * screen when it is absent. It wires the compass, follow-me and zoom controls to
 * MapButtonClickListener instances told apart by codes 0 to 3. It then either places a marker at
 * the parsed coordinates or walks a chain of fallbacks: GPS fix, network fix, the first map area's
 * center, then fixed coordinates. A failure while positioning is logged and shown as a toast, and
 * the screen stays open.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import app.adapter.MultiAdapter;
import app.log.Logger2;
import app.transport.MapSurface;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

import java.util.Objects;

import java.util.List;

public class MapActivity extends AGActionBarActivity {
    public MapSurface mapView = null;
    public ImageView compassView;
    public Button followMeButton = null;

    public String gpsData;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The extra is expected either to start with "GPS:" followed by "lat,lng", or to be any
        // other text, which takes the fallback path below.
        gpsData = intent.getStringExtra("chat_gps");

        if (gpsData == null) {
            // Finishing before setContentView means none of the view fields are assigned, so
            // nothing after this point may run.
            finish();
            return;
        }

        setContentView(R.layout.chat_map_activity);
        mapView = findViewById(R.id.mapView);
        View zoomInCtrlBtn = findViewById(R.id.zoomControls2_in);
        View zoomOutCtrlBtn = findViewById(R.id.zoomControls2_out);
        followMeButton = findViewById(R.id.toolbar_button_followme);

        compassView = findViewById(R.id.compass);
        compassView.setOnClickListener(new MapButtonClickListener(this, 0));

        // Only the follow-me button is null-checked; the compass and zoom buttons are assumed to
        // exist in the layout.
        if (followMeButton != null)
            followMeButton.setOnClickListener(new MapButtonClickListener(this, 1));
        zoomInCtrlBtn.setOnClickListener(new MapButtonClickListener(this, 2));
        zoomOutCtrlBtn.setOnClickListener(new MapButtonClickListener(this, 3));
        mapView.setMapViewListener(new MultiAdapter(this, 28));
        try {
            // Parsing errors, a failed cast of mapView to VtmMapViewAdapter and a missing drawable
            // all throw into the catch block at the end.
            if (gpsData.startsWith("GPS:")) {
                // Example: "GPS:47.1,8.3" splits on ':' to "47.1,8.3" and then on ',' to
                // {"47.1","8.3"}. Text without a comma throws ArrayIndexOutOfBoundsException, and
                // non-numeric parts throw NumberFormatException.
                String[] ll = gpsData.split(":")[1].split(",");
                double lat = Double.parseDouble(ll[0]);
                double lng = Double.parseDouble(ll[1]);
                LatLng latLng = new LatLng(lat, lng);
                ((VtmMapViewAdapter) mapView).setCenterPosition(latLng);
                Marker marker = new Marker(latLng);
                // requireNonNull turns a missing drawable into an exception here rather than a
                // null marker icon; the cast assumes the resource is a bitmap drawable.
                Bitmap bm = Objects.requireNonNull(
                        (BitmapDrawable) ResourcesCompat.getDrawable(getResources(), R.drawable.favorites_48_selected, null))
                        .getBitmap();
                marker.setAnchor(new PointF(0, 0));
                marker.setHotspot(Marker.HotspotPlace.BOTTOM_CENTER);
                marker.setMarker(new BitmapDrawable(getResources(), bm));
                ((VtmMapViewAdapter) mapView).addMarker(marker);
                // Forces a redraw so the newly added marker is displayed.
                mapView.invalidate();
            } else {
                showToast(getString(R.string.chat_map_point));
                // GPS is preferred; the network location is tried only when it returns null.
                LatLng position = NetworkUtils.instance.getGpsLocation();
                if (position != null) {
                    ((VtmMapViewAdapter) mapView).setCenterPosition(position);
                } else {
                    position = NetworkUtils.instance.getNetworkLocation();
                    if (position != null) {
                        ((VtmMapViewAdapter) mapView).setCenterPosition(position);
                    } else {
                        // This is reached only without any device fix. The first map area of the
                        // current destination supplies the center, provided the list is non-empty
                        // and its first entry is non-null.
                        List<MapArea> mapAreas = AppData.getInstance().getDestination().getMaps();
                        if (mapAreas != null && mapAreas.size() > 0 && mapAreas.get(0) != null) {
                            mapAreas.get(0).getBoundingBox();
                            LatLng center = new LatLng(mapAreas.get(0).getCenterLat(), mapAreas.get(0).getCenterLng());
                            ((VtmMapViewAdapter) mapView).setCenterPosition(center);
                        } else {
                            // Last resort when no fix and no usable map area exist.
                            LatLng switzerland40km = new LatLng(47.05048, 8.30635);
                            ((VtmMapViewAdapter) mapView).setCenterPosition(switzerland40km);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Logged under the "MapActivity" tag; the map keeps whatever state it reached before
            // the exception.
            Logger2.logErrorWithCause("MapActivity", "Exception!!!", e);
            showToast(getString(R.string.something_went_wrong));
        }
    }

    /**
     * Routes to the normal back handling, so it behaves the same as the system back key.
     */
    public void onClickBack(View v) {
        onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
