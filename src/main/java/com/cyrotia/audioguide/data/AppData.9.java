package com.cyrotia.audioguide.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.transport.Plan;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import environment.NetworkUtils;
import app.guide.PoiItem;
import j$.time.ZoneId;
import j$.util.DesugarDate;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentMap;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.transport.RoutePolyline;

public class AppData {

	// Holder for LazyInitialization
	public static class LazyHolder {
		/**
		 * Created on first access to LazyHolder. JVM class initialization makes that creation
		 * happen once even with concurrent callers.
		 */
		private static final AppData INSTANCE = new AppData();

		private LazyHolder() {
		}
	}

	/***********************************************************************************************************
	 ************************************* Operation Variables Below *******************************************
	 *** Must be accessed with Getters and Setters
	 */
	private boolean isSingleBeaconActivityRunning = false;
	private boolean settingTransport;
	private boolean transportDetailsOpen;
	private boolean transportRouteOpen;
	private Plan transportPlan;
	private Marker selectedMarker;
	private String selectedPoiId;
	private String selectedCurrencyFrom;
	private String selectedCurrencyTo;
	private long servicesLoaded;
	private List<RoutePolyline> transportPaths;
	private List<Marker> transportMarkers = new ArrayList<Marker>();
	private int transportFlags = 254;
	private int transportMenuType;
	private long timeOfLastCheckOfDbTimestamp;
	private boolean isSplashForMainPage = false;

	public volatile boolean moveToStartPage = false;

	public void setSingleBeaconActivityRunning(boolean value) {
		isSingleBeaconActivityRunning = value;
	}

	public void setServicesLoaded(long services) {
		servicesLoaded = services;

	}

	public void setTransportMenuType(int type) {
		transportMenuType = type;
	}

	public void setTransportPaths(List<RoutePolyline> value) {
		transportPaths = value;
	}

	public void setTransportMarkers(List<Marker> value) {
		transportMarkers = value;
	}

	public void setTransportEndPoint(LatLng point) {
		this.transportEndPoint = point;
	}

	public void setTransportStartPoint(LatLng point) {
		this.transportStartPoint = point;
	}

	public void setTransportPlan(Plan plan) {
		this.transportPlan = plan;
	}

	public void setTransportFlags(int value) {
		transportFlags = value;
	}

	public void setSettingTransport(boolean value) {
		settingTransport = value;
	}

	public void setTransportStartMarker(Marker value) {
		transportStartMarker = value;
	}

	public void setTransportEndMarker(Marker value) {
		transportEndMarker = value;
	}

	public void setTransportDetailsOpen(boolean value) {
		this.transportDetailsOpen = value;
	}

	public void setTransportRouteOpen(boolean value) {
		transportRouteOpen = value;
	}

	public void setTransportStartTime(long time) {
		transportStartTime = time;
	}

	// Stores the given epoch time after converting it through the UTC zone
	public void setTransportStartTimeUTC(long time) {
		// Going through the UTC zone and back to an instant keeps the epoch value. An input of
		// 1000 stores 1000.
		transportStartTime = DesugarDate.toInstant(new Date(time)).atZone(ZoneId.of("UTC")).toInstant().toEpochMilli();
	}

	public void setSelectedMarker(Marker marker) {
		selectedMarker = marker;
	}

	public void setSelectedPoiId(String poiId) {
		selectedPoiId = poiId;
	}

	public void setSkipAskingAfterScan(boolean val) {
		skipAskingAfterScan = val;
	}

	public void setSelectedCurrencyFrom(String currency) {
		selectedCurrencyFrom = currency;
	}

	public void setSelectedCurrencyTo(String currency) {
		selectedCurrencyTo = currency;
	}

	public void setTimeOfLastCall(long time) {
		timeOfLastCall = time;
	}

	private long timeOfLastCall;

