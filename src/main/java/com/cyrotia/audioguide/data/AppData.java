package com.cyrotia.audioguide.data;

import app.ui.MapClickListener;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.reflect.TypeToken;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.couch.data.Event;
import com.cyrotia.audioguide.data.download.DMDownloadManager;
import com.cyrotia.audioguide.data.download.IDownload;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.data.transport.Itinerary;
import com.cyrotia.audioguide.data.transport.Leg;
import com.cyrotia.audioguide.data.transport.Plan;
import com.cyrotia.audioguide.json.AdsSettings;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessagesFetcher;
import com.cyrotia.audioguide.ui.activities.chat.ChatRoomHelper;
import com.cyrotia.audioguide.ui.activities.chat.ChatSyncTask;
import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.cyrotia.model.Journal;
import com.cyrotia.model.WorkingMode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.StructureNode;
import com.cyrotia.mtg.model.json.HotelInfoDoc;
import com.cyrotia.mtg.model.misc.AdsNodeTagIndex;
import com.cyrotia.mtg.model.misc.Location;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.misc.RegionLocation;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;

import app.transport.RoutePolyline;
import app.transport.CachingFinishedListener;
import app.transport.TextHolder;

import app.prefs.AppPreferences;

import app.filter.FilterOption;

import app.log.Logger2;
import j$.util.Objects;
import j$.util.concurrent.ConcurrentHashMap;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import environment.NetworkUtils;

import app.guide.PoiItem;

/**
 * Holds app-wide state shared across screens: the loaded container, image caches, map, transport
 * and chat selections, and download progress. It also runs two polling loops on the main looper,
 * one for app data and one for chat.
 */
public class AppData {

    public enum ContainerUpdateStatus {
        PROCESSING,
        FINISHED,
        ERROR
    }

    /**
     * Chat poll periods: 120000 ms (2 min) when the active-chat count is 3, and 10000 ms (10 s)
     * when it is 2.
     */
    private static final long CHATDATA_UPDATE_PERIOD_SLOW = 120000;
    private static final long CHATDATA_UPDATE_PERIOD_FAST = 10000;
    private static final String TAG = "AppData";
    public static final Object CITIES_MONITOR = new Object();
    private static final int NORMAL_START_CODE = 451;
    /**
     * The app data cycle repeats every 60000 ms (1 min) while updateAppData is true.
     */
    private static final long APPDATA_UPDATE_PERIOD = 60000;
    private static final Set<String> urlsNotFoundOnServer = new HashSet<>();
    private CitiesContainer citiesInfo;
    private volatile AppDataContainer container = null;
    private ContainerUpdateStatus containerUpdateStatus;
    private AdsSettings adsSettings = null;
    private volatile Map<String, Event> poiTodayEvents = null;
    private AdsNodeTagIndex filterAdsCache;
    private final StructureNode cityRootNode = null;
    private long timeOfLastCycle;
    private long timeOfLastCall;
    private long timeOfLastCheckOfDbTimestamp;
    private boolean crowdsHelpShown = false;
    private boolean wasContainerUpdated = true;
    private int startCode = 0;
    /**
     * These caches are static, so every instance shares them and they live as long as the class is
     * loaded.
     */
    private static final Map<PoiItem, Drawable> photosCache = new HashMap<>();
    private static final Map<String, Drawable> iconsCache = new HashMap<>();
    private static final Map<String, Bitmap> imagesCache = new HashMap<>();
    public static boolean cachingFinished = false;
    private static boolean cachingInProgress = false;
    private CachingFinishedListener cachingFinishedListener;
    private boolean favoritesMode = false;
    private PoiItem editedUserPoi = null;
    private UserRoute userRoute = null;
    private Point editedRoutePoint = null;
    private Map<String, ILabelledImage> globalSearchResult = new HashMap<>();
    private Set<PoiTagIndex> selectedTags = new HashSet<>();
    private Map<String, Set<PoiTagIndex>> subTagIndexMap = new HashMap<>();
    private Drawable hotelLogo;
    private Marker selectedMarker;
    private Map<String, FilterWrapper> mapOfNodeFilters;
    private List<FilterOption> mapFilter;
    private List<FilterOption> listOfAllPossibleFilterMenuItems;
    private boolean askedForVitalPermissions = false;
    private boolean isBackroundMusicPlaying = false;
    private boolean isStoppedByFinger = false;
    boolean excludeHelpsFromPercentCounting = false;
    private final Map<String, AtomicInteger> loadedPdfProgressMap = new ConcurrentHashMap<>();
    private Set<String> previousBeaconIds = new HashSet<>();
    private boolean isBeaconsGridActivityRunning = false;
    private boolean isSingleBeaconActivityRunning = false;
    private boolean isBeaconsChildActive = false;
    private boolean beaconMaintenanceEnabled = false;
    private Map<String, WorkingMode> mapOfWorkingHoursOfHotel;
    private String mapSearchWordFilter = "";
    private boolean wasJournalHelpLoaded = true;
    private String poiIdFromLink;
    private String mapPOIFiltered;
    private Set<String> loadedNodesAsAsync = new HashSet<>();
    private boolean isSplashForMainPage = false;
    private List<Marker> transportMarkers = new ArrayList<>();
    private boolean beaconNotificationsShow = false;
    private boolean skipAskingAfterScan = false;
    private String prevSubdestinationId;

