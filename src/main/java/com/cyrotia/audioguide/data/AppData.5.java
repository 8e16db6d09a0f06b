package com.cyrotia.audioguide.data;
import app.ui.MapClickListener;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.audioguide.ui.components.hotels.ChooseDestinationMapView;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Route;
import com.vontobelcoaching.guide.R;

import app.transport.RoutePolyline;
import app.transport.ToggleState;
import app.transport.CachingFinishedListener;
import app.transport.TextHolder;
import app.transport.CountryInfo;

import app.prefs.AppPreferences;

import app.log.Logger2;
import j$.util.Objects;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentMap;

import chat.ChatMessage;

import app.util2.MiscUtils;

import app.guide.PoiItem;
import app.guide.RouteItem;
import app.guide.RouteEntry;
import app.guide.Locatable;
import app.guide.DrawablePair;

import app.location.LocationTracker;
import app.location.OnLocationCallback;

public class AppData {

    private PoiItem favoritePoiFromLink;
    private MapClickListener positionSelector;
    private TextHolder returnToCityInfo;
    private volatile DestinationDAO destination = null;
    private volatile AppDataContainer container = null;
    /**
     * Maps string route ids to the integer ids matched against RouteEntry.id in getImages.
     */
    private final Map<String, Integer> routesStringIdsToIntegers = new HashMap<>();
    private TrackingMode userLocationTrackingMode;
    public enum ImageFilter {
        MOBILE,
        THUMB,
        TABLET,
        ALL
    }

    private final ConcurrentMap<String, Integer> hotelsPercentsCount;
    private final ConcurrentMap<String, Integer> citiesTotalPercentsCount;
    // Used by Timer
    private final ConcurrentMap<String, Timer> checkDlsTimerForMap2;
    private final ConcurrentMap<String, Timer> checkDlsTimer2;
    private final ConcurrentMap<String, Timer> checkDlsTimerForHotel2;
    /**
     * Shared by city and hotel checks and keyed only by id. Values come from
     * SystemClock.uptimeMillis, so changes to the wall clock do not affect the throttle.
     */
    private final ConcurrentMap<String, Long> lastInvokeTimeInMs;

    boolean excludeHelpsFromPercentCounting;
    private boolean wasJournalHelpLoaded;