	private LatLng transportEndPoint;
	private LatLng transportStartPoint;
	private Marker transportStartMarker;
	private Marker transportEndMarker;
	private Marker startPoint;
	private long transportStartTime;
	private boolean isSettingRoute;
	private int selectedRouteId = -1;
	private Set<PoiTagIndex> selectedTags = new HashSet<PoiTagIndex>();
	private Map<String, Set<PoiTagIndex>> subTagIndexMap = new HashMap<String, Set<PoiTagIndex>>();

	// START TIMER VARIABLES
	private long timeOfLastCycle;
	private boolean isStoppedByFinger = false;
	private boolean isSmallDevice;
	// END TIMER VARIABLES
	private boolean skipAskingAfterScan = false;

	private Map<Integer, Integer> sortedDistanceMap;

	/********************************************************************************************************
	 ******************************* JSON DOWNLOAD ***********************************************
	 */
	private volatile AppDataContainer container = null;

	private boolean wasContainerUpdated;
	private final Handler appDataUpdateHandler = new Handler(Looper.getMainLooper());
	private boolean updateAppData = false;

	private final Handler chatDataUpdateHandler = new Handler(Looper.getMainLooper());
	private volatile boolean updateChatData = false;

	private boolean showPlay;
	private volatile boolean isUserPushPullViaRestRunning;
	private volatile boolean isLiteBasesFiveMinutesRefreshing;
	private final ConcurrentMap<String, Timer> checkDlsTimer2;
	private final ConcurrentMap<String, Long> lastInvokeTimeInMs;

	private final Runnable appDataUpdateRunnable;
	private final Runnable chatDataUpdateRunnable;

	/**
	 * Both handlers use the main looper, so the update runnables run on the main thread.
	 */
	public void startAppDataUpdate() {
		synchronized (this) {
			updateAppData = true;
			appDataUpdateHandler.post(this.appDataUpdateRunnable);
		}
	}

	public void startChatDataUpdate() {
		updateChatData = true;
		chatDataUpdateHandler.post(this.chatDataUpdateRunnable);

	}

	/**
	 * One Timer per city id. It fires immediately, then every 6000 ms. A second call for a city
	 * that already has a timer does nothing.
	 */
	public void startTimerForCityImages(String cityId, String cityLang) {
        if (checkDlsTimer2.get(cityId) == null) {
            final Timer checkDlsTimer3 = new Timer();
            checkDlsTimer2.put(cityId, checkDlsTimer3);
            checkDlsTimer2.get(cityId).schedule(new CityImagesTimerTask(cityId, cityLang), 0, 6000);
        }
	}

	/**
	 * Only clears the flag. Unlike stopChatDataUpdate, an already posted run is not removed from
	 * the handler.
	 */
	public void stopAppDataUpdate() {
		updateAppData = false;
	}

	public void stopChatDataUpdate() {
		updateChatData = false;
		chatDataUpdateHandler.removeCallbacks(chatDataUpdateRunnable);
	}

	public void setWasContainerUpdated(boolean value) {
		wasContainerUpdated = value;
	}

	/**
	 * Runs the descriptors in array order and skips null entries. cleanMediaDb runs only after
	 * setMain was called. The thread is quit at the end, so each instance serves one HandlerThread
	 * for one batch.
	 */
	public static class JsonMediaDownloader implements Runnable {

		JsonRequestHelper.DownloadDescriptor[] downloadDescriptors;
		HandlerThread handlerThread;
		String dbName;
		boolean main;

		public JsonMediaDownloader(HandlerThread handlerThread, JsonRequestHelper.DownloadDescriptor[] downloadDescriptors, String dbName) {
			this.downloadDescriptors = downloadDescriptors;
			this.handlerThread = handlerThread;
			this.dbName = dbName;
		}

		@Override
		public void run() {
			// Lowers the priority of the thread that runs this, so media downloads do not compete
			// with the UI.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			System.currentTimeMillis();
			for (int i = 0; i < downloadDescriptors.length; i++) {
				if (downloadDescriptors[i] != null) {
					JsonRequestHelper.downloadFiles(handlerThread.getName(), downloadDescriptors[i]);
				}
			}

			handlerThread.getName();
			System.currentTimeMillis();
			if (main) {
				JsonRequestHelper.cleanMediaDb(NetworkUtils.getMediaStorage(), dbName);

			}

			handlerThread.quit();
		}