    private Marker endPoint;
    public volatile boolean moveToStartPage = false;
    private volatile DestinationDAO destination = null;
    private HotelDAO hotelDAO;
    public Map<String, Node> nodesCity = new HashMap<>();
    public Map<String, Node> nodesHotel = new HashMap<>();
    private final List<Node> staticNodes = new ArrayList<>();
    private final ConcurrentHashMap<String, SQLiteDatabase> liteDbs = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, JsonDoc> liteJsonDocs = new ConcurrentHashMap<>();
    private final List<PoiItem> userPOIsPlusTemporal = new ArrayList<>();
    private final List<String> userPOIsMinusTemporal = new ArrayList<>();
    private String currentSubdestinationId;
    private String nodeIdFromLink;
    private String currentSearchDbPath;
    private String offersRootNodeId;
    private int selectedRouteId = -1;
    private TextHolder returnToCityInfo;
    private final Map<String, Integer> routesStringIdsToIntegers = new HashMap<>();
    private LatLng lastUserLocation;
    private boolean registerMode = false;
    private boolean isJournalPlaybackMode = false;
    private String lastOpenedService;
    private String randomToken;

    private boolean isSettingRoute;
    private boolean settingTransport;
    private boolean showPlay;
    private RoutePolyline routeCalculationArea;
    private RoutePolyline calculatedRoutePath;
    private Marker calculatedRouteEndMarker;
    private boolean transportRouteOpen;
    private boolean transportDetailsOpen;
    private long transportStartTime;
    private Marker transportStartMarker;
    private Marker transportEndMarker;
    private LatLng transportStartPoint;
    private LatLng transportEndPoint;
    private int transportMenuType = -1;
    private List<RoutePolyline> transportPaths = new ArrayList<>();
    private Plan transportPlan = null;
    private List<SpecialOffer> specialOffers;
    private boolean isMapFilterInSpecialMode = false;
    private boolean forceOnlineMap;
    private long servicesLoaded;
    private long nextHealthAlarm;
    private Journal currentRoute;
    private boolean recordingJournal = false;
    private Leg currentLeg;
    private Itinerary currentItinerary;
    private boolean routeHelpShown;
    private String answerYesOrNo;
    private Map<Integer, Integer> sortedDistanceMap;
    private String selectedPoiId;
    private String lastChatName;
    private MapClickListener positionSelector;
    private Comment justMadeComment;
    private Marker startPoint;
    private String selectedCurrencyFrom;
    private String selectedCurrencyTo;
    private String lastThreadName_1;
    private String lastThreadName_2;
    private String lastThreadName_3;
    private String lastThreadName_4;
    private Map<String, RouteMapData> displayRouteMapData;
    private Map<String, MarkerMapData> displayMarkerMapData;
    private String partnersHistorySearchWord;
    private Set<String> lastReadNews;
    private PoiItem favoritePoiFromLink;
    public volatile long lastChatGetCallTime;
    private volatile long lastChatSetCallTime;
    private int transportFlags = 254;
    private Thread daemonThreadForChat;
    private final Handler appDataUpdateHandler = new Handler(Looper.getMainLooper());
    private boolean updateAppData = false;
    private final Handler chatDataUpdateHandler = new Handler(Looper.getMainLooper());
    private volatile boolean updateChatData = false;
    private String filterViewPresentation = "list";
    private final boolean isDownloadsCompleteEventListenerWork = false;
    private boolean isSmallDevice = true;
    private volatile boolean isUserPushPullViaRestRunning = false;
    private volatile boolean isLiteBasesFiveMinutesRefreshing = false;
    private volatile boolean isGeneralTrackersRefreshing = false;

