package com.cyrotia.audioguide.data;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import app.guide.PoiItem;
import app.log.Logger2;
import app.prefs.AppConstants;
import app.prefs.AppPreferences;
import app.transport.CachingFinishedListener;
import app.ui.FastMapGraphListener;
import app.work.FileStorage;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.download.AGDownloadManager;
import com.cyrotia.audioguide.data.download.DownloadInfoProto;
import com.cyrotia.audioguide.data.download.IDownload;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.data.transport.Itinerary;
import com.cyrotia.audioguide.data.transport.Leg;
import com.cyrotia.audioguide.json.AdsSettings;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.model.Journal;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.hotel.StructureNode;
import com.cyrotia.mtg.model.json.MapClusterListDoc;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentMap;

public class AppData {

    public static final String STR_TRACKER_ID = "CyroTia-Journal";

    /**
     * getCityInfoById answers this id with a placeholder city named from the localized unknown
     * city and country strings.
     */
    private static final String PROXY_DEMO_CITY_ID = "000000000000";
    /**
     * getCityInfoById returns null for this id without searching the city list.
     */
    private static final String PROXY_DEMO_CITY_ID_CANARY_ISLANDS = "6013cb190c0ab3a3829adfdc";
    /**
     * This is added to SystemClock.uptimeMillis() values, so it is in milliseconds. Checks for the
     * same hotel less than 1800 ms apart are skipped.
     */
    private static final long INVOCATION_TIME_LIMIT = 1800;

    /**
     * Holds URLs reported as missing; entries stay until clearUrlNotFoundOnServer is called.
     */
    private static final Set<String> urlsNotFoundOnServer = new HashSet<>();
    /**
     * Keyed by PoiItem, so lookups depend on PoiItem's equals and hashCode.
     */
    private static final Map<PoiItem, Drawable> photosCache = new HashMap<>();

    private static boolean cachingInProgress = false;
    public static boolean cachingFinished = false;

    private Marker calculatedRouteEndMarker;




    private ContainerUpdateStatus containerUpdateStatus;
	  private String currentSubdestinationId;

    private final ConcurrentMap<String, Timer> checkDlsTimerForMap2;
    private final ConcurrentMap<String, Timer> checkDlsTimer2;
    private final ConcurrentMap<String, Timer> checkDlsTimerForHotel2;

    private boolean wasJournalHelpLoaded;
    private CitiesContainer citiesInfo;
    /**
     * Initialization-on-demand holder: class initialization creates INSTANCE exactly once,
     * thread-safely, on the first getInstance() call.
     */
    public static class LazyHolder {
        private static final AppData INSTANCE = new AppData();
        private LazyHolder() {

        }
    }

    private Journal currentRoute;
    private CachingFinishedListener cachingFinishedListener;

    public enum ContainerUpdateStatus {
        PROCESSING, FINISHED, ERROR
    };



    /**
     * Volatile so that a container set on one thread is seen by others; callers null-check it
     * because it starts as null.
     */
    private volatile AppDataContainer container = null;
    private AdsSettings adsSettings = null;

    /**
     * Callbacks posted here run on the main thread; clearAppDataUpdateHandler drops any still
     * pending.
     */
    private final Handler appDataUpdateHandler = new Handler(Looper.getMainLooper());
    private boolean updateAppData = false;
    private volatile boolean updateChatData = false;
    private final ConcurrentMap<String, Integer> hotelsPercentsCount;

    private final ConcurrentMap<String, Integer> citiesTotalPercentsCount;

    private boolean wasHelpsDownloadStarted;

    private Map<String, Integer> currentDlsPercentsForHelps;

    private final ConcurrentMap<String, Long> lastInvokeTimeInMs;
    public volatile ConcurrentMap<String, Boolean> isInterruptLoading;

    private String answerYesOrNo;

    private String currentSpeType;
    private final Runnable appDataUpdateRunnable;

    private Itinerary currentItinerary;

    private  Leg currentLeg;



    private  String currentSearchDbPath;