		public void setMain() {
			main = true;
		}
	}

	public class HotelImagesTimerTask extends TimerTask {

		private final String hotelId;
		private final String hotelLang;
		/**
		 * Records the creation time, not the run time, in lastInvokeTimeInMs under the hotel id.
		 * uptimeMillis does not advance during deep sleep.
		 */
		public HotelImagesTimerTask(final String hotelId, final String hotelLang) {
			this.hotelId = hotelId;
			this.hotelLang = hotelLang;
			final Long currentMs = SystemClock.uptimeMillis();
			lastInvokeTimeInMs.put(hotelId, currentMs);
		}

		@Override
		public void run() {
			checkDlsForHotelImages(hotelId, hotelLang);
		}
	}

	public class CityImagesTimerTask extends TimerTask {

		private final String cityId;
		private final String cityLang;
		public CityImagesTimerTask(final String id, final String lang) {
			cityId = id;
			cityLang = lang;
		}

		@Override
		public void run() {
			checkDlsForCityImages(cityId, cityLang);
		}
	}


    public class CityGeoMapTimerTask extends TimerTask {

        private final String cityId;
        private final String cityLang;
        public CityGeoMapTimerTask(final String id, final String lang) {
            this.cityId = id;
            this.cityLang = lang;
            // Shares lastInvokeTimeInMs with HotelImagesTimerTask. A city id equal to a hotel id
            // would overwrite the same entry.
            final Long currentMs = SystemClock.uptimeMillis();
            lastInvokeTimeInMs.put(cityId, currentMs);
        }

        @Override
        public void run() {
            checkDlsForCityGeoMap(cityId, cityLang);
        }
    }

	public class JsonLiteBasesDownloader implements Runnable {
		HandlerThread handlerThread;

		public JsonLiteBasesDownloader(HandlerThread handlerThread) {
			this.handlerThread = handlerThread;
		}

		@Override
		public void run() {

			// Checked before anything else, so nothing is fetched once a return to the start page
			// is requested.
			if (moveToStartPage) return;

			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			HashMap<String, String> latestDbs = AppPreferences.sInstance.getStringMap("latestLiteDbsTS");
			boolean hotelChanged = false;
			boolean cityadsChanged = false;
			boolean cityChanged = false;
			String lastTs;

			// Check Hotel Db
			try {
				if (AppPreferences.sInstance.getHotelId() != null) {
					String dbtmMapStr = "hotel_" + AppPreferences.sInstance.getHotelId() + "_"
							+ AppPreferences.sInstance.getHotelLanguage();

					String dt = "";
					if (latestDbs.get(dbtmMapStr) != null)
						dt = latestDbs.get(dbtmMapStr);
					lastTs = dt;

					// The key is "hotel_" + hotel id + "_" + hotel language. For id "h1" and
					// language "en" it is "hotel_h1_en", and the same key is used to read the
					// stored timestamp from latestDbs.
					String ts = JsonRequestHelper.getJsonDbTimestamp(dbtmMapStr, 10);
					// A hotel change needs a non-empty server timestamp that differs from the
					// stored one. Null or empty counts as unchanged here, unlike the cityads and
					// city checks below.
					if (ts == null || ts.isEmpty() || ts.equals(lastTs)) {
						hotelChanged = false;
					} else {
						hotelChanged = true;
					}
				}
			} catch (IOException ex) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
				setLiteBasesFiveMinutesRefreshing(false);
				// An IOException ends the run early. The statistics, removed-partner and push-pull
				// steps are skipped, so the refreshing flag must be cleared here or no later
				// refresh could start.
				return; // in case of failure, we assume no update
			} catch (Exception exx) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", exx);
				// Any other failure treats the hotel as unchanged, so the cityads and city checks
				// still run.
				hotelChanged = false;
			}

