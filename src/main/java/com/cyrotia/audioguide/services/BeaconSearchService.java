/*
 * Ranges beacons through the AltBeacon library and turns each ranging result into state shared
 * through static fields, BeaconServiceController and AppData. Starting or binding calls
 * setUpBeaconScanning, which binds the static BeaconManager. Once bound, onBeaconServiceConnect
 * starts ranging a region matching every beacon and registers this service for
 * didRangeBeaconsInRegion. Each cycle records distances, tracks beacons within two meters, keeps
 * recently lost beacons in a countdown map, and may open an item screen or the items grid.
 */
package com.cyrotia.audioguide.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.BeaconActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoBeaconItemsGridActivity;
import com.cyrotia.mtg.model.mobile.ILabelledImage;

import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.ActionCallback;
import app.beacon.BeaconServiceController;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import app.util2.MiscUtils;

import app.guide.PoiItem;


public class BeaconSearchService extends Service implements BeaconConsumer, RangeNotifier {

	public static BeaconManager beaconManager;

	public static final Region allBeaconsRegion = new Region("all-beacons-region", null, null, null);

	/**
	 * Static, so the two parser layouts are added to the shared manager only once per process,
	 * even if the service is created again.
	 */
	private static boolean beaconParsersAdded = false;

	/**
	 * Beacon key mapped to the number of ranging cycles left before a beacon that left the
	 * two-meter range is dropped.
	 */
	public static final HashMap<String, Integer> missedScanCounts = new HashMap<String, Integer>();
	/**
	 * Beacon key mapped to the time a window was opened for it; while a key is present, that
	 * beacon opens no new window.
	 */
	public static final HashMap<String, Long> sedationStartTimes = new HashMap<String, Long>();



	/**
	 * Order matters here: the added and removed sets are computed against the previous cycle
	 * before the countdown runs, and the previous set and listeners are replaced last. Any
	 * exception ends the cycle and is shown as an Error entry.
	 */
	@Override
	public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
		final HashMap<String, String> activeBeaconInfo = new HashMap<String, String>();
		final Set<String> currentBeaconIds = new HashSet<String>();