    /**
     * Refreshes the download percentage for one hotel. It runs only while a timer is registered
     * for that hotel and the container's hotelDAO is loaded. On any exception it cancels and
     * removes the hotel's timer and progress entry, so polling for that hotel stops.
     */
    private void checkDlsForHotelImages(final String hotelId, final String language) {
        try {
            if (checkDlsTimerForHotel2.get(hotelId) == null
                    || getContainer() == null
                    || getContainer().hotelDAO == null) {
                return;
            }

            // uptimeMillis is monotonic and ignores wall-clock changes, so throttling survives
            // clock adjustments.
            final long currentTime = SystemClock.uptimeMillis();
            final Long lastInvokeTime = lastInvokeTimeInMs.get(hotelId);
            if (lastInvokeTime != null) {
                final long checkTime = lastInvokeTime + INVOCATION_TIME_LIMIT;
                if (currentTime < checkTime) {
                    return;
                }
            }
            // The time is stored before the check runs, so a check that then throws still counts
            // toward the throttle.
            lastInvokeTimeInMs.put(hotelId, currentTime);

            final JsonDoc jDoc = JsonRequestHelper.jDocForHotelsMap.get(hotelId);
            
            final Map<String, String> hotelImageUrls = jDoc == null ? null : jDoc.mediaUrls;
            final Map<String, Map<String, String>> languageBoundImageUrls = jDoc == null ? null
                    : jDoc.langMediaUrls;

          
            // The format must match the descriptor built in loadHotelImages so progress refers to
            // the same download set. For example, hotel "h1" and language "en" give "hotel_h1_en".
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

    public static void clearFilter() {
        AppData.getInstance().setMapSearchWordFilter("");
        AppData.getInstance().setSelectedTags(new HashSet<String>());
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
     * The tag becomes the only string of the first image array.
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

    private static void deleteItemsInDb(final List<SelfProtectionData> selfProtectionData, final PushHistoryDB db) {
        for (SelfProtectionData item : selfProtectionData) {
            db.deleteHotelStatisticsItem(item.getId());
        }
    }

    /**
     * Takes the part after the last '/', then cuts at the first '-', or failing that at the first
     * '.'. For example, "img/abc-640.jpg" gives "abc" and "x/b.png" gives "b". A name ending in
     * '/' keeps its full path, and a separator at index 0 leaves the name uncut.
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
     * Both bounds are exclusive: a time equal to either bound counts as outside the period. If
     * either bound is null, the result is false.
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
     * Starts the city media download and the city ads download. It does nothing when
     * NetworkUtils.m() is false. The interrupt flag for the city is reset to FALSE first. Any
     * exception cancels and removes the city's progress timer and percentage.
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
                // The ads descriptor has no language part and no language-bound URLs, so one ads
                // download set serves all languages.
                final String downloadDescriptorAds = "cityads"+ "_"+cityId;
                final JsonRequestHelper.DownloadDescriptor[] descriptorCityAds
                        = JsonRequestHelper.prepareMediaDb("https://guide-server.example",
                        NetworkUtils.i(),downloadDescriptorAds,
                        jDocAds.cityadsMediaUrls, null);
                launchHandlerThreads(descriptorCityAds,
                        downloadDescriptorAds,getRandomString(), 5);
            }
            if(jDoc != null) {
                // The journal help video is queued at most once for the lifetime of this instance.
                if (!wasHelpsDownloadStarted) {
                    wasHelpsDownloadStarted = true;

                    final Map<String, Integer> dlsPercentsForHelps2 = new HashMap<>();
                    // The tracker id is seeded at 0 percent before the download reports progress.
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

                // The progress timer starts only when city media data exists.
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
     * Uses the loaded container's hotel media URLs when a container is present, else the per-hotel
     * JSON doc. A null hotelId does nothing. Exceptions are only logged here; no timer or progress
     * entry is removed.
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

    /**
     * Keeps the caller's map itself, so later puts by the caller are visible here.
     */
    private void setCurrentDlsPercentsForHelps(Map<String,Integer> dlsPercentsForHelps2){

        this.currentDlsPercentsForHelps = dlsPercentsForHelps2;
    }

    /**
     * Splits the map into maps of ceil(size / n) entries, in HashMap iteration order. For example,
     * 5 entries with n = 2 give chunk size 3, so maps of 3 and 2. 4 entries with n = 3 give size
     * 2, so only two maps. An empty map yields an empty list, and n = 0 throws
     * ArithmeticException.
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
                // The counter check flushes the last, shorter chunk once every entry has been
                // taken.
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
     * Returns exactly n arrays, each the same length as the input. Slot j of array i holds the
     * i-th chunk of descriptor j's files, with that descriptor's domain and folder. A null
     * descriptor stays null in every array.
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
            // Pads to exactly n chunks so that get(i) below never runs past the end, even when
            // split returned fewer maps or the descriptor was null.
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
     * Queues a single download manager job that writes the journal video to its local path.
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
     * Compares case-insensitively by substring. A null URL gives false. The container and its
     * destinationInfoDoc are dereferenced without a null check. A missing or empty site list
     * returns false before the YouTube rule is reached.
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
     * The id is "<routeId>:<time>", so a second marker with the same route and time replaces the
     * first. The key set is written to storage after every add.
     */
    public boolean addMarkerToDisplay(Journal route, Tracker mark){
        MarkerMapData markerMapData = new MarkerMapData();
        markerMapData.setId(route.getId()+":"+mark.getTime());
        markerMapData.setTracker(mark);
        getDisplayMarkerMapData().put(markerMapData.getId(),markerMapData);
        FileStorage.w(getDisplayMarkerMapData().keySet(),"getDisplayMarkerMapData");
        return true;
    }

    public boolean areDMDownloadsFinished() {

        return true;
    }

    public boolean areImagesDownloadsFinished() {

        return true;
    }

    /**
     * Pre-builds marker drawables for sight POIs and the hotel POI on a background HandlerThread.
     * Guarded by the static flags, so it starts at most once at a time, and never again after it
     * finishes.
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
                    PoiTagIndex sightTag = sights.getChildTag("sight");
                    // Falls back to the whole index when there is no "sight" child tag.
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
                        // Only POIs with no entry already in photosCache get a drawable built.
                        if (!photosCache.containsKey(poi)) {
                            ResourceProvider.getInstance().provideDrawableSignForMarker(poi,AGApplication.d,0,false,favoritePois);
                        }
                    }
                    cachingInProgress = false;
                    cachingFinished = true;

                    if (cachingFinishedListener != null) {
                        FastMapGraphListener listener = (FastMapGraphListener) cachingFinishedListener;
                        // The listener is notified on its context's main looper, not on the
                        // caching thread.
                        new Handler(listener.context.getMainLooper()).post(new androidx.activity.i_2(listener, 28));
                    }
                }
            }
        };
        final HandlerThread thread = new HandlerThread("poiMarkerCachingTread");
        thread.start();
        final Handler actionHandler = new Handler(thread.getLooper());
        actionHandler.post(action);
    }

    /**
     * True only when the first image array's first string is non-null and non-empty. Any
     * exception, such as a failed cast, gives false.
     */
    public boolean checkNodeImage(IHotelNode node) {

        boolean nodeImageExists = false;
        try {
            if (node.getImages() == null ||
                    node.getImages().isEmpty() ||
                    ((String[]) node.getImages().get(0))[0] == null ||
                    ((String[]) node.getImages().get(0))[0].isEmpty()) {
            } else nodeImageExists = true;
        } catch (Exception e) {
        }
        return nodeImageExists;
    }

    /**
     * Only Node instances can report a main image; other node types give false.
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
     * Converts seconds to milliseconds, so 30 gives 30000; with no ads settings it returns 0. The
     * product is computed in int, so values above 2147483 seconds overflow before widening to
     * long.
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

    public long getAdsMoratorium() {
        int s;
        try {
            s = adsSettings.adsMoratorium;
        } catch (NullPointerException e) {
            return 0;
        }
        return s * 1000;
    }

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
     * Merges the values of every params key starting with "ble_". List values add all their items,
     * and other values add their toString(). Duplicates collapse, and the result order is not
     * defined.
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
     * Collects the child ids of nodes typed "NEWS". It needs a loaded container with a hotelDAO.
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
     * Defaults to 60. A missing, non-integer or non-positive "intervalBeacon" value also gives 60.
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
     * Never returns null: an empty list stands in when no cities are loaded.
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
     * Returns null for a null id or an id not in the loaded city list.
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
     * POIs from the search database and the destination DAO are merged into a set, so duplicates
     * under PoiItem equality appear once and the order is not defined.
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


}
