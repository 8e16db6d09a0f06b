package com.cyrotia.audioguide.data;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import app.filter.FilterOption;
import app.guide.PoiItem;
import app.log.Logger2;
import app.transport.RoutePolyline;
import app.util2.MiscUtils;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.couch.data.Event;
import com.cyrotia.audioguide.data.couch.data.TextResource;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.data.transport.Plan;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.model.AudioFile;
import com.cyrotia.model.VideoFile;
import com.cyrotia.model.WorkingMode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.misc.AdsNodeTagIndex;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Meteo;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;
import j$.util.DesugarTimeZone;
import j$.util.concurrent.ConcurrentHashMap;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AppData {

    /**
     * These caches are static, so every AppData instance shares them.
     */
    private static final Map<PoiItem, Drawable> photosCache = new HashMap<>();
    private static final Map<String, Drawable> iconsCache = new HashMap<>();
    private static final Map<String, Bitmap> imagesCache = new HashMap<>();
    private Marker endPoint;
    private AdsNodeTagIndex filterAdsCache;
    private HotelDAO hotelDAO;
    private Comment justMadeComment;
    private String lastChatName;
    private String lastOpenedService;
    private Set<String> lastReadNews;
    private String lastThreadName_1;
    private String lastThreadName_2;
    private String lastThreadName_3;
    private String lastThreadName_4;
    private LatLng lastUserLocation;
    private List<FilterOption> listOfAllPossibleFilterMenuItems;
    private List<FilterOption> mapFilter;
    private Map<String, FilterWrapper> mapOfNodeFilters;
    private Map<String, WorkingMode> mapOfWorkingHoursOfHotel;
    private String mapPOIFiltered;
    private long nextHealthAlarm;
    private String nodeIdFromLink;
    private String offersRootNodeId;
    private String partnersHistorySearchWord;
    private String poiIdFromLink;
    private String prevSubdestinationId;
    private String randomToken;
    private String selectedCurrencyFrom;
    private String selectedCurrencyTo;
    private Marker selectedMarker;
    private String selectedPoiId;
    private long servicesLoaded;
    private Map<Integer, Integer> sortedDistanceMap;
    private List<SpecialOffer> specialOffers;
    private Marker startPoint;
    private long timeOfLastCall;
    private long timeOfLastCheckOfDbTimestamp;
    private long timeOfLastCycle;
    private Marker transportEndMarker;
    private LatLng transportEndPoint;
    private Marker transportStartMarker;
    private LatLng transportStartPoint;
    private long transportStartTime;
    private UserRoute userRoute = null;
    private Point editedRoutePoint = null;
    private Map<String, ILabelledImage> globalSearchResult = new HashMap<>();
    private Set<PoiTagIndex> selectedTags = new HashSet<>();
    private Map<String, Set<PoiTagIndex>> subTagIndexMap = new HashMap<>();
    /**
     * Concurrent map, so progress entries can be updated while other code reads them.
     */
    private final Map<String, AtomicInteger> loadedPdfProgressMap = new ConcurrentHashMap<>();
    private Set<String> previousBeaconIds = new HashSet<>();
    private Set<String> loadedNodesAsAsync = new HashSet<>();
    private List<Marker> transportMarkers = new ArrayList<>();
    private int transportFlags = 254;
    private volatile DestinationDAO destination = null;
    /**
     * Concurrent maps, so these entries can be added and read from different threads.
     */
    private final ConcurrentHashMap<String, SQLiteDatabase> liteDbs = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, JsonDoc> liteJsonDocs = new ConcurrentHashMap<>();
    private final List<PoiItem> userPOIsPlusTemporal = new ArrayList<>();
    private final List<String> userPOIsMinusTemporal = new ArrayList<>();
    private volatile AppDataContainer container = null;
    private volatile Map<String, Event> poiTodayEvents = null;
    private int selectedRouteId = -1;
    private final Map<String, Integer> routesStringIdsToIntegers = new HashMap<>();
    private String mapSearchWordFilter = "";
    private String filterViewPresentation = "list";
    private final ConcurrentMap<String, Integer> hotelsPercentsCount;
    private float savedBearing;
    private List<String> listOfSupportedContentLanguages;
    private int transportMenuType;
    private List<RoutePolyline> transportPaths;
    private Plan transportPlan;

    /**
     * Orders items by ascending poi date.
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
     * The search DB is used first; the destination DAO is asked only when that DB gives no items.
     * Null or empty ids always yield an empty list.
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
                        // Every search hit is cast to Poi, so the ids must resolve to Poi entries.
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
     * Errors are logged and give null. A null likeParam or container also gives null.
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

    /**
     * Never returns null: when the container holds no ads index, an empty one is cached instead.
     * Requires container to be non-null.
     */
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

    /**
     * Requires container and its poiTagIndexDoc to be non-null.
     */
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
        // When no hotel DAO is set, a fixed placeholder text is shown in place of the name.
        return getHotelDAO() == null ? "No hotel Information" : getHotelDAO().getName();
    }

    /**
     * Any failure, including a missing hotelDAO, is logged and gives null. The resulting Poi has
     * id "hotel_location", and all three photo entries use the same icon name.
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
     * Any download or decode failure gives null. The stream is closed in every case.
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
     * Any failure, such as a null container or no media attributes, gives null instead of
     * throwing.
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
     * Looks up the hotel param "ble_" + beacon id. Returns null when there is no such param. A
     * List value is returned as stored, not copied; any other value is wrapped as its string in a
     * one-element list.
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

    /**
     * Created on first use, so callers never get null.
     */
    public Set<String> getLastReadNews() {
        if (lastReadNews == null) {
            lastReadNews = new HashSet<>();
        }
        return lastReadNews;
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
    /**
     * Null when no progress has been recorded for this hash.
     */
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

    /**
     * Null when no container is loaded.
     */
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

    /**
     * Tag keys from the search DB, the destination DAO and the hotel poi are all appended, and
     * duplicates are not removed.
     */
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

    /**
     * Reads the container's hotelDAO, not the hotelDAO field of this class. Errors are logged and
     * give null.
     */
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
    
    /**
     * Created on first use, so callers never get null.
     */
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
     * Builds 10 lowercase letters. nextFloat() is below 1, so the index stays within 0 to 25.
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

    public Map getRoutesStringIdsToIntegers() {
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

    public List<PoiItem> getUserDateAGPois(String deviceId, Integer y, Integer m, boolean riddle) {

        ArrayList<PoiItem> result = new ArrayList<>();

        UserDb userDb = UserDb.getInstance(null);

        Map<String, List<Long>> userVisits = userDb.getAllDatesForAllDevicesAsMap(deviceId, riddle);

        for (String theDevice : userVisits.keySet()) {

            List<Long> dateList = userVisits.get(theDevice);
            // This sorts, in place, the list held in the map returned by UserDb.
            Collections.sort(dateList);
            Long startPeriod = null, endPeriod = null;
            if (y != null) {
                Calendar cal = Calendar.getInstance(DesugarTimeZone.getTimeZone("UTC"));
                cal.setTimeZone(DesugarTimeZone.getTimeZone("UTC"));
                // Both bounds are built in UTC. m is a zero-based Calendar month (0 = January).
                // Without m the period spans the whole year y, from January 1 to December 31.
                // Without y both bounds stay null.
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
                // DAY_OF_MONTH is still 1 from the start bound, so switching the month first
                // cannot roll the date into the next month. The last day must be read after the
                // month is set: with m = 1 (February) it is 28, or 29 in a leap year.
                cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                // Seconds and milliseconds keep the 0 set for the start bound, so the end bound is
                // 23:59:00.000 UTC on the last day, not 23:59:59.999.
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
                // A non-blank journal title stored for this owner, date and device replaces the
                // default title, which is the date formatted in the default locale.
                TextResource title = UserDb.getInstance(null).getTextResourceById("journal_" + deviceId + "_" + date + "_" + theDevice);

                if (title != null && title.getTitle() != null && !title.getTitle().trim().isEmpty()) {
                    p.setTitle(title.getTitle());
                }

                p.setDate(date);
                p.setUserDefined(true);

                List<String[]> photos = UserDb.getInstance(null).getFirstPhotosByDateFromLiteBase(date, theDevice, deviceId);

                // Photos take precedence. Otherwise one empty VideoFile, or else one empty
                // AudioFile, is added only to mark that such media exists for the date.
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

        // All devices' entries are merged and then ordered by ascending date, so each device's
        // sorted order is not kept.
        Collections.sort(result, new AGPoiCompare());

        return result;
    }

    /**
     * Gives an empty list when no UserDb instance exists.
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


}
