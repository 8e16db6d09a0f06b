package com.cyrotia.audioguide.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.data.transport.Itinerary;
import com.cyrotia.audioguide.data.transport.Leg;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.model.AudioFile;
import com.cyrotia.model.Journal;
import com.cyrotia.model.VideoFile;
import com.cyrotia.model.WorkingMode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.misc.AdsNodeTagIndex;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;

import app.filter.FilterOption;
import j$.util.concurrent.ConcurrentHashMap;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.MiscUtils;

import app.guide.PoiItem;

import app.work.FileStorage;

/**
 * Holds session and screen state as plain fields with getters and setters. Apart from the volatile
 * fields and loadedPdfProgressMap, nothing here gives cross-thread visibility or locking. Only
 * setDestinationAndSetFields is synchronized.
 */
public class AppData {

	public Map<String, Node> nodesCity = new HashMap<String, Node>();
	private boolean atLeastOneGeneralRoomHasKeysPair;


	/**
	 * Builds one user-defined Poi per calendar year that has entries in the user database for this
	 * box, in ascending year order. The year string is used as both id and title. A year gets
	 * photos if any exist; otherwise it gets a single empty VideoFile or AudioFile as a marker
	 * that such media exists; otherwise it gets no media. An empty timestamp list gives an empty
	 * result.
	 */
	public List<PoiItem> getUserYearsAGPois(String boxId, boolean isDefaultBox){
		List<PoiItem> items = new ArrayList<PoiItem>();

		UserDb.getInstance(null);
		List<Long> yearsCreated = UserDb.getInstance(null).getAllDatesForAllDevices(boxId, isDefaultBox);

		// Sorting first means each year's list below holds its timestamps in ascending order,
		// which is the order passed to the per-year media lookups.
		Collections.sort(yearsCreated);

		// A TreeMap keeps the year keys sorted, so the returned items run from oldest year to
		// newest.
		TreeMap<Integer, List<Long>> yearsLong = new TreeMap<Integer, List<Long>>();


		// Years come from Calendar in the device's default time zone. A timestamp near midnight on
		// New Year's Eve can therefore fall into a different year on devices in different zones.
		for(long l: yearsCreated) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(l);
			// The year's list is rebuilt as a copy plus the new timestamp and put back under the
			// same key. For timestamps t1 < t2 in one year, the key ends up holding [t1, t2].
			List<Long> years = new ArrayList<Long>();

			if (yearsLong.containsKey(c.get(Calendar.YEAR))) {
				List<Long> longs = yearsLong.get(c.get(Calendar.YEAR));
				if (longs != null) {
					years.addAll(longs);
				}
			}
			years.add(l);
			yearsLong.put(c.get(Calendar.YEAR), years);
		}


		if (!yearsLong.isEmpty()) {
			Set<Integer> years = yearsLong.keySet();
			for (int y: years) {
				Poi poi = new Poi();
				poi.setLocation(new com.cyrotia.mtg.model.mobile.LatLng());
				poi.setAreas(new ArrayList<>());
				poi.setId(String.valueOf(y));
				poi.setTitle(String.valueOf(y));
				poi.setUserDefined(true);
				List photoList = UserDb.getInstance(null).getFirstPhotosForMonthOrYear(yearsLong.get(y), null, boxId);
				if (photoList!=null && !photoList.isEmpty()) {
					poi.setPhotos(photoList);
				} else {
					if (UserDb.getInstance(null).isVideoAvailableForMonthOrYear(yearsLong.get(y), null, boxId)) {
						poi.setVideoFiles(new ArrayList<VideoFile>());
						poi.getVideoFiles().add(new VideoFile());
					} else if (UserDb.getInstance(null).isAudioAvailableForMonthOrYear(yearsLong.get(y), null, boxId)) {
						poi.setAudioFiles(new ArrayList<AudioFile>());
						poi.getAudioFiles().add(new AudioFile());
					}
				}
				items.add(new PoiItem(poi));
			}
		}