		try {
			for (Beacon beacon : beacons) {
				String id1;
				// Each identifier falls back to "none" when reading it throws, so a beacon with
				// fewer identifiers still gets a key ending in "_none".
				try {
					id1 = beacon.getId1().toString();
				} catch (Exception ex) { id1 = "none"; }
				String id2;
				try {
					id2 = beacon.getId2().toString();
				} catch (Exception ex) { id2 = "none"; }
				String id3;
				try {
					id3 = beacon.getId3().toString();
				} catch (Exception ex) { id3 = "none"; }

				String mBluetoothAddress = id1 + "_" + id2 + "_" + id3;

				double distance = beacon.getDistance();
				boolean changed = false;
				// The stored distance changes only for a new key or a move of at least 0.5; with
				// 1.2 stored, a reading of 1.6 is ignored and a reading of 1.8 replaces it.
				if (!BeaconServiceController.registry.containsKey(mBluetoothAddress)) {
					BeaconServiceController.registry.put(mBluetoothAddress, distance);
					changed = true;
				} else {
					double distancePrev = BeaconServiceController.registry.get(mBluetoothAddress);
					if (Math.abs(distancePrev - distance) >= 0.5) {
						BeaconServiceController.registry.put(mBluetoothAddress, distance);
						changed = true;
					}
				}

				if (changed) {
					// the registered callbacks are walked through but not invoked
					for (ActionCallback action : BeaconServiceController.pendingTasks) {
					}
				}

				// Only beacons at two meters or closer count as present; a present beacon also
				// ends any countdown it had.
				if (distance <= 2){
					if (mBluetoothAddress != null) {
						currentBeaconIds.add(mBluetoothAddress);
						missedScanCounts.remove(mBluetoothAddress);
					}
					Log.d("BeaconSearchService", "Beacon found: " + mBluetoothAddress);
					activeBeaconInfo.put("Beacon found: " + mBluetoothAddress , "Address: " + mBluetoothAddress + " id1: " + id1 + " id2: " + id2 + " id3: " + id3);
				}
			}


			final Set<String> addedNotifications = new HashSet<String> (currentBeaconIds);
			addedNotifications.removeAll(AppData.getInstance().getPreviousBeaconIds());
			final Set<String> removedNotifications = new HashSet<String> (AppData.getInstance().getPreviousBeaconIds());
			removedNotifications.removeAll(currentBeaconIds);
			Log.e("BeaconSearchService", "currentBeaconIds: \n" + MiscUtils.joinStrings(new ArrayList<String>(currentBeaconIds)));
			Log.e("BeaconSearchService", "peviousBeaconIds: \n" + MiscUtils.joinStrings(new ArrayList<String>(AppData.getInstance().getPreviousBeaconIds())));
			Log.e("BeaconSearchService", "addedNotifications: \n" + MiscUtils.joinStrings(new ArrayList<String>(addedNotifications)));
			Log.e("BeaconSearchService", "removedNotifications: \n" + MiscUtils.joinStrings(new ArrayList<String>(removedNotifications)));

			// Countdowns are decremented before newly lost beacons get 30 below, so a lost beacon
			// leaves the map and listeners on the 30th cycle after it left, unless it returns.
			for (String mac : new ArrayList<String>(missedScanCounts.keySet())) {
				missedScanCounts.put(mac, missedScanCounts.get(mac) - 1);
				if (missedScanCounts.get(mac) <= 0) {
					missedScanCounts.remove(mac);
					BeaconServiceController.listeners.remove(mac);
					for (ActionCallback action : BeaconServiceController.pendingTasks) {
					}
				}
			}

			Log.e("BeaconSearchService", "removeMap: \n" +  MiscUtils.joinStrings(new ArrayList<String>(missedScanCounts.keySet())));


			for (String id : addedNotifications) {
				// A window opens only under the "window" preference, with no beacon screen active
				// and the beacon not sedated; sedation starts before opening.
				if (AppPreferences.sInstance.getStringPreference("beacon_notification_type").equals("window")) {
					if (!AppData.getInstance().isBeaconsGridActivityRunning()
							&& !AppData.getInstance().isBeaconsChildActive()
							&& !AppData.getInstance().isSingleBeaconActivityRunning()
							&& !sedationStartTimes.containsKey(id)) {
						sedationStartTimes.put(id, System.currentTimeMillis());

						// One present beacon with one mapped item opens that item directly;
						// otherwise any mapped items open the grid, and a beacon without items
						// opens nothing but stays sedated.
						if (currentBeaconIds.size() == 1 
							&& AppData.getInstance().getItemIdsFromBeacon(id) != null 
							&& AppData.getInstance().getItemIdsFromBeacon(id).size() == 1) 
							{
							openItemForBeacon(id);
						}
						else if (AppData.getInstance().getItemIdsFromBeacon(id) != null 
							&& !AppData.getInstance().getItemIdsFromBeacon(id).isEmpty())
							{
							openBeaconItemsGrid();
						}

					}
				}
				for (ActionCallback action : BeaconServiceController.pendingTasks) {
				}
			}

			Log.d("BeaconSearchService", "SedationIDs:\n" + MiscUtils.joinStrings(new ArrayList<String>(sedationStartTimes.keySet())));

			ArrayList<String> sedationIds = new ArrayList<String>(sedationStartTimes.keySet());
			long now = System.currentTimeMillis();
			if (!AppData.getInstance().isBeaconsGridActivityRunning()
					&& !AppData.getInstance().isBeaconsChildActive()
					&& !AppData.getInstance().isSingleBeaconActivityRunning()) {
				// Sedations expire only while no beacon screen shows; with getBeaconInterval() of
				// 60, entries older than 60000 ms are removed.
				for (String id : sedationIds) {
					long interval = now - sedationStartTimes.get(id);
					if (interval >= AppData.getInstance().getBeaconInterval() * 1000) {
						sedationStartTimes.remove(id);
						Log.d("BeaconSearchService", "Sedation stopped for item:\n" + id + "Inerval: " + interval);
					}
				}
			}

			for (String id : removedNotifications) {
				missedScanCounts.put(id, 30);
			}

			// Replaced last so the next cycle compares against this one.
			AppData.getInstance().setPreviousBeaconIds(new HashSet<String> (currentBeaconIds));
			ArrayList<String> allBeaconIds = new ArrayList<String>(currentBeaconIds);
			// Listeners hold present beacons plus those still counting down.
			allBeaconIds.addAll(missedScanCounts.keySet());
			BeaconServiceController.listeners = allBeaconIds;
		} catch (Exception eOut) {
			Log.d("BeaconSearchService", "didRangeBeaconsInRegion: "  + eOut);
			activeBeaconInfo.put("Error" , eOut.toString());
		}
		if (!activeBeaconInfo.isEmpty()) {
			AGActionBarActivity.showBeaconInfo(activeBeaconInfo);
		}
	}

	/**
	 * Opens the beacon screen for the first item mapped to the beacon. A local-database match that
	 * is a NodeDocWrapper is passed as nodeId with its name as title; otherwise the AppData POI is
	 * passed as poiId. Returns without opening when any lookup is missing.
	 */
	public static void openItemForBeacon(String beaconId) {
		if (beaconId == null) {
			return;
		}

		List<String> itemIds = AppData.getInstance().getItemIdsFromBeacon(beaconId);
		if (itemIds == null 
			|| itemIds.isEmpty()) 
			{
			return;
		}
		String poiId = AppData.getInstance().getItemIdsFromBeacon(beaconId).get(0);
		if (poiId == null) {
			return;
		}
		
		NodeDocWrapper node = null;
		ILabelledImage foundItem = GlobalSearchHelper.searchInLocalDbsById(poiId);
		if (foundItem instanceof NodeDocWrapper) {
			node = (NodeDocWrapper) foundItem;
		}
		
		String itemId = "";
		String activityTitle = "";
		String paramname = "";
		
		if (node != null) {
			paramname = "nodeId";
			itemId = poiId;
			activityTitle = node.getName();
		}
		PoiItem agp = null;
		if (node == null) {
			paramname = "poiId";
			itemId = poiId;
			agp = AppData.getInstance().getPoiById(poiId);
			if (agp != null) {
				activityTitle = agp.poi.getTitle();
			}
		}
		if (node == null && agp == null) {
			return;
		}
		final Bundle bundle = new Bundle();
		// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP and
		// SINGLE_TOP reuse an existing screen.
		final Intent intent = new Intent(AGApplication.appContext, BeaconActivity.class);
		bundle.putString(paramname, itemId);
		bundle.putString("activityTitle", activityTitle);
		intent.putExtras(bundle);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		AGApplication.appContext.startActivity(intent);
	}

	public static void openBeaconItemsGrid() {
		Intent i = new Intent(AGApplication.appContext, HotelInfoBeaconItemsGridActivity.class);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		AGApplication.appContext.startActivity(i);
		// This flag suppresses further windows and sedation expiry in didRangeBeaconsInRegion.
		AppData.getInstance().setBeaconsGridActivityRunning(true);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		setUpBeaconScanning();
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Turns Bluetooth on if it is off and records that in the bluetoothOnByService preference.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
			AppPreferences.sInstance.setPreference("bluetoothOnByService", "true");
		}
		setUpBeaconScanning();
		return super.onStartCommand(intent, flags, startId);
	}

	public void setUpBeaconScanning() {

		// Returns early when the shared manager is already bound to this service, so repeated
		// starts do not bind twice.
		if (beaconManager != null && beaconManager.isBound(this)) {
			return;
		}
		beaconManager = BeaconManager.getInstanceForApplication(this.getApplicationContext());
		if (!beaconParsersAdded) {
			beaconManager.getBeaconParsers().add(new BeaconParser().
					setBeaconLayout("s:0-1=feaa,m:2-2=10,p:3-3:-41,i:4-21v"));
			beaconManager.getBeaconParsers().add(new BeaconParser().
					setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
			beaconParsersAdded = true;
		}


		beaconManager.bind(this);
	}

	@Override
	public void onBeaconServiceConnect() {
		try {
			// Cleared so every beacon counts as changed in the first cycles.
			BeaconServiceController.registry.clear();
			beaconManager.startRangingBeaconsInRegion(allBeaconsRegion);
		} catch (Exception ex) {
			Log.d("BeaconSearchService", "onBeaconServiceConnect: " + ex);
		}
		beaconManager.addRangeNotifier(this);
	}

	@Override
	public void onDestroy() {
		if (beaconManager != null) {
			beaconManager.removeRangeNotifier(this);
			try {
				beaconManager.stopRangingBeaconsInRegion(allBeaconsRegion);
			} catch (Exception ex) {
				Log.d("BeaconSearchService", "onDestroy: " + ex);
			}
			beaconManager.unbind(this);
		}
		super.onDestroy();
	}

	@Override
	public void unbindService(ServiceConnection connection) {
		super.unbindService(connection);
	}

}
