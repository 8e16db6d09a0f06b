/*
 * Hosts a map surface for choosing a destination, with city and country markers kept in two
 * concurrent maps keyed by City and CountryInfo. The constructor loads the native library,
 * inflates the layout, wires map callbacks through UiCallbackHandler and the VtmMapViewAdapter
 * back-reference, and positions the camera. Marker images are made by inflating a label layout
 * offscreen and snapshotting it into a bitmap. updateCityMarker and updateCountryMarker rebuild
 * that bitmap and swap it into an existing marker. The listeners and the owning activity are plain
 * fields set by callers.
 */
package com.cyrotia.audioguide.ui.components.hotels;

import app.ui.UiCallbackHandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.audioguide.ui.components.VtmMapView;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import transport.CitySelectedListener;
import app.transport.CountryInfo;
import app.transport.MapSurface;
import app.transport.SeekListener;
import app.transport.VtmMapImpl;

import java.util.concurrent.ConcurrentHashMap;

public class ChooseDestinationMapView extends LinearLayout {

    /**
     * Stays null in the layout editor; in that case getZoom returns 6.
     */
    public MapSurface mapView = null;
    public HotelInfoStartPageActivity activity;
    /**
     * Acts as the marker registry. The update methods only refresh entries already present, so a
     * marker must be put here before it can be redrawn.
     */
    public final ConcurrentHashMap<City, Marker> cityMarkers = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<CountryInfo, Marker> countryMarkers = new ConcurrentHashMap<>();
    public CitySelectedListener citySelectedListener;
    public SeekListener countrySelectedListener;
    /**
     * Sets the initial camera zoom. getZoom returns the literal 6, not this field, when there is
     * no map.
     */
    public int defaultZoom = 6;

    public ChooseDestinationMapView(Context context, AttributeSet assetSet) {
        super(context, assetSet);
        // Loaded before inflation, so the native library is in place when the layout's views are
        // constructed; this also runs in edit mode.
        System.loadLibrary("vtm-jni");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.choose_destination_map_view_layout, this);

        if (isInEditMode())
            return;

        mapView = findViewById(R.id.mapView);
        mapView.setMapViewListener(new UiCallbackHandler(this, 8));
        ((VtmMapViewAdapter)mapView).setChooseDestinationMapView(this);

        // Location tracking is switched off before the fixed centre and the default zoom are
        // applied.
        mapView.setUserLocationTrackingMode(TrackingMode.NONE);
        LatLng swissCenterAltDefault = new LatLng(47.05632400512695, 8.31980991363525);
        mapView.setMapCenter(swissCenterAltDefault);
        mapView.setZoom(defaultZoom);

        context.getResources().getDisplayMetrics();
    }

    /**
     * The layout is inflated without a parent and measured with UNSPECIFIED, so it takes its
     * wrap-content size, then it is laid out at the origin. The drawing cache is copied with
     * createBitmap before the cache is disabled, because disabling the cache destroys it.
     */
    public final BitmapDrawable createCityLabelDrawable() {
        RelativeLayout rl = (RelativeLayout) ((LayoutInflater) AGApplication.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_city_label_layout_2, null);
        rl.setDrawingCacheEnabled(true);
        rl.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        rl.layout(0, 0, rl.getMeasuredWidth(), rl.getMeasuredHeight());
        rl.buildDrawingCache(true);
        Bitmap levelsBmp = Bitmap.createBitmap(rl.getDrawingCache());
        rl.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), levelsBmp);
    }

    public final BitmapDrawable createCountryLabelDrawable(CountryInfo country) {
        RelativeLayout rl = (RelativeLayout) ((LayoutInflater) AGApplication.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_country_label_layout_2, null);
        TextView citiesNbr = (TextView)rl.findViewById(R.id.citiesNbrTV);
        try {
            // Shows the region count as text. Any exception, such as a null country or region
            // list, leaves the layout's default text.
            citiesNbr.setText(""+country.regions.size());
        }
        catch (Exception ex){

        }
        ImageView flag = (ImageView)rl.findViewById(R.id.flagImg);
        // The flag is requested from images/countries/<code>.png, with this view and the country
        // passed along. Only a drawable returned right away makes it into this snapshot; otherwise
        // the layout's default image is captured.
        Drawable d = AppData.getInstance().getBackgroundImageByName("images/countries/" + country.code + ".png", null, flag,
                true, true, false, this, null, country);
        if(d!=null) {
            flag.setImageDrawable(d);
        }
        rl.setDrawingCacheEnabled(true);
        rl.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        rl.layout(0, 0, rl.getMeasuredWidth(), rl.getMeasuredHeight());
        rl.buildDrawingCache(true);
        Bitmap levelsBmp = Bitmap.createBitmap(rl.getDrawingCache());
        rl.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), levelsBmp);
    }

    public final void updateCityMarker(City city) {
        // An unregistered city returns before any bitmap is built.
        if (!cityMarkers.containsKey(city)) return;

        Marker marker = cityMarkers.get(city);
        BitmapDrawable markerDrawable = createCityLabelDrawable();
        ((VtmMapViewAdapter) mapView).updateMarkerDrawable(marker, markerDrawable);
        // Requests a redraw so the replaced drawable appears.
        mapView.invalidate();
    }

    public final void updateCountryMarker(CountryInfo country) {
        if (!countryMarkers.containsKey(country)) return;

        Marker marker = countryMarkers.get(country);
        BitmapDrawable markerDrawable = createCountryLabelDrawable(country);
        ((VtmMapViewAdapter) mapView).updateMarkerDrawable(marker, markerDrawable);
        mapView.invalidate();
    }

    public void setActivity(HotelInfoStartPageActivity aTestActivity) {
        this.activity = aTestActivity;
    }

    public void setCitySelectedEventListener(CitySelectedListener citySelectedListener) {
        this.citySelectedListener = citySelectedListener;
    }

    public void setCountrySelectedEventListener(SeekListener countrySelectedListener) {
        this.countrySelectedListener = countrySelectedListener;
    }

    public int getZoom(){
        // The zoom level is truncated, so 6.8 gives 6.
        return mapView != null ? (int)mapView.getZoomLevel() : 6;
    }

    public HotelInfoStartPageActivity getActivity() {
        return activity;
    }

    public void setPause(boolean aPaused){
        VtmMapImpl map = mapView.getMap();
        VtmMapView.logger.debug("pause... {}", Boolean.valueOf(aPaused));
        // Pausing only sets a flag on VtmMapImpl, after logging it at debug level.
        map.paused = aPaused;
    }
}