			// Check Cityads Db
			try {
				// Checks are chained. Cityads is queried only if the hotel is unchanged, and city
				// only if both are unchanged, since one change is enough to refill the whole
				// container.
				if (hotelChanged == false) {
					String dbTimestampStr = "cityads_"	+ AppPreferences.sInstance.getDestinationId();

					String dt = "";
					if (latestDbs.get(dbTimestampStr) != null)
						dt = latestDbs.get(dbTimestampStr);
					lastTs = dt;

					String timestamp = JsonRequestHelper.getJsonDbTimestamp(dbTimestampStr, 10);
					// A null or empty timestamp counts as changed here, which forces a refill.
					if (timestamp == null || timestamp.isEmpty() || !timestamp.equals(lastTs)) {
						cityadsChanged = true;
					} else {
						cityadsChanged = false;
					}
				}
			} catch (IOException ex) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
				setLiteBasesFiveMinutesRefreshing(false);
				return; // in case of failure, we assume no update
			} catch (Exception exx) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", exx);
				// Any other failure treats cityads as changed, which forces a refill.
				cityadsChanged = true;
			}

			// Check City Db
			try {
				if (hotelChanged == false && cityadsChanged == false) {
					String dbTimestampStr = "city_" + AppPreferences.sInstance.getDestinationId()
							+ "_" + AppPreferences.sInstance.getDestinationLanguage();

					String dt = "";
					if (latestDbs.get(dbTimestampStr) != null)
						dt = latestDbs.get(dbTimestampStr);
					lastTs = dt;

					String timestamp = JsonRequestHelper.getJsonDbTimestamp(dbTimestampStr, 10);
					if (timestamp == null || timestamp.isEmpty() || !timestamp.equals(lastTs)) {
						cityChanged = true;
					} else {
						cityChanged = false;
					}
				}
			} catch (IOException ex) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
				setLiteBasesFiveMinutesRefreshing(false);
				return; // in case of failure, we assume no update
			} catch (Exception exx) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", exx);
				cityChanged = true;
			}

			if (hotelChanged == true || cityadsChanged == true || cityChanged == true) {
				try {
					// The destination id is captured before the refill so a hotel that moved to
					// another city can be detected.
					String originalDestId = null;
					if (container != null && container.hotelInfoDoc != null && container.hotelInfoDoc.destinationId != null)
						originalDestId = container.hotelInfoDoc.destinationId;
					AppDataContainer appDataContainer = JsonRequestHelper.fillAppDataContainer(container, true, true);
					if (originalDestId != null && appDataContainer != null && appDataContainer.hotelInfoDoc != null && appDataContainer.hotelInfoDoc.destinationId != null) {
						// One fixed destination id never triggers the notice. Otherwise the value
						// stored is hotel id + "@@" + new destination id, e.g. "h1@@d2".
						if (!appDataContainer.hotelInfoDoc.destinationId.equals("6013cb190c0ab3a3829adfdc")
								&& !originalDestId.equals(appDataContainer.hotelInfoDoc.destinationId)) {
							AppPreferences.sInstance.setPreference("hotelChangedCityTo", AppPreferences.sInstance.getHotelId() + "@@" + appDataContainer.hotelInfoDoc.destinationId);
						}
					}

					// The new container is adopted only when it is non-null and has a
					// destinationDAO. Otherwise the previous container stays in use.
					if (appDataContainer != null
							&& appDataContainer.destinationDAO != null) {
						container = appDataContainer;
						// Cleared so filter menu items built from the previous container are not
						// kept.
						AppData.this.setListOfAllPossibleFilterMenuItems(null);

						String currentDestId = AppPreferences.sInstance.getDestinationId();
						HashMap<String, String> citiesViewModeMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
						if (citiesViewModeMap.get(currentDestId) != null) {
							String cityVM = citiesViewModeMap.get(currentDestId);
							// City and cityads media are fetched only when a view mode is recorded
							// for the current destination and it is not "online". With no entry,
							// nothing is downloaded.
							if (!cityVM.equals("online")) {
								JsonRequestHelper.DownloadDescriptor[] downloadDescriptors = JsonRequestHelper.prepareMediaDb("https://guide.example",
										NetworkUtils.getMediaStorage(), "city_" + AppPreferences.sInstance.getDestinationId() + "_" + AppPreferences.sInstance.getDestinationLanguage(),
										container.cityMediaUrls, container.cityLangMediaUrls);
								String dbName = "city_" + currentDestId + "_" + AppPreferences.sInstance.getDestinationLanguage();
								launchHandlerThreads(downloadDescriptors, dbName, "second_CityMediaDownload", 2);
								JsonRequestHelper.DownloadDescriptor[] cityadsDownloadDescriptors = JsonRequestHelper.prepareMediaDb("https://guide.example",
										NetworkUtils.getMediaStorage(), "cityads_" + AppPreferences.sInstance.getDestinationId(), container.cityadsMediaUrls, null);
								String cityadsDbName = "cityads_" + currentDestId;
								launchHandlerThreads(cityadsDownloadDescriptors, cityadsDbName, "second_CityAdsMediaDownload", 2);
							}
						}
						// Hotel images
						if (AppPreferences.sInstance.getHotelId() != null) {
							String hotelLoad = AppPreferences.sInstance.getStringMap("hotelsLoad").get(AppPreferences.sInstance.getHotelId());
							// Hotel media is fetched only when the hotelsLoad entry for this hotel
							// is exactly "100".
							if (hotelLoad != null && hotelLoad.equals("100")) {
								JsonRequestHelper.DownloadDescriptor[] l3DownloadDescriptors = JsonRequestHelper.prepareMediaDb("https://guide.example",
										NetworkUtils.getMediaStorage(), "hotel_" + AppPreferences.sInstance.getHotelId() + "_" + AppPreferences.sInstance.getHotelLanguage(),
										container.hotelMediaUrls, container.hotelLangMediaUrls);
								String l3DbName = "hotel_" + AppPreferences.sInstance.getHotelId() + "_" + AppPreferences.sInstance.getHotelLanguage();
								launchHandlerThreads(l3DownloadDescriptors, l3DbName, "second_HotelMediaDownload", 2);
							}
						}
					}
				} catch (Exception e) {
					Logger2.logErrorWithCause("AppData", "Exception!!!", e);
				}
			}

			// Perform hotelStatistics
			try {
				performHotelStatistics2();
			} catch (Exception e) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", e);
			}


			try {
				// Skipped while the partners screen has a refresh pending.
				if (!HotelInfoPartnersHistoryActivity.partnersRefreshPending) {
					HashMap<String, String> removedPartners = AppPreferences.sInstance.getStringMap("removedPartners");
					if (!removedPartners.isEmpty()) {
						HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
						HashMap<String, Object> map = new HashMap<>();
						ArrayList<String> ids = new ArrayList<>(removedPartners.keySet());
						map.put("ids", ids);

						ResponseHolder responseHolder = HttpRequestHelper.sendHttpRequest("https://guide.example/rest/qrresolver/removehistory/", map, Object.class);

						// Success means a non-null response with a null response code. Only then
						// are the ids dropped from partnersData and removedPartners emptied. On
						// failure both stay as they are and are sent again on the next run.
						if (responseHolder != null && responseHolder.getResponse() != null && responseHolder.getResponseCode() == null) {
							HashMap<String, String> partnersDataMap = AppPreferences.sInstance.getStringMap("partnersData");
							for (String partnerId: removedPartners.keySet()) {
								partnersDataMap.remove(partnerId);
							}
							AppPreferences.sInstance.putStringMap("partnersData", partnersDataMap);
							AppPreferences.sInstance.putStringMap("removedPartners", new HashMap<>());
						}

					}
				}
			} catch (Exception e) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", e);
			}

			try {
				final UserDb userDb = UserDb.getInstance(null);
				if (userDb != null) {
					userDb.tryOneShotPushPullViaRest();
				}
			} catch (Exception e) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", e);
			} finally {
				// Runs whatever the push-pull outcome, so the next synchronizedAppDataUpdate can
				// start. The back-office step below runs after the flag is already cleared.
				setLiteBasesFiveMinutesRefreshing(false);
			}

			// Each run consumes at most one pending back-office fetch. A state of 3 therefore
			// needs three runs to reach 0. The class lock keeps the check and the decrement
			// together.
			synchronized (WebActivityBackOffice.class) {
				if (WebActivityBackOffice.backOfficeState > 0) {
					WebActivityBackOffice.fetchUserInfo();
					--WebActivityBackOffice.backOfficeState;

				}
			}

			handlerThread.quit();
		}
	}

	public class GeoMapDownloader implements Runnable {
		HandlerThread handlerThread;
		String cityId;

		public GeoMapDownloader(HandlerThread handlerThread, String id) {
			this.handlerThread = handlerThread;
			this.cityId = id;
		}

		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

 			try {
 				// An empty city id skips the tile download. A null id throws inside the try and is
 				// only logged. Either way the thread is quit.
 				if (!cityId.isEmpty()) {
					AppData.this.startDownloadsTiles(cityId);
				}
			} catch (Exception ex) {
				Logger2.logError("AppData", "EXCEPTION LOADING CITY MAP (cityId = " + cityId + ") " + ex.getMessage());
			}
			handlerThread.quit();
		}
	}

	public enum ImageFilter {
		MOBILE, THUMB, TABLET, ALL,;
	}

	public enum ContainerUpdateStatus {
		PROCESSING, FINISHED, ERROR;
	}

	public void setTimeOfLastCheckOfDbTimestamp(long timeOfLastCheckOfDbTimestamp) {
		this.timeOfLastCheckOfDbTimestamp = timeOfLastCheckOfDbTimestamp;
	}

	public void setSavedBearing(float savedBearing) {
		this.savedBearing = savedBearing;
	}

	/**
	 * Orders by poi date, oldest first. A null poi or date throws.
	 */
	public class AGPoiCompare implements Comparator<PoiItem> {
		@Override
		public int compare(PoiItem arg0, PoiItem arg1) {
			return arg0.poi.getDate().compareTo(arg1.poi.getDate());
		}
	}

	private float savedBearing;

	/**
	 * Only one lite-base refresh runs at a time. The flag set here is cleared by
	 * JsonLiteBasesDownloader, either on an IOException in a timestamp check or in the finally
	 * after the push-pull step. While it stays true, further calls return without starting
	 * anything.
	 */
	public synchronized void synchronizedAppDataUpdate() {
		if (isLiteBasesFiveMinutesRefreshing()) {
			return;
		}
		setLiteBasesFiveMinutesRefreshing(true);
		// Each refresh gets its own HandlerThread, which the downloader quits when it finishes.
		HandlerThread thread = new HandlerThread(getRandomString());
		thread.start();
		Handler dbHandler = new Handler(thread.getLooper());
		dbHandler.post(new JsonLiteBasesDownloader(thread));
	}

	public void setSelectedTags(Set<PoiTagIndex> value) {
		selectedTags = value;
	}

	public void setSubTagIndexMap(Map<String, Set<PoiTagIndex>> value) {
		subTagIndexMap = value;
	}

	public void setSelectedRouteId(int routeId) {
		selectedRouteId = routeId;
	}

	public void setSettingRoute(boolean value) {
		isSettingRoute = value;
	}

	public void setStartPoint(Marker value) {
		startPoint = value;
	}

	public void setTimeOfLastCycle(long val) {
		timeOfLastCycle = val;
	}

	public void setStoppedByFinger(boolean value) {
		isStoppedByFinger = value;
	}

	public void setSmallDevice(boolean value) {
		isSmallDevice = value;
	}

	public void setSortedDistanceMap(Map<Integer, Integer> map) {
		sortedDistanceMap = map;
	}

	public void setUserPushPullViaRestRunning(boolean isUserPushPullViaRestRunning) {
		this.isUserPushPullViaRestRunning = isUserPushPullViaRestRunning;
	}

	public void setSplashForMainPage(boolean isSplashForMainPage) {
		this.isSplashForMainPage = isSplashForMainPage;
	}

	public void setShowPlay(boolean value) {
		showPlay = value;
	}
}