    /**
     * The anonymous TypeToken subclass keeps the generic Set<String> type, which erasure would
     * otherwise drop, so Gson can deserialize into it.
     */
    private final Type storeKeysType = new TypeToken<Set<String>>() {
    }.getType();
    private final ConcurrentMap<String, Integer> hotelsPercentsCount = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, Integer> citiesTotalPercentsCount = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, Map<String, Integer>> citiesGeoMapsPercentsCount = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, Timer> checkDlsTimerForMap2 = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, Timer> checkDlsTimer2 = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, Timer> checkDlsTimerForHotel2 = new ConcurrentHashMap<>();
    private boolean wasHelpsDownloadStarted = false;
    private Map<String, Integer> currentDlsPercentsForHelps = null;
    private final ConcurrentMap<String, Long> lastInvokeTimeInMs = new ConcurrentHashMap<>();
    public volatile ConcurrentMap<String, Boolean> isInterruptLoading = new ConcurrentHashMap<>();
    private boolean clearSearch = false;
    private String currentSpeType = null;
    private float savedBearing = 0;
    private boolean atLeastOneGeneralRoomHasKeysPair = false;
    private List<String> listOfSupportedContentLanguages = null;
    private final String userLocationTrackingMode_name = "userLocationTrackingMode";
    private TrackingMode userLocationTrackingMode = null;
    /**
     * Runs on the main thread because the handler uses the main looper. The cycle time is recorded
     * even when offline, and checkLocation runs in every cycle. Once updateAppData is false the
     * runnable stops reposting itself and the loop ends.
     */
    private final Runnable appDataUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (updateAppData) {
                setTimeOfLastCycle(System.currentTimeMillis());
                if (NetworkUtils.isNetworkAvailable()) {
                    synchronizedAppDataUpdate();
                }
                checkLocation();
                appDataUpdateHandler.postDelayed(this, APPDATA_UPDATE_PERIOD);
            }
        }
    };
    /**
     * Does work only while updateChatData is true and the active-chat count is above 1. A count of
     * 2 reposts after 10 s and 3 after 120 s. Any other count above 1 returns without reposting,
     * so the loop ends without calling stopChatDataUpdate.
     */
    private final Runnable chatDataUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            boolean bool = updateChatData;
            if (bool && AppPreferences.sInstance.getHotelsWithActiveChatExist() > 1) {
                // A new worker starts only when none exists or the previous one has ended.
                if (daemonThreadForChat == null || !daemonThreadForChat.isAlive()) {
                    chatDataUpdateInBaseRefresh();
                }
                // The count is read again here because it can change while the worker is being
                // started.
                int hotelsWithActiveChat = AppPreferences.sInstance.getHotelsWithActiveChatExist();
                if (hotelsWithActiveChat == 2) {
                    chatDataUpdateHandler.postDelayed(this, CHATDATA_UPDATE_PERIOD_FAST);
                    return;
                }
                if (hotelsWithActiveChat == 3) {
                    chatDataUpdateHandler.postDelayed(this, CHATDATA_UPDATE_PERIOD_SLOW);
                    return;
                }
                return;
            }
            stopChatDataUpdate();
        }
    };

    /**
     * Only code inside this class can create instances.
     */
    private AppData() {
    }

    /**
     * Starts at most one background chat worker. The worker sets daemonThreadForChat to null
     * before every exit, so the next poll can start a replacement.
     */
    private void chatDataUpdateInBaseRefresh() {
        // Copied into a local because the worker can set the field to null between the null check
        // and isAlive().
        Thread chatThread = daemonThreadForChat;
        if (chatThread == null || !chatThread.isAlive()) {
            // The random name is stored before the thread starts, so the new thread passes its
            // loop check. Any older worker fails the check on its next pass and exits.
            String randomString = getRandomString();
            setLastThreadName_2(randomString);
            daemonThreadForChat = (new Thread(randomString + "_chatDataUpdate") {
                // Counts fetches in a row that reported no change. It belongs to this thread
                // object, so a new worker starts again at 0.
                int count = 0;

                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    // Runs until a newer chat thread replaces the current thread name
                    while (getLastThreadName_2() != null && Thread.currentThread().getName().contains(getLastThreadName_2())) {
                        try {
                            // The worker also stops when chat updates are switched off or fewer
                            // than 2 hotels have active chat.
                            if (!updateChatData) {
                                daemonThreadForChat = null;
                                break;
                            } else {
                                if (AppPreferences.sInstance.getHotelsWithActiveChatExist() < 2) {
                                    daemonThreadForChat = null;
                                    break;
                                } else {
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        // While the chat screen is active, only the sync task
                                        // runs. The message fetch below runs only when the chat
                                        // screen is not active.
                                        if (CustomHolderMessagesActivity.isActive) {
                                            if (!ChatRoomHelper.running) {
                                                long currentTime = System.currentTimeMillis();
                                                // ChatSyncTask runs at most once per 60000 ms. A 0
                                                // timestamp means it has never run, so the first
                                                // pass always syncs. A failed sync ends the worker.
                                                if (lastChatSetCallTime == 0 || currentTime > (lastChatSetCallTime + 60000)) {
                                                    lastChatSetCallTime = currentTime;
                                                    ChatSyncTask chatSyncTask = new ChatSyncTask(null);
                                                    if (!chatSyncTask.call()) {
                                                        daemonThreadForChat = null;
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            // Fetching requires a non-empty hotel token.
                                            if (!HotelInfoPreferences.getToken().isEmpty()) {
                                                // A fetch needs at least 5 seconds since
                                                // lastChatGetCallTime. It also needs either a
                                                // pending partner chat time or no general room with
                                                // a key pair. Rooms without a key pair are therefore
                                                // fetched on every eligible pass.
                                                if (System.currentTimeMillis() > (lastChatGetCallTime + 5000L) && (FirebaseService.lastPartnerChatTime > 0 || !atLeastOneGeneralRoomHasKeysPair)) {
                                                    // Saved so the code can tell whether FirebaseService
                                                    // changed the time while the fetch was running.
                                                    long lastPartnerChatTimeBeforeFetch = FirebaseService.lastPartnerChatTime;
                                                    AtomicBoolean flagMessages = new AtomicBoolean(false);
                                                    AtomicBoolean flagRooms = new AtomicBoolean(false);
                                                    AtomicBoolean flagUsers = new AtomicBoolean(false);

                                                    ChatMessagesFetcher chatMessagesFetcher = new ChatMessagesFetcher();
                                                    String answer = chatMessagesFetcher.fetchMessagesWithFlags(flagMessages, flagRooms, flagUsers);
                                                    // An answer of "2" ends the worker.
                                                    if (answer.equals("2")) {
                                                        daemonThreadForChat = null;
                                                        break;
                                                    } else {
                                                        // When the fetch reported a change in messages,
                                                        // rooms or users, the pending partner time is
                                                        // cleared. This stops further fetches until
                                                        // FirebaseService sets it again. It is kept if it
                                                        // changed during the fetch, so that newer notice
                                                        // still gets its own fetch.
                                                        if (atLeastOneGeneralRoomHasKeysPair
                                                                && (flagMessages.get() || flagRooms.get() || flagUsers.get())
                                                                && FirebaseService.lastPartnerChatTime == lastPartnerChatTimeBeforeFetch) {
                                                            FirebaseService.lastPartnerChatTime = 0;
                                                            count = 0;
                                                        } else {
                                                            count++;
                                                            // After more than 3 fetches in a row with no change,
                                                            // the pending time is cleared anyway, on the 4th
                                                            // such fetch. This also applies only if the time did
                                                            // not change during the fetch.
                                                            if (atLeastOneGeneralRoomHasKeysPair && count > 3
                                                                    && FirebaseService.lastPartnerChatTime == lastPartnerChatTimeBeforeFetch) {
                                                                FirebaseService.lastPartnerChatTime = 0;
                                                                count = 0;
                                                            }
                                                        }
                                                    }
                                                }

                                            }

                                            // Outside the chat screen, the same once-per-minute
                                            // sync follows the fetch.
                                            if (!ChatRoomHelper.running) {
                                                long currentTime = System.currentTimeMillis();
                                                if (lastChatSetCallTime == 0 || currentTime > (lastChatSetCallTime + 60000)) {
                                                    lastChatSetCallTime = currentTime;
                                                    ChatSyncTask chatSyncTask = new ChatSyncTask(null);
                                                    if (!chatSyncTask.call()) {
                                                        daemonThreadForChat = null;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The sleep length follows the active-chat count, as in the
                            // main-looper runnable. Any count other than 2 or 3 ends the worker.
                            // An interrupt cuts the sleep short and the loop goes on at once.
                            try {
                                if (AppPreferences.sInstance.getHotelsWithActiveChatExist() == 2) {
                                    Thread.sleep(CHATDATA_UPDATE_PERIOD_FAST);
                                } else if (AppPreferences.sInstance.getHotelsWithActiveChatExist() == 3) {
                                    Thread.sleep(CHATDATA_UPDATE_PERIOD_SLOW);
                                } else {
                                    daemonThreadForChat = null;
                                    break;
                                }
                            } catch (InterruptedException iex) {
                            }
                        } catch (Exception ex) {
                            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                            daemonThreadForChat = null;
                            break;
                        }
                    }
                }
            });
            // A daemon thread does not keep the process alive on its own.
            daemonThreadForChat.setDaemon(true);
            daemonThreadForChat.start();
        }
    }

    /**
     * Updates the geo-map share of a city's download progress from the download provider's
     * entries. It runs only while a timer is registered for the city. When every map reaches 100,
     * or when an error occurs, the timer is cancelled and removed, which stops later calls.
     */
    private void checkDlsForCityGeoMap(String cityId, String currentSubdestinationId) {
        if (checkDlsTimerForMap2.get(cityId) == null) return;

        // Throttle: at most one check per 1.8 seconds per city
        long currentTime = SystemClock.uptimeMillis();
        Long lastInvokeTime = lastInvokeTimeInMs.get(cityId);
        // uptimeMillis does not jump when the wall clock is changed. A city with no entry yet
        // counts as 0.
        if (currentTime < (lastInvokeTime == null ? 0 : lastInvokeTime) + 1800) return;
        lastInvokeTimeInMs.put(cityId, currentTime);

        try {
            DMDownloadManager downloadManager = DMDownloadManager.getInstance();
            List<IDownload> dls = downloadManager.getDownloadsFromProvider();
            boolean allAreLoaded = true;
            int percentAllAreLoaded = 0;
            for (IDownload iDownload : dls) {
                if (iDownload == null) continue;
                String downloadString = iDownload.toString();
                // Only TYPE_DM entries that contain "::" are parsed. Field 2 of the "::" split is
                // read as a percent.
                if (downloadString.contains("TYPE_DM") && downloadString.contains("::")) {
                    String[] split = downloadString.split("::");
                    if (downloadString.contains("CyroTia-Journal") && downloadString.contains(".mp4") && !downloadString.contains("INVALID")) {
                        int currentPercent = Integer.parseInt(split[2]);
                        if (currentPercent == 100) {
                            wasJournalHelpLoaded = true;
                        }
                    }

                    // Once wasJournalHelpLoaded is true, helps are excluded from percent counting.
                    // This method never sets the flag back to false.
                    if (wasJournalHelpLoaded) {
                        excludeHelpsFromPercentCounting = true;
                    }
                    if (downloadString.contains(cityId) && citiesGeoMapsPercentsCount.get(cityId) != null) {
                        Map<String, Integer> geoMapsPercents = citiesGeoMapsPercentsCount.get(cityId);
                        Objects.requireNonNull(geoMapsPercents);
                        for (String geoMapFileNameDmPart : geoMapsPercents.keySet()) {
                            if (downloadString.contains(geoMapFileNameDmPart)) {
                                // Only .mbtiles and "_13-gh" files count toward the city's maps. A
                                // percent is stored only when fields 0 and 1 are both positive. A
                                // bad number is logged and skips only that entry.
                                if (downloadString.contains(".mbtiles") || downloadString.contains("_13-gh")) {
                                    try {
                                        if (Integer.parseInt(split[0]) > 0 && Integer.parseInt(split[1]) > 0) {
                                            Map<String, Integer> currentGeoMapsPercents = citiesGeoMapsPercentsCount.get(cityId);
                                            Objects.requireNonNull(currentGeoMapsPercents);
                                            currentGeoMapsPercents.put(geoMapFileNameDmPart, Integer.parseInt(split[2]));
                                        }
                                    } catch (Exception ex) {
                                        Logger2.logErrorWithCause(TAG, "Exception!", ex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // allAreLoaded stays true when the city has no map entries. A null percent in the map
            // throws on unboxing, and the outer catch then ends the check.
            int totalCityPercent = 0;
            if (citiesGeoMapsPercentsCount.get(cityId) != null) {
                for (String geomapname : citiesGeoMapsPercentsCount.get(cityId).keySet()) {
                    int geomapPercent = citiesGeoMapsPercentsCount.get(cityId).get(geomapname);
                    totalCityPercent = totalCityPercent + geomapPercent;
                    if (geomapPercent < 100) {
                        allAreLoaded = false;
                    }
                }
            }
            HashMap<String, String> mapPartProgress = AppPreferences.sInstance.getStringMap("citiesViewMode");
            // Stored progress is a string per city in the "citiesViewMode" preference. "online" is
            // never overwritten. citiesTotalPercentsCount must hold the city, otherwise unboxing
            // throws into the catch below.
            if (allAreLoaded) {
                if (mapPartProgress.get(cityId) != null) {
                    if (!mapPartProgress.get(cityId).equals("online")) {
                        // Stored progress only rises: the value is written only when the recorded
                        // total is not above the new one.
                        if (citiesTotalPercentsCount.get(cityId) <= 10) {
                            mapPartProgress.put(cityId, "10");
                            AppPreferences.sInstance.putStringMap("citiesViewMode", mapPartProgress);
                            citiesTotalPercentsCount.put(cityId, 10);
                        }
                    }
                }
                // The timer is cancelled before loadCityImages, so no further map checks run for
                // this city.
                Timer timerForHotel = checkDlsTimerForMap2.get(cityId);
                if (timerForHotel != null) {
                    timerForHotel.cancel();
                    checkDlsTimerForMap2.remove(cityId);
                }
                if (mapPartProgress.get(cityId) != null) {
                    if (!mapPartProgress.get(cityId).equals("online")) {
                        loadCityImages(cityId, currentSubdestinationId);
                    }
                }

            } else {
                // Geo maps make up the first 10 percent of the city progress
                if (citiesGeoMapsPercentsCount.get(cityId) != null) {
                    if (citiesGeoMapsPercentsCount.get(cityId).size() > 0) {
                        // The integer division runs before the 0.1 scale. For maps at 100 and 45,
                        // 145 / 2 = 72 gives 7.2, which is stored as 7. Maps therefore fill at
                        // most the first 10 percent.
                        percentAllAreLoaded = (int) (totalCityPercent / citiesGeoMapsPercentsCount.get(cityId).size() * 0.1f);
                    } else {
                        percentAllAreLoaded = 10;
                    }
                }
                if (mapPartProgress.get(cityId) != null) {
                    if (!mapPartProgress.get(cityId).equals("online")) {
                        if (citiesTotalPercentsCount.get(cityId) <= percentAllAreLoaded) {
                            mapPartProgress.put(cityId, percentAllAreLoaded + "");
                            AppPreferences.sInstance.putStringMap("citiesViewMode", mapPartProgress);
                            citiesTotalPercentsCount.put(cityId, percentAllAreLoaded);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
            Timer timerForHotel = checkDlsTimerForMap2.get(cityId);
            if (timerForHotel != null) {
                timerForHotel.cancel();
                checkDlsTimerForMap2.remove(cityId);
            }
            citiesTotalPercentsCount.remove(cityId);
        }
    }

    /**
     * Tracks how long the user stays outside the hotel region. Each call made outside the region
     * adds 1 to "time_count", and any call inside resets it to 0. From the app data loop that is
     * about one step per minute. With no container, hotel info, region or user location, the count
     * is left unchanged.
     */
    private void checkLocation() {
        RegionLocation region = null;
        AppDataContainer appDataContainer = getContainer();
        if (appDataContainer != null) {
            HotelInfoDoc hotelInfoDoc = appDataContainer.hotelInfoDoc;
            if (hotelInfoDoc != null) {
                region = hotelInfoDoc.region;
            }
        }

        if (region == null) {
            return;
        }
        try {
            LatLng userLatLng = NetworkUtils.locationProvider.getUserLocation();
            if (userLatLng != null) {
                Location location = new Location(userLatLng.getLat(), userLatLng.getLng());

                if (region.pointLiesIn(location)) {
                    AppPreferences.sInstance.setTimeCount(0);
                } else {
                    // Reads the stored count straight from SharedPreferences under "time_count",
                    // starting from 0 when the key is absent.
                    int next = ((SharedPreferences) AppPreferences.sInstance.source).getInt("time_count", 0) + 1;
                    AppPreferences.sInstance.setTimeCount(next);
                }
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        }
    }

}
