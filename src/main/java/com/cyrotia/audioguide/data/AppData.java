/*
 * Holds app-wide state in one lazily created instance: the loaded AppDataContainer with
 * destination and hotel DAOs, node and POI lookups that fall through several sources, and many
 * screen flags. Two main-looper handlers drive periodic work: a 60-second cycle that starts a
 * lite-base refresh on a HandlerThread, and a chat cycle that keeps a daemon chat thread running.
 * Offline city downloads run in stages: map files, polled into the first 10 percent, then media
 * spread over five threads and polled for the rest. Hotels use the same download-and-poll pattern,
 * keeping progress both in preference strings and concurrent maps.
 */
package com.cyrotia.audioguide.data;

import app.ui.MapClickListener;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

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
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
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
import strings.StringUtils;
import android.content.Context;
import android.os.HandlerThread;
import com.graphhopper.util.Helper;
import com.graphhopper.util.Unzipper;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.download.AGDownloadManager;
import com.cyrotia.audioguide.data.download.DownloadInfoProto;
import com.cyrotia.audioguide.data.download.IDownloadListener;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.json.AdsNodeTagIndexDoc;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;
import app.ads.AdsManager;
import app.guide.PhotoUrls;
import app.prefs.TextUtils2;
import app.util.GeoUtils;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import app.adapter.TypedHolder;
import app.transport.ToggleState;
import app.ui.UpdateAndResultHandler;
import app.util2.MiscUtils;
import app.work.FileStorage;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Tracker;
import java.io.FileInputStream;
import tg.mob.datatools.ObjectDbHelper;
import android.graphics.drawable.BitmapDrawable;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.model.AudioFile;
import com.cyrotia.model.VideoFile;
import com.cyrotia.mtg.model.mobile.Route;
import java.util.TimeZone;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TreeMap;
import app.audio.TtsSentenceSpeaker;
import app.util2.LanguageUtils;
import app.guide.RouteItem;
import app.guide.RouteEntry;
import app.guide.RouteSummary;
import app.guide.Locatable;
import app.image.ZeroInputStream;
import android.app.Activity;
import com.cyrotia.audioguide.ui.components.hotels.ChooseDestinationMapView;
import app.transport.CountryInfo;
import java.util.TimerTask;
import app.guide.DrawablePair;
import app.location.LocationTracker;
import app.location.OnLocationCallback;
import app.prefs.AppConstants;
import app.ui.FastMapGraphListener;
import com.cyrotia.mtg.model.json.MapClusterListDoc;
import java.io.FileDescriptor;
import com.cyrotia.audioguide.data.couch.data.TextResource;
import com.cyrotia.mtg.model.mobile.Meteo;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;
import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;
import java.time.ZoneId;

/**
 * One instance is shared through getInstance, since the constructor is private. Most fields are
 * plain fields with no locking, while several values shared with the chat thread, the Timer
 * threads and the download threads are volatile or kept in concurrent maps.
 */
public class AppData {

    /**
     * This class only stores and returns this status through setContainerUpdateStatus and
     * getContainerUpdateStatus; the field stays null until a caller sets it.
     */
    public enum ContainerUpdateStatus {
        PROCESSING,
        FINISHED,
        ERROR
    }

    /**
     * Sleep and repost interval for chat polling while AppPreferences reports active-chat code 3;
     * code 2 selects the 10-second CHATDATA_UPDATE_PERIOD_FAST, and any other code ends the
     * polling cycle.
     */
    private static final long CHATDATA_UPDATE_PERIOD_SLOW = 120000;
    private static final long CHATDATA_UPDATE_PERIOD_FAST = 10000;
    private static final String TAG = "AppData";
    /**
     * Lock taken while getUserDestinationsAGPois reloads placesCache.json and replaces citiesInfo;
     * it is public so other code can hold the same lock.
     */
    public static final Object CITIES_MONITOR = new Object();
    /**
     * isNormalStart and setNormalStart use the literal 451 rather than this constant, so the three
     * values have to stay equal.
     */
    private static final int NORMAL_START_CODE = 451;
    /**
     * Delay between runs of appDataUpdateRunnable; each run reposts itself with it while
     * updateAppData is true.
     */
    private static final long APPDATA_UPDATE_PERIOD = 60000;
    /**
     * Static and shared by every caller: filled by reportUrlNotFoundOnServer, queried by
     * isNotFoundOnServer and emptied by clearUrlNotFoundOnServer.
     */
    private static final Set<String> urlsNotFoundOnServer = new HashSet<>();
    private CitiesContainer citiesInfo;
    /**
     * Swapped as a whole by setFields, setContainer and the lite-base refresh thread; methods such
     * as getAGPoiById copy it into a local first, so one call works on one container even if a
     * swap happens meanwhile.
     */
    private volatile AppDataContainer container = null;
    private ContainerUpdateStatus containerUpdateStatus;
    private AdsSettings adsSettings = null;
    /**
     * Rebuilt by setFields from the user database with only POI events dated now, keyed by object
     * id; getPoiTodayEvents creates an empty map when setFields has not run yet.
     */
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
     * Static and keyed by PoiItem, so hits depend on PoiItem equality; cacheSights only asks for
     * marker drawables for POIs missing here.
     */
    private static final Map<PoiItem, Drawable> photosCache = new HashMap<>();
    private static final Map<String, Drawable> iconsCache = new HashMap<>();
    private static final Map<String, Bitmap> imagesCache = new HashMap<>();
    /**
     * cachingFinished and cachingInProgress form a one-shot guard for cacheSights: once finished,
     * later calls return at once, and while in progress a second call does not start another
     * thread.
     */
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
    /**
     * Set once the journal help video has reached 100 percent; updateCityPercents then splits
     * progress 10/90 between map stage and media instead of 10/10/80 with helps.
     */
    boolean excludeHelpsFromPercentCounting = false;
    private final Map<String, AtomicInteger> loadedPdfProgressMap = new ConcurrentHashMap<>();
    private Set<String> previousBeaconIds = new HashSet<>();
    private boolean isBeaconsGridActivityRunning = false;
    private boolean isSingleBeaconActivityRunning = false;
    private boolean isBeaconsChildActive = false;
    private boolean beaconMaintenanceEnabled = false;
    private Map<String, WorkingMode> mapOfWorkingHoursOfHotel;
    private String mapSearchWordFilter = "";
    /**
     * Starts true and is set false when a city map download starts, when the helps download is
     * started and when the journal video download begins; the download checkers set it true once a
     * journal mp4 download reports 100.
     */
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
    /**
     * Replaced in setFields by a copy of the destination's parent nodes; isCityNode answers from
     * it.
     */
    public Map<String, Node> nodesCity = new HashMap<>();
    public Map<String, Node> nodesHotel = new HashMap<>();
    /**
     * Rebuilt on every setFields: cleared, then refilled by addStaticCityNodes. addStaticNode
     * keeps node ids unique, and list order becomes the order of these nodes at the front of the
     * synthetic root's children.
     */
    private final List<Node> staticNodes = new ArrayList<>();
    private final ConcurrentHashMap<String, SQLiteDatabase> liteDbs = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, JsonDoc> liteJsonDocs = new ConcurrentHashMap<>();
    private final List<PoiItem> userPOIsPlusTemporal = new ArrayList<>();
    private final List<String> userPOIsMinusTemporal = new ArrayList<>();
    private String currentSubdestinationId;
    private String nodeIdFromLink;
    private String currentSearchDbPath;
    private String offersRootNodeId;
    /**
     * -1 means nothing chosen, 0 is the free-walk entry, and 1 upward are routes numbered as
     * setRoutesStringIdsToIntegers assigns them.
     */
    private int selectedRouteId = -1;
    private TextHolder returnToCityInfo;
    /**
     * Maps each route's string id to its 1-based number; filled by setRoutesStringIdsToIntegers
     * and searched by value in getSelectedRoute and getImages to go back from a number to an id.
     */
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
    /**
     * Public and volatile because the chat thread reads it: a message fetch waits until the
     * current time is more than 5 seconds past this value.
     */
    public volatile long lastChatGetCallTime;
    /**
     * Zero means no ChatSyncTask has run yet; after that the chat thread runs at most one sync per
     * 60 seconds, stamping this value before each call.
     */
    private volatile long lastChatSetCallTime;
    /**
     * 254 equals 0xfe, the value resetTransportFlags restores.
     */
    private int transportFlags = 254;
    /**
     * Current chat polling thread, or null once it has ended; chatDataUpdateInBaseRefresh starts a
     * new one only when this is null or no longer alive.
     */
    private Thread daemonThreadForChat;
    /**
     * Posts appDataUpdateRunnable on the main looper; clearAppDataUpdateHandler and
     * stopAppDataUpdate remove pending posts from it.
     */
    private final Handler appDataUpdateHandler = new Handler(Looper.getMainLooper());
    private boolean updateAppData = false;
    /**
     * Posts chatDataUpdateRunnable on the main looper; stopChatDataUpdate removes pending posts
     * from it.
     */
    private final Handler chatDataUpdateHandler = new Handler(Looper.getMainLooper());
    private volatile boolean updateChatData = false;
    private String filterViewPresentation = "list";
    private final boolean isDownloadsCompleteEventListenerWork = false;
    private boolean isSmallDevice = true;
    private volatile boolean isUserPushPullViaRestRunning = false;
    private volatile boolean isLiteBasesFiveMinutesRefreshing = false;
    private volatile boolean isGeneralTrackersRefreshing = false;