    public void resumeCurrentCityDownloadIfLoading() {
        final String cityId = AppPreferences.sInstance.getDestinationId();
        HashMap<String, String> cityDownloadStatesMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
        // Only a stored numeric state strictly between 0 and 100 counts as an unfinished download.
        // A non-numeric state such as "online" parses to -1 and nothing is resumed.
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
                checkDlsTimer2.remove(cityId);
                JsonRequestHelper.isLoadLiteCompleted.put(cityId, false);
                com.google.androidbrowserhelper.trusted.b_2 downloadTask = new com.google.androidbrowserhelper.trusted.b_2(cityId, 1);
                // Each resume gets its own HandlerThread, so the download task runs off the
                // calling thread.
                HandlerThread ht = new HandlerThread(getRandomString());
                ht.start();
                Handler h = new Handler(ht.getLooper());
                h.post(downloadTask);
            }
        }
    }

    private CachingFinishedListener cachingFinishedListener;
    public void setCachingFinishedListener(CachingFinishedListener l) {
        cachingFinishedListener = l;
    }

    private RoutePolyline calculatedRoutePath;

    public void setCalculatedRoutePath(RoutePolyline path) {
        calculatedRoutePath = path;
    }

    public void setDistancePoi(PoiItem poi) {
        FavoritesHelper.setDistancePoi(poi);
    }

    private PoiItem editedUserPoi;

    public void setEditedUserPoi(PoiItem editedUserPoi) {
        this.editedUserPoi = editedUserPoi;
    }

    public class CityGeoMapTimerTask extends TimerTask {
        private final String cityId;
        private final String cityLang;
        public CityGeoMapTimerTask(final String cityId, final String cityLang) {
            this.cityId = cityId;
            this.cityLang = cityLang;
            // Constructing the task stamps the id as just invoked, so a throttled check on the
            // same id within 1800 ms of scheduling returns early.
            Long nowMS = SystemClock.uptimeMillis();
            lastInvokeTimeInMs.put(cityId, nowMS);
        }
        @Override
        public void run() {
            checkDlsForCityGeoMap(cityId, cityLang);
        }
    }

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

    private void checkDlsForCityImages(String cityId, String cityLang) {
        try {
            // Runs only while a city image timer is registered for this id. Removing the entry
            // stops the work even if a timer still fires.
            if (checkDlsTimer2.get(cityId) == null) {
                return;
            }

            long nowMS = SystemClock.uptimeMillis();
            Long lastInvoke = lastInvokeTimeInMs.get(cityId);
            if (lastInvoke != null) {
                // Calls closer than 1800 ms to the last recorded one are dropped. With the last
                // invoke at 10000 ms, a call at 11500 returns early and a call at 11800 proceeds
                // and becomes the new mark.
                if (nowMS < lastInvoke + MIN_DELAY_BETWEEN_INVOKES_MS) {
                    // invoke not so often
                    return;
                }
            }
            lastInvokeTimeInMs.put(cityId, nowMS);

            JsonDoc cityMapJdoc = JsonRequestHelper.jDocForCitiesMap.get(cityId);
            JsonDoc jdocCityAds = JsonRequestHelper.jDocForCitiesAdsMap.get(cityId);

            Map<String, List<String>> mediaUrls = (null != cityMapJdoc) ? cityMapJdoc.mediaUrls : null;
            Map<String, Map<String, String>> langMediaUrls = (null != cityMapJdoc) ? cityMapJdoc.langMediaUrls : null;
            Map<String, List<String>> cityAdMediaUrls = (null != jdocCityAds) ? jdocCityAds.cityadsMediaUrls : null;

            // With no city media, language media or ad media known yet, there is nothing to
            // measure, so the stored percent stays unchanged.
            if (((mediaUrls == null) || mediaUrls.isEmpty()) &&
                    ((langMediaUrls == null) || langMediaUrls.isEmpty()) &&
                    ((cityAdMediaUrls == null) || cityAdMediaUrls.isEmpty())) {
                return;
            }

            int percent = JsonRequestHelper.checkDownloadPercentage(ChatMessage.getStorageDir(), "city_" + cityId + '_' + cityLang, mediaUrls, langMediaUrls, null, null, null, "cityads_" + cityId, cityAdMediaUrls);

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

    public void setImageByUrlAsIs(String url, ImageView iv) {
        // Null or empty input is ignored without touching the view.
        if ((url == null) || url.isEmpty() || (iv == null)) {
            return;
        }
        try{
            String cacheDir = ChatMessage.getStorageDir() + File.separator + "RESTImageCache";
            // The cache file is named by the URL's last path segment, so "a/b/photo.jpg" becomes
            // "photo.jpg". A URL without a slash uses the whole string.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            File destFile = RemoteUrlAccessProvider.getMediaFile(fileName, cacheDir);
            // A zero-length cached file counts as missing and is fetched again in the background.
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

    private RoutePolyline routeCalculationArea;

    public void setRouteCalculationArea(RoutePolyline routeArea) {
        routeCalculationArea = routeArea;
    }

    public void setUserLocationTrackingMode(TrackingMode newIsTracking) {
        // A null mode removes the preference rather than storing it. Other modes are stored by
        // enum name, so renaming a TrackingMode constant changes what is read back.
        if (newIsTracking == null) {
            ((SharedPreferences) AppPreferences.sInstance.source).edit().remove("userLocationTrackingMode").apply();
        } else {
            AppPreferences.sInstance.setPreference("userLocationTrackingMode", newIsTracking.name());
        }
        userLocationTrackingMode = newIsTracking;
    }

    /**
     * Synchronized so that two callers cannot both pass the already-running check and register two
     * timers for one city. A city counts as running if either a map timer or an image timer is
     * registered.
     */
    public synchronized void startTimerForCityMap(String cityId, String cityLang) {
        try {
            if ((checkDlsTimerForMap2.get(cityId) != null) || (checkDlsTimer2.get(cityId) != null)) {
                //already running
                return;
            }

            HashMap<String, String> cityDownloadStatesMap = AppPreferences.sInstance.getStringMap("citiesViewMode");
            // A stored "online" state is not restored as a percent. Any other non-numeric value
            // throws, is logged below, and no timer is started.
            if (cityDownloadStatesMap.get(cityId) != null) {
                if (!"online".equals(cityDownloadStatesMap.get(cityId))) {
                    int percent = Integer.parseInt(cityDownloadStatesMap.get(cityId));
                    citiesTotalPercentsCount.put(cityId, percent);
                }
            }

            excludeHelpsFromPercentCounting = false;
            wasJournalHelpLoaded = false;

            // This one city id skips the map download. It is persisted as 10% and moves straight
            // on to image loading.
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
                // The timer is registered before it is scheduled, so a concurrent already-running
                // check sees it. It first fires at once, then every 2000 ms.
                checkDlsTimerForMap2.put(cityId, checkDlsTimer);
                checkDlsTimerForMap2.get(cityId).schedule(new CityGeoMapTimerTask(cityId, cityLang), 0, 2000L);
            }
        } catch (final Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!", e);
        }
    }

    /**
     * Kept just under the 2000 ms timer period, so each regular tick passes the throttle while
     * extra calls in between are dropped.
     */
    private static final long MIN_DELAY_BETWEEN_INVOKES_MS = 1800L;

    /**
     * Uses the hotel id and language stored in preferences and returns if no hotel id is stored. A
     * hotel that already has a registered timer is left alone.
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
            // A hotel without a stored percent is persisted as "0" so later runs resume from a
            // known value. A non-numeric stored value throws, is logged, and no timer is started.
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
     * Same as the no-argument overload, except the caller supplies the hotel id and language.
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

    public void subscribeOnLocationUpdates() {
        LocationTracker.instance.addListener(new OnLocationCallback() {
            private long prevLocationTime = 0L;
            private final long DIFF_TIME = 60000L; //60 sec
            private long prevTrackerTime = 0L;

            @Override
            public void onLocation(android.location.Location location, boolean isManual) {
                long nowTime = System.currentTimeMillis();
                MiscUtils.formatDate(nowTime, "dd.MM.yyyy HH:mm:ss.SSS ZZZZ");
                prevLocationTime = nowTime;

                // prevTrackerTime advances at most once per 60 s of wall-clock time.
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
     * Returns a new list: destination POIs first, then the hotel POI when a hotel is loaded and
     * has one, then the user's POIs if requested.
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

        // The map node for the hotel is added only when both coordinates are non-zero. A location
        // exactly on the equator or prime meridian is treated as unset. The three nodes above are
        // already added if this part fails.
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
     * "routes":3. Any parse failure is logged and leaves the fields written so far in sb.
     */
    private static void appendItem2(StringBuilder sb, SelfProtectionData data) {
        try {
            String param2 = data.getParam2();
            String type = data.getParam3();
            // A missing page id falls back to "map" only for MAP and ROUTES records.
            String pageId = param2 == null && (type.equals("MAP") || type.equals("ROUTES")) ? "map" : param2;
            sb.append("\"app\":\"partner\",");
            sb.append("\"pageId\":\"").append(pageId).append("\",");
            sb.append("\"partnerId\":\"").append(data.getParam6()).append("\",");
            sb.append("\"date\":").append(Long.parseLong(data.getParam7())).append(",");
            sb.append("\"datetimeTs\":").append(Long.parseLong(data.getParam7())).append(",");
            sb.append("\"localDatetime\":\"").append(data.getParam1()).append("\",");
            sb.append("\"type\":\"").append(type).append("\",");
            // routes are counted as "routes", everything else as "visits"
            String countKey = type.equals("ROUTES") ? "routes" : "visits";
            sb.append("\"").append(countKey).append("\":");
            sb.append(Integer.parseInt(data.getParam4()));
            // Stay time is written only for types other than ROUTES and EXTERNAL_LINK, and only
            // when present. The url field is written only for EXTERNAL_LINK.
            if (!type.equals("ROUTES") && !type.equals("EXTERNAL_LINK") && data.getParam5() != null) {
                sb.append(",\"staytime\":");
                sb.append(Integer.parseInt(data.getParam5()));
            }
            if (type.equals("EXTERNAL_LINK") && data.getParam8() != null) {
                sb.append(",\"url\":\"").append(data.getParam8()).append("\"");
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!!!", e);
        }
    }

    /**
     * The locatable must be a RouteEntry, since it is cast unconditionally. The result is null
     * when it is null, has an id below 1, has no photos, or no destination is loaded.
     */
    public DrawablePair getImages(Locatable locatable) {
        DrawablePair icon = null;
        String resouseName = "";
        if (locatable != null && ((RouteEntry) locatable).id >= 1
                && destination != null && ((RouteEntry) locatable).photos != null) {

            String cachedRouteId = null;
            // Reverse lookup: the route's string id is found by its integer id, so a cached
            // RouteItem is preferred over the destination list.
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
                // Route ids are 1-based, so id 1 reads index 0 of the destination routes.
                if (routes.isEmpty() || (routes.get(((RouteEntry) locatable).id - 1) == null)) {
                    return null;
                }
                cachedRoute = routes.get(((RouteEntry) locatable).id - 1);
            }

            if (cachedRoute == null) {
                return null;
            }

            // Uses the second photo entry. Route "42" with photos ["a", "b"] gives "route/1/42/b".
            // Normal and selected icons share that one drawable.
            resouseName = "route/1/" + cachedRoute.getId() + "/" + cachedRoute.getPhoto()[1];
            Drawable image = ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(resouseName);
            icon = new DrawablePair();
            icon.normalIcon = image;
            icon.selectedIcon = image;
        }

        return icon;
    }

    /**
     * Size 0 and filter ALL are the defaults used by these overloads.
     */
    public List<Drawable[]> getImages(PoiItem poi, int size) {
        return getImages(poi, ImageFilter.ALL, size);
    }

    public List<Drawable[]> getImages(PoiItem poi, ImageFilter filter) {
        return getImages(poi, filter, 0);
    }

    public List<Drawable[]> getImages(PoiItem poi, ImageFilter filter, int size) {
        return getImages(poi.getPhotos(), filter, size);
    }

}
