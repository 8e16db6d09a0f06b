/*
 * Keeps one shared tracker that registers LocationForwarder with the fused location client and
 * handles every fix in onLocationChanged. Each fix is stored in NetworkUtils.instance, sent to
 * every registered listener, and then checked against the current stay: if the device is near the
 * hotel or inside the map area, the stay id is queued in preferences and a StayReminderJob is
 * created when the network is available. addListener must have run at least once before the first
 * fix arrives, because onLocationChanged iterates listeners without creating it.
 */
package app.location;

import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.mtg.model.mobile.LatLng;

import environment.NetworkUtils;
import jobs.StayReminderJob;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import app.util.GeoUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * handle location from a tracking service
 */
public final class LocationTracker implements LocationListener {
	/**
	 * Built eagerly, and its fusedClient field reads AGApplication.context, so that context must
	 * be set before this class is first used.
	 */
	public static volatile LocationTracker instance = new LocationTracker();
	/**
	 * Created by the first addListener call; each listener appears once, judged by contains.
	 */
	public ArrayList listeners; // callbacks on location_ updates
	/**
	 * Starting at zero lets the first qualifying fix pass the 30-second throttle.
	 */
	public long lastNotifiedTime = 0L;
	// components relevant to location_ updates
	public final LocationForwarder callback = new LocationForwarder(this);
	public final FusedLocationProviderClient fusedClient = LocationServices.getFusedLocationProviderClient(AGApplication.context);

	/**
	 * registers a listener once
	 *
	 * @param callback a listener
	 */
	public final void addListener(OnLocationCallback callback) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		// A listener added twice is still notified only once per fix.
		if (!listeners.contains(callback)) {
			listeners.add(callback);
		}
	}

	public final void requestUpdates(long interval) {
		com.google.android.gms.location.LocationRequest locationRequest;
		int priority;
		try {
			// Removing the old registration first means a repeated call replaces the update rate
			// instead of registering the same callback twice; a failure here is ignored so the new
			// request still goes ahead.
			fusedClient.removeLocationUpdates(LocationTracker.this.callback);
		} catch (Exception e) {
			// ignored
		}
		// Only 5000 or 10000 ms select high accuracy; for example 15000 ms gets balanced power
		// accuracy.
		if (interval == 5000L || interval == 10000L) {
			priority = LocationRequest.PRIORITY_HIGH_ACCURACY;
		} else {
			priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
		}
		try {
			locationRequest = LocationRequest.create();
			// location_ update settings
			locationRequest.setInterval(interval);
			// Setting the fastest interval to the same value keeps updates from arriving more
			// often than requested.
			locationRequest.setFastestInterval(interval);
			locationRequest.setPriority(priority);
			//request
			fusedClient.
					requestLocationUpdates(locationRequest, LocationTracker.this.callback, null);
		} catch (IllegalArgumentException iae) {
			// A missing provider is logged here. Any other failure is logged below and leaves no
			// updates registered.
			Logger2.logErrorWithCause("LocationAproximator", "No provider to obtain device location", iae);
		} catch (Exception ce) {
			Logger2.logErrorWithCause("LocationAproximator", "Location updates could not be requested", ce);
		}
	}

	/**
	 * Provider status callbacks do nothing; only onLocationChanged acts on fixes.
	 */
	@Override
	public final void onStatusChanged(String s, int i, Bundle bundle) {
	}

	@Override
	public final void onProviderEnabled(String s) {
	}

	@Override
	public final void onProviderDisabled(String s) {
	}

	/**
	 * called when a new location_ is available
	 *
	 * @param location_ a location
	 */
	@Override
	public final void onLocationChanged(Location location_) {
		// A null fix leaves the stored position and the listeners untouched.
		if (location_ == null) {
			return;
		}
		NetworkUtils.instance.lastLocation = new LatLng(location_.getLatitude(), location_.getLongitude());
		location_.getAccuracy();
		NetworkUtils.instance.bearing = location_.getBearing();

		// Every listener is told the fix is a real location.
		boolean isLocation = true;
		// notify all listeners on location_ updates
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			OnLocationCallback next = (OnLocationCallback) iterator.next();
			next.onLocation(location_, isLocation);
		}

		LatLng pos = new LatLng(location_.getLatitude(), location_.getLongitude());
		String stayId = AppPreferences.sInstance.getStayId();
		// The stay step is skipped when there is no stay id, the id is "-1", or the id is already
		// in the confirmed-sent set.
		if (stayId == null || stayId.isEmpty() || stayId.equals("-1") ||
				((SharedPreferences) AppPreferences.sInstance.source).
						getStringSet("confirmed_stay_sent_ids", new HashSet()).
						contains(stayId)) {
			// already sent or nothing to send
		} else {
			// throttle checks to once every 30 seconds
			long time = System.currentTimeMillis();
			// At most one check per 30 seconds: with the last check at 80000 ms, a fix at 100000
			// ms is skipped and one at 110000 ms proceeds.
			if (time - lastNotifiedTime >= 30000L) {
				lastNotifiedTime = time;
				// stay already queued: start the job when online
				if (TextUtils2.getStringSetPref(
						(SharedPreferences) AppPreferences.sInstance.source,
						"stays_need_to_send").contains(AppPreferences.sInstance.getStayId())) {
					// A stay already queued only needs the job; while offline nothing happens
					// until a later fix passes the throttle.
					if (NetworkUtils.isNetworkAvailable()) {
						new StayReminderJob(0);
					}
				} else if (AppData.getInstance().getHotelDAO() != null) {
					LatLng officialHotelPosition = AppData.getInstance().getHotelDAO().getHotelLocation();
					double distance = GeoUtils.distance(location_.getLatitude(), location_.getLongitude(), officialHotelPosition.getLat(), officialHotelPosition.getLng()) / 1000D;
					// The distance divided by 1000 must be at most 1.0 to count as being at the
					// hotel.
					if (distance <= 1.0D) {
						// queue the current stay
						AppPreferences.sInstance.addStaysNeedToSend(AppPreferences.sInstance.getStayId());
						if (NetworkUtils.isNetworkAvailable()) {
							new StayReminderJob(0);
						}
					}
				} else if (AppData.getInstance().getContainer() != null && AppData.getInstance().getContainer().mapArea != null) {
					double distance = GeoUtils.distance(location_.getLatitude(), location_.getLongitude(), AppData.getInstance().getContainer().mapArea.getCenterLat(), AppData.getInstance().getContainer().mapArea.getCenterLng());
					// A radius of zero or less falls back to 50, and the radius is multiplied by
					// 1000 before the comparison, so a radius of 3 allows a distance up to 3000.
					if (distance <= (AppData.getInstance().getContainer().mapArea.getRadius() > 0
							? AppData.getInstance().getContainer().mapArea.getRadius() : 50) * 1000) {
						// queue the current stay
						AppPreferences.sInstance.addStaysNeedToSend(AppPreferences.sInstance.getStayId());
						if (NetworkUtils.isNetworkAvailable()) {
							new StayReminderJob(0);
						}
					}
				}
			}
		}
	}
}