    /**
     * Gson type token for Set<String>, passed to FileStorage.load when the display route and
     * marker maps are rebuilt from their saved key sets.
     */
    private final Type storeKeysType = new TypeToken<Set<String>>() {
    }.getType();
    /**
     * In-memory copy of the last progress written for each hotel to the "hotelsLoad" preference
     * map; updateHotelPercents compares against it so a lower reading is not stored.
     */
    private final ConcurrentMap<String, Integer> hotelsPercentsCount = new ConcurrentHashMap<>();
    /**
     * In-memory copy of the last total written for each city to "citiesViewMode"; the pollers
     * compare against it so a lower total is not stored.
     */
    private final ConcurrentMap<String, Integer> citiesTotalPercentsCount = new ConcurrentHashMap<>();
    /**
     * Per city, maps a file-name part such as ".mbtiles" or "_13-gh" to its download percent;
     * downloadCityMap seeds it with zeros and checkDlsForCityGeoMap matches each part as a
     * substring of download strings.
     */
    private final ConcurrentMap<String, Map<String, Integer>> citiesGeoMapsPercentsCount = new ConcurrentHashMap<>();
    /**
     * One Timer per city or hotel id. A present entry means polling is running and blocks a second
     * start; it is cancelled and removed when its stage finishes or fails. checkDlsTimerForMap2
     * covers map files, checkDlsTimer2 city media and checkDlsTimerForHotel2 hotel media.
     */
    private final ConcurrentMap<String, Timer> checkDlsTimerForMap2 = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, Timer> checkDlsTimer2 = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, Timer> checkDlsTimerForHotel2 = new ConcurrentHashMap<>();
    private boolean wasHelpsDownloadStarted = false;
    /**
     * Help downloads and their percents, keyed by STR_TRACKER_ID; set by loadCityImages when it
     * first starts the helps and read by updateCityPercents, where null or empty means no helps
     * count.
     */
    private Map<String, Integer> currentDlsPercentsForHelps = null;
    /**
     * Last poll time per id in SystemClock.uptimeMillis, shared by the city and hotel pollers; a
     * poll within 1800 ms of the previous one returns without work.
     */
    private final ConcurrentMap<String, Long> lastInvokeTimeInMs = new ConcurrentHashMap<>();
    /**
     * Reset to FALSE for an id before its media loading starts.
     */
    public volatile ConcurrentMap<String, Boolean> isInterruptLoading = new ConcurrentHashMap<>();
    private boolean clearSearch = false;
    private String currentSpeType = null;
    private float savedBearing = 0;
    private boolean atLeastOneGeneralRoomHasKeysPair = false;
    private List<String> listOfSupportedContentLanguages = null;
    private final String userLocationTrackingMode_name = "userLocationTrackingMode";
    /**
     * Cached after the first read; null means the next get reads the "userLocationTrackingMode"
     * preference again.
     */
    private TrackingMode userLocationTrackingMode = null;
    /**
     * While updateAppData is true, each run records its start time, starts a lite-base refresh
     * when the network is up, updates the outside-region counter and schedules itself 60 seconds
     * later; once the flag is false the chain ends because nothing reposts it.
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
     * Runs on the main looper. It keeps the chat thread alive and reposts itself after 10 or 120
     * seconds for active-chat codes 2 or 3; a higher code just ends the cycle, and with the flag
     * off or a code of 1 or lower it calls stopChatDataUpdate.
     */
    private final Runnable chatDataUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            boolean bool = updateChatData;
            if (bool && AppPreferences.sInstance.getHotelsWithActiveChatExist() > 1) {
                // A new thread is started here only when the previous one has ended, so at most
                // one runs from this path.
                if (daemonThreadForChat == null || !daemonThreadForChat.isAlive()) {
                    chatDataUpdateInBaseRefresh();
                }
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

    private AppData() {
    }

    /**
     * Starts the background chat loop. A fresh random token goes into lastThreadName_2 and into
     * the thread name, and the loop keeps running only while its own name still contains the
     * current token; starting another thread therefore makes an older loop leave at its next
     * check.
     */
    private void chatDataUpdateInBaseRefresh() {
        Thread chatThread = daemonThreadForChat;
        if (chatThread == null || !chatThread.isAlive()) {
            String randomString = getRandomString();
            setLastThreadName_2(randomString);
            daemonThreadForChat = (new Thread(randomString + "_chatDataUpdate") {
                int count = 0;

                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    // Runs until a newer chat thread replaces the current thread name
                    while (getLastThreadName_2() != null && Thread.currentThread().getName().contains(getLastThreadName_2())) {
                        try {
                            // Each pass first checks that chat polling is still wanted and that
                            // AppPreferences still reports a code of 2 or more; either failing
                            // ends the thread and clears daemonThreadForChat.
                            if (!updateChatData) {
                                daemonThreadForChat = null;
                                break;
                            } else {
                                if (AppPreferences.sInstance.getHotelsWithActiveChatExist() < 2) {
                                    daemonThreadForChat = null;
                                    break;
                                } else {
                                    if (NetworkUtils.isNetworkAvailable()) {
                                        // While the chat screen is open only the sync step runs
                                        // here, not the message fetch.
                                        if (CustomHolderMessagesActivity.isActive) {
                                            if (!ChatRoomHelper.running) {
                                                long currentTime = System.currentTimeMillis();
                                                // At most one ChatSyncTask per 60 seconds, and none
                                                // while ChatRoomHelper reports a run in progress; a
                                                // failed sync ends the thread.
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
                                            // Outside the chat screen, messages are fetched only
                                            // with a stored token, more than 5 seconds after
                                            // lastChatGetCallTime, and only when
                                            // lastPartnerChatTime is above zero or no general room
                                            // has a key pair.
                                            if (!HotelInfoPreferences.getToken().isEmpty()) {
                                                if (System.currentTimeMillis() > (lastChatGetCallTime + 5000L) && (FirebaseService.lastPartnerChatTime > 0 || !atLeastOneGeneralRoomHasKeysPair)) {
                                                    long lastPartnerChatTimeBeforeFetch = FirebaseService.lastPartnerChatTime;
                                                    AtomicBoolean flagMessages = new AtomicBoolean(false);
                                                    AtomicBoolean flagRooms = new AtomicBoolean(false);
                                                    AtomicBoolean flagUsers = new AtomicBoolean(false);

                                                    ChatMessagesFetcher chatMessagesFetcher = new ChatMessagesFetcher();
                                                    String answer = chatMessagesFetcher.fetchMessagesWithFlags(flagMessages, flagRooms, flagUsers);
                                                    // An answer of "2" from the fetcher ends the thread.
                                                    if (answer.equals("2")) {
                                                        daemonThreadForChat = null;
                                                        break;
                                                    } else {
                                                        // With a general room holding a key pair, the
                                                        // partner chat time is cleared once a fetch brings
                                                        // messages, rooms or users and no new partner time
                                                        // arrived meanwhile; otherwise count grows and the
                                                        // time is cleared when count passes 3. Example: four
                                                        // fetches in a row with nothing new and the time
                                                        // unchanged give count 1, 2, 3, 4, and the fourth
                                                        // resets both.
                                                        if (atLeastOneGeneralRoomHasKeysPair
                                                                && (flagMessages.get() || flagRooms.get() || flagUsers.get())
                                                                && FirebaseService.lastPartnerChatTime == lastPartnerChatTimeBeforeFetch) {
                                                            FirebaseService.lastPartnerChatTime = 0;
                                                            count = 0;
                                                        } else {
                                                            count++;
                                                            if (atLeastOneGeneralRoomHasKeysPair && count > 3
                                                                    && FirebaseService.lastPartnerChatTime == lastPartnerChatTimeBeforeFetch) {
                                                                FirebaseService.lastPartnerChatTime = 0;
                                                                count = 0;
                                                            }
                                                        }
                                                    }
                                                }

                                            }

                                            // The sync step also runs when the chat screen is
                                            // closed, under the same 60-second limit.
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
                            // The pause follows the active-chat code, 10 s for 2 and 120 s for 3;
                            // any other code ends the thread. An interrupt only cuts the pause
                            // short and the loop continues.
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
                            // Any other exception is logged and ends the thread; the main-looper
                            // runnable can start a new one on its next run.
                            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                            daemonThreadForChat = null;
                            break;
                        }
                    }
                }
            });
            // As a daemon thread it does not keep the Java runtime from exiting.
            daemonThreadForChat.setDaemon(true);
            daemonThreadForChat.start();
        }
    }

    /**
     * Timer-driven check of a city's map-file downloads. It reads the download manager's list,
     * updates the per-file percents in citiesGeoMapsPercentsCount and turns them into the first 10
     * percent of the city's stored progress; when every file is at 100 it stops its own timer and
     * starts the media stage through loadCityImages.
     */
    private void checkDlsForCityGeoMap(String cityId, String currentSubdestinationId) {
        // No timer means the map stage has already finished or failed, so a late run does nothing.
        if (checkDlsTimerForMap2.get(cityId) == null) return;

        // Throttle: at most one check per 1.8 seconds per city
        long currentTime = SystemClock.uptimeMillis();
        Long lastInvokeTime = lastInvokeTimeInMs.get(cityId);
        if (currentTime < (lastInvokeTime == null ? 0 : lastInvokeTime) + 1800) return;
        lastInvokeTimeInMs.put(cityId, currentTime);

        try {
            DMDownloadManager downloadManager = DMDownloadManager.getInstance();
            List<IDownload> dls = downloadManager.getDownloadsFromProvider();
            boolean allAreLoaded = true;
            int percentAllAreLoaded = 0;
            for (IDownload iDownload : dls) {
                if (iDownload == null) continue;
                // Download strings carrying "TYPE_DM" and "::" are split on "::", and the third
                // field is read as the percent.
                String downloadString = iDownload.toString();
                if (downloadString.contains("TYPE_DM") && downloadString.contains("::")) {
                    String[] split = downloadString.split("::");
                    // A journal mp4 at 100 marks the help video as loaded, which makes
                    // updateCityPercents leave helps out of its weighting.
                    if (downloadString.contains("CyroTia-Journal") && downloadString.contains(".mp4") && !downloadString.contains("INVALID")) {
                        int currentPercent = Integer.parseInt(split[2]);
                        if (currentPercent == 100) {
                            wasJournalHelpLoaded = true;
                        }
                    }

                    if (wasJournalHelpLoaded) {
                        excludeHelpsFromPercentCounting = true;
                    }
                    // Only downloads whose string contains the city id and one of the seeded
                    // file-name parts update that part's percent.
                    if (downloadString.contains(cityId) && citiesGeoMapsPercentsCount.get(cityId) != null) {
                        Map<String, Integer> geoMapsPercents = citiesGeoMapsPercentsCount.get(cityId);
                        Objects.requireNonNull(geoMapsPercents);
                        for (String geoMapFileNameDmPart : geoMapsPercents.keySet()) {
                            if (downloadString.contains(geoMapFileNameDmPart)) {
                                // Only map tiles and routing files are counted here.
                                if (downloadString.contains(".mbtiles") || downloadString.contains("_13-gh")) {
                                    try {
                                        // A percent counts only when the first two fields both
                                        // parse as positive numbers; a parse failure is logged and
                                        // skips that part.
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
            // allAreLoaded stays true when no part is below 100, including when the city has no
            // seeded parts.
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
            // With all files done, the stored progress is raised to 10 unless the city is in
            // "online" mode or already above 10, the map timer is cancelled and removed, and the
            // media stage starts.
            if (allAreLoaded) {
                if (mapPartProgress.get(cityId) != null) {
                    if (!mapPartProgress.get(cityId).equals("online")) {
                        if (citiesTotalPercentsCount.get(cityId) <= 10) {
                            mapPartProgress.put(cityId, "10");
                            AppPreferences.sInstance.putStringMap("citiesViewMode", mapPartProgress);
                            citiesTotalPercentsCount.put(cityId, 10);
                        }
                    }
                }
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
                        // Integer division happens before the 0.1 factor. Example: parts at 50 and
                        // 100 give total 150, 150 / 2 = 75, 75 * 0.1 = 7.5, stored as 7.
                        percentAllAreLoaded = (int) (totalCityPercent / citiesGeoMapsPercentsCount.get(cityId).size() * 0.1f);
                    } else {
                        // A city with no seeded parts counts as the full 10 percent.
                        percentAllAreLoaded = 10;
                    }
                }
                if (mapPartProgress.get(cityId) != null) {
                    if (!mapPartProgress.get(cityId).equals("online")) {
                        // The stored value only moves up: a reading below citiesTotalPercentsCount
                        // is dropped.
                        if (citiesTotalPercentsCount.get(cityId) <= percentAllAreLoaded) {
                            mapPartProgress.put(cityId, percentAllAreLoaded + "");
                            AppPreferences.sInstance.putStringMap("citiesViewMode", mapPartProgress);
                            citiesTotalPercentsCount.put(cityId, percentAllAreLoaded);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure stops map polling for the city and forgets its in-memory percent, so
            // startTimerForCityMap can begin again from the stored value.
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
     * Counts consecutive cycles spent outside the hotel's region: with a known user position
     * inside the region the "time_count" preference goes back to 0, outside it goes up by 1.
     * Without a region or a position nothing changes.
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
                    // The current count is read straight from the SharedPreferences behind
                    // AppPreferences, with 0 when the key is missing.
                    int next = ((SharedPreferences) AppPreferences.sInstance.source).getInt("time_count", 0) + 1;
                    AppPreferences.sInstance.setTimeCount(next);
                }
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        }
    }

    /**
     * Runnable posted to a HandlerThread made for one city's map download; it runs
     * startDownloadsTiles at background priority and quits that thread afterwards, also when the
     * download throws.
     */
    public class GeoMapDownloader implements Runnable {
        HandlerThread handlerThread;
        String cityId;

        public GeoMapDownloader(HandlerThread handlerThread, String cityId) {
            this.handlerThread = handlerThread;
            this.cityId = cityId;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                // An empty city id skips the download but still quits the thread.
                if (!cityId.isEmpty()) {
                    AppData.this.startDownloadsTiles(cityId);
                }
            } catch (Exception e) {
                Logger2.logError("AppData", "EXCEPTION LOADING CITY MAP (cityId = " + cityId + ") " + e.getMessage());
            }
            // The thread was created for this download only
            handlerThread.quit();
        }
    }

    /**
     * ALL is a filter value only; image arrays have one slot per other constant, indexed by
     * ordinal.
     */
    public enum ImageFilter {
        MOBILE,
        THUMB,
        TABLET,
        ALL
    }

    /**
     * Takes the ads settings from the container; getAdsFrequency, getAdsMoratorium and
     * getAdsViewTime read them from this field.
     */
    private void setAdsFields(AppDataContainer adc) {
        adsSettings                    = adc.adsSettings;
        AdsManager.getInstance();
        getInstance().getAdsFrequency();
        getInstance().getAdsMoratorium();
        getInstance().getAdsViewTime();
    }

    /**
     * This method will fill up the data structures of this class from the given container.
     */
    private void setFields(AppDataContainer adc) {


        // A container without destination DAO is ignored. The container is stored before anything
        // else so getters used later here already see it; the destination must already be set, as
        // setDestinationAndSetFields does, because getDestination() is used below.
        if (adc == null || adc.destinationDAO == null) return;


        container = adc;

        Context context = AGApplication.instance.getApplicationContext();

        try {
            AdsNodeTagIndexDoc filterAdsCacheDoc = adc.adsTagIndexDoc;
            // A missing ads tag index becomes an empty AdsNodeTagIndex, so later filtering sees an
            // index rather than null.
            setFilterAdsCache((filterAdsCacheDoc != null ? filterAdsCacheDoc.adsNodeTagIndex : new AdsNodeTagIndex()));

            poiTodayEvents = new HashMap<>();

            // Events from the user database dated now become the today map; only POI events are
            // kept, and a later event for the same object id replaces an earlier one.
            if (UserDb.getInstance(context) != null) {
                List<Event> events = UserDb.getInstance(context).getEventsByDate(
                        new Date().getTime(), null
                );
                for (Event event : events) {
                    if (event.getType().equals(Event.EventType.POI)) {
                        poiTodayEvents.put(event.getObjectId(), event);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!", e);
        }

        // The destination's root id comes from the stored destination id, not from the container.
        getDestination().setRootNodeId(AppPreferences.sInstance.getDestinationId());
        try {
            // Static nodes are rebuilt each time, so for example the show-on-map node follows the
            // current hotel location.
            staticNodes.clear();
            addStaticCityNodes();
            Node rootN = getDestination().getNodeById(AppPreferences.sInstance.getDestinationId());
            Node node;
            // A new root node takes the place of the DAO's root: it keeps the root's id and the
            // destination name, and gets the root's children with the static nodes in front.
            node = new Node();  // Create root as special node with specified ID
            node.setId(AppPreferences.sInstance.getDestinationId());
            node.setName(getDestination().getName());

            List<String> childNodeIds = new ArrayList<>();
            if (rootN != null) {
                childNodeIds = new ArrayList<>(rootN.getChildNodeIds());
            }
            // Static node ids are inserted at positions 0, 1, 2 and so on, keeping their list
            // order. Example: root children [x, y] and static nodes mobile_guide,
            // city_services_jourlal, my_points give [mobile_guide, city_services_jourlal,
            // my_points, x, y]. If insertion throws, the list is reset to the root's children and
            // the insertion repeats.
            while (true) {
                try {
                    // Static custom nodes that are added manually by code
                    int cicle = 0;
                    for (Node staticNode : staticNodes) {
                        childNodeIds.add(cicle++, staticNode.getId());
                    }
                    break;
                } catch (Exception e) {
                    // Start again from the root's own children
                    try {
                        childNodeIds.clear();
                        if (rootN != null) {
                            childNodeIds = new ArrayList<>(rootN.getChildNodeIds());
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            node.setChildNodeIds(childNodeIds);

            // Gallery colours, list view and attachment state are copied from the DAO root; a root
            // coming from an attachment turns the new node into an INFO node.
            if (rootN != null) {
                node.setLview(rootN.getLview());

                node.setGalleryBGColor(rootN.getGalleryBGColor());
                node.setGalleryFontColor(rootN.getGalleryFontColor());
                node.setGalleryGradientBGColor(rootN.getGalleryGradientBGColor());

                node.setFromAttachment(rootN.isFromAttachment());
                if (rootN.isFromAttachment()) {
                    node.setType(IHotelNode.NODE_TYPE.INFO.name());
                }
            }
            // Registering under the destination id makes lookups through parent nodes find the
            // rebuilt root instead of the DAO's node.
            destination.getParentNodes().put(AppPreferences.sInstance.getDestinationId(), node);


            nodesCity.clear();
            // nodesCity becomes a copy, so later changes to the DAO's parent nodes do not show up
            // in isCityNode until the next setFields.
            nodesCity = new HashMap<>(destination.getParentNodes());

            // The destination's primary colour is saved under the "city_color" preference.
            String appPrimaryColor = getDestination().getAppPrimaryColor();
            ((SharedPreferences) AppPreferences.sInstance.source).edit().putString("city_color", appPrimaryColor).apply();

            // Collect all child nodes of the city root node
            collectChildNodes(getDestination().getCityRootNode());

            // The offers root comes from the container's parentSpecialNodeId.
            setOffersRootNodeId(adc.parentSpecialNodeId);
        } catch (NullPointerException ex) {
            // Any NullPointerException in the node setup, for example with no destination set yet,
            // is logged and the rest of setFields still runs.
            Logger2.logErrorWithCause("AppData", "The real destinationDAO id is not available at this moment. Too early to ask.", ex);
        }

        // Without a stored hotel id the previous hotelDAO stays in place.
        if (AppPreferences.sInstance.getHotelId() != null) {
            this.hotelDAO = adc.hotelDAO;
        }


        // Read news ids are loaded once per instance from readnews.txt in the data path: lines are
        // joined without a separator and the text is split on ';'. A missing folder or file leaves
        // lastReadNews null, which getLastReadNews turns into an empty set.
        if (lastReadNews == null) {
            BufferedReader reader = null;
            try {
                String path = NetworkUtils.getDataPath();

                File mf = new File(path);
                if (mf.exists()) {
                    File file = new File(path, "readnews.txt");
                    if (file.exists()) {
                        reader = new BufferedReader(
                                new FileReader(file));

                        String line = "";
                        StringBuilder jsonFile = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            jsonFile.append(line);
                        }

                        final Set<String> values = new HashSet<String>();
                        StringTokenizer st = new StringTokenizer(jsonFile.toString(), ";");
                        while (st.hasMoreTokens()) {
                            values.add(st.nextToken());
                        }
                        setLastReadNews(values);
                    }
                }

            } catch (Exception e) {
                Logger2.logErrorWithCause("AppData", "Last read news fires exception: ", e);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("AppData", "Last read news fires exception: ", e);
                }
            }
        }

        // A hotel image in the container is stored in preferences and, when it differs from the
        // one kept in this hotel's partnersData entry, that entry is rewritten and the partner is
        // taken out of removedPartners and shown again in chat.
        if(adc.hotelImage != null) {
            try {
                AppPreferences.sInstance.setHotelImage(adc.hotelImage);
                HashMap<String, String> partners = AppPreferences.sInstance.getStringMap("partnersData");
                String data = partners.get(AppPreferences.sInstance.getHotelId());
                if (data != null) {
                    try {
                        // The partner entry is an "@@"-separated record of at least nine fields
                        // with the image at index 3, and only that field changes. Example:
                        // "a@@b@@c@@old@@e@@f@@g@@h@@i" becomes "a@@b@@c@@new@@e@@f@@g@@h@@i". A
                        // shorter record throws and is logged.
                        String[] dataItems = data.split("@@");
                        if (!adc.hotelImage.equals(dataItems[3])) {
                            partners.put(
                                    AppPreferences.sInstance.getHotelId(),
                                    dataItems[0] + "@@" + dataItems[1] + "@@" + dataItems[2] + "@@" + adc.hotelImage + "@@"
                                            + dataItems[4] + "@@" + dataItems[5] + "@@" + dataItems[6] + "@@" + dataItems[7] + "@@" + dataItems[8]
                            );
                            HashMap<String, String> deletedPartners = AppPreferences.sInstance.getStringMap("removedPartners");
                            deletedPartners.remove(AppPreferences.sInstance.getHotelId());
                            AppPreferences.sInstance.putStringMap("removedPartners", deletedPartners);
                            AppPreferences.sInstance.putStringMap("partnersData", partners);
                            AGActionBarActivity.unhidePartnerInChat(AppPreferences.sInstance.getHotelId());
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("AppData", "Last read news fires exception: ", e);
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("AppData", "Last read news fires exception: ", e);
            }
        }
        // Ads settings are copied last, after the rest of the container has been taken over.
        setAdsFields(adc);
    }

    /**
     * Downloads the map tiles and the routing data of the city.
     */
    private void startDownloadsTiles (final String cityId){
        // Tiles go to <mapsPath>/<cityId>_2.mbtiles, fetched from the city's folder on the content
        // server with no progress listener; the map poller tracks them through the download list
        // instead.
        String dt = StringUtils.appendThree(
                new StringBuilder().append(NetworkUtils.getMapsPath()),
                File.separator, cityId, "_2.mbtiles");

        String du = TextUtils2.concatFiveStrings(
                "https://content.example/pub/city/1/",
                cityId, "/", cityId, "_2.mbtiles");

        AGDownloadManager.getInstance().download(new DownloadInfoProto(IDownload.DOWTYPE.TYPE_DM_DOWNLOAD, dt, du), null);

        AppDataContainer appData = getContainer();
        Map<String, BoundingBox>  boundingBoxList = null;
        // Route-finding areas from the loaded container are used only when the city is the current
        // destination; other cities fall back to the cached city JSON docs.
        if (AppPreferences.sInstance.getDestinationId() != null
                && AppPreferences.sInstance.getDestinationId().equals(cityId)) {
            if (appData != null) {
                if (appData.mapArea != null && appData.mapArea.getRouteFindingAreas() != null && !appData.mapArea.getRouteFindingAreas().isEmpty()) {
                    boundingBoxList = appData.mapArea.getRouteFindingAreas();
                }
            }
        }

        if (boundingBoxList == null && JsonRequestHelper.jDocForCitiesMap != null) {
            JsonDoc jsonMap = JsonRequestHelper.jDocForCitiesMap.get(cityId);
            if (jsonMap != null) {
                if (jsonMap.mapArea != null && jsonMap.mapArea.getRouteFindingAreas() != null && !jsonMap.mapArea.getRouteFindingAreas().isEmpty()) {
                    boundingBoxList = jsonMap.mapArea.getRouteFindingAreas();
                }
            }
        }
        // With areas, one routing archive per area is fetched; without them, one city-wide _13-gh
        // archive, unless its unpacked folder already exists and is non-empty.
        if(boundingBoxList != null && !boundingBoxList.isEmpty()) {
            downloadGraphHopperSubdestination(cityId, boundingBoxList);
        }
        else {
            File checkFile = new File(NetworkUtils.getMapsPath() + File.separator + cityId + "_13-gh");
            if (!checkFile.exists() || !checkFile.isDirectory() || checkFile.list().length == 0) {
                final String localPath = NetworkUtils.getMapsPath() + File.separator + cityId + "_13-gh" + ".ghz";
                String url = TextUtils2.concatFiveStrings(
                        "https://content.example/pub/city/1/",
                        cityId, "/", cityId, "_13-gh" + ".ghz");
                // Once downloaded, the archive is renamed to "<path>_" and unpacked on its own
                // HandlerThread into the folder named by Helper.pruneFileEnd of that name; the
                // thread quits after unzipping, also after an unzip error, and a missing file ends
                // the callback early.
                AGDownloadManager.getInstance().download(new DownloadInfoProto(IDownload.DOWTYPE.TYPE_DM_DOWNLOAD, localPath, url), new IDownloadListener() {
                    @Override
                    public void onDownloadFinished(IDownload download) {
                        File graphHopperdownloadedZip = new File(localPath);
                        if (!graphHopperdownloadedZip.exists()) {
                            return;
                        }
                        graphHopperdownloadedZip.renameTo(new File(StringUtils.appendTwo(new StringBuilder(), localPath, "_")));
                        HandlerThread handlerThread = new HandlerThread("unzipperTread");
                        handlerThread.start();
                        Handler handler2 = new Handler(handlerThread.getLooper());
                        handler2.post(new Runnable() {
                            @Override public void run() {
                                Unzipper unzipApp = new Unzipper();
                                try {
                                    unzipApp.unzip(localPath + "_", Helper.pruneFileEnd(localPath + "_"), true);
                                } catch (IOException e) {
                                    Logger2.logError("AppData", "Could not unzip graphhopper file :" + localPath);
                                }
                                handlerThread.quit();
                            }
                        });
                    }

                    @Override
                    public void onDownloadProgressChanged(IDownload download, int percentage) {

                    }
                });

            }
        }
    }

    /**
     * Downloads the map of the city in a background thread.
     */
    private void downloadCityMap(final String cityId) {
        // Seeds the parts checkDlsForCityGeoMap waits for: tiles always, and the routing folder
        // only when it is missing or empty. Seeding happens before the download thread starts, so
        // the first poll already knows every part.
        Map<String, Integer> downloadsMap = new HashMap<>();
        downloadsMap.put(".mbtiles", 0);
        File checkFile = new File(NetworkUtils.getMapsPath() + File.separator + cityId + "_13-gh");
        if (!checkFile.exists() || !checkFile.isDirectory() || checkFile.list().length == 0) {
            downloadsMap.put("_13-gh", 0);
        }
        citiesGeoMapsPercentsCount.put(cityId, downloadsMap);

        // Clears the download manager's completed flag before new downloads are queued.
        DMDownloadManager.getInstance().completed = false;
        // The download runs on a new HandlerThread with a random name, which GeoMapDownloader
        // quits when done.
        HandlerThread handlerThread = new HandlerThread(getRandomString());
        handlerThread.start();
        Handler handler2 = new Handler(handlerThread.getLooper());
        handler2.post(new GeoMapDownloader(handlerThread, cityId));
    }

    /**
     * Fetches one routing archive per route-finding area. Area keys are file names with "10-gh"
     * turned into "13-gh", e.g. "abc_10-gh.ghz" becomes "abc_13-gh.ghz"; every key is skipped when
     * the city's _13-gh folder already holds files. Unpacking follows the same rename-then-unzip
     * steps as startDownloadsTiles.
     */
    private void downloadGraphHopperSubdestination(String cityId, Map<String, BoundingBox>  boundingBoxList) {
        for (final String key : boundingBoxList.keySet()) {
            String value = key.replace("10-gh", "13-gh");
            File checkFile = new File(NetworkUtils.getMapsPath() + File.separator + cityId + "_13-gh");
            if (!checkFile.exists() || !checkFile.isDirectory() || Objects.requireNonNull(checkFile.list()).length == 0) {
                String localPath = NetworkUtils.getMapsPath() + File.separator + value;
                String Url = TextUtils2.concatFourStrings(
                        "https://content.example/pub/city/1/",
                        cityId, "/", value);
                AGDownloadManager.getInstance().download(new DownloadInfoProto(IDownload.DOWTYPE.TYPE_DM_DOWNLOAD, localPath, Url), new IDownloadListener() {
                    @Override
                    public void onDownloadFinished(IDownload download) {
                        File graphHopperdownloadedZip = new File(localPath);
                        if (!graphHopperdownloadedZip.exists()) {
                            return;
                        }
                        graphHopperdownloadedZip.renameTo(new File(StringUtils.appendTwo(new StringBuilder(), localPath, "_")));
                        HandlerThread handlerThread = new HandlerThread("unzipperTread");
                        handlerThread.start();
                        Handler handler2 = new Handler(handlerThread.getLooper());
                        handler2.post(new Runnable() {
                            @Override
                            public void run() {
                                Unzipper unzipApp = new Unzipper();
                                try {
                                    unzipApp.unzip(localPath + "_", Helper.pruneFileEnd(localPath + "_"), true);
                                } catch (IOException e) {
                                    Logger2.logError("AppData", "Could not unzip graphhopper file :" + localPath);
                                }
                                handlerThread.quit();
                            }
                        });
                    }

                    @Override
                    public void onDownloadProgressChanged(IDownload download, int percentage) {

                    }
                });
            }
        }
    }

    /**
     * Distance text from the distance location, the chosen distance POI or else the current
     * location, to the POI; null for user-defined POIs or without a location. Example: 2345.6 m
     * gives 2 km and 345 m, shown as "2" + km unit + " 345" + m unit; exactly 1000 m gives only
     * the kilometre part with a trailing space, and under 1 m an empty string.
     */
    public static String getDistanceToPoiString(PoiItem poiItem) {
        LatLng distanceLocation = getInstance().getDistanceLocation();
        if (distanceLocation != null && !poiItem.poi.isUserDefined()) {
            LatLng location = poiItem.location;
            double distance = GeoUtils.distance(location.getLat(), location.getLng(), distanceLocation.getLat(), distanceLocation.getLng());
            int kilometers = (int) (distance / 1000.0);
            int meters = (int) (distance % 1000.0);
            String result = "";
            if (kilometers > 0) {
                result = kilometers + ResourceProvider.getStringForCurrentLocale(R.string.distance_km) + " ";
            }
            return meters > 0 ? result + meters + ResourceProvider.getStringForCurrentLocale(R.string.distance_m) : result;
        }
        return null;
    }

    /**
     * Each entry holds the image names indexed by the ordinal of {@link ImageFilter};
     * a missing thumb falls back to the mobile image.
     */
    private List<String[]> getImagesResourcesNames(List<PhotoUrls> photos, ImageFilter filter, int maxCount) {
        // Null for a null or empty list. A maxCount of zero or below, or at least the list size,
        // means every photo; otherwise only the first maxCount, e.g. 2 of 5. Slots the filter does
        // not select stay null.
        if (photos != null && !photos.isEmpty()) {
            if (photos.size() <= maxCount || maxCount <= 0) {
                maxCount = photos.size();
            }
            List<String[]> names = new ArrayList<>(maxCount);
            for (int i = 0; i < maxCount; i++) {
                String[] item = new String[3];
                if (filter == ImageFilter.ALL || filter == ImageFilter.MOBILE) {
                    item[ImageFilter.MOBILE.ordinal()] = photos.get(i).mobileUrl;
                }
                if (filter == ImageFilter.ALL || filter == ImageFilter.THUMB) {
                    String thumb = photos.get(i).thumbUrl;
                    if (thumb == null || thumb.isEmpty()) {
                        thumb = photos.get(i).mobileUrl;
                    }
                    item[ImageFilter.THUMB.ordinal()] = thumb;
                }
                if (filter == ImageFilter.ALL || filter == ImageFilter.TABLET) {
                    item[ImageFilter.TABLET.ordinal()] = photos.get(i).tabletUrl;
                }
                names.add(item);
            }
            return names;
        }
        return null;
    }

    /**
     * Smallest straight distance from the tracker's current location to any POI in the list,
     * formatted like getDistanceToPoiString. 1E08 m is the start value, so an empty list, or
     * distances that all reach it, give null, as does an unknown location.
     */
    public static String getMinimalDistanceToPoiString(List<PoiItem> list) {
        LatLng current = NetworkUtils.locationTracker.getLocation();
        if (current != null) {
            double minDistance = 1E08;
            for (PoiItem item : list) {
                double distance = GeoUtils.distance(item.location.getLat(), item.location.getLng(), current.getLat(), current.getLng());
                if (distance < minDistance) {
                    minDistance = distance;
                }
            }
            if (minDistance < 1E08) {
                int kilometers = (int) (minDistance / 1000.0);
                int meters = (int) (minDistance % 1000.0);
                String result = "";
                if (kilometers > 0) {
                    result = kilometers + ResourceProvider.getStringForCurrentLocale(R.string.distance_km) + " ";
                }
                return meters > 0 ? result + meters + ResourceProvider.getStringForCurrentLocale(R.string.distance_m) : result;
            }
        }
        return null;
    }

    public static Drawable getSpinner() {
        return AGApplication.instance.getResources().getDrawable(R.drawable.spinner_frame_transparent);
    }

    /**
     * True only when the stored progress for the city parses to exactly 100; "online", a missing
     * entry or any other number give false.
     */
    private boolean isCityLoaded(String cityId) {
        HashMap<String, String> citiesViewMode = AppPreferences.sInstance.getStringMap("citiesViewMode");
        if (citiesViewMode.get(cityId) != null && !citiesViewMode.get(cityId).equals("online")) {
            try {
                if (Integer.parseInt(citiesViewMode.get(cityId)) == 100) {
                    return true;
                }
            } catch (Exception e) {
                // the stored value is not a percentage
            }
        }
        return false;
    }

    /**
     * True only when the hotel's stored progress is the string "100".
     */
    public static boolean isHotelAvaliableOffline(String hotelId) {
        String loaded = AppPreferences.sInstance.getStringMap("hotelsLoad").get(hotelId);
        return loaded != null && loaded.equals("100");
    }

    /**
     * Restarts the downloads of the city's bases and files with the download option kept in
     * preferences.
     */
    private static void resumeCityDownload(String cityId) {
        // One city id uses a different download option
        JsonRequestHelper.downloadCityBasesAndFiles(cityId, cityId.equals("6013cb190c0ab3a3829adfdc")
                ? AppPreferences.sInstance.getSpecialCityDownloadOption()
                : AppPreferences.sInstance.getDownloadOption());
    }

    /**
     * Sends the collected statistics items as one request and deletes them from PushHistoryDB on
     * success. Nothing happens without a token or with no items. Items appendItem2 cannot turn
     * into fields are left out, and when none are readable the items are deleted without any
     * request. Example: three items where the second fails give "[{first},{third}]".
     */
    public static void performHotelStatistics2() {
        if (HotelInfoPreferences.getToken().isEmpty()) {
            return;
        }
        PushHistoryDB db = PushHistoryDB.getInstance();
        List<SelfProtectionData> items = db.getAllHotelStatisticsItems();
        if (items.isEmpty()) {
            return;
        }
        // The body is a JSON array with one object per readable item. Commas are written only
        // between objects.
        StringBuilder builder = TextUtils2.newStringBuilder("[");
        int count = 0;
        for (SelfProtectionData data : items) {
            StringBuilder item = new StringBuilder();
            appendItem2(item, data);
            // An empty builder means appendItem2 failed and rolled back, so the item adds nothing.
            if (item.length() == 0) {
                continue;
            }
            if (count > 0) {
                builder.append(",");
            }
            builder.append("{");
            builder.append(item);
            builder.append("}");
            count++;
        }
        builder.append("]");
        if (count > 0) {
            String body = builder.toString();
            try {
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                ResponseHolder holder = HttpRequestHelper.sendHttpRequestForContact("https://content.example/rest/report/collect",
                        body, ResponseData.class, false);
                // A response holder without a response code counts as success; then every item
                // fetched at the start, readable or not, is deleted while holding the
                // PushHistoryDB instance lock. Any other result is logged and the items stay for
                // the next run.
                if (holder != null && holder.getResponseCode() == null) {
                    synchronized (PushHistoryDB.getInstance()) {
                        deleteItemsInDb(items, db);
                    }
                } else {
                    Logger2.logError("AppData",
                            holder != null
                            ? "Exception!!! failed to send notification statistic, result.getResponseCode() = "
                            + holder.getResponseCode()
                            : "Exception!!! failed to send notification statistic, result = null");
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("AppData", "Exception!!!", e);
            }
        } else {
            // With no readable item at all, the stored items are dropped so they are not retried.
            synchronized (PushHistoryDB.getInstance()) {
                deleteItemsInDb(items, db);
            }
        }
    }

    /**
     * Turns a media percent for a city into its stored total. Nothing is written for a city
     * without an entry in "citiesViewMode" or in "online" mode. At completion the city is marked
     * 100, its media timer stopped, and for the current destination the app data cycle starts if
     * not running. Below that the total is weighted and written only when not lower than the value
     * in memory.
     */
    private void updateCityPercents(String cityId, int nPercents) {
        try {
            HashMap<String, String> citiesViewMode = AppPreferences.sInstance.getStringMap("citiesViewMode");

            if (citiesViewMode.get(cityId) == null) {
                return;
            }

            String sCityViewMode = citiesViewMode.get(cityId);
            Objects.requireNonNull(sCityViewMode);

            if (sCityViewMode.equals("online")) {
                return;
            }

            // Once the help video has loaded, helps drop out: the total is 10 for the map stage
            // plus 90 percent of the media reading.
            if (excludeHelpsFromPercentCounting) {
                if (nPercents >= 100) {
                    citiesViewMode.put(cityId, "100");
                    AppPreferences.sInstance.putStringMap("citiesViewMode", citiesViewMode);
                    citiesTotalPercentsCount.put(cityId, 100);
                    Timer timer = checkDlsTimer2.get(cityId);
                    if (timer != null) {
                        timer.cancel();
                        checkDlsTimer2.remove(cityId);
                    }
                    if (cityId.equals(AppPreferences.sInstance.getDestinationId()) && !getAppDataUpdate())
                        startAppDataUpdate();
                } else {
                    // Example: a reading of 50 gives 10 + (int) 45.0 = 55.
                    nPercents = (int) (0.1f * 100) + (int) (0.9f * nPercents);
                    Integer cityPercent = citiesTotalPercentsCount.get(cityId);
                    if (cityPercent == null) {
                        cityPercent = 0;
                    }
                    if (cityPercent.intValue() <= nPercents) {
                        citiesViewMode.put(cityId, "" + nPercents);
                        AppPreferences.sInstance.putStringMap("citiesViewMode", citiesViewMode);
                        citiesTotalPercentsCount.put(cityId, nPercents);
                    }
                }
                return;
            }

            // Helps still pending: their percents are refreshed from the download list and
            // averaged. downloadsHaveEnded stays true when there is no helps map, when it is
            // empty, or when the download list is null.
            boolean downloadsHaveEnded = true;

            int helpsPercents = 0;
            try {
                List<IDownload> dls = DMDownloadManager.getInstance().getDownloadsFromProvider();
                if (dls != null) {
                    if (currentDlsPercentsForHelps == null || currentDlsPercentsForHelps.isEmpty()) {
                        downloadsHaveEnded = true;
                        helpsPercents = 0;
                    } else {
                        for (IDownload download : dls) {
                            if (download == null) continue;

                            String dlUrl = download.toString();
                            if (dlUrl.contains("TYPE_DM") && dlUrl.contains("::")) {
                                Set<String> hlpIds = currentDlsPercentsForHelps.keySet();
                                for (String hlpId : hlpIds) {
                                    if (dlUrl.contains(hlpId)) {
                                        String[] tmpStrings = dlUrl.split("::");
                                        // Same download-string rule as the map poller: the third
                                        // field is the percent and the first two must be positive;
                                        // each download updates at most the first help id it
                                        // contains.
                                        if ((Integer.parseInt(tmpStrings[0]) > 0) && (Integer.parseInt(tmpStrings[1]) > 0)) {
                                            currentDlsPercentsForHelps.put(hlpId, Integer.parseInt(tmpStrings[2]));
                                            if (dlUrl.contains("CyroTia-Journal") && dlUrl.contains(".mp4") && !dlUrl.contains("INVALID")) {
                                                if (Integer.parseInt(tmpStrings[2]) == 100) wasJournalHelpLoaded = true;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // A help with no percent yet counts as 0, and any help below 100 keeps the
                        // city from completing.
                        Set<String> hlpIds = currentDlsPercentsForHelps.keySet();
                        helpsPercents = 0;
                        for (String hlpId : hlpIds) {
                            Integer nPerc = currentDlsPercentsForHelps.get(hlpId);
                            if (nPerc == null) {
                                nPerc = 0;
                            }
                            helpsPercents += nPerc;
                            if (nPerc < 100) {
                                downloadsHaveEnded = false;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // When the helps cannot be read, -1 marks them as unknown and the later formula
                // credits their full 10 percent.
                Logger2.logErrorWithCause("AppData", "Exception!", ex);
                downloadsHaveEnded = true;
                helpsPercents = -1;
            }

            // Completion needs both the media reading at 100 and every help at 100.
            if (nPercents >= 100 && downloadsHaveEnded) {
                citiesViewMode.put(cityId, "100");
                AppPreferences.sInstance.putStringMap("citiesViewMode", citiesViewMode);
                citiesTotalPercentsCount.put(cityId, 100);
                Timer timer = checkDlsTimer2.get(cityId);
                if (timer != null) {
                    timer.cancel();
                    checkDlsTimer2.remove(cityId);
                }
                if (cityId.equals(AppPreferences.sInstance.getDestinationId()) && !getAppDataUpdate()) {
                    startAppDataUpdate();
                }
            } else {
                // 10% base, 10% for helps, 80% for the city data itself
                int nPercentsNew = 0;
                if (helpsPercents > -1) {
                    // Example: one help at 40 and a media reading of 50 give 10 + (int) 4.0 +
                    // (int) 40.0 = 54; unknown helps with the same reading give 10 + 10 + 40 = 60.
                    int averageHelpPercents = (currentDlsPercentsForHelps.size() > 0) ? (helpsPercents / currentDlsPercentsForHelps.size()) : 100;
                    nPercentsNew = (int) (0.1f * 100) + (int) (0.1f * averageHelpPercents) + (int) (0.8f * nPercents);
                } else {
                    nPercentsNew = (int) (0.1f * 100) + (int) 10.0f + (int) (0.8f * nPercents);
                }
                Integer cityPercent = citiesTotalPercentsCount.get(cityId);
                if (cityPercent == null) {
                    cityPercent = 0;
                }
                // Lower totals are dropped so the shown progress does not go back.
                if (cityPercent.intValue() <= nPercentsNew) {
                    citiesViewMode.put(cityId, "" + nPercentsNew);
                    AppPreferences.sInstance.putStringMap("citiesViewMode", citiesViewMode);
                    citiesTotalPercentsCount.put(cityId, nPercentsNew);
                }
            }
        } catch (Exception ex) {
            // On failure, media polling stops, the in-memory total is forgotten and the app data
            // update cycle is started if it is not running.
            Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
            Timer timer = checkDlsTimer2.get(cityId);
            if (timer != null) {
                timer.cancel();
                checkDlsTimer2.remove(cityId);
            }
            citiesTotalPercentsCount.remove(cityId);
            if (!getAppDataUpdate())
                startAppDataUpdate();
        }
    }

    /**
     * Same pattern for a hotel's media progress in "hotelsLoad", without weighting. Nothing is
     * written for a hotel not yet in that map. At 100 the hotel is marked complete and its timer
     * stopped; lower readings are stored only when not below the in-memory value. Failures stop
     * polling and forget the in-memory value.
     */
    private void updateHotelPercents(String hotelId, int nPercents) {
        try {
            HashMap<String, String> hotelsPercents = AppPreferences.sInstance.getStringMap("hotelsLoad");

            if (hotelsPercents.get(hotelId) == null) {
                return;
            }

            if (nPercents >= 100) {
                hotelsPercents.put(hotelId, "100");
                AppPreferences.sInstance.putStringMap("hotelsLoad", hotelsPercents);
                hotelsPercentsCount.put(hotelId, 100);
                Timer timer = checkDlsTimerForHotel2.get(hotelId);
                if (timer != null) {
                    timer.cancel();
                    checkDlsTimerForHotel2.remove(hotelId);
                }
                // When this is the only stored partner, the activity held by TypedHolder, if any,
                // receives the "singlePartnerLoadedForOffline" event.
                if ((AppPreferences.sInstance.getStringMap("partnersData").size() == 1)) {
                    TypedHolder activityWeakRef = TypedHolder.getInstance();
                    if (activityWeakRef != null) {
                        UpdateAndResultHandler activity = (UpdateAndResultHandler) activityWeakRef.target;
                        if (activity != null)
                            activity.dispatchEvent("singlePartnerLoadedForOffline");
                    }
                }
            } else {
                Integer hotelPercent = hotelsPercentsCount.get(hotelId);
                if (hotelPercent == null) {
                    hotelPercent = 0;
                }
                if (hotelPercent.intValue() <= nPercents) {
                    hotelsPercents.put(hotelId, "" + nPercents);
                    AppPreferences.sInstance.putStringMap("hotelsLoad", hotelsPercents);
                    hotelsPercentsCount.put(hotelId, nPercents);
                }
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause("AppData", "Exception!", ex);
            Timer timer = checkDlsTimerForHotel2.get(hotelId);
            if (timer != null) {
                timer.cancel();
                checkDlsTimerForHotel2.remove(hotelId);
            }
            hotelsPercentsCount.remove(hotelId);
        }
    }

    /**
     * Adds a route to the map display only when its cached RouteMapData has at least one point;
     * the matching Journal from the object store is attached and the full key set is saved under
     * "displayRouteMapData", from which getDisplayRouteMapData rebuilds the map. Returns whether
     * it was added.
     */
    public boolean addRouteToDisplay(String id) {
        RouteMapData polyline = ObjectDbHelper.instance.getCacheObject(RouteMapData.class, "RouteMapData:" + id);
        boolean result = false;
        if (polyline != null && polyline.getPoints() != null && polyline.getPoints().size() != 0) {
            Journal journal = ObjectDbHelper.instance.getObject(Journal.class, id);
            polyline.setJournal(journal);
            getDisplayRouteMapData().put(id, polyline);
            FileStorage.save(getDisplayRouteMapData().keySet(), "displayRouteMapData");
            result = true;
        }
        return result;
    }

    /**
     * Builds a node that opens an activity and registers it twice: in staticNodes unless a node
     * with the same id is already there, and in the destination's parent nodes, where a same id
     * replaces the old entry. Nodes added between setFields calls are wiped by its
     * staticNodes.clear().
     */
    public void addStaticNode(String nodeId, String nodeType, String nodeName, int nodeImageId, String activityClassName, Map<String, Object> params) {
        Node node = new Node();
        node.setId(nodeId);
        node.setType(nodeType);
        node.setName(nodeName);
        node.setImageId(nodeImageId);
        node.setActivityClassName(activityClassName);

        // The services activity is shown in gallery view.
        if (".hotels.HotelInfoServicesActivity".equals(activityClassName))
            node.setLview("GALLERY");

        // The my_plans node gets its help text and takes its gallery colours from the destination
        // node when that exists.
        if (node.getId().equals("my_plans")) {
            node.setDescription(AGApplication.instance.getResources().getString(R.string.my_plans_help));
            Node destinationNode = getNodeById(AppPreferences.sInstance.getDestinationId());
            if (destinationNode != null) {
                node.setGalleryBGColor(destinationNode.getGalleryBGColor());
                node.setGalleryFontColor(destinationNode.getGalleryFontColor());
                node.setGalleryGradientBGColor(destinationNode.getGalleryGradientBGColor());
            }
        }

        node.setParams(params);

        if (staticNodes != null) {
            boolean exists = false;
            for (Node n : staticNodes) {
                if (n.getId().equals(nodeId)) {
                    exists = true;
                }
            }
            if (!exists) staticNodes.add(node);
        }
        if (destination != null) {
            if (destination.getParentNodes() != null) {
                destination.getParentNodes().put(nodeId, node);
            }
        }
    }

    /**
     * Looks the id up in the destination DAO first and the hotel DAO second, both from one
     * snapshot of the container; null when neither has it or when the id or container is null.
     */
    public PoiItem getAGPoiById(String poiId) {
        PoiItem poiItem = null;
        AppDataContainer data = container;
        if (poiId != null && data != null) {
            if (data.destinationDAO != null) {
                poiItem = data.destinationDAO.getPoiById(poiId);
                if (poiItem != null) {
                    return poiItem;
                }
            }
            if (data.hotelDAO != null) {
                poiItem = data.hotelDAO.getPoiById(poiId);
                if (poiItem != null) {
                    return poiItem;
                }
            }
        }
        return poiItem;
    }

    /**
     * Builds a ':'-separated id string: the destination DAO's own string, then ':', then the hotel
     * POI's id and ':' when a hotel DAO and POI exist, then each user POI id and ':' when asked.
     * Example with a hotel and one user POI u1: "<destination ids>:<hotel id>:u1:".
     */
    public String getAllPoiIdsInSingleString(boolean withUserPois) {
        StringBuilder poisString = new StringBuilder();
        AppDataContainer data = container;
        poisString.append((data != null && data.destinationDAO != null) ? data.destinationDAO.getAllPoisInSingleString() : "");
        poisString.append(":");
        if (getHotelDAO() != null) {
            Poi hotelPoi = getHotelPoi();
            if (hotelPoi != null) {
                poisString.append(String.valueOf(hotelPoi.getId()) + ":");
            }
        }
        if (withUserPois) {
            List<PoiItem> userPois = UserDb.getAllUserAGPoiForCurrentDestination();
            for (PoiItem aGPoi : userPois) {
                poisString.append(String.valueOf(aGPoi.poi.getId()) + ":");
            }
        }
        return poisString.toString();
    }

    public Drawable getBackgroundImageByName(String imageName, LinearLayout l, ImageView imageView, boolean encode, boolean adjustLanguage, boolean loadStateLists) {
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(imageName, l, imageView, 0, 0, encode, adjustLanguage, loadStateLists);
    }

    public Drawable getBackgroundImageByName2(String imageName, LinearLayout l, ImageView imageView, boolean encode, boolean adjustLanguage, boolean loadStateLists, ToggleState toggleState) {
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia2(imageName, l, imageView, 0, 0, encode, adjustLanguage, loadStateLists, toggleState);
    }

    /**
     * Shows an image by its full URL with a file cache in the cache folder's RESTImageCache, named
     * by the text after the last '/'. A cached non-empty file is decoded and returned; otherwise
     * null is returned and RemoteUrlAccessProvider loads the image into the view in the
     * background. A null or empty URL or no view give null.
     */
    public Drawable getBackgroundImageByUrlAsIs(String fullUrl, ImageView imageView) {
        Drawable d = null;
        if (fullUrl == null || fullUrl.isEmpty() || imageView == null) return null;
        try {
            String dir = NetworkUtils.getCacheDir() + File.separator + "RESTImageCache";
            String imageName = fullUrl.substring(fullUrl.lastIndexOf("/") + 1);
            new RemoteUrlAccessProvider();
            File image = RemoteUrlAccessProvider.getMediaFile(imageName, dir);


            if (image != null && image.exists() && image.length() > 0) {
                FileInputStream fileInputStream = new FileInputStream(image);
                d = MiscUtils.loadDrawable("", fileInputStream, 0, 0);
            } else {
                RemoteUrlAccessProvider.loadDrawableOnBackground(fullUrl, imageView);
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
            return null;
        }

        return d;
    }

    /**
     * Toolbar background colour from the hotel DAO, or null so callers use their default. Null
     * also when the DAO name and the stored hotel name are both non-empty and differ, when no
     * hotel id is stored, or when either colour is missing or fails Color.parseColor. A colour
     * without '#' gets one, e.g. "1A2B3C" becomes "#1A2B3C".
     */
    public String getBarsBackColor() {
        String res = null;
        boolean needFallback = ((hotelDAO != null) && (hotelDAO.getName() != null) && (!hotelDAO.getName().isEmpty()) && (AppPreferences.sInstance.getHotelName() != null) && (!AppPreferences.sInstance.getHotelName().isEmpty()) && (!hotelDAO.getName().equals(AppPreferences.sInstance.getHotelName())));
        if ((hotelDAO != null) && !needFallback  && AppPreferences.sInstance.hasHotelId()) {
            String bgColor = hotelDAO.getToolbarColor();
            String textColor = hotelDAO.getToolbarIconColor();
            if ((bgColor != null) && (textColor != null) && (!bgColor.isEmpty()) && (!textColor.isEmpty())) {
                boolean hasValidColors = false;
                if (!bgColor.startsWith("#")) bgColor = "#" + bgColor;
                try {
                    Color.parseColor(bgColor);
                    if (!textColor.startsWith("#")) textColor = "#" + textColor;
                    Color.parseColor(textColor);
                    hasValidColors = true;
                } catch (Exception ex) {
                }
                if (hasValidColors) {
                    res = bgColor;
                }
            }
        }
        return res;
    }

    /**
     * Same checks as getBarsBackColor but returns the icon colour; both colours must parse for
     * either to be returned.
     */
    public String getBarsIconsColor() {
        String res = null;
        boolean needFallback = ((hotelDAO != null) && (hotelDAO.getName() != null) && (!hotelDAO.getName().isEmpty()) && (AppPreferences.sInstance.getHotelName() != null) && (!AppPreferences.sInstance.getHotelName().isEmpty()) && (!hotelDAO.getName().equals(AppPreferences.sInstance.getHotelName())));
        if ((hotelDAO != null) && !needFallback && AppPreferences.sInstance.hasHotelId()) {
            String textColor = hotelDAO.getToolbarIconColor();
            String bgColor = hotelDAO.getToolbarColor();
            if ((bgColor != null) && (textColor != null) && (!bgColor.isEmpty()) && (!textColor.isEmpty())) {
                boolean hasValidColors = false;
                if (!textColor.startsWith("#")) textColor = "#" + textColor;
                try {
                    Color.parseColor(textColor);
                    if (!bgColor.startsWith("#")) bgColor = "#" + bgColor;
                    Color.parseColor(bgColor);
                    hasValidColors = true;
                } catch (Exception ex) {
                }
                if (hasValidColors) {
                    res = textColor;
                }
            }
        }
        return res;
    }

    public RoutePolyline getCalculatedRoutePath() {
        return calculatedRoutePath;
    }

    /**
     * Finds a destination node: first the DAO's nodes, then its parent nodes, then the search
     * database of one fixed city in the destination language. A "dictionarynode-" prefix is
     * removed first, keeping the text up to the next '-', e.g. "dictionarynode-abc" gives "abc".
     * Errors are logged and give null.
     */
    public Node getDestinationNodeById(String nodeId) {
        Node node = null;
        try {
            AppDataContainer data = container;
            if (nodeId != null && data != null) {
                if (nodeId.startsWith("dictionarynode-")) {
                    nodeId = nodeId.split("-")[1];
                }
                if (data.destinationDAO != null) {
                    node = data.destinationDAO.getNodeById(nodeId);
                    if (node != null) {
                        return node;
                    }
                }
                if (data.destinationDAO != null) {
                    node = data.destinationDAO.getParentNodes().get(nodeId);
                }
                if (node != null) {
                    return node;
                }
                if (node == null) {
                    // JsonRequestHelper.getTrueDbName resolves the stored name of that city's
                    // database; its first element plus ".sqlite" is opened through
                    // GlobalSearchHelper.
                    String[] dbNameAndPath = JsonRequestHelper.getTrueDbName("city_6013cb190c0ab3a3829adfdc_" + AppPreferences.sInstance.getDestinationLanguage(), null);
                    String destinationDBName = dbNameAndPath[0] + ".sqlite";
                    SQLiteDatabase database = GlobalSearchHelper.getPreparedDatabase(destinationDBName, null);
                    if (database != null) {
                        ILabelledImage tmpObj = GlobalSearchHelper.searchInDbById(nodeId, database);
                        if (tmpObj instanceof Node) {
                            return (Node) tmpObj;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
        }
        return null;
    }

    /**
     * "hotel_location" is answered with a POI built from the hotel DAO; any other id, or that id
     * without a hotel POI, goes to getAGPoiById.
     */
    public PoiItem getDestinationPoiById(String nodeId) {
        if (nodeId != null && !nodeId.isEmpty()) {
            if (nodeId.equals("hotel_location")) {
                Poi hotelPoi = getHotelPoi();
                if (hotelPoi != null) {
                    return new PoiItem(hotelPoi);
                }
            }
            return getAGPoiById(nodeId);
        }
        return null;
    }

    public String getDestinationPoiTitleById(String nodeId) {
        if (nodeId != null && !nodeId.isEmpty()) {
            PoiItem poiItem = getAGPoiById(nodeId);
            if (poiItem != null) {
                return poiItem.poi.getTitle();
            }
        }
        return null;
    }


    /**
     * Built once, on first call, from the key set saved under "displayMarkerMapData"; later calls
     * return the same map. A key whose journal or tracker can no longer be found is skipped, and a
     * load failure leaves the map empty.
     */
    public Map<String, MarkerMapData> getDisplayMarkerMapData() {
        if (displayMarkerMapData == null) {
            displayMarkerMapData = new HashMap<>();
            Set<String> keys = null;
            try {
                keys = (Set<String>) FileStorage.load("displayMarkerMapData", storeKeysType);
            } catch (Exception e) {
            }
            if (keys != null && keys.size() > 0) {
                Map<String, Journal> cachedJournals = new HashMap<>();
                for (String key : keys) {
                    MarkerMapData data = new MarkerMapData();
                    data.setId(key);
                    // Journals are fetched once per id during the load, since several markers can
                    // belong to one journal.
                    Journal j = cachedJournals.get(data.getJournalId());
                    if (j == null) {
                        j = ObjectDbHelper.instance.getObject(Journal.class, data.getJournalId());
                        if (j == null) continue;
                        cachedJournals.put(j.getId(), j);
                    }
                    Tracker t = Journal.getTracker(j, data.getTrackerId());
                    if (t == null) continue;
                    data.setTracker(t);
                    displayMarkerMapData.put(key, data);
                }
            }
        }
        return displayMarkerMapData;
    }

    /**
     * Built once from the key set saved under "displayRouteMapData"; a key is kept only while its
     * cached RouteMapData still has points, and the journal with the same id is attached.
     */
    public Map<String, RouteMapData> getDisplayRouteMapData() {
        if (displayRouteMapData == null) {
            displayRouteMapData = new HashMap<>();
            Set<String> keys = null;
            try {
                keys = (Set<String>) FileStorage.load("displayRouteMapData", storeKeysType);
            } catch (Exception e) {
            }
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    RouteMapData data = ObjectDbHelper.instance.getCacheObject(RouteMapData.class, "RouteMapData:" + key);
                    if (data != null && data.getPoints() != null && data.getPoints().size() != 0) {
                        Journal j = ObjectDbHelper.instance.getObject(Journal.class, key);
                        data.setJournal(j);
                        displayRouteMapData.put(key, data);
                    }
                }
            }
        }
        return displayRouteMapData;
    }

    /**
     * The chosen distance POI is used only while distance-from-POI mode is on; otherwise the
     * current location.
     */
    public LatLng getDistanceLocation() {
        if (FavoritesHelper.getDistancePoi() != null && isCalcFromDistancePoi()) {
            return FavoritesHelper.getDistancePoi().location;
        } else {
            return NetworkUtils.currentLocation.getLocation();
        }
    }

    public PoiItem getDistancePoi() {
        return FavoritesHelper.getDistancePoi();
    }

    /**
     * Image for a POI in the comments views, or null when it has no photo sets. With poiFirst, a
     * board path containing ".jpg" is decoded as a file; if that fails, the comments folder is
     * tried. There the first photo set whose tablet URL has a '/' after its first character
     * decides: its file name is looked up in <root>/comments and that result, even null, is
     * returned.
     */
    public Drawable getDrawableForUserComments(PoiItem poiItem, boolean poiFirst) {
        if (poiItem.getPhotoSets() != null && !poiItem.getPhotoSets().isEmpty()) {

            // the board image of the POI itself is preferred when it is a local jpg file
            if (poiFirst) {
                String board = poiItem.poi.getBoard();
                if (board != null && board.contains(".jpg")) {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(board);
                        return new BitmapDrawable(AGApplication.instance.getResources(), is);
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("AppData", "Exception!!!", e);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("AppData", "Exception!!!", e);
                            }
                        }
                    }
                }
            }

            String commentsFolder = NetworkUtils.getRootFolder() + File.separator+"comments";
            List<PhotoUrls> photoSets = poiItem.getPhotoSets();
            int photoSetsSize = photoSets.size();

            for (int i = 0; i < photoSetsSize; i++) {
                String tabletImage = photoSets.get(i).tabletUrl;

                int nameStartIndex = tabletImage.lastIndexOf("/");
                if (nameStartIndex>0) {
                    String firstImageName = tabletImage.substring(nameStartIndex+1);
                    String imagePath = TextUtils2.newBuilderWith(commentsFolder).append(File.separator).append(firstImageName).toString();

                    try {
                        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(imagePath);
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("AppData", "Exception!!!", e);
                    }
                }
            }
        }
        return null;
    }

    public PoiItem getEditedUserPoi() {
        return editedUserPoi;
    }

    public PoiItem getFavoritePoiFromLink() {
        return favoritePoiFromLink;
    }

    public Drawable getFrameAdById(String adId) {
        return ResourceProvider.getInstance().getFrameAdById(adId);
    }

    public Drawable getImageByName(String imageName) {
        return getImageByName(imageName, null);
    }

    /**
     * Reads an image through the REST image cache. A ZeroInputStream, a null stream or an error
     * give null; only a real stream is decoded. The stream is closed in every case.
     */
    public Drawable getImageByNameFromREST(String imageName) {
        InputStream is = null;
        try {
            is = (new RemoteUrlAccessProvider().getInputStreamFromImageCache(ResourceType.Media, imageName, new ImageView(AGApplication.instance)));
            if (is != null && !(is instanceof ZeroInputStream)) {
                return MiscUtils.loadDrawable(imageName, is, 0, 0);
            } else if (is == null) {
                return null;
            }
        } catch (Exception e) {
            if (is == null) {
                return null;
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return null;
    }

    /**
     * Like getBackgroundImageByUrlAsIs, but the cache folder is <root>/RESTImageCache and a
     * missing file is loaded into the view without a background task; the return value is then
     * null.
     */
    public Drawable getImageByUrlAsIsNotBackground(String imageName, ImageView imageView) {

        if (imageName == null || imageName.isEmpty() || imageView == null) {
            return null;
        }
        try {
            String mediaFolder = NetworkUtils.getRootFolder() + File.separator + "RESTImageCache";
            int nameStartIndex = imageName.lastIndexOf("/");
            String mediaFilestName = imageName.substring(nameStartIndex + 1);

            File cachedFile = RemoteUrlAccessProvider.getMediaFile(mediaFilestName, mediaFolder);
            Drawable drawableResourceByNameFromMedia = null;
            if (cachedFile != null && cachedFile.exists() && cachedFile.length() > 0) {
                InputStream is = null;
                is = new FileInputStream(cachedFile);
                drawableResourceByNameFromMedia = MiscUtils.loadDrawable("", is, 0, 0);
            } else {
                RemoteUrlAccessProvider.loadDrawableNotOnBackground(imageName, imageView);
            }
            return drawableResourceByNameFromMedia;
        } catch (Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!!!", e);
        }
        return null;
    }

    /**
     * One caption per photo set, looked up from its mobile URL through getImageInfoByName; entries
     * can be null.
     */
    public List<String> getImageInfos(PoiItem poiItem) {
        List<String> actualCaptions = new ArrayList<String>();
        for (PhotoUrls photoUrls : poiItem.getPhotoSets()) {
            String imageInfo = getImageInfoByName(photoUrls.mobileUrl);
            actualCaptions.add(imageInfo);
        }
        return actualCaptions;
    }

    /**
     * Decodes the images of the first count photo sets, or all of them when count is zero or below
     * or not smaller than the list. Each array has three slots, MOBILE, THUMB and TABLET by
     * ordinal; slots outside the filter stay null, and a missing thumb URL falls back to the
     * mobile one.
     */
    public List<Drawable[]> getImages(List<PhotoUrls> imagesNames, ImageFilter filter, int count) {
        if (imagesNames == null || imagesNames.isEmpty()) {
            return null;
        }

        if (imagesNames.size() <= count || count <= 0) count = imagesNames.size();
        List<Drawable[]> result = new ArrayList<Drawable[]>(count);

        for (int i = 0; i < count; i++) {
            Drawable[] imagesOrder = new Drawable[ImageFilter.values().length - 1];
            if (filter == ImageFilter.ALL || filter == ImageFilter.MOBILE)
                imagesOrder[ImageFilter.MOBILE.ordinal()] = ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(imagesNames.get(i).mobileUrl);
            if (filter == ImageFilter.ALL || filter == ImageFilter.THUMB) {
                String tempUrl = imagesNames.get(i).thumbUrl;
                // without a thumbnail the mobile image is used
                if (tempUrl == null || tempUrl.isEmpty()) tempUrl = imagesNames.get(i).mobileUrl;
                imagesOrder[ImageFilter.THUMB.ordinal()] = ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(tempUrl);
            }
            if (filter == ImageFilter.ALL || filter == ImageFilter.TABLET)
                imagesOrder[ImageFilter.TABLET.ordinal()] = ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(imagesNames.get(i).tabletUrl);
            result.add(imagesOrder);
        }
        return result;
    }

    public List<String[]> getImagesNames(PoiItem poiItem, ImageFilter filter, int count) {
        List<PhotoUrls> imagesNames = poiItem.getPhotoSets();
        return getImagesResourcesNames(imagesNames, filter, count);
    }

    /**
     * Lookup order: the last global search result, the current search database, then, with a
     * "dictionarynode-" prefix removed, the destination DAO's nodes, its parent nodes, the hotel
     * DAO, and last the fixed city's database file under the root folder. The first Node found
     * wins. A null id or container give null; errors are logged.
     */
    public Node getNodeById(String nodeId) {
        Node res = null;
        if (nodeId == null || container == null) return null;
        try {
            ILabelledImage iLabelledImage = getGlobalSearchResult().get(nodeId);
            if (iLabelledImage instanceof Node) {
                res = (Node) iLabelledImage;
                return res;
            }

            if (getCurrentSearchDbPath() != null) {
                SQLiteDatabase preparedDatabase = GlobalSearchHelper.getPreparedDatabase(getCurrentSearchDbPath(), null);
                if (preparedDatabase != null) {

                    ILabelledImage iLabelledImage1 = GlobalSearchHelper.searchInDbById(nodeId, preparedDatabase);
                    if (iLabelledImage1 instanceof Node) {
                        res = (Node) iLabelledImage1;
                        return res;
                    }
                }
            }

            // The prefix is stripped only for the DAO and fixed-city lookups; the first two
            // lookups use the id as given.
            String nodeIdAlt = nodeId;
            if (nodeId.startsWith("dictionarynode-"))
                nodeIdAlt = nodeId.split("-")[1];

            if (container.destinationDAO != null) {
                res = container.destinationDAO.getNodeById(nodeIdAlt);
                if (res != null) return res;
            }
            if (container.destinationDAO != null) {
                res = container.destinationDAO.getParentNodes().get(nodeIdAlt);
                if (res != null) return res;
            }
            if (container.hotelDAO != null) {
                res = container.hotelDAO.getNodeById(nodeIdAlt);
                if (res != null) return res;
            }
            // The fixed city's database is opened only when its file exists under the root folder.
            String fullName = "city_" + "6013cb190c0ab3a3829adfdc" + "_" + AppPreferences.sInstance.getDestinationLanguage();

            String[] trueDbName = JsonRequestHelper.getTrueDbName(fullName, null);
            File cityDb = new File(NetworkUtils.getRootFolder() + File.separator + trueDbName[0] + ".sqlite");
            if (cityDb.exists()) {
                SQLiteDatabase preparedDatabase = GlobalSearchHelper.getPreparedDatabase(trueDbName[0] + ".sqlite", null);
                if (preparedDatabase != null) {

                    ILabelledImage iLabelledImage1 = GlobalSearchHelper.searchInDbById(nodeIdAlt, preparedDatabase);
                    if (iLabelledImage1 instanceof Node) {
                        res = (Node) iLabelledImage1;
                        return res;
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
        }
        return res;
    }

    /**
     * Collects POIs for the ids from the destination DAO, then the global search result, then the
     * current search database, stopping early once the number found equals the number of ids.
     * Results sit in a HashSet, so equal PoiItems collapse; with duplicate ids the counts never
     * match and every source is queried.
     */
    public List<PoiItem> getPOIs(Collection<String> poiIds) {

        Set<PoiItem> res = new HashSet<PoiItem>();

        if (container != null && container.destinationDAO != null)
            res.addAll(container.destinationDAO.getAGPOIs(poiIds));

        if (res.size() == poiIds.size()) {
            return new ArrayList<PoiItem>(res);
        }

        for (String poiId : poiIds) {
            ILabelledImage iLabelledImage = getGlobalSearchResult().get(poiId);
            if (iLabelledImage != null)
                if (iLabelledImage instanceof Poi) {
                    PoiItem pi = new PoiItem((Poi) iLabelledImage);
                    res.add(pi);
                }
        }

        if (res.size() == poiIds.size()) {
            return new ArrayList<PoiItem>(res);
        }

        // The current search database fills the rest, and its hits are treated as POIs.
        if (getCurrentSearchDbPath() != null) {
            SQLiteDatabase preparedDatabase = GlobalSearchHelper.getPreparedDatabase(getCurrentSearchDbPath(), null);
            List<ILabelledImage> iLabelledImages = GlobalSearchHelper.searchInDbByIds(new ArrayList<String>(poiIds), preparedDatabase);

            if (iLabelledImages != null && !iLabelledImages.isEmpty())
                for (ILabelledImage iLabelledImage : iLabelledImages) {
                    PoiItem pi = new PoiItem((Poi) iLabelledImage);
                    res.add(pi);
                }
        }

        return new ArrayList<PoiItem>(res);
    }

    public Drawable getPhotoFromCache(PoiItem poiItem) {
        return photosCache.get(poiItem);
    }

    /**
     * Tries, in order: the hotel POI for "hotel_location", the destination and hotel DAOs, the
     * user's favourites, and last a user comment turned into a POI. A null or empty id gives null.
     */
    public PoiItem getPoiById(String poiId) {
        if (null == poiId || poiId.isEmpty() ) {
            return null;
        }

        if (poiId.equals("hotel_location")) {
            Poi hotelPoi = getHotelPoi();
            if (hotelPoi != null) {
                return new PoiItem(hotelPoi);
            }
        }

        PoiItem agPoiById = getAGPoiById(poiId);
        if (agPoiById == null) {
            agPoiById = FavoritesHelper.getUserFavorite(poiId);
        }
        if (agPoiById == null) {
            agPoiById = UserDb.getInstance(AGApplication.instance.getApplicationContext()).getCommentAsAGPoiById(poiId);
        }

        return agPoiById;
    }

    public MapClickListener getPositionSelector() {
        return positionSelector;
    }

    public TextHolder getReturnToCityInfo() {
        return returnToCityInfo;
    }

    /**
     * Wraps the destination's route summary for a string id into a RouteItem carrying its number;
     * null without a destination.
     */
    public Locatable getRoute(String routeId) {
        if (destination == null) return null;
        RouteSummary routeSummary = destination.getRoute(routeId);
        return new RouteItem(routeSummary.route, routeSummary.index);
    }

    public RoutePolyline getRouteCalculationArea() {
        return routeCalculationArea;
    }

    /**
     * List shown for route choice: entry 0 is the free walk, then every destination route numbered
     * from 1 in DAO order. As a side effect the TTS speaker switches to the destination's
     * language, or US English when no locale matches.
     */
    public List<Locatable> getRoutes() {
        List<Locatable> result = new ArrayList<>();
        if (destination == null) return result;
        List<Route> realRoutes = destination.getRoutes();
        String cityLanguageCode = destination.getLanguage();
        result.add(new RouteEntry(ResourceProvider.getStringForCurrentLocale(R.string.free_walk), ResourceProvider.getStringForCurrentLocale(R.string.free_walk_description)));
        int index = 1;
        for (Route route : realRoutes)
            result.add(new RouteItem(route, index++));
        TtsSentenceSpeaker ttsHelper = TtsSentenceSpeaker.getInstance();
        Locale cityLocale = LanguageUtils.findLocale(cityLanguageCode);
        ttsHelper.setLanguage(cityLocale == null ? LanguageUtils.ENGLISH_US : cityLocale);
        return result;
    }

    /**
     * Free walk for id 0. Otherwise the number is turned back into a route string id through
     * routesStringIdsToIntegers and loaded with getRoute; when the map is empty, lacks that
     * number, or getRoute gives null, the entry is found by number in getRoutes.
     */
    public Locatable getSelectedRoute() {
        if (getSelectedRouteId() == 0)
            return new RouteEntry(ResourceProvider.getStringForCurrentLocale(R.string.free_walk), ResourceProvider.getStringForCurrentLocale(R.string.free_walk_description));

        List<Locatable> locatable = getRoutes();
        Locatable res = null;
        if (routesStringIdsToIntegers.isEmpty())
            return RouteEntry.findById(getSelectedRouteId(), locatable);

        String stringId = null;
        for (Map.Entry<String, Integer> stringIdToInt : routesStringIdsToIntegers.entrySet()) {
            if (stringIdToInt.getValue().equals(getSelectedRouteId())) {
                stringId = stringIdToInt.getKey();
                break;
            }
        }
        if (stringId != null) {
            res = getRoute(stringId);
            if (res == null)
                return RouteEntry.findById(getSelectedRouteId(), locatable);

            return res;
        }
        return RouteEntry.findById(getSelectedRouteId(), locatable);
    }

    public String getUrlInCommentFolder(PoiItem poiItem) {
        if (poiItem.getPhotoSets() != null && !poiItem.getPhotoSets().isEmpty()) {


            String commentsFolder = NetworkUtils.getRootFolder() + File.separator+"comments";
            List<PhotoUrls> photoSets = poiItem.getPhotoSets();
            int photoSetsSize = photoSets.size();

            for (int i = 0; i < photoSetsSize; i++) {
                String tabletImage = photoSets.get(i).tabletUrl;

                int nameStartIndex = tabletImage.lastIndexOf("/");
                if (nameStartIndex>0) {
                    String firstImageName = tabletImage.substring(nameStartIndex+1);

                     return TextUtils2.newBuilderWith(commentsFolder).append(File.separator).append(firstImageName).toString();
                   }

            }
        }
        return null;
    }

    /**
     * Builds placeholder POIs, one per user destination id, titled "<country> - <city> <and
     * vicinity>" with the city logo as photo. An id unknown to citiesInfo makes it reload
     * placesCache.json under CITIES_MONITOR and look again; ids still unknown are skipped, which
     * always holds for PROXY_DEMO_CITY_ID_CANARY_ISLANDS since getCityInfoById returns null for
     * it.
     */
    public List<PoiItem> getUserDestinationsAGPois() {
        List<PoiItem> comp = new ArrayList<>();
        LinkedList<PoiItem> result = new LinkedList<>();
        UserDb.getInstance(null);
        List<String> dArrayList = UserDb.getInstance(null).getUserDestinationIds(true);
        if (!dArrayList.isEmpty())
            for (String dId: dArrayList) {
                Poi poi = new Poi();
                poi.setLocation(new LatLng());
                poi.setAreas(new ArrayList<>());
                poi.setId(dId);
                City cityInfoById = getCityInfoById(dId);
                if (cityInfoById == null) {
                    synchronized (CITIES_MONITOR)
                    {
                        File placesInfoCache = new File(NetworkUtils.getRootFolder()+File.separator+ "placesCache.json");
                        if (placesInfoCache.exists()) {
                            try (InputStream file = new FileInputStream(placesInfoCache)) {
                                CitiesContainer parseJson = ResourceProvider.getInstance().parseJson(file, CitiesContainer.class);
                                setCitiesInfo(parseJson);
                                cityInfoById = getCityInfoById(dId);
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("AppData", "Exception!!!", e);
                            }
                        }
                    }
                }
                if (cityInfoById != null) {
                    String postName;
                    // The "000000000000" city from getCityInfoById is titled with the
                    // unknown-place text.
                    if (cityInfoById.getId().equals("000000000000"))
                        postName = ResourceProvider.getStringForCurrentLocale(R.string.unknown_place);
                    else postName = text.StringUtils.builderOf(TextUtils2.newBuilderWith(cityInfoById.getCountryName()+" - ").append(cityInfoById.getName()).toString(), " ").append(ResourceProvider.getStringForCurrentLocale(R.string.and_vicinty)).toString();
                    poi.setTitle(postName);
                    if (cityInfoById.getLogo() != null) {
                        List<String[]> photos = new ArrayList<>();
                        photos.add(new String[]{cityInfoById.getLogo()});
                        poi.setPhotos(photos);
                    }
                    poi.setUserDefined(true);
                    comp.add(new PoiItem(poi));
                }
            }
        // Known cities are put at the front in reverse order and the unknown city at the end.
        // Example: ids A, B and "000000000000" give B, A, "000000000000".
        for (PoiItem item : comp) {
            if (item.poi.getId().equals("000000000000")) result.addLast(item);
            else result.addFirst(item);
        }
        return result;
    }

    /**
     * A missing or unknown stored name makes TrackingMode.valueOf throw, which yields NONE; the
     * result is cached until the setter runs.
     */
    public TrackingMode getUserLocationTrackingMode() {
        if (userLocationTrackingMode == null) {
            try {
                userLocationTrackingMode = TrackingMode.valueOf(AppPreferences.sInstance.getStringPreference("userLocationTrackingMode"));
            } catch (Exception ex) {
                userLocationTrackingMode = TrackingMode.NONE;
            }
        }
        return userLocationTrackingMode;
    }

    /**
     * One POI per month of the given year holding dated entries. Year bounds are taken in UTC,
     * while each date's month uses the default time zone. Each POI's id is the month index ("0"
     * for January), its title the month and year of its first date, and its media the month's
     * first photos, else an empty video marker, else an empty audio marker.
     */
    public List<PoiItem> getUserMonthsAGPois(String userRemoteId, int year, boolean userFavs) {
        List<PoiItem> months = new ArrayList<>();
        List<Long> allDatesForAllDevices = UserDb.getInstance(null).getAllDatesForAllDevices(userRemoteId, userFavs);
        Collections.sort(allDatesForAllDevices);
        SimpleDateFormat format = new SimpleDateFormat("LLLL yyyy");
        Date date;
        Poi poi;
        Map<Integer, List<Long>> integerListMap = new TreeMap<>();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startYear = calendar.getTimeInMillis();
        calendar.set(Calendar.MONTH, 11);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        // Hour 24 on the last day of December rolls over to midnight of the next January 1, since
        // a Calendar is lenient by default; only dates strictly between the two bounds count.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        long endYear = calendar.getTimeInMillis();
        for (Long d: allDatesForAllDevices) {
            if (d <= startYear || d >= endYear) continue;
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(d);
            List<Long> integers = new ArrayList<>();
            // The TreeMap keeps months ascending, so POIs come out January first.
            if (integerListMap.containsKey(instance.get(Calendar.MONTH)))
                integers.addAll(integerListMap.get(instance.get(Calendar.MONTH)));
            integers.add(d);
            integerListMap.put(instance.get(Calendar.MONTH), integers);
        }
        if (!integerListMap.isEmpty())
            for (Integer month: integerListMap.keySet()) {
                poi = new Poi();
                poi.setLocation(new LatLng());
                poi.setAreas(new ArrayList<>());
                poi.setId(month.toString());
                date = new Date(integerListMap.get(month).get(0));
                poi.setTitle(format.format(date));
                poi.setUserDefined(true);
                List<String[]> firstPhotosForMonthOrYear = UserDb.getInstance(AGApplication.instance.getApplicationContext()).getFirstPhotosForMonthOrYear(integerListMap.get(month), null, userRemoteId);
                if (firstPhotosForMonthOrYear == null || firstPhotosForMonthOrYear.isEmpty()) {
                    if (UserDb.getInstance(AGApplication.instance.getApplicationContext()).isVideoAvailableForMonthOrYear(integerListMap.get(month), null, userRemoteId)) {
                        poi.setVideoFiles(new ArrayList<>());
                        poi.getVideoFiles().add(new VideoFile());
                    } else if (UserDb.getInstance(AGApplication.instance.getApplicationContext()).isAudioAvailableForMonthOrYear(integerListMap.get(month), null, userRemoteId)) {
                        poi.setAudioFiles(new ArrayList<>());
                        poi.getAudioFiles().add(new AudioFile());
                    }
                }
                else poi.setPhotos(firstPhotosForMonthOrYear);
                months.add(new PoiItem(poi));
            }
        return months;
    }

    /**
     * Comments stored on the given date for a user id, defaulting to the current destination id;
     * an empty list without a user database.
     */
    public List<PoiItem> getUserPOIByDate(long dateLong, String userRemoteId) {
        List<PoiItem> res = new ArrayList<>();
        if (UserDb.getInstance(AGApplication.instance.getApplicationContext()) == null) return res;
        String remoteId = userRemoteId;
        if (remoteId == null)
            remoteId = AppPreferences.sInstance.getDestinationId();
        List<Poi> pois = UserDb.getInstance(AGApplication.instance.getApplicationContext()).getCommentByDateFromLiteBase(dateLong, remoteId);
        for (Poi p: pois) {
            PoiItem pi = new PoiItem(p);
            res.add(pi);
        }
        return res;
    }

    /**
     * Falls back to the built-in video icon for an empty name or when no thumbnail is found.
     */
    public Drawable getVideoThumbnail(String fileName) {
        Drawable thumbnail = AGApplication.instance.getResources().getDrawable(R.drawable.videocam_144_blue);
        if (fileName == null || fileName.isEmpty())
            return thumbnail;

        Drawable videoThumbnail = ResourceProvider.getInstance().getDrawableVideoResourceByName(fileName);
        if (videoThumbnail == null) return thumbnail;
        return videoThumbnail;
    }

    public Drawable putPhotoToCache(PoiItem poiItem, Drawable drw) {
        return photosCache.put(poiItem, drw);
    }

    /**
     * When the current destination's stored progress is a number from 1 to 99, its polling timer
     * entries are dropped, its lite load is marked incomplete, and a b_2 task for the city is
     * posted to a new HandlerThread. "online", 0, 100 or a missing entry leave things as they are.
     */
    public void resumeCurrentCityDownloadIfLoading() {
        final String cityId = AppPreferences.sInstance.getDestinationId();
        HashMap<String, String> cityDownloadStatesMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
        if (cityDownloadStatesMap.get(cityId) != null) {
            int viewMode;
            try {
                viewMode = Integer.parseInt(cityDownloadStatesMap.get(cityId));
            } catch (Exception e) {
                viewMode = -1;
            }
            if (viewMode > 0 && viewMode < 100) {
                // download still in progress: restart it in the background
                checkDlsTimerForMap2.remove(cityId);
                // Dropping the timer entries lets startTimerForCityMap and startTimerForCityImages
                // start polling again for this city.
                checkDlsTimer2.remove(cityId);
                // Marks the lite load of this city as incomplete in
                // JsonRequestHelper.isLoadLiteCompleted.
                JsonRequestHelper.isLoadLiteCompleted.put(cityId, false);
                com.google.androidbrowserhelper.trusted.b_2 downloadTask = new com.google.androidbrowserhelper.trusted.b_2(cityId, 1);
                HandlerThread ht = new HandlerThread(getRandomString());
                ht.start();
                Handler h = new Handler(ht.getLooper());
                h.post(downloadTask);
            }
        }
    }
    public void setCachingFinishedListener(CachingFinishedListener l) {
        cachingFinishedListener = l;
    }

    public void setCalculatedRoutePath(RoutePolyline path) {
        calculatedRoutePath = path;
    }

    public void setDistancePoi(PoiItem poi) {
        FavoritesHelper.setDistancePoi(poi);
    }

    public void setEditedUserPoi(PoiItem editedUserPoi) {
        this.editedUserPoi = editedUserPoi;
    }

    /**
     * Timer task for the map stage. The constructor stamps the city's last-invoke time, so with a
     * 2-second schedule starting at 0 the first run returns inside the 1800 ms window and real
     * checks begin with the run near 2000 ms.
     */
    public class CityGeoMapTimerTask extends TimerTask {
        private final String cityId;
        private final String cityLang;
        public CityGeoMapTimerTask(final String cityId, final String cityLang) {
            this.cityId = cityId;
            this.cityLang = cityLang;
            Long nowMS = SystemClock.uptimeMillis();
            lastInvokeTimeInMs.put(cityId, nowMS);
        }
        @Override
        public void run() {
            checkDlsForCityGeoMap(cityId, cityLang);
        }
    }

    /**
     * Hotel counterpart of CityGeoMapTimerTask; the constructor stamp likewise turns the immediate
     * first run into a no-op.
     */
    public class HotelImagesTimerTask extends TimerTask {
        private final String hotelId;
        private final String hotelLang;
        public HotelImagesTimerTask(final String hotelId, final String hotelLang) {
            this.hotelId = hotelId;
            this.hotelLang = hotelLang;
            Long nowMS = SystemClock.uptimeMillis();
            lastInvokeTimeInMs.put(hotelId, nowMS);
        }
        @Override
        public void run() {
            checkDlsForHotelImages(hotelId, hotelLang);
        }
    }

    /**
     * Media-stage poll for a city. It returns without work when polling was stopped, within 1800
     * ms of the previous poll, or when the cached city and city-ads docs list no media. Otherwise
     * JsonRequestHelper.checkDownloadPercentage measures city and city-ads media together and
     * updateCityPercents turns that into the stored total. Errors stop the timer and forget the
     * in-memory total.
     */
    private void checkDlsForCityImages(String cityId, String cityLang) {
        try {
            if (checkDlsTimer2.get(cityId) == null) {
                return;
            }

            long nowMS = SystemClock.uptimeMillis();
            Long lastInvoke = lastInvokeTimeInMs.get(cityId);
            if (lastInvoke != null) {
                if (nowMS < lastInvoke + MIN_DELAY_BETWEEN_INVOKES_MS) {
                    // invoke not so often
                    return;
                }
            }
            lastInvokeTimeInMs.put(cityId, nowMS);

            JsonDoc cityMapJdoc = JsonRequestHelper.jDocForCitiesMap.get(cityId);
            JsonDoc jdocCityAds = JsonRequestHelper.jDocForCitiesAdsMap.get(cityId);

            Map<String, String> mediaUrls = (null != cityMapJdoc) ? cityMapJdoc.mediaUrls : null;
            Map<String, String> langMediaUrls = (null != cityMapJdoc) ? cityMapJdoc.langMediaUrls : null;
            Map<String, String> cityAdMediaUrls = (null != jdocCityAds) ? jdocCityAds.cityadsMediaUrls : null;

            if (((mediaUrls == null) || mediaUrls.isEmpty()) &&
                    ((langMediaUrls == null) || langMediaUrls.isEmpty()) &&
                    ((cityAdMediaUrls == null) || cityAdMediaUrls.isEmpty())) {
                return;
            }

            int percent = JsonRequestHelper.checkDownloadPercentage(NetworkUtils.getStorageDir(), "city_" + cityId + '_' + cityLang, mediaUrls, langMediaUrls, null, null, null, "cityads_" + cityId, cityAdMediaUrls);

            updateCityPercents(cityId, percent);
        } catch (final Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!", e);
            Timer toCancel = checkDlsTimer2.get(cityId);
            if (toCancel != null) {
                toCancel.cancel();
                checkDlsTimer2.remove(cityId);
            }
            citiesTotalPercentsCount.remove(cityId);
        }
    }

    /**
     * Puts the image into the view at once when <storage>/RESTImageCache holds a non-empty file
     * named after the URL's last segment; otherwise it is loaded into the view in the background.
     */
    public void setImageByUrlAsIs(String url, ImageView iv) {
        if ((url == null) || url.isEmpty() || (iv == null)) {
            return;
        }
        try{
            String cacheDir = NetworkUtils.getStorageDir() + File.separator + "RESTImageCache";
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            File destFile = RemoteUrlAccessProvider.getMediaFile(fileName, cacheDir);
            if ((destFile != null) && destFile.exists() && (destFile.length() > 0L)) {
                FileInputStream fis = new FileInputStream(destFile);
                Drawable d = MiscUtils.loadDrawable("", fis, 0, 0);
                iv.setImageDrawable(d);
            } else {
                RemoteUrlAccessProvider.loadDrawableOnBackground(url, iv);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!!!", e);
        }
    }

    public void setFavoritePoiFromLink(PoiItem favoritePoiFromLink) {
        this.favoritePoiFromLink = favoritePoiFromLink;
    }

    public void setPositionSelector(MapClickListener positionSelector) {
        this.positionSelector = positionSelector;
    }

    public void setReturnToCityInfo(TextHolder returnToCityInfo) {
        this.returnToCityInfo = returnToCityInfo;
    }

    public void setRouteCalculationArea(RoutePolyline routeArea) {
        routeCalculationArea = routeArea;
    }

    /**
     * Null removes the preference, so after a reset the getter finds nothing and gives NONE; any
     * other mode is stored by name.
     */
    public void setUserLocationTrackingMode(TrackingMode newIsTracking) {
        if (newIsTracking == null) {
            ((SharedPreferences) AppPreferences.sInstance.source).edit().remove("userLocationTrackingMode").apply();
        } else {
            AppPreferences.sInstance.setPreference("userLocationTrackingMode", newIsTracking.name());
        }
        userLocationTrackingMode = newIsTracking;
    }

    /**
     * Starts the offline download of a city unless map or media polling already runs for it. The
     * stored percent seeds the in-memory total and the help flags are reset. The one fixed city id
     * skips maps: progress jumps to 10 and the media stage starts. Other cities get their map
     * files downloaded and polled every 2 seconds. A stored value neither "online" nor numeric
     * throws at parsing and is only logged, so nothing starts.
     */
    public synchronized void startTimerForCityMap(String cityId, String cityLang) {
        try {
            if ((checkDlsTimerForMap2.get(cityId) != null) || (checkDlsTimer2.get(cityId) != null)) {
                //already running
                return;
            }

            HashMap<String, String> cityDownloadStatesMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
            if (cityDownloadStatesMap.get(cityId) != null) {
                if (!"online".equals(cityDownloadStatesMap.get(cityId))) {
                    int percent = Integer.parseInt(cityDownloadStatesMap.get(cityId));
                    citiesTotalPercentsCount.put(cityId, percent);
                }
            }

            // Helps count again until the journal video reports 100.
            excludeHelpsFromPercentCounting = false;
            wasJournalHelpLoaded = false;

            if (cityId.equals("6013cb190c0ab3a3829adfdc")) {
                Timer timerToCancel = checkDlsTimerForMap2.get(cityId);
                if (timerToCancel != null) {
                    timerToCancel.cancel();
                    checkDlsTimerForMap2.remove(cityId);
                }
                cityDownloadStatesMap.put(cityId, "10");
                AppPreferences.sInstance.putStringMap("citiesViewMode", cityDownloadStatesMap);
                citiesTotalPercentsCount.put(cityId, 10);
                loadCityImages(cityId, cityLang);
            } else {
                downloadCityMap(cityId);

                Timer checkDlsTimer = new Timer();
                checkDlsTimerForMap2.put(cityId, checkDlsTimer);
                checkDlsTimerForMap2.get(cityId).schedule(new CityGeoMapTimerTask(cityId, cityLang), 0, 2000L);
            }
        } catch (final Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!", e);
        }
    }

    /**
     * Throttle window of checkDlsForCityImages, the same 1800 ms as INVOCATION_TIME_LIMIT and the
     * literal in checkDlsForCityGeoMap.
     */
    private static final long MIN_DELAY_BETWEEN_INVOKES_MS = 1800L;

    /**
     * Starts media download and polling for the stored hotel in the stored hotel language; returns
     * when no hotel is stored or polling already runs. A hotel missing from "hotelsLoad" is added
     * with "0", since updateHotelPercents writes nothing for hotels absent from that map.
     */
    public void startTimerForHotel() {
        try {
            String hotelId = AppPreferences.sInstance.getHotelId();
            if (hotelId == null) return;
            if (checkDlsTimerForHotel2.get(hotelId) != null) {
                //already running
                return;
            }

            String hotelLang = AppPreferences.sInstance.getHotelLanguage();
            HashMap<String, String> hotelPercents = AppPreferences.sInstance.getStringMap("hotelsLoad");
            if (hotelPercents.get(hotelId) != null) {
                int percent = Integer.parseInt(hotelPercents.get(hotelId));
                hotelsPercentsCount.put(hotelId, percent);
            } else {
                hotelPercents.put(hotelId, "0");
                AppPreferences.sInstance.putStringMap("hotelsLoad", hotelPercents);
                hotelsPercentsCount.put(hotelId, 0);
            }

            loadHotelImages(hotelId, hotelLang);

            Timer checkDlsTimerHotel = new Timer();
            checkDlsTimerForHotel2.put(hotelId, checkDlsTimerHotel);
            checkDlsTimerForHotel2.get(hotelId).schedule(new HotelImagesTimerTask(hotelId, hotelLang), 0, 2000L);
        } catch (final Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!", e);
        }
    }

    /**
     * Same as the no-argument version for a given hotel and language.
     */
    public void startTimerForHotel(String hotelId, String hotelLang) {
        if (hotelId == null) return;
        try {
            if (checkDlsTimerForHotel2.get(hotelId) != null) {
                //already running
                return;
            }

            HashMap<String, String> hotelPercents = AppPreferences.sInstance.getStringMap("hotelsLoad");
            if (hotelPercents.get(hotelId) != null) {
                int percent = Integer.parseInt(hotelPercents.get(hotelId));
                hotelsPercentsCount.put(hotelId, percent);
            } else {
                hotelPercents.put(hotelId, "0");
                AppPreferences.sInstance.putStringMap("hotelsLoad", hotelPercents);
                hotelsPercentsCount.put(hotelId, 0);
            }

            loadHotelImages(hotelId, hotelLang);

            Timer checkDlsTimerHotel = new Timer();
            checkDlsTimerForHotel2.put(hotelId, checkDlsTimerHotel);
            checkDlsTimerForHotel2.get(hotelId).schedule(new HotelImagesTimerTask(hotelId, hotelLang), 0, 2000L);
        } catch (final Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!", e);
        }
    }

    /**
     * Registers a listener that only records, in its own fields, the time of each fix and, at most
     * once per minute, a tracker time.
     */
    public void subscribeOnLocationUpdates() {
        LocationTracker.instance.addListener(new OnLocationCallback() {
            private long prevLocationTime = 0L;
            private final long DIFF_TIME = 60000L; //60 sec
            private long prevTrackerTime = 0L;

            @Override
            public void onLocation(android.location.Location location, boolean isManual) {
                long nowTime = System.currentTimeMillis();
                MiscUtils.formatTimestamp(nowTime, "dd.MM.yyyy HH:mm:ss.SSS ZZZZ");
                prevLocationTime = nowTime;

                if (nowTime - prevTrackerTime > DIFF_TIME)
                    prevTrackerTime = nowTime;
            }
        });
    }

    public Drawable getImageByName(String resName, ImageView iv) {
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resName, iv, 0, 0);
    }

    public Drawable getImageByName(String resName, ImageView iv, int width, int height, boolean scaleDown) {
        Objects.toString(iv);
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resName, iv, width, height, scaleDown);
    }

    public Drawable getImageByName(String resName, ImageView iv, Activity activity) {
        Objects.toString(iv);
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resName, iv, 0, 0, activity);
    }

    public Drawable getImageByName(String resName, ImageView iv, Activity activity, Drawable defaultDrawable, boolean scaleDown) {
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resName, iv, activity, defaultDrawable, scaleDown);
    }

    public Drawable getImageByName(String resName, ImageView iv, ToggleState toggleState) {
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resName, iv, 0, 0, toggleState);
    }

    public Drawable getImageByName(String resName, ImageView iv, Map<String, Drawable> cacheMap) {
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resName, iv, 0, 0, cacheMap);
    }

    public Drawable getFrameAdById(final String id, final ImageView view) {
        return ResourceProvider.getInstance().getFrameAdById(id, view);
    }

    public Drawable getBackgroundImageByName(String resName, LinearLayout layout, ImageView iv, boolean registerActivities, boolean hotelNeed, boolean menuItem, ToggleState toggleState) {
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resName, layout, iv, 0, 0, registerActivities, hotelNeed, menuItem, toggleState);
    }

    public Drawable getBackgroundImageByName(String resName, LinearLayout layout, ImageView iv, boolean registerActivities, boolean hotelNeed, boolean menuItem, ChooseDestinationMapView mapView, City city, CountryInfo countryInfo) {
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resName, layout, iv, 0, 0, registerActivities, hotelNeed, menuItem, mapView, city, countryInfo);
    }

    public Drawable getBackgroundImageByName(String resName, LinearLayout layout, ImageView iv, boolean registerActivities, boolean hotelNeed, boolean menuItem, boolean changedCity) {
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resName, layout, iv, 0, 0, registerActivities, hotelNeed, menuItem, changedCity);
    }

    public Drawable getBackgroundImageByName(String resName, LinearLayout layout, ImageView iv, boolean registerActivities, boolean hotelNeed, boolean menuItem, boolean isNew, ToggleState toggleState) {
        return ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resName, layout, iv, 0, 0, registerActivities, hotelNeed, menuItem, isNew);
    }

    /**
     * All destination POIs, then the hotel POI when a hotel DAO exists, then user POIs of the
     * current destination when asked.
     */
    public List<PoiItem> getPOIs(boolean withUserPois) {
        List<PoiItem> destAGPOIs = getDestAGPOIs();
        List<PoiItem> pois = new ArrayList<>(destAGPOIs);
        if (getHotelDAO() != null) {
            Poi hotelPoi = getHotelPoi();
            if (hotelPoi != null) {
                pois.add(new PoiItem(hotelPoi));
            }
        }
        if (withUserPois) {
            pois.addAll(UserDb.getAllUserAGPoiForCurrentDestination());
        }
        return pois;
    }

    /**
     * Adds the static nodes in a fixed order: map, journal and my points, plus a show-on-map node
     * zooming to "hotel_location" when the hotel info has a location with neither coordinate equal
     * to zero. This order becomes the order at the front of the root's children in setFields.
     */
    private void addStaticCityNodes() {
        Map<String, Object> nodeParams = new HashMap<>();
        nodeParams.put("activityTitle", ResourceProvider.getStringForCurrentLocale(R.string.map));
        addStaticNode("mobile_guide", IHotelNode.NODE_TYPE.ACTIVITY.name(), ResourceProvider.getStringForCurrentLocale(R.string.map), R.drawable.map_512, ".FastMapActivity", nodeParams);

        Map<String, Object> nodeParams1 = new HashMap<>();
        nodeParams1.put("userPoiDates", true);
        addStaticNode("city_services_jourlal", IHotelNode.NODE_TYPE.ACTIVITY.name(), ResourceProvider.getStringForCurrentLocale(R.string.city_services_jourlal), R.drawable.city_journal_512, ".hotels.HotelInfoPOIGridActivity", nodeParams1);

        Map<String, Object> nodeParams6 = new HashMap<>();
        nodeParams6.put("my_points_key", true);
        nodeParams6.put("activityTitle", ResourceProvider.getStringForCurrentLocale(R.string.my_points));
        addStaticNode("my_points", IHotelNode.NODE_TYPE.ACTIVITY.name(), ResourceProvider.getStringForCurrentLocale(R.string.my_points), R.drawable.my_points, ".FastMapActivity", nodeParams6);

        if ((container != null) && (container.hotelInfoDoc != null)) {
            try {
                LatLng hotelPosition = container.hotelInfoDoc.hotelInfo.getHotelLocation();
                if (hotelPosition != null) {
                    double lat = hotelPosition.getLat();
                    double lng = hotelPosition.getLng();
                    if ((lat != 0D) && (lng != 0D)) {
                        Map<String, Object> nodeParams3 = new HashMap<>();
                        nodeParams3.put("zoomToPoi", true);
                        nodeParams3.put("poiId", "hotel_location");
                        List<String> userPoiIdsList = new ArrayList<>();
                        userPoiIdsList.add("hotel_location");
                        nodeParams3.put("key_route_id", 0);
                        addStaticNode("show_on_map", IHotelNode.NODE_TYPE.ACTIVITY.name(), ResourceProvider.getStringForCurrentLocale(R.string.show_on_map), R.drawable.map_512, ".FastMapActivity", nodeParams3);
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("AppData", "Exception!!!", e);
            }
        }
    }

    /**
     * Appends fields without surrounding braces. A ROUTES record with param4 "3" contributes
     * "routes":3. Any parse failure is logged and removes the fields written so far from sb.
     */
    private static void appendItem2(StringBuilder sb, SelfProtectionData data) {
        // Length before this item, so a failure can cut the builder back to where it was.
        int start = sb.length();
        try {
            String param2 = data.getParam2();
            String type = data.getParam3();
            // A missing page id is written as "map" for MAP and ROUTES records.
            String pageId = param2 == null && (type.equals("MAP") || type.equals("ROUTES")) ? "map" : param2;
            sb.append("\"app\":\"partner\",");
            sb.append("\"pageId\":\"").append(pageId).append("\",");
            sb.append("\"partnerId\":\"").append(data.getParam6()).append("\",");
            // param7 must parse as a long; it fills both date and datetimeTs.
            sb.append("\"date\":").append(Long.parseLong(data.getParam7())).append(",");
            sb.append("\"datetimeTs\":").append(Long.parseLong(data.getParam7())).append(",");
            sb.append("\"localDatetime\":\"").append(data.getParam1()).append("\",");
            sb.append("\"type\":\"").append(type).append("\",");
            // routes are counted as "routes", everything else as "visits"
            String countKey = type.equals("ROUTES") ? "routes" : "visits";
            sb.append("\"").append(countKey).append("\":");
            sb.append(Integer.parseInt(data.getParam4()));
            // Stay time is added for every type except ROUTES and EXTERNAL_LINK when param5 is
            // set, and a URL only for EXTERNAL_LINK records.
            if (!type.equals("ROUTES") && !type.equals("EXTERNAL_LINK") && data.getParam5() != null) {
                sb.append(",\"staytime\":");
                sb.append(Integer.parseInt(data.getParam5()));
            }
            if (type.equals("EXTERNAL_LINK") && data.getParam8() != null) {
                sb.append(",\"url\":\"").append(data.getParam8()).append("\"");
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!!!", e);
            sb.setLength(start);
        }
    }

    /**
     * Icon for a route entry numbered 1 or more with photos; the Locatable must be a RouteEntry
     * since it is cast. The number goes back to a string id through routesStringIdsToIntegers, or
     * else is taken as a 1-based position in the destination's routes. The image "route/1/<route
     * id>/<second photo name>" serves as both normal and selected icon; null for free walk or a
     * route not found.
     */
    public DrawablePair getImages(Locatable locatable) {
        DrawablePair icon = null;
        String resouseName = "";
        if (locatable != null && ((RouteEntry) locatable).id >= 1
                && destination != null && ((RouteEntry) locatable).photos != null) {

            String cachedRouteId = null;
            for (Map.Entry<String, Integer> entry : routesStringIdsToIntegers.entrySet()) {
                if (entry.getValue().intValue() == ((RouteEntry) locatable).id) {
                    cachedRouteId = entry.getKey();
                    break;
                }
            }
            Route cachedRoute = null;
            final Locatable cachedRouteItem;
            if ((cachedRouteId != null) && ((cachedRouteItem = getRoute(cachedRouteId)) != null) && (cachedRouteItem instanceof RouteItem)) {
                cachedRoute = ((RouteItem) cachedRouteItem).route;
            }
            if (cachedRoute == null) {
                List<Route> routes = destination.getRoutes();
                if (routes.isEmpty() || (routes.get(((RouteEntry) locatable).id - 1) == null)) {
                    return null;
                }
                cachedRoute = routes.get(((RouteEntry) locatable).id - 1);
            }

            if (cachedRoute == null) {
                return null;
            }

            resouseName = "route/1/" + cachedRoute.getId() + "/" + cachedRoute.getPhoto()[1];
            Drawable image = ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resouseName);
            icon = new DrawablePair();
            icon.normalIcon = image;
            icon.selectedIcon = image;
        }

        return icon;
    }

    public List<Drawable[]> getImages(PoiItem poi, int size) {
        return getImages(poi, ImageFilter.ALL, size);
    }

    public List<Drawable[]> getImages(PoiItem poi, ImageFilter filter) {
        return getImages(poi, filter, 0);
    }

    public List<Drawable[]> getImages(PoiItem poi, ImageFilter filter, int size) {
        return getImages(poi.getPhotoSets(), filter, size);
    }

    public static final String STR_TRACKER_ID = "CyroTia-Journal";

    private static final String PROXY_DEMO_CITY_ID = "000000000000";
    private static final String PROXY_DEMO_CITY_ID_CANARY_ISLANDS = "6013cb190c0ab3a3829adfdc";
    private static final long INVOCATION_TIME_LIMIT = 1800;
    /**
     * Holder for the single instance; the JVM creates it the first time getInstance touches
     * LazyHolder.
     */
    public static class LazyHolder {
        private static final AppData INSTANCE = new AppData();
        private LazyHolder() {

        }
    };

    /**
     * Media poll for a hotel: returns without work when polling has stopped, no hotel DAO is
     * loaded or the last poll was under 1800 ms ago. The progress of the hotel media listed in the
     * cached hotel doc is measured under "hotel_<id>_<language>" and passed to
     * updateHotelPercents; any error stops polling for the hotel.
     */
    private void checkDlsForHotelImages(final String hotelId, final String language) {
        try {
            if (checkDlsTimerForHotel2.get(hotelId) == null
                    || getContainer() == null
                    || getContainer().hotelDAO == null) {
                return;
            }

            final long currentTime = SystemClock.uptimeMillis();
            final Long lastInvokeTime = lastInvokeTimeInMs.get(hotelId);
            if (lastInvokeTime != null) {
                final long checkTime = lastInvokeTime + INVOCATION_TIME_LIMIT;
                if (currentTime < checkTime) {
                    return;
                }
            }
            lastInvokeTimeInMs.put(hotelId, currentTime);

            final JsonDoc jDoc = JsonRequestHelper.jDocForHotelsMap.get(hotelId);
            
            final Map<String, String> hotelImageUrls = jDoc == null ? null : jDoc.mediaUrls;
            final Map<String, String> languageBoundImageUrls = jDoc == null ? null
                    : jDoc.langMediaUrls;

          
            final String downloadDescriptor = "hotel"+ "_"+ hotelId+"_"+language;

            final int progress = JsonRequestHelper.checkDownloadPercentage(NetworkUtils.i(), null, null, null, downloadDescriptor, hotelImageUrls, languageBoundImageUrls, null, null);
            updateHotelPercents(hotelId,progress);
        } catch (Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!", e);
            // on exception - stop checking
            final Timer timer = checkDlsTimerForHotel2.get(hotelId);
            if (timer != null) {
                timer.cancel();
                checkDlsTimerForHotel2.remove(hotelId);
            }
            hotelsPercentsCount.remove(hotelId);
        }
    }

    /**
     * Resets the map search word, selected tags and sub-tag map to empty values on the shared
     * instance.
     */
    public static void clearFilter() {
        AppData.getInstance().setMapSearchWordFilter("");
        AppData.getInstance().setSelectedTags(new HashSet<PoiTagIndex>());
        AppData.getInstance().setSubTagIndexMap(new HashMap());
    }

    public static void clearUrlNotFoundOnServer() {
        urlsNotFoundOnServer.clear();
    }

    private void collectChildNodes(final StructureNode root) {
        if (root == null) {
            return;
        }

        for (final StructureNode node : root.getStructureNodes()) {
            collectChildNodes(node);
        }
    }

    /**
     * Builds a structure node with one image entry holding only the given tag.
     */
    private StructureNode createEmptyStructureNode(final String id, final String name,
                                                  final String tag) {
        final StructureNode node = new StructureNode();
        node.setId(id);
        node.setName(name);
        final String[] tags = { tag };
        final List<String[]> tagList = new ArrayList<>();
        tagList.add(tags);
        node.setImages(tagList);
        return node;
    }

    /**
     * Deletes each item by its id; the callers hold the PushHistoryDB instance lock around this.
     */
    private static void deleteItemsInDb(final List<SelfProtectionData> selfProtectionData, final PushHistoryDB db) {
        for (SelfProtectionData item : selfProtectionData) {
            db.deleteHotelStatisticsItem(item.getId());
        }
    }

    /**
     * Cuts an image name down to its id: the part after the last '/', up to the first '-' or,
     * without one, the first '.'. Examples: "media/ab12-m.jpg" gives "ab12", "ab12.jpg" gives
     * "ab12", "ab12" stays. A name starting with '-' or '.' is kept whole, since the cut needs an
     * index above 0.
     */
    private String extractImageId(String imageName) {
        int begin = imageName.lastIndexOf('/');
        if (begin >= 0 && imageName.length() > begin + 1) {
            imageName = imageName.substring(begin + 1);
        }
        int end = imageName.indexOf('-');
        if (end < 0) {
            end = imageName.indexOf('.');
        }

        if (end > 0 && end < imageName.length()) {
            imageName = imageName.substring(0, end);
        }
        return imageName;
    }

    public static AppData getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * True only when both bounds are set and the time lies outside the open interval between them;
     * a time equal to a bound counts as outside, and a missing bound means no filtering.
     */
    private boolean isDateNotInPeriod(final long currentSystemTimeInMs,
                                      final Long validFromInMs,
                                      final Long validToInMs) {
        return validFromInMs != null && validToInMs != null
                && (currentSystemTimeInMs <= validFromInMs
                    || currentSystemTimeInMs >= validToInMs);
    }


    private boolean isKnownTtsDetected() {
        return getListOfSupportedContentLanguages() != null;
    }

    public static boolean isNotFoundOnServer(final String url) {
        return urlsNotFoundOnServer.contains(url);
    }

    /**
     * Starts the media stage for a city when NetworkUtils.m() allows it. City media and city-ads
     * media from the cached docs each go to five download threads. The first time for this
     * instance it also starts the journal help video and registers it under STR_TRACKER_ID. Last
     * it stamps the poll time, so the immediate first media poll returns early, and starts the
     * 6-second media timer. Errors stop that timer and forget the in-memory total.
     */
    private void loadCityImages(final String cityId, final String language) {

        if (!NetworkUtils.m()) {
            return;
        }

        try {


            isInterruptLoading.put(cityId, Boolean.FALSE);
            final JsonDoc jDoc = JsonRequestHelper.jDocForCitiesMap.get(cityId);
            if(jDoc != null) {
                final String downloadDescriptor = "city"+ "_"+cityId+"_"+language;
                final JsonRequestHelper.DownloadDescriptor[] descriptorCity
                        = JsonRequestHelper.prepareMediaDb("https://guide-server.example",
                        NetworkUtils.i(),downloadDescriptor,
                        jDoc.mediaUrls, jDoc.langMediaUrls);
                launchHandlerThreads(descriptorCity,
                        downloadDescriptor,getRandomString(), 5);
            }
            final JsonDoc  jDocAds = JsonRequestHelper.jDocForCitiesAdsMap.get(cityId);
            if(jDocAds !=null) {
                final String downloadDescriptorAds = "cityads"+ "_"+cityId;
                final JsonRequestHelper.DownloadDescriptor[] descriptorCityAds
                        = JsonRequestHelper.prepareMediaDb("https://guide-server.example",
                        NetworkUtils.i(),downloadDescriptorAds,
                        jDocAds.cityadsMediaUrls, null);
                launchHandlerThreads(descriptorCityAds,
                        downloadDescriptorAds,getRandomString(), 5);
            }
            if(jDoc != null) {
                if (!wasHelpsDownloadStarted) {
                    wasHelpsDownloadStarted = true;

                    final Map<String, Integer> dlsPercentsForHelps2 = new HashMap<>();
                    dlsPercentsForHelps2.put(STR_TRACKER_ID, 0);
                    wasJournalHelpLoaded = false;
                    final Runnable action2 = new Runnable() {
                        @Override
                        public void run() {
                            startDownloadsJournalVideo();
                        }
                    };
                    final String second = getRandomString();
                    final HandlerThread thread2 = new HandlerThread(second);
                    thread2.start();
                    final Handler actionHandler2 = new Handler(thread2.getLooper());
                    actionHandler2.post(action2); // start loading


                    setCurrentDlsPercentsForHelps(dlsPercentsForHelps2);
                }

                final Long currentTimeMs = SystemClock.uptimeMillis();
                lastInvokeTimeInMs.put(cityId, currentTimeMs);

                startTimerForCityImages(cityId, language);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!!!", e);

            // on exception - stop checking
            Timer timer = checkDlsTimer2.get(cityId);
            if (timer != null) {
                timer.cancel();
                checkDlsTimer2.remove(cityId);
            }
            citiesTotalPercentsCount.remove(cityId);


        }
    }

    /**
     * Starts hotel media downloads over five threads when NetworkUtils.m() allows it. With a
     * loaded container its hotel media URLs are used; only without one does it fall back to the
     * cached doc for the hotel id. Errors are only logged.
     */
    private void loadHotelImages(final String hotelId, final String language) {

        if (!NetworkUtils.m()) {
            return;
        }

        if(hotelId != null) {
            try {
                isInterruptLoading.put(hotelId, Boolean.FALSE);

                if(container != null){
                    final String downloadDescriptor = "hotel"+ "_"+ hotelId+"_"+language;
                    final JsonRequestHelper.DownloadDescriptor[] descriptor
                            = JsonRequestHelper.prepareMediaDb("https://guide-server.example",
                            NetworkUtils.i(),downloadDescriptor,
                            container.hotelMediaUrls,container.hotelLangMediaUrls);

                    launchHandlerThreads(descriptor,downloadDescriptor,getRandomString(),
                            5);
                }
                else {

                    final JsonDoc jDoc = JsonRequestHelper.jDocForHotelsMap.get(hotelId);
                    if (jDoc != null) {
                        final String downloadDescriptor = "hotel" + "_" + hotelId + "_" + language;
                        final JsonRequestHelper.DownloadDescriptor[] descriptor
                                = JsonRequestHelper.prepareMediaDb("https://guide-server.example",
                                NetworkUtils.i(), downloadDescriptor,
                                jDoc.mediaUrls, jDoc.langMediaUrls);

                        launchHandlerThreads(descriptor, downloadDescriptor, getRandomString(),
                                5);

                    }
                }


            } catch (Exception e) {
                Logger2.logErrorWithCause("AppData", "Exception!!!", e);
            }
        }
    }

    public static void reportUrlNotFoundOnServer(final String url) {
        urlsNotFoundOnServer.add(url);
    }

    private void setCurrentDlsPercentsForHelps(Map<String,Integer> dlsPercentsForHelps2){

        this.currentDlsPercentsForHelps = dlsPercentsForHelps2;
    }

    /**
     * Splits a map into chunks of ceil(size / n) entries in iteration order. Example: 7 entries
     * and n = 3 give chunks of 3, 3 and 1; 4 entries and n = 3 give only two chunks of 2, so the
     * result can hold fewer than n maps, and an empty map gives an empty list.
     */
    public static List<Map<String, String>> split(Map<String, String> map, int n) {

        int size = map.size() / n;
        if(map.size() % n != 0) {
            size++;
        }
        List<Map<String, String>> listOfMaps = new ArrayList<>();
        Map<String, String> subMap = new HashMap<>();
        int index = 0;int counter =0;
        for(Map.Entry<String, String> entry: map.entrySet()) {
            if(index < size){
                subMap.put(entry.getKey(), entry.getValue());
                index++;
                counter ++;
                if(index == size || counter==map.size()) {
                    listOfMaps.add(subMap);
                    subMap = new HashMap<>();
                    index = 0;
                }
            }
        }
        return listOfMaps;
    }

    /**
     * Returns exactly n descriptor arrays, each as long as the input. Array i holds, per input
     * descriptor, its i-th chunk of files under the same domain and folder; a descriptor with
     * fewer chunks gets empty maps, and a null descriptor stays null in every array.
     */
    private ArrayList<JsonRequestHelper.DownloadDescriptor[]> splitDescriptors(JsonRequestHelper.DownloadDescriptor[] downloadDescriptors, int n) {

        ArrayList<ArrayList<Map<String, String>>> outerList = new ArrayList<>(downloadDescriptors.length);
        ArrayList<JsonRequestHelper.DownloadDescriptor[]> resultArray = new ArrayList<>();

        for (int i = 0; i < downloadDescriptors.length; i++) {
            List<Map<String, String>> innerList;
            if(downloadDescriptors[i] != null) {
                innerList = split(downloadDescriptors[i].mediaFilesToDownload, n);
            }
            else{
                innerList = new ArrayList<>();
            }
            while (innerList.size() < n) {
                innerList.add(new HashMap<>());
            }
            outerList.add(i, (ArrayList<Map<String, String>>) innerList);
        }

        for (int i = 0; i < n; i++) {
            JsonRequestHelper.DownloadDescriptor[] downloadDescriptors1 = new JsonRequestHelper.DownloadDescriptor[downloadDescriptors.length];
            for (int j = 0; j < downloadDescriptors.length; j++) {
                if(downloadDescriptors[j] != null) {
                    downloadDescriptors1[j] = new JsonRequestHelper.DownloadDescriptor(downloadDescriptors[j].domainName, outerList.get(j) != null ? outerList.get(j).get(i) : new HashMap<>(), downloadDescriptors[j].mediaFolder);
                }
                else {
                    downloadDescriptors1[j] = null;
                }
            }
            resultArray.add(downloadDescriptors1);
        }

        return resultArray;
    }



    /**
     * Queues the journal demo video to the local journal video path with no listener; the help
     * flag is cleared first, so the checkers treat it as pending until its download string shows
     * 100.
     */
    private void startDownloadsJournalVideo() {

        wasJournalHelpLoaded = false;

        AGDownloadManager downloadManager = AGDownloadManager.getInstance();
        IDownload.DOWTYPE downloadType = IDownload.DOWTYPE.TYPE_DM_DOWNLOAD;
        String videoPath = ResourceProvider.getlocalJournalVideoPath();
        int defaultValue = AppConstants.DEFAULT_VALUE;
        downloadManager.download(new DownloadInfoProto(
                downloadType,
                videoPath,
                "https://guide-server.example/pub/download/journal-demo/mobile.journal_example_640x360.mp4"), null);

    }

    /**
     * Decides whether a URL opens inside the app: a URL containing the personal-guide address
     * written here does; otherwise it must contain, case-insensitively, one of the destination's
     * checked web sites. Null gives false, and the container must be loaded.
     */
    public static boolean useEmbededBrowser(final String url) {
        if (url == null) {
            return false;
        }

        if (url.contains("https://personal-guide.example")) {
            return true;
        }

        final AppData appData = getInstance();
        final AppDataContainer container = appData.getContainer();
        final List<String> sites = container.destinationInfoDoc.checkedWebSites;
        if (sites == null || sites.isEmpty()) {
            return false;
        }

        final String target = url.toLowerCase();
        for (String site : sites) {
            if (target.contains(site.toLowerCase())) {
                return true;
            }
        }

        // embedded YouTube players open inside the app as well
        if ((target.contains("www.youtube.com") || target.contains("https://youtu.be")) && target.contains("embed")) {
            return true;
        }

        return false;
    }


    /**
     * The marker key is "<journal id>:<tracker time>", so a repeated tracker time in one journal
     * replaces the entry; the key set is saved at once and the result is always true.
     */
    public boolean addMarkerToDisplay(Journal route, Tracker mark){
        MarkerMapData markerMapData = new MarkerMapData();
        markerMapData.setId(route.getId()+":"+mark.getTime());
        markerMapData.setTracker(mark);
        getDisplayMarkerMapData().put(markerMapData.getId(),markerMapData);
        FileStorage.save(getDisplayMarkerMapData().keySet(), "displayMarkerMapData");
        return true;
    }

    public boolean areDMDownloadsFinished() {

        return true;
    }

    public boolean areImagesDownloadsFinished() {

        return true;
    }

    /**
     * Builds marker drawables for sight POIs on a dedicated thread, once, guarded by the static
     * flags; it needs a loaded container with a POI tag index. The work runs only with
     * NetworkUtils.m() or a fully loaded city; otherwise the in-progress flag is cleared so a
     * later call can try again. When done it marks caching finished and notifies the listener.
     */
    public void cacheSights() {
        if (cachingFinished || cachingInProgress) {
            return;
        }
        if (container == null || container.poiTagIndexDoc == null) {
            return;
        }
        cachingInProgress = true;

        final Runnable action = new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.m() || isCityLoaded(AppPreferences.sInstance.getDestinationId())) {
                    PoiTagIndex sights =  getInstance().getFilterPoiCache();
                    // POIs under the "sight" child tag are used, or every POI in the index when
                    // that tag is absent; the hotel POI is added when a hotel is stored.
                    PoiTagIndex sightTag = sights.getChildTag("sight");
                    PoiTagIndex sightsIndex = sightTag == null ? sights : sightTag;
                    List<PoiItem> pois = getPOIs(new ArrayList<String>(sightsIndex.getAllPoiIds()));
                    if (AppPreferences.sInstance.getHotelId() != null) {
                        Poi hotelPoi = getHotelPoi();
                        if (hotelPoi != null) {
                            pois.add(new PoiItem(hotelPoi));
                        }
                    }
                    final Map<String,PoiItem> favoritePois = FavoritesHelper.getUserFavoritePois();
                    for (PoiItem poi : pois) {
                        if (!photosCache.containsKey(poi)) {
                            ResourceProvider.getInstance().provideDrawableSignForMarker(poi,AGApplication.appContext,0,false,favoritePois);
                        }
                    }
                    cachingInProgress = false;
                    cachingFinished = true;

                    // The listener must be a FastMapGraphListener, since it is cast; the callback
                    // is posted to its activity's main looper.
                    if (cachingFinishedListener != null) {
                        FastMapGraphListener listener = (FastMapGraphListener) cachingFinishedListener;
                        new Handler(listener.activity.getMainLooper()).post(new androidx.activity.i_2(listener, 28));
                    }
                } else {
                    cachingInProgress = false;
                }
            }
        };
        final HandlerThread thread = new HandlerThread("poiMarkerCachingTread");
        thread.start();
        final Handler actionHandler = new Handler(thread.getLooper());
        actionHandler.post(action);
    }

    /**
     * True when the first image entry has a non-empty first name; any failure gives false.
     */
    public boolean checkNodeImage(IHotelNode node) {

        boolean nodeImageExists = false;
        try {
            if (node.getImages() == null ||
                    node.getImages().isEmpty() ||
                    node.getImages().get(0)[0] == null ||
                    node.getImages().get(0)[0].isEmpty()) {
            } else nodeImageExists = true;
        } catch (Exception e) {
        }
        return nodeImageExists;
    }

    /**
     * Only Node instances are checked: true when the first main image name is non-empty.
     */
    public boolean checkNodeMainImage(IHotelNode node) {
        boolean result = false;
        try {
            if(node instanceof Node){
                Node nodex = (Node) node;
                if (nodex.getMainImages() == null ||
                        nodex.getMainImages().length<=0 ||
                        nodex.getMainImages()[0] == null ||
                        nodex.getMainImages()[0].isEmpty()) {
                } else result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }


    public boolean checkSpecialOfferImage(SpecialOffer so){
        boolean res = false;
        if(so.getImage()!=null && !so.getImage().isEmpty()) {
           res = true;
        }

        return res;
    }



    public void clearAppDataUpdateHandler() {
        appDataUpdateHandler.removeCallbacks(appDataUpdateRunnable);
    }

    /**
     * Ads settings hold seconds and this returns milliseconds, e.g. 30 becomes 30000; 0 when no
     * settings are loaded.
     */
    public long getAdsFrequency() {
        int s;
        try {
            s = adsSettings.adsFrequency;
        } catch (NullPointerException e) {
            return 0;
        }
        return s * 1000;
    }

    /**
     * Seconds from the ads settings as milliseconds, 0 without settings.
     */
    public long getAdsMoratorium() {
        int s;
        try {
            s = adsSettings.adsMoratorium;
        } catch (NullPointerException e) {
            return 0;
        }
        return s * 1000;
    }

    /**
     * Seconds from the ads settings as milliseconds, 0 without settings.
     */
    public long getAdsViewTime() {
        int s;
        try {
            s = adsSettings.adsViewTime;
        } catch (NullPointerException e) {
            return 0;
        }
        return s * 1000;
    }

    /**
     * Collects item ids from hotel params whose keys start with "ble_": list values add all their
     * elements, other values their text. Duplicates collapse, and the order of the result is not
     * fixed.
     */
    public List<String> getAllBeaconItemIds() {
        Set<String> p = new HashSet<>();

        if (container != null && container.hotelInfoDoc != null && container.hotelInfoDoc.params != null) {

            for (String key : container.hotelInfoDoc.params.keySet()) {
                if (key.startsWith("ble_")) {
                    Object obj = container.hotelInfoDoc.params.get(key);
                    if (obj instanceof List) {
                        p.addAll((List<String>) obj);
                    } else {
                        p.add(obj.toString());
                    }
                }

            }

        }
        return new ArrayList<>(p);
    }

    /**
     * Children of every hotel node of type NEWS; needs a container with a hotel DAO.
     */
    public Set<String> getAllNewsNodesIds() {
        final Set<String> res = new HashSet<String>();
        for (final Map.Entry<String, Node> entry : container.hotelDAO.getNodes().entrySet()) {
            final Node node = entry.getValue();
            if (node != null) {
                if (node.getType() != null && node.getType().equals("NEWS")) {
                    List<String> childNodeIds = node.getChildNodeIds();
                    if (childNodeIds != null) {
                        res.addAll(childNodeIds);
                    }
                }
            }
        }
        return res;
    }

    public String getAnswerYesOrNo() {
        return answerYesOrNo;
    }

    public boolean getAppDataUpdate() {
        return updateAppData;
    }

    public FileDescriptor getAudioResourceAssetDescriptor(String assetName) {
        return ResourceProvider.getInstance().getAudioResourceAssetDescriptorByName(assetName);
    }

    public Drawable getBannerAdById(String adId) {
        return ResourceProvider.getInstance().getBannerAdById(adId);
    }

    /**
     * Beacon interval from the hotel param "intervalBeacon", 60 by default. A value of zero or
     * below also gives 60, and a missing or non-integer value throws inside the try and leaves 60.
     */
    public int getBeaconInterval() {
        int i = 60;
        try {
            if (container != null && container.hotelInfoDoc != null && container.hotelInfoDoc.params != null) {
                i = (int) container.hotelInfoDoc.params.get("intervalBeacon");
                if (i <= 0) i = 60;
            }

        } catch (Exception e) {
            String s = e.getMessage();
        }
        return i;
    }

    public Marker getCalculatedRouteEndMarker() {
        return calculatedRouteEndMarker;
    }

    public boolean getChatDataUpdate() {
        return updateChatData;
    }

    public ConcurrentMap<String, Timer> getCheckDlsTimer2() {
        return checkDlsTimer2;
    }

    public ConcurrentMap<String, Timer> getCheckDlsTimerForHotel2() {
        return checkDlsTimerForHotel2;
    }

    public ConcurrentMap<String, Timer> getCheckDlsTimerForMap2() {
        return checkDlsTimerForMap2;
    }

    /**
     * An empty list until cities info has been set.
     */
    public List<City> getCitiesInfo() {
        return citiesInfo != null ? citiesInfo.getList() : new ArrayList();
    }

    public String getCitiesInfoLanguage() {

        return citiesInfo!=null?citiesInfo.getLanguage():null;
    }

    public ConcurrentMap<String, Integer> getCitiesTotalPercents() {
        return citiesTotalPercentsCount;
    }

    /**
     * Null for a null id and for PROXY_DEMO_CITY_ID_CANARY_ISLANDS; PROXY_DEMO_CITY_ID gives a new
     * City named with the unknown city and country texts; other ids are searched in the cities
     * list.
     */
    public City getCityInfoById(String cityId) {
        if (cityId == null || cityId.equals(PROXY_DEMO_CITY_ID_CANARY_ISLANDS)) {
            return null;
        } else if (cityId.equals(PROXY_DEMO_CITY_ID)) {
            final City city = new City();
            city.setId(cityId);
            city.setName(ResourceProvider.getStringForCurrentLocale(R.string.unknown_city));
            city.setCountryName(ResourceProvider.getStringForCurrentLocale(R.string.unknown_country));
            return city;
        }
        for (City city : getCitiesInfo()) {
            if (cityId.equals(city.getId())) {
                return city;
            }
        }
        return null;
    }

    public AppDataContainer getContainer() {
        return container;
    }

    public ContainerUpdateStatus getContainerUpdateStatus() {
        return containerUpdateStatus;
    }

    public MapClusterListDoc getCrowdInfo() {
        return container != null ? container.crowdInfo : null;
    }

    public Itinerary getCurrentItinerary() {
        return currentItinerary;
    }

    public  Leg getCurrentLeg() {
        return currentLeg;
    }

    public  Journal getCurrentRoute() {
        return currentRoute;
    }

    public  String getCurrentSearchDbPath() {
        return currentSearchDbPath;
    }

    public String getCurrentSpeType() {
        return currentSpeType;
    }

    public String getCurrentSubdestinationId() {
        return currentSubdestinationId;
    }

    /**
     * All destination POIs: those of type "poi" in the current search database, when one is set,
     * merged with the destination DAO's POIs through a HashSet, so duplicates collapse by PoiItem
     * equality and order is not kept.
     */
    public List<PoiItem> getDestAGPOIs() {
        Set<PoiItem> pois = new HashSet<>();

        if(getCurrentSearchDbPath() !=null){
            ArrayList<ILabelledImage> labelledImages = GlobalSearchHelper.getAllFromDbByType(
                    GlobalSearchHelper.getPreparedDatabase(getCurrentSearchDbPath(),null),"poi");

            if(labelledImages != null && !labelledImages.isEmpty()){
                for(ILabelledImage image : labelledImages){
                    pois.add(new PoiItem((Poi) image));
                }
            }
        }

        if (container != null && container.destinationDAO!=null) {
            pois.addAll(container.destinationDAO.getAGPOIs());
        }
        return new ArrayList<>(pois);
    }

    /**
     * Orders POIs by date, oldest first; both dates must be set.
     */
    public class AGPoiCompare implements Comparator<PoiItem>{

        @Override
        public int compare(PoiItem poiItem, PoiItem poiItem2) {

            Long d1 = poiItem.poi.getDate();
            Long d2 = poiItem2.poi.getDate();

            return d1.compareTo(d2);
        }
    }



    /**
     * POIs for filter ids: the current search database first, and the destination DAO only when
     * the database gave nothing or none is set. Null or empty ids give an empty list.
     */
    public List<PoiItem> getDestAGPOIsShrunk(List<String> idsFromFilter) {
        List<PoiItem> result = new ArrayList<>();

        if (idsFromFilter != null && !idsFromFilter.isEmpty()){

            // 1. first: try to obtain Points of Interest from the SQLite search DB
            if(getCurrentSearchDbPath() != null){
                SQLiteDatabase gsdb = GlobalSearchHelper.getPreparedDatabase(getCurrentSearchDbPath(), null);
                ArrayList<ILabelledImage> allPois = GlobalSearchHelper.searchInDbByIds(idsFromFilter, gsdb);

                if (allPois != null && !allPois.isEmpty()){
                    for (ILabelledImage i : allPois){
                        result.add(new PoiItem((Poi)i));
                    }
                }
                if (!result.isEmpty()){
                    return result;
                }
            }

            // 2. second: try to obtain Points of Interest from the destination DAO
            if (container != null && container.destinationDAO != null) {
                result = container.destinationDAO.getAGPOIs(idsFromFilter);
            }
        }
        return result;
    }

    public DestinationDAO getDestination() {
        return destination;
    }

    /**
     * Destination node found by the DAO's like-parameter search; null otherwise, with errors
     * logged.
     */
    public Node getDestinationNodeByLikeParameter(String likeParam){

        Node result = null;

        if (likeParam != null && container != null){
            try{
                if (container.destinationDAO != null){
                    result = container.destinationDAO.getNodeByLikeParameter(likeParam);
                    if (result != null){
                        return result;
                    }

                }
            }catch(Exception ex){

                Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
            }
        }

        return result;
    }

    public Point getEditedRoutePoint() {
        return editedRoutePoint;
    }

    public UserRoute getEditedUserRoute() {
        return userRoute;
    }

    public Marker getEndPoint() {
        return endPoint;
    }

    public AdsNodeTagIndex getFilterAdsCache() {
        // lazily fill the ads filter cache from the container, or with an empty index
        if (filterAdsCache == null) {
            if (container.adsTagIndexDoc != null){
                setFilterAdsCache(container.adsTagIndexDoc.adsNodeTagIndex);
            }
            if (filterAdsCache == null){
                setFilterAdsCache(new AdsNodeTagIndex());
            }
        }
        return filterAdsCache;
    }

    public PoiTagIndex getFilterPoiCache() {
        return container.poiTagIndexDoc.poiTagIndex;
    }

    public String getFilterViewPresentation() {
        return filterViewPresentation;
    }

    public Map<String, ILabelledImage> getGlobalSearchResult() {
        return globalSearchResult;
    }

    public HotelDAO getHotelDAO() {
        return hotelDAO;
    }

    public String getHotelName() {
        return getHotelDAO() == null ? "No hotel Information" : getHotelDAO().getName();
    }

    /**
     * Synthetic POI with id "hotel_location" built from the hotel DAO's name, description and
     * location, with the same hotel icon in all three photo slots. Without a hotel DAO the
     * exception is logged and null returned.
     */
    public Poi getHotelPoi() {

        try{
            String hotelTitle = getHotelDAO().getName();
            String hotelAnnouncement = getHotelDAO().getDescription();
            ArrayList<String[]> photo = new ArrayList<>();
            ArrayList<AudioFile> audioFiles = new ArrayList<>();
            ArrayList<VideoFile> videoFiles = new ArrayList<>();
            photo.add(new String[]{"hotel_128_orange_invert", "hotel_128_orange_invert", "hotel_128_orange_invert"});
            LatLng latLng = getHotelDAO().getHotelLocation();

            return new Poi("hotel_location", latLng, photo, null, hotelTitle, hotelAnnouncement,
                    "", audioFiles, videoFiles, "", null, null, null, null);

        }catch(Exception ex){

            Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
        }
        return null;
    }

    public ConcurrentMap<String, Integer> getHotelsPercents() {
        return hotelsPercentsCount;
    }

    public Drawable getIconFromCache(String name) {
        return iconsCache.get(name);
    }

    /**
     * Fetches an image straight from the REST source as is; any failure gives null, and the stream
     * is closed.
     */
    public Drawable getImageByNameFromREST2(String name) {
        Drawable imageResult = null;
        InputStream input = null;

        try{

            // 1. Download image from server
            RemoteUrlAccessProvider rada = new RemoteUrlAccessProvider();
            input = rada.getInputStreamFromRESTForResourceAsIs(name);

            if (input != null){
                imageResult = MiscUtils.loadDrawable(name, input, 0, 0);
            }

        }catch(Exception ex){
            // do nothing

        }finally{
            if (input != null){
                try {
                    input.close();
                } catch (IOException ex) {
                    // do nothing
                }
            }
        }

        return imageResult;
    }

    public Bitmap getImageFromCache(String name) {
        return imagesCache.get(name);
    }

    /**
     * Caption from the container's media attributes, keyed by the id extractImageId cuts from the
     * name; null when missing or without a container.
     */
    public String getImageInfoByName(String imgName) {
        String imageInfoPart = null;
        try {
            String imageKey = extractImageId(imgName);
            imageInfoPart = container.mediaAttributes.get(imageKey);
        } catch (Exception e) {

        }
        return imageInfoPart;
    }

    public int getImagesFromCacheSize() {
        return imagesCache.size();
    }

    /**
     * Item ids for one beacon from the hotel param "ble_<beacon id>": a list value is returned as
     * is, any other value as a one-element list of its text; null when there is no such param.
     */
    public List<String> getItemIdsFromBeacon(String theBeaconId) {
        List<String> result = null;

        if (container != null && container.hotelInfoDoc != null && container.hotelInfoDoc.params != null){
            if(container.hotelInfoDoc.params.containsKey("ble_" + theBeaconId)){

                Object ids = container.hotelInfoDoc.params.get("ble_" + theBeaconId);

                if (ids instanceof List){
                    result = (List<String>) ids;

                }else {

                    String s = ids.toString();
                    result = new ArrayList<>(Arrays.asList(s));
                }
            }
        }
        return result;
    }

    public Comment getJustMadeComment() {
        return justMadeComment;
    }

    public String getLastChatName() {
        return lastChatName;
    }

    public String getLastOpenedService() {
        return lastOpenedService;
    }

    public Set<String> getLastReadNews() {
        if (lastReadNews == null) {
            lastReadNews = new HashSet<>();
        }
        return lastReadNews;
    }

    /**
     * A news item the user opened counts as read: its id joins the read ones in readnews.txt of
     * the data path, joined by ';', as setContainer reads them back.
     */
    public void addLastReadNews(String nodeId) {
        // An id already in the set leaves the file untouched.
        if (!getLastReadNews().add(nodeId)) {
            return;
        }
        // The whole set is written as one line, replacing the file.
        try (FileWriter writer = new FileWriter(new File(NetworkUtils.getDataPath(), "readnews.txt"))) {
            writer.write(TextUtils.join(";", lastReadNews));
        } catch (IOException e) {
            Logger2.logErrorWithCause("AppData", "Last read news fires exception: ", e);
        }
    }

    public String getLastThreadName_1() {
        return lastThreadName_1;
    }

    public String getLastThreadName_2() {
        return lastThreadName_2;
    }

    public String getLastThreadName_3() {
        return lastThreadName_3;
    }

    public String getLastThreadName_4() {
        return lastThreadName_4;
    }

    public LatLng getLastUserLocation() {
        return lastUserLocation;
    }

    public List<FilterOption> getListOfAllPossibleFilterMenuItems() {
        return listOfAllPossibleFilterMenuItems;
    }

    public List<String> getListOfSupportedContentLanguages() {
        return listOfSupportedContentLanguages;
    }

    public ConcurrentHashMap<String, SQLiteDatabase> getLiteDbs() {
        return liteDbs;
    }

    public ConcurrentHashMap<String, JsonDoc> getLiteJsonDocs() {
        return liteJsonDocs;
    }

    public Set<String> getLoadedNodesAsAsync() {
        return loadedNodesAsAsync;
    }
    public AtomicInteger getLoadedPdfProgress(String hash){
        return loadedPdfProgressMap.get(hash);
    }

    public Map<String, AtomicInteger> getLoadedPdfProgressMap(){
        return loadedPdfProgressMap;
    }

    public List<FilterOption> getMapFilter() {
        return mapFilter;
    }

    public Map<String, FilterWrapper> getMapOfNodeFilters() {
        return mapOfNodeFilters;
    }

    public Map<String, WorkingMode> getMapOfWorkingHoursOfHotel() {
        return mapOfWorkingHoursOfHotel;
    }

    public String getMapPOIFiltered() {
        return mapPOIFiltered;
    }

    public String getMapSearchWordFilter() {
        return mapSearchWordFilter;
    }

    public Meteo getMeteo() {
        return container != null ? container.meteo : null;
    }

    public long getNextHealthAlarm() {
        return nextHealthAlarm;
    }

    public String getNodeIdFromLink() {
        return nodeIdFromLink;
    }

    public String getOffersRootNodeId() {
        return offersRootNodeId;
    }

    public List<PoiTagKeys> getPOITagKeys() {
        ArrayList<PoiTagKeys> result = new ArrayList<>();

        if(getCurrentSearchDbPath() != null){
            SQLiteDatabase gsdb = GlobalSearchHelper.getPreparedDatabase(getCurrentSearchDbPath(), null);
            result.addAll(GlobalSearchHelper.getPoiTagKeysFromDb(gsdb));
        }
        if (container != null && container.destinationDAO != null) {
            result.addAll(container.destinationDAO.getPOITagKeys());
        }

        if (getHotelDAO() != null){
            Poi testPup = getHotelPoi();
            if (testPup != null){
                result.add(new PoiTagKeys(testPup.getId(), testPup.getTagKeys()));
            }
        }
        return result;
    }

    public Node getPartnerNodeById(String id) {

        Node result = null;

        if (id != null && container != null){
            try{
                if (container.hotelDAO != null){
                    result = container.hotelDAO.getNodeById(id);
                    if (result != null){
                        return result;
                    }

                }
            }catch(Exception ex){

                Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
            }
        }

        return result;
    }

    public String getPartnersHistorySearchWord() {
        return partnersHistorySearchWord;
    }

    public int getPhotoFromCacheSize() {
        return photosCache.size();
    }

    public String getPoiIdFromLink() {
        return poiIdFromLink;
    }
    
    public Map<String, Event> getPoiTodayEvents() {
        if (poiTodayEvents == null) {
            poiTodayEvents = new HashMap<>();
        }
        return poiTodayEvents;
    }

    public Set<String> getPreviousBeaconIds() {
        return previousBeaconIds;
    }

    public String getPreviousSubdestinationId() {
        return prevSubdestinationId;
    }

    /**
     * Ten lowercase letters from java.util.Random; nextFloat stays below 1, so the index stays
     * within 0 to 25. Used for thread names and as the chat thread's token.
     */
    public String getRandomString() {
        String ALLOWED_CHARACTERS = "abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(10);
        for (int i = 0; i < 10; i++) {
            int randomLimitedInt = (int) (random.nextFloat() * ALLOWED_CHARACTERS.length());
            sb.append(ALLOWED_CHARACTERS.charAt(randomLimitedInt));
        }
        return sb.toString();
    }

    public String getRandomToken() {
        return randomToken;
    }

    public Map<String, Integer> getRoutesStringIdsToIntegers() {
        return routesStringIdsToIntegers;
    }

    public float getSavedBearing() {
        return savedBearing;
    }

    public String getSelectedCurrencyFrom() {
        return selectedCurrencyFrom;
    }

    public String getSelectedCurrencyTo() {
        return selectedCurrencyTo;
    }

    public Marker getSelectedMarker() {
        return selectedMarker;
    }

    public String getSelectedPoiId() {
        return selectedPoiId;
    }

    public int getSelectedRouteId() {
        return selectedRouteId;
    }

    public Set<PoiTagIndex> getSelectedTags() {
        return selectedTags;
    }

    public long getServicesLoaded() {
        return servicesLoaded;
    }

    public Map<Integer, Integer> getSortedDistanceMap() {
        return sortedDistanceMap;
    }

    public List<SpecialOffer> getSpecialOffers() {
        return specialOffers;
    }

    public Marker getStartPoint() {
        return startPoint;
    }

    public Map<String, Set<PoiTagIndex>> getSubTagIndexMap() {
        return subTagIndexMap;
    }

    public long getTimeOfLastCall() {
        return timeOfLastCall;
    }

    public long getTimeOfLastCheckOfDbTimestamp() {
        return timeOfLastCheckOfDbTimestamp;
    }

    public long getTimeOfLastCycle() {
        return timeOfLastCycle;
    }

    public Marker getTransportEndMarker() {
        return transportEndMarker;
    }

    public LatLng getTransportEndPoint() {
        return transportEndPoint;
    }

    public int getTransportFlags() {
        return transportFlags;
    }

    public List<Marker> getTransportMarkers() {
        return transportMarkers;
    }

    public int getTransportMenuType() {
        return transportMenuType;
    }

    public List<RoutePolyline> getTransportPaths() {
        return transportPaths;
    }

    public Plan getTransportPlan() {
        return transportPlan;
    }

    public Marker getTransportStartMarker() {
        return transportStartMarker;
    }

    public LatLng getTransportStartPoint() {
        return transportStartPoint;
    }

    public long getTransportStartTime() {
        return transportStartTime;
    }

    /**
     * Dated journal entries per device as POIs, sorted oldest first across devices. With y set
     * only dates of that year, or of month m, pass, with UTC bounds from the first day at 00:00 to
     * the last day at 23:59. Each POI's id is the date in milliseconds and its title the formatted
     * date or a non-blank journal title stored as "journal_<deviceId>_<date>_<device>"; media
     * falls back from photos to video to audio markers.
     */
    public List<PoiItem> getUserDateAGPois(String deviceId, Integer y, Integer m, boolean riddle) {

        ArrayList<PoiItem> result = new ArrayList<>();

        UserDb userDb = UserDb.getInstance(null);

        Map<String, List<Long>> userVisits = userDb.getAllDatesForAllDevicesAsMap(deviceId, riddle);

        for (String theDevice : userVisits.keySet()) {

            List<Long> dateList = userVisits.get(theDevice);
            Collections.sort(dateList);
            Long startPeriod = null, endPeriod = null;
            if (y != null) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                cal.set(Calendar.YEAR, y);
                if (m != null) {
                    cal.set(Calendar.MONTH, m);
                } else {
                    cal.set(Calendar.MONTH, 0);
                }
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                startPeriod = cal.getTimeInMillis();
                if (m != null) {
                    cal.set(Calendar.MONTH, m);
                } else {
                    cal.set(Calendar.MONTH, 11);
                }
                // getActualMaximum gives the last day of the chosen month, e.g. 28 or 29 for
                // February.
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                endPeriod = cal.getTimeInMillis();
            }

            DateFormat format = new SimpleDateFormat("d MMM yyyy, E", Locale.getDefault());

            for (Long date : dateList) {

                if (isDateNotInPeriod(date, startPeriod, endPeriod)) {
                    continue;
                }

                Poi p = new Poi();
                p.setLocation(new LatLng());
                p.setAreas(new ArrayList<>());
                p.setId(date.toString());
                p.setDeviceId(theDevice);
                p.setTitle(format.format(new Date(date)));
                TextResource title = UserDb.getInstance(null).getTextResourceById("journal_" + deviceId + "_" + date + "_" + theDevice);

                if (title != null && title.getTitle() != null && !title.getTitle().trim().isEmpty()) {
                    p.setTitle(title.getTitle());
                }

                p.setDate(date);
                p.setUserDefined(true);

                List<String[]> photos = UserDb.getInstance(null).getFirstPhotosByDateFromLiteBase(date, theDevice, deviceId);

                if (photos != null && !photos.isEmpty()) {
                    p.setPhotos(photos);
                } else if(UserDb.getInstance(null).isVideoAvailable(date, theDevice, deviceId)){
                    p.setVideoFiles(new ArrayList<VideoFile>());
                    p.getVideoFiles().add(new VideoFile());
                } else if(UserDb.getInstance(null).isAudioAvailable(date, theDevice, deviceId)){
                    p.setAudioFiles(new ArrayList<AudioFile>());
                    p.getAudioFiles().add(new AudioFile());
                }

                result.add(new PoiItem(p));
            }

        }

        Collections.sort(result, new AGPoiCompare());

        return result;
    }

    /**
     * Comments for one check-in time and device pair; empty without a user database.
     */
    public List<PoiItem> getUserPOIByDateAndDeviceId(long checkinTimestamp, String deviceId, String deviceInstanceId) {
        ArrayList<PoiItem> result = new ArrayList<>();
        if (UserDb.getInstance(null) == null) {
            return result;
        }

        List<Poi> pointsForUpdate = UserDb.getInstance(null).getCommentByDateAndDeviceFromLiteBase(checkinTimestamp, deviceId, deviceInstanceId);

        for (Poi i : pointsForUpdate) {
            result.add(new PoiItem(i));
        }

        return result;
    }

    public List<String> getUserPOIsMinusTemporal() {
        return userPOIsMinusTemporal;
    }

    public List<PoiItem> getUserPOIsPlusTemporal() {
        return userPOIsPlusTemporal;
    }


	/**
	 * One POI per calendar year, in the default time zone, holding entries for the box, ascending
	 * through the TreeMap. Id and title are the year; media comes from the year's first photos,
	 * else a video marker, else an audio marker.
	 */
	public List<PoiItem> getUserYearsAGPois(String boxId, boolean isDefaultBox){
		List<PoiItem> items = new ArrayList<PoiItem>();

		UserDb.getInstance(null);
		List<Long> yearsCreated = UserDb.getInstance(null).getAllDatesForAllDevices(boxId, isDefaultBox);

		Collections.sort(yearsCreated);

		TreeMap<Integer, List<Long>> yearsLong = new TreeMap<Integer, List<Long>>();


		for(long l: yearsCreated) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(l);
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
		// Blank POI text matches nothing; otherwise the destination counts the matches, so a
		// destination must be set.
		if (poiText == null || poiText.trim().isEmpty()) {
			return 0;
		}
		return getDestination().howManyMatch(poiText, root);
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

	public boolean isCalcFromDistancePoi() {
		return FavoritesHelper.isCalcFromDistancePoi();
	}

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
	 * True after setNormalStart has stored 451.
	 */
	public boolean isNormalStart() {
		return startCode == 451;
	}

	/**
	 * @return if is planning points enabled.
	 */
	public boolean isPlanningPointsEnabled() {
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
	 * Splits the descriptors into threads parts and starts one HandlerThread per part, named
	 * "<threadName>_<i>". Thread 0 is marked main: after its own part it cleans the media database
	 * named key. Null descriptors start nothing.
	 */
	public void launchHandlerThreads(JsonRequestHelper.DownloadDescriptor[] descriptors, String key, String threadName, int threads) {
		if (descriptors != null) {
			ArrayList<JsonRequestHelper.DownloadDescriptor[]> splittedDownloadDescriptors = splitDescriptors(descriptors, threads);
			for (int i = 0; i < threads; i++) {
				HandlerThread handlerThread = new HandlerThread(threadName + "_" + i);
				handlerThread.start();
				Handler handler = new Handler(handlerThread.getLooper());
				JsonMediaDownloader jsonMediaDownloader = new JsonMediaDownloader(handlerThread, splittedDownloadDescriptors.get(i), key);
				if (i == 0) {
					jsonMediaDownloader.setMain();
				}
				handler.post(jsonMediaDownloader);
			}
		}
	}

	/**
	 * Only flags the entry as deleted; it stays in the map, and removal is done separately through
	 * removeDisplayMarkerMapData. False when the marker is not shown.
	 */
	public boolean markToDeleteMarker(final String markerId) {
		if (getDisplayMarkerMapData().get(markerId) == null) {
			return false;
		}

		getDisplayMarkerMapData().get(markerId).setStatus(MarkerMapData.STAT_DEL);
		return true;
	}

	/**
	 * Only flags the entry as deleted; removal is done separately through
	 * removeDisplayRouteMapData. False when the route is not shown.
	 */
	public boolean markToDeleteRoute(final String routeId) {
		if (getDisplayRouteMapData().get(routeId) == null) {
			return false;
		}
		getDisplayRouteMapData().get(routeId).setStatus(RouteMapData.STAT_DEL);
		return true;
	}

	public Drawable putIconToCache(final String key, final Drawable icon){
		return iconsCache.put(key, icon);
	}

	public Bitmap putImageToCache(final String url, final Bitmap image){
		return imagesCache.put(url, image);
	}

	/**
	 * Saves the key set under the fixed key "displayMarkerMapData" even when nothing was removed,
	 * including for a null or empty list.
	 */
	public void removeDisplayMarkerMapData(List<String> toRemove) {
		if (toRemove != null && toRemove.size() > 0) {
			for (String id : toRemove) {
				getDisplayMarkerMapData().remove(id);
			}
		}
		FileStorage.save(getDisplayMarkerMapData().keySet(), "displayMarkerMapData");
	}

	/**
	 * Saves the key set under "displayRouteMapData" even when nothing was removed, including for a
	 * null or empty list.
	 */
	public void removeDisplayRouteMapData(List<String> toRemove) {
		if (toRemove != null && toRemove.size() > 0) {
			for (String id : toRemove) {
				getDisplayRouteMapData().remove(id);
			}
		}
		FileStorage.save(getDisplayRouteMapData().keySet(), "displayRouteMapData");
	}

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
	 * Sets the destination before setFields, which reads it through getDestination; being
	 * synchronized, two container loads do not interleave here. A null container or one without
	 * destination DAO is ignored.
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

	public void setRouteHelpShown(Boolean routeHelpShown) {
		this.routeHelpShown = routeHelpShown;
	}

	/**
	 * Numbers the destination's route ids from 1 in the order getRoutesIds returns them, leaving 0
	 * for the free walk; getSelectedRoute and getImages use it to go back from number to id.
	 * Example: ids [r1, r2] map to r1 = 1, r2 = 2. Old entries are cleared first.
	 */
	public void setRoutesStringIdsToIntegers() {
		if (destination == null) {
			return;
		}
		List<String> ids = destination.getRoutesIds();

		this.routesStringIdsToIntegers.clear();
		int i = 1;
		for (String id : ids) {
			this.routesStringIdsToIntegers.put(id, i++);
		}
	}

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
		transportStartTime = new Date(time).toInstant().atZone(ZoneId.of("UTC")).toInstant().toEpochMilli();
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

	/**
	 * Sets the flag and posts the runnable at once on the main looper; it then repeats every 60
	 * seconds until stopAppDataUpdate.
	 */
	public void startAppDataUpdate() {
		synchronized (this) {
			updateAppData = true;
			appDataUpdateHandler.post(this.appDataUpdateRunnable);
		}
	}

	/**
	 * Posts the chat runnable at once; it only keeps going while AppPreferences reports an
	 * active-chat code of 2 or more.
	 */
	public void startChatDataUpdate() {
		updateChatData = true;
		chatDataUpdateHandler.post(this.chatDataUpdateRunnable);

	}

	/**
	 * Starts media polling for a city every 6 seconds unless a media timer already exists for it.
	 */
	public void startTimerForCityImages(String cityId, String cityLang) {
        if (checkDlsTimer2.get(cityId) == null) {
            final Timer checkDlsTimer3 = new Timer();
            checkDlsTimer2.put(cityId, checkDlsTimer3);
            checkDlsTimer2.get(cityId).schedule(new CityImagesTimerTask(cityId, cityLang), 0, 6000);
        }
	}

	/**
	 * Clears the flag and, like stopChatDataUpdate, removes an already posted run from the
	 * handler.
	 */
	public void stopAppDataUpdate() {
		updateAppData = false;
		appDataUpdateHandler.removeCallbacks(appDataUpdateRunnable);
	}

	public void stopChatDataUpdate() {
		updateChatData = false;
		chatDataUpdateHandler.removeCallbacks(chatDataUpdateRunnable);
	}

	public void setWasContainerUpdated(boolean value) {
		wasContainerUpdated = value;
	}

	/**
	 * Downloads one part of a media set on the HandlerThread it was posted to, one descriptor
	 * after another, then quits that thread. Only the part marked main cleans the media database
	 * named dbName afterwards.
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

	/**
	 * Timer task for the media stage; it does not stamp the poll time itself, loadCityImages does
	 * that before scheduling.
	 */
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

	/**
	 * Background refresh posted by synchronizedAppDataUpdate. It compares server timestamps of the
	 * hotel, city-ads and city lite databases with those stored in "latestLiteDbsTS" and, on any
	 * change, refills the container and restarts media downloads for what is kept offline. Then it
	 * sends statistics, syncs removed partners, runs the user push-pull and a pending back-office
	 * fetch, and quits its HandlerThread.
	 */
	public class JsonLiteBasesDownloader implements Runnable {
		HandlerThread handlerThread;

		public JsonLiteBasesDownloader(HandlerThread handlerThread) {
			this.handlerThread = handlerThread;
		}

		@Override
		public void run() {

			// A requested move to the start page cancels the run before any network call.
			if (moveToStartPage) {
				setLiteBasesFiveMinutesRefreshing(false);
				handlerThread.quit();
				return;
			}

			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			// Stored timestamps per database name; a missing name compares as the empty string.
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

					String ts = JsonRequestHelper.getJsonDbTimestamp(dbtmMapStr, 10);
					// The hotel counts as changed only when the server gives a non-empty timestamp
					// different from the stored one.
					if (ts == null || ts.isEmpty() || ts.equals(lastTs)) {
						hotelChanged = false;
					} else {
						hotelChanged = true;
					}
				}
			} catch (IOException ex) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
				setLiteBasesFiveMinutesRefreshing(false);
				handlerThread.quit();
				return; // in case of failure, we assume no update
			} catch (Exception exx) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", exx);
				hotelChanged = false;
			}

			// Check Cityads Db
			try {
				// City ads are checked only when the hotel is unchanged, and the city only when
				// neither changed, since one change is enough to reload. Here a null or empty
				// server timestamp also counts as a change.
				if (hotelChanged == false) {
					String dbTimestampStr = "cityads_"	+ AppPreferences.sInstance.getDestinationId();

					String dt = "";
					if (latestDbs.get(dbTimestampStr) != null)
						dt = latestDbs.get(dbTimestampStr);
					lastTs = dt;

					String timestamp = JsonRequestHelper.getJsonDbTimestamp(dbTimestampStr, 10);
					if (timestamp == null || timestamp.isEmpty() || !timestamp.equals(lastTs)) {
						cityadsChanged = true;
					} else {
						cityadsChanged = false;
					}
				}
			} catch (IOException ex) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
				setLiteBasesFiveMinutesRefreshing(false);
				handlerThread.quit();
				return; // in case of failure, we assume no update
			} catch (Exception exx) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", exx);
				// Other errors mark the city ads as changed, while the hotel check treats them as
				// unchanged; an IOException in any check ends the run.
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
				handlerThread.quit();
				return; // in case of failure, we assume no update
			} catch (Exception exx) {
				Logger2.logErrorWithCause("AppData", "Exception!!!", exx);
				cityChanged = true;
			}

			// Any change reloads the container through JsonRequestHelper.fillAppDataContainer.
			if (hotelChanged == true || cityadsChanged == true || cityChanged == true) {
				try {
					String originalDestId = null;
					if (container != null && container.hotelInfoDoc != null && container.hotelInfoDoc.destinationId != null)
						originalDestId = container.hotelInfoDoc.destinationId;
					AppDataContainer appDataContainer = JsonRequestHelper.fillAppDataContainer(container, true, true);
					// When the hotel's destination moved to another city, other than the fixed
					// city id, "hotelChangedCityTo" is set to "<hotel id>@@<new destination id>".
					if (originalDestId != null && appDataContainer != null && appDataContainer.hotelInfoDoc != null && appDataContainer.hotelInfoDoc.destinationId != null) {
						if (!appDataContainer.hotelInfoDoc.destinationId.equals("6013cb190c0ab3a3829adfdc")
								&& !originalDestId.equals(appDataContainer.hotelInfoDoc.destinationId)) {
							AppPreferences.sInstance.setPreference("hotelChangedCityTo", AppPreferences.sInstance.getHotelId() + "@@" + appDataContainer.hotelInfoDoc.destinationId);
						}
					}

					// The new container replaces the old only when it has a destination DAO; the
					// filter menu items are cleared so they are built again from it.
					if (appDataContainer != null
							&& appDataContainer.destinationDAO != null) {
						container = appDataContainer;
						AppData.this.setListOfAllPossibleFilterMenuItems(null);

						String currentDestId = AppPreferences.sInstance.getDestinationId();
						HashMap<String, String> citiesViewModeMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
						if (citiesViewModeMap.get(currentDestId) != null) {
							String cityVM = citiesViewModeMap.get(currentDestId);
							// A city not in "online" mode gets its city and city-ads media fetched
							// again on two threads each.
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
							// Hotel media are fetched again only for a hotel fully loaded for
							// offline use.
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
				// Removed partners are sent to the server unless a partners refresh is pending; on
				// a response with a body and no error code they are dropped from "partnersData"
				// and the removal list is emptied.
				if (!HotelInfoPartnersHistoryActivity.partnersRefreshPending) {
					HashMap<String, String> removedPartners = AppPreferences.sInstance.getStringMap("removedPartners");
					if (!removedPartners.isEmpty()) {
						HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
						HashMap<String, Object> map = new HashMap<>();
						ArrayList<String> ids = new ArrayList<>(removedPartners.keySet());
						map.put("ids", ids);

						ResponseHolder responseHolder = HttpRequestHelper.sendHttpRequest("https://guide.example/rest/qrresolver/removehistory/", map, Object.class);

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
				// Cleared here, after the push-pull step, so the next app data cycle can start a
				// new refresh.
				setLiteBasesFiveMinutesRefreshing(false);
			}

			// A pending back-office state triggers one user-info fetch per run, counting the state
			// down by one under the WebActivityBackOffice class lock.
			synchronized (WebActivityBackOffice.class) {
				if (WebActivityBackOffice.backOfficeState > 0) {
					WebActivityBackOffice.fetchUserInfo();
					--WebActivityBackOffice.backOfficeState;

				}
			}

			handlerThread.quit();
		}
	}

	public void setTimeOfLastCheckOfDbTimestamp(long timeOfLastCheckOfDbTimestamp) {
		this.timeOfLastCheckOfDbTimestamp = timeOfLastCheckOfDbTimestamp;
	}

	public void setSavedBearing(float savedBearing) {
		this.savedBearing = savedBearing;
	}

	/**
	 * Only one lite-base refresh runs at a time. The flag set here is cleared by
	 * JsonLiteBasesDownloader, either on an early return (start page requested or an IOException
	 * in a timestamp check) or in the finally after the push-pull step. While it stays true,
	 * further calls return without starting
	 * anything.
	 */
	public synchronized void synchronizedAppDataUpdate() {
		if (isLiteBasesFiveMinutesRefreshing()) {
			return;
		}
		setLiteBasesFiveMinutesRefreshing(true);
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