		return items;
	}

	public enum ContainerUpdateStatus {
		PROCESSING, FINISHED, ERROR
	}

	public InputStream getVideoResourceInputStream(String poiId) {
		return ResourceProvider.getInstance().getVideoResourceInputStream(poiId);
	}

	public InputStream getVideoResourceInputStreamFromGallery(String poiId) {
		return ResourceProvider.getInstance().getVideoResourceInputStreamFromGallery(poiId);
	}


	public boolean getWasContainerUpdated() {
		return wasContainerUpdated;
	}

	public boolean getWasJournalHelpLoaded() {
		return wasJournalHelpLoaded;
	}

	/*
	 * Counts how many of the given expressions match poiText
	 */
	public int howManyMatch(String poiText, Collection<String> root) {
		// Null or blank text returns 0 without consulting the destination.
		if (poiText == null || poiText.trim().isEmpty()) {
			return 0;
		}
		int ret = getDestination().howManyMatch(poiText, root);
		return ret;
	}


	public boolean isAskedForVitalPermissions() {
		return askedForVitalPermissions;
	}

	public boolean isAtLeastOneGeneralRoomHasKeysPair() {
		return atLeastOneGeneralRoomHasKeysPair;
	}

	public boolean isBackroundMusicPlaying() {
		return isBackroundMusicPlaying;
	}

	public boolean isBeaconMaintenanceEnabled() {
		return beaconMaintenanceEnabled;
	}

	public boolean isBeaconNotificationsShow() {
		return beaconNotificationsShow;
	}

	public boolean isBeaconsChildActive() {
		return isBeaconsChildActive;
	}

	public boolean isBeaconsGridActivityRunning() {
		return isBeaconsGridActivityRunning;
	}

	/**
	 * Reads static state held by FavoritesHelper, so the value is shared by every AppData
	 * instance.
	 */
	public boolean isCalcFromDistancePoi() {
		return FavoritesHelper.isCalcFromDistancePoi();
	}

	/**
	 * A null map is treated as containing no city nodes.
	 */
	public boolean isCityNode(String nodeId) {
		if (nodesCity == null) {
			return false;
		}
		return nodesCity.containsKey(nodeId);
	}

	public boolean isClearSearch() {
		return clearSearch;
	}

	public boolean isCrowdsHelpShown() {
		return crowdsHelpShown;
	}

	public boolean isDestinationNull() {
		return destination == null;
	}

	/**
	 * @return true if application runs in favorites mode
	 */
	public boolean isFavoritesMode() {
		return favoritesMode;
	}

	public boolean isForceOnlineMap() {
		return forceOnlineMap;
	}

	public boolean isGeneralTrackersRefreshing() {
		return isGeneralTrackersRefreshing;
	}

	public boolean isJournalPlaybackMode() {
		return isJournalPlaybackMode;
	}

	public boolean isLiteBasesFiveMinutesRefreshing() {
		return isLiteBasesFiveMinutesRefreshing;
	}

	public boolean isMapFilterInSpecialMode() {
		return isMapFilterInSpecialMode;
	}


	/**
	 * 451 is set only by setNormalStart. The field starts at 0, so this reads false until that
	 * call.
	 */
	public boolean isNormalStart() {
		return startCode == 451;
	}

	/**
	 * @return if is planning points enabled.
	 */
	public boolean isPlanningPointsEnabled() {
		// Always false, whatever other state is set.
		return false;
	}

	public boolean isRecordingJournal() {
		return recordingJournal;
	}

	public boolean isRegisterMode() {
		return registerMode;
	}

	public boolean isRouteHelpShown() {
		return routeHelpShown;
	}

	public boolean isSettingRoute() {
		return isSettingRoute;
	}

	public boolean isSettingTransport() {
		return settingTransport;
	}

	public boolean isShowPlay() {
		return showPlay;
	}

	public boolean isSingleBeaconActivityRunning() {
		return isSingleBeaconActivityRunning;
	}

	public boolean isSkipAskingAfterScan() {
		return skipAskingAfterScan;
	}

	public boolean isSmallDevice() {
		return isSmallDevice;
	}

	public boolean isSplashForMainPage() {
		return isSplashForMainPage;
	}

	public boolean isStoppedByFinger() {
		return isStoppedByFinger;
	}

	public boolean isTransportDetailsOpen() {
		return transportDetailsOpen;
	}

	public boolean isTransportRouteOpen() {
		return transportRouteOpen;
	}

	public boolean isUserPushPullViaRestRunning() {
		return isUserPushPullViaRestRunning;
	}

	/**
	 * Starts one HandlerThread per requested thread, named threadName_0 through
	 * threadName_(threads-1). Each thread gets its own slice of the descriptors. Null descriptors
	 * start nothing. The loop calls get(i) for every i below threads, so splitDescriptors must
	 * return at least that many slices, or this throws IndexOutOfBoundsException.
	 */
	public void launchHandlerThreads(JsonRequestHelper.DownloadDescriptor[] descriptors, String key, String threadName, int threads) {
		if (descriptors != null) {
			ArrayList<JsonRequestHelper.DownloadDescriptor[]> splittedDownloadDescriptors = splitDescriptors(descriptors, threads);
			for (int i = 0; i < threads; i++) {
				HandlerThread handlerThread = new HandlerThread(threadName + "_" + i);
				handlerThread.start();
				Handler handler = new Handler(handlerThread.getLooper());
				JsonMediaDownloader jsonMediaDownloader = new JsonMediaDownloader(handlerThread, splittedDownloadDescriptors.get(i), key);
				// Only the first downloader is flagged as main, even when threads is 1.
				if (i == 0) {
					jsonMediaDownloader.setMain();
				}
				handler.post(jsonMediaDownloader);
			}
		}
	}

	/**
	 * Only flags the entry with STAT_DEL; the entry stays in the map. Returns false when the id is
	 * unknown.
	 */
	public boolean markToDeleteMarker(final String markerId) {
		if (getDisplayMarkerMapData().get(markerId) == null) {
			return false;
		}

		getDisplayMarkerMapData().get(markerId).setStatus(MarkerMapData.STAT_DEL);
		return true;
	}

	public boolean markToDeleteRoute(final String routeId) {
		if (getDisplayRouteMapData().get(routeId) == null) {
			return false;
		}
		getDisplayRouteMapData().get(routeId).setStatus(RouteMapData.STAT_DEL);
		return true;
	}

	/**
	 * Returns the icon previously cached under the key, or null if there was none.
	 */
	public Drawable putIconToCache(final String key, final Drawable icon){
		return iconsCache.put(key, icon);
	}

	/**
	 * Returns the bitmap previously cached under the url, or null if there was none.
	 */
	public Bitmap putImageToCache(final String url, final Bitmap image){
		return imagesCache.put(url, image);
	}

	/**
	 * Saves the map under the fixed key "displayMarkerMapData" even when nothing was removed,
	 * including for a null or empty list.
	 */
	public void removeDisplayMarkerMapData(List<String> toRemove) {
		if (toRemove != null && toRemove.size() > 0) {
			for (String id : toRemove) {
				getDisplayMarkerMapData().remove(id);
			}
		}
		FileStorage.save(getDisplayMarkerMapData(), "displayMarkerMapData");
	}

	/**
	 * Saves the map under "displayRouteMapData" even when nothing was removed, including for a
	 * null or empty list.
	 */
	public void removeDisplayRouteMapData(List<String> toRemove) {
		if (toRemove != null && toRemove.size() > 0) {
			for (String id : toRemove) {
				getDisplayRouteMapData().remove(id);
			}
		}
		FileStorage.save(getDisplayRouteMapData(), "displayRouteMapData");
	}

	/**
	 * Restores the same value the field is initialised with.
	 */
	public void resetTransportFlags() {
		this.transportFlags = 0xfe;
	}

	public void setAnswerYesOrNo(String answerYesOrNo) {
		this.answerYesOrNo = answerYesOrNo;
	}

	public void setAskedForVitalPermissions(boolean b) {
		askedForVitalPermissions = b;
	}

	public void setAtLeastOneGeneralRoomHasKeysPair(boolean atLeastOneGeneralRoomHasKeysPair) {
		this.atLeastOneGeneralRoomHasKeysPair = atLeastOneGeneralRoomHasKeysPair;
	}

	public void setBackroundMusicPlaying(boolean isBackroundMusicPlaying) {
		this.isBackroundMusicPlaying = isBackroundMusicPlaying;
	}

	public void setBeaconMaintenanceEnabled(boolean beaconMaintenanceEnabled) {
		this.beaconMaintenanceEnabled = beaconMaintenanceEnabled;
	}

	public void setBeaconNotificationsShow(boolean isBeaconNotificationsShow) {
		this.beaconNotificationsShow = isBeaconNotificationsShow;
	}

	public void setBeaconsChildActive(boolean isBeaconsChildActive) {
		this.isBeaconsChildActive = isBeaconsChildActive;
	}

	public void setBeaconsGridActivityRunning(boolean isBeaconsGridActivityRunning) {
		this.isBeaconsGridActivityRunning = isBeaconsGridActivityRunning;
	}

	/**
	 * Writes static state in FavoritesHelper, not a field of this instance.
	 */
	public void setCalcFromDistancePoi(boolean isCalcFromDistancePoi) {
		FavoritesHelper.setCalcFromDistancePoi(isCalcFromDistancePoi);
	}

	public void setCalculatedRouteEndMarker(Marker calculatedRouteEndMarker) {
		this.calculatedRouteEndMarker = calculatedRouteEndMarker;
	}

	public void setCitiesInfo(CitiesContainer citiesInfo) {
		this.citiesInfo = citiesInfo;
	}

	public void setClearSearch(boolean clearSearch) {
		this.clearSearch = clearSearch;
	}

	public void setContainer(AppDataContainer container) {
		this.container = container;
	}

	public void setContainerUpdateStatus(ContainerUpdateStatus containerUpdateStatus) {
		this.containerUpdateStatus = containerUpdateStatus;
	}

	public void setCrowdsHelpShown(boolean crowdsHelpShown) {
		this.crowdsHelpShown = crowdsHelpShown;
	}

	public void setCurrentItinerary(Itinerary currentItinerary) {
		this.currentItinerary = currentItinerary;
	}

	public void setCurrentLeg(Leg currentLeg) {
		this.currentLeg = currentLeg;
	}

	public void setCurrentRoute(Journal currentRoute) {
		this.currentRoute = currentRoute;
	}

	public void setCurrentSearchDbPath(String currentSearchDbPath) {
		this.currentSearchDbPath = currentSearchDbPath;
	}

	public void setCurrentSpeType(String currentSpeType) {
		this.currentSpeType = currentSpeType;
	}

	public void setCurrentSubdestinationId(String currentSubdestinationId) {
		this.currentSubdestinationId = currentSubdestinationId;
	}

	public void setDestination(DestinationDAO destination) {
		this.destination = destination;
	}

	/**
	 * Synchronized so the destination and the fields copied from the same container are set
	 * together. A null container, or one without a DAO, leaves the current destination untouched.
	 */
	public synchronized void setDestinationAndSetFields(AppDataContainer container) {
		if (container != null && container.destinationDAO != null) {
			setDestination(container.destinationDAO);
			setFields(container);
		}
	}

	/**
	 * @param editedRoutePoint
	 *            the editedRoutePoint to set
	 */
	public void setEditedRoutePoint(Point editedRoutePoint) {
		this.editedRoutePoint = editedRoutePoint;
	}

	/**
	 * @param userRoute
	 *            the userRoute to set
	 */
	public void setEditedUserRoute(UserRoute userRoute) {
		this.userRoute = userRoute;
	}

	public void setEndPoint(Marker endPoint) {
		this.endPoint = endPoint;
	}


	/**
	 * @param favoritesMode
	 *            sets true if application should run in favorites mode
	 */
	public void setFavoritesMode(boolean favoritesMode) {
		this.favoritesMode = favoritesMode;
	}

	public void setFilterAdsCache(AdsNodeTagIndex filterAdsCache) {
		this.filterAdsCache = filterAdsCache;
	}

	public void setFilterViewPresentation(String filterViewPresentation) {
		this.filterViewPresentation = filterViewPresentation;
	}

	public void setForceOnlineMap(boolean isForceOnline) {
		this.forceOnlineMap = isForceOnline;
	}

	public void setGeneralTrackersRefreshing(boolean isGeneralTrackersRefreshing) {
		this.isGeneralTrackersRefreshing = isGeneralTrackersRefreshing;
	}

	public void setGlobalSearchResult(Map<String, ILabelledImage> globalSearchResult) {
		this.globalSearchResult = globalSearchResult;
	}

	public void setIsJournalPlaybackMode(boolean isInJournalPlaybackMode) {
		this.isJournalPlaybackMode = isInJournalPlaybackMode;
	}

	public void setIsMapFilterInSpecialMode(boolean status) {
		this.isMapFilterInSpecialMode = status;
	}

	public void setJustMadeComment(Comment justMadeComment) {
		this.justMadeComment = justMadeComment;
	}

	public void setLastChatName(String lastChatName) {
		this.lastChatName = lastChatName;
	}

	public void setLastOpenedService(String lastOpenedService) {
		this.lastOpenedService = lastOpenedService;
	}

	public void setLastReadNews(Set<String> ids) {
		this.lastReadNews = ids;
	}

	public void setLastThreadName_1(String groupName) {
		this.lastThreadName_1 = groupName;
	}

	public void setLastThreadName_2(String groupName) {
		this.lastThreadName_2 = groupName;
	}

	public void setLastThreadName_3(String groupName) {
		this.lastThreadName_3 = groupName;
	}

	public void setLastThreadName_4(String groupName) {
		this.lastThreadName_4 = groupName;
	}

	// -----------------position-----------------//
	public void setLastUserLocation(LatLng lastUserLocation) {
		this.lastUserLocation = lastUserLocation;
	}

	public void setListOfAllPossibleFilterMenuItems(List<FilterOption> listOfAllPossibleFilterMenuItems) {
		this.listOfAllPossibleFilterMenuItems = listOfAllPossibleFilterMenuItems;
	}

	public void setListOfSupportedContentLanguages(List<String> listOfSupportedContentLanguages) {
		if (getListOfSupportedContentLanguages() != null) {
			MiscUtils.joinStrings(getListOfSupportedContentLanguages());
			MiscUtils.joinStrings(listOfSupportedContentLanguages);
		}
		this.listOfSupportedContentLanguages = listOfSupportedContentLanguages;
	}

	public void setLiteBasesFiveMinutesRefreshing(boolean isLiteBasesFiveMinutesRefreshing) {
		this.isLiteBasesFiveMinutesRefreshing = isLiteBasesFiveMinutesRefreshing;
	}

	public void setLoadedNodesAsAsync(Set<String> ids) {
		this.loadedNodesAsAsync = ids;
	}

	/**
	 * The progress map is a ConcurrentHashMap, so a null path or null progress throws
	 * NullPointerException. An existing entry for the same path is replaced.
	 */
	public void setLoadedPdfProgress(String pdfPath, AtomicInteger progress) {
		this.loadedPdfProgressMap.put(pdfPath, progress);
	}

	public void setMapFilter(List<FilterOption> mapFilter) {
		this.mapFilter = mapFilter;
	}

	public void setMapOfNodeFilters(Map<String, FilterWrapper> mapOfNodeFilters) {
		this.mapOfNodeFilters = mapOfNodeFilters;
	}

	public void setMapOfWorkingHoursOfHotel(Map<String, WorkingMode> workingMode) {
		this.mapOfWorkingHoursOfHotel = workingMode;
	}

	public void setMapPOIFiltered(String groupName) {
		this.mapPOIFiltered = groupName;
	}

	public void setMapSearchWordFilter(String word) {
		this.mapSearchWordFilter = word;
	}

	public void setNextHealthAlarm(long timestamp) {
		this.nextHealthAlarm = timestamp;
	}

	public void setNodeIdFromLink(String nodeIdFromLink) {
		this.nodeIdFromLink = nodeIdFromLink;
	}

	public void setNormalStart() {
		this.startCode = 451;
	}

	public void setOffersRootNodeId(String offersRootNodeId) {
		this.offersRootNodeId = offersRootNodeId;
	}

	public void setPartnersHistorySearchWord(String partnersHistorySearchWord) {
		this.partnersHistorySearchWord = partnersHistorySearchWord;
	}

	public void setPoiIdFromLink(String poiIdFromLink) {
		this.poiIdFromLink = poiIdFromLink;
	}


	public void setPreviousBeaconIds(Set<String> previousBeaconIds) {
		this.previousBeaconIds = previousBeaconIds;
	}

	public void setPreviousSubdestinationId(String lastSubdestinationId) {
		this.prevSubdestinationId = lastSubdestinationId;
	}

	public void setRandomToken(String randomToken) {
		this.randomToken = randomToken;
	}

	public void setRecordingJournal(boolean isRecording) {
		this.recordingJournal = isRecording;
	}

	public void setRegisterMode(boolean registerMode) {
		this.registerMode = registerMode;
	}

	/**
	 * Takes a Boolean and unboxes it into a primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setRouteHelpShown(Boolean routeHelpShown) {
		this.routeHelpShown = routeHelpShown;
	}

	/**
	 * Numbers route ids from 1 in the order getRoutesIds returns them. For example, ["a", "b"]
	 * maps to a=1, b=2. A repeated id keeps the last number it was given. With no destination the
	 * previous mapping is left unchanged.
	 */
	public void setRoutesStringIdsToIntegers() {
		if (destination == null) {
			return;
		}
		List<String> ids = destination.getRoutesIds();

		// Clearing first drops ids from an earlier destination, so the map only ever reflects the
		// current route list.
		this.routesStringIdsToIntegers.clear();
		int i = 1;
		for (String id : ids) {
			this.routesStringIdsToIntegers.put(id, i++);
		}
	}



	private String answerYesOrNo;
	private Marker calculatedRouteEndMarker;
	private CitiesContainer citiesInfo;
	private Itinerary currentItinerary;
	private Leg currentLeg;
	private Journal currentRoute;
	private ContainerUpdateStatus containerUpdateStatus;
	private String currentSearchDbPath;
	private String currentSubdestinationId;
	private String prevSubdestinationId;
	private UserRoute userRoute = null;
	private Point editedRoutePoint = null;
	private Marker endPoint;

	private boolean favoritesMode = false;
	private AdsNodeTagIndex filterAdsCache;

	private Comment justMadeComment;
	private String lastChatName;
	private Set<String> lastReadNews;
	private String lastOpenedService;
	private String lastThreadName_1;
	private String lastThreadName_2;
	private String lastThreadName_3;
	private String lastThreadName_4;


	//-------------------position-------------------

	private LatLng lastUserLocation;
	/**
	 * Both caches are static, so they are shared across all AppData instances and outlive any
	 * single one. Nothing in this class ever evicts entries.
	 */
	private static final Map<String, Drawable> iconsCache = new HashMap<String, Drawable>();
	private static final Map<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	private List<FilterOption> listOfAllPossibleFilterMenuItems;
	private List<FilterOption> mapFilter;
	private Map<String, FilterWrapper> mapOfNodeFilters;
	private Map<String, WorkingMode> mapOfWorkingHoursOfHotel;

	private boolean forceOnlineMap;
	private boolean isSettingRoute;

	private boolean showPlay;
	private boolean crowdsHelpShown = false;
	private int startCode = 0;
	private boolean routeHelpShown;
	private Map<String, ILabelledImage> globalSearchResult = new HashMap<String, ILabelledImage>();
	private String randomToken;

	private boolean askedForVitalPermissions = false;
	/**
	 * mapa filter po nazwie grupy poi
	 */
	private String mapPOIFiltered;
	private String mapSearchWordFilter = "";
	private boolean settingTransport;
	private long nextHealthAlarm;
	private boolean isJournalPlaybackMode = false;
	private boolean isMapFilterInSpecialMode = false;
	private boolean recordingJournal;
	private String currentSpeType;
	private boolean registerMode = false;
	private boolean isSmallDevice;
	/**
	 * Is background music playing
	 */
	private boolean isBackroundMusicPlaying = false;
	private boolean isStoppedByFinger = false;
	/**
	 * This is the one map here built for concurrent writers. Progress values are AtomicIntegers,
	 * so they can be updated in place without replacing the entry.
	 */
	private final Map<String, AtomicInteger> loadedPdfProgressMap = new ConcurrentHashMap<>();

	private String offersRootNodeId;
	private String partnersHistorySearchWord;
	/**
	 * These refresh flags are volatile, so a flag set on one thread is seen by others. There is no
	 * compare-and-set, though, so two threads can both read false and both start.
	 */
	private volatile boolean isUserPushPullViaRestRunning;
	private volatile boolean isLiteBasesFiveMinutesRefreshing;
	private volatile boolean isGeneralTrackersRefreshing;

	private String nodeIdFromLink;
	private String poiIdFromLink;
	private List<String> listOfSupportedContentLanguages;

	private Set<String> previousBeaconIds = new HashSet<>();
	private boolean isBeaconsGridActivityRunning = false;
	private boolean isSingleBeaconActivityRunning = false;
	private boolean isBeaconsChildActive = false;
	private boolean beaconMaintenanceEnabled = false;
	private Set<String> loadedNodesAsAsync = new HashSet<>();

	private boolean isSplashForMainPage = false;

	private boolean beaconNotificationsShow = false;
	private boolean skipAskingAfterScan = false;
	private boolean wasJournalHelpLoaded;
	private boolean wasContainerUpdated;

	/**
	 * Starts at the same value that resetTransportFlags restores.
	 */
	private int transportFlags = 0xfe;
	private boolean transportDetailsOpen;
	private boolean transportRouteOpen;

	private boolean clearSearch;
	/**
	 * Starts as "list" until setFilterViewPresentation changes it.
	 */
	private  String filterViewPresentation = "list";

	/**
	 * Volatile so a destination or container set on a loader thread is visible to UI readers.
	 * isDestinationNull and setRoutesStringIdsToIntegers depend on reading the current value.
	 */
	private volatile DestinationDAO destination = null;
	private volatile AppDataContainer container = null;
	/**
	 * Final and filled only by setRoutesStringIdsToIntegers. It is empty until that method runs
	 * with a non-null destination.
	 */
	private final Map<String, Integer> routesStringIdsToIntegers = new HashMap<String, Integer>();

}
