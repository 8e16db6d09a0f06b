package com.cyrotia.audioguide.data;

import strings.StringUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import com.graphhopper.util.Helper;
import com.graphhopper.util.Unzipper;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Event;
import com.cyrotia.audioguide.data.download.AGDownloadManager;
import com.cyrotia.audioguide.data.download.DMDownloadManager;
import com.cyrotia.audioguide.data.download.DownloadInfoProto;
import com.cyrotia.audioguide.data.download.IDownload;
import com.cyrotia.audioguide.data.download.IDownloadListener;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.json.AdsSettings;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonDoc;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.json.AdsNodeTagIndexDoc;
import com.cyrotia.mtg.model.misc.AdsNodeTagIndex;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import app.ads.AdsManager;

import app.guide.PhotoUrls;
import app.guide.PoiItem;

import app.prefs.AppPreferences;
import app.prefs.TextUtils2;

import app.log.Logger2;
import app.util.GeoUtils;
import environment.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentMap;

public class AppData {

    private volatile DestinationDAO destination = null;
    private HotelDAO hotelDAO;

    public Map<String, Node> nodesCity = new HashMap<>();
    private final List<Node> staticNodes = new ArrayList<>();
    private volatile AppDataContainer container = null;
    private Set<String> lastReadNews;
    private AdsSettings adsSettings = null;
    private volatile Map<String, Event> poiTodayEvents = null;

    private final ConcurrentMap<String, Map<String, Integer>> citiesGeoMapsPercentsCount;

    /**
     * Runs one city map download on its own HandlerThread and quits that thread when done, even
     * after a failure.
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
            // 10 is the Android background thread priority.
            android.os.Process.setThreadPriority(10);
            try {
                // An empty city id starts no download, but the thread is still quit.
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
     * The ordinals of the first three values index the arrays built in getImagesResourcesNames.
     * ALL selects all three.
     */
    public enum ImageFilter {
        MOBILE,
        THUMB,
        TABLET,
        ALL
    }

    /**
     * The return values of these getters are discarded. They run only after adsSettings has been
     * replaced.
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


        // Without a container or its destination, nothing is changed.
        if (adc == null || adc.destinationDAO == null) return;


        // The container is set first, so it stays assigned even if later steps fail.
        container = adc;

        Context context = AGApplication.instance.getApplicationContext();

        try {
            AdsNodeTagIndexDoc filterAdsCacheDoc = adc.adsTagIndexDoc;
            // A missing tag index doc is replaced by an empty index.
            setFilterAdsCache((filterAdsCacheDoc != null ? filterAdsCacheDoc.adsNodeTagIndex : new AdsNodeTagIndex()));

            poiTodayEvents = new HashMap<>();

            if (UserDb.getInstance(context) != null) {
                List<Event> events = UserDb.getInstance(context).getEventsByDate(
                        new Date().getTime(), null
                );
                // Only POI events of today are kept, keyed by object id. A later event for the
                // same object replaces an earlier one.
                for (Event event : events) {
                    if (event.getType().equals(Event.EventType.POI)) {
                        poiTodayEvents.put(event.getObjectId(), event);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("AppData", "Exception!", e);
        }

        getDestination().setRootNodeId(AppPreferences.sInstance.getDestinationId());
        try {
            staticNodes.clear();
            addStaticCityNodes();
            Node rootN = getDestination().getNodeById(AppPreferences.sInstance.getDestinationId());
            Node node;
            // The real root node is replaced in parentNodes by this new node with the same id. It
            // carries the static ids, and also the view and gallery settings when the real root
            // exists.
            node = new Node();  // Create root as special node with specified ID
            node.setId(AppPreferences.sInstance.getDestinationId());
            node.setName(getDestination().getName());

            List<String> childNodeIds = new ArrayList<>();
            if (rootN != null) {
                // The children are copied into a new list so that the inserts below never change
                // the list held by the real root node.
                childNodeIds = new ArrayList<>(rootN.getChildNodeIds());
            }
            // The static node ids go in front of the root's own children, in the order of
            // staticNodes, because each one is inserted at the next index from 0. If an insert
            // throws, the list is reset to the root's children before the next pass, so ids from a
            // half-done pass are never kept twice.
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
            destination.getParentNodes().put(AppPreferences.sInstance.getDestinationId(), node);


            nodesCity.clear();
            // nodesCity is rebuilt after the root node is put into parentNodes, so it includes the
            // new root.
            nodesCity = new HashMap<>(destination.getParentNodes());

            String appPrimaryColor = getDestination().getAppPrimaryColor();
            ((SharedPreferences) AppPreferences.sInstance.preferences).edit().putString("city_color", appPrimaryColor).apply();

            // Collect all child nodes of the city root node
            collectChildNodes(getDestination().getCityRootNode());

            setOffersRootNodeId(adc.parentSpecialNodeId);
        } catch (NullPointerException ex) {
            Logger2.logErrorWithCause("AppData", "The real destinationDAO id is not available at this moment. Too early to ask.", ex);
        }

        // Without a hotel id, the previous hotelDAO is kept.
        if (AppPreferences.sInstance.getHotelId() != null) {
            this.hotelDAO = adc.hotelDAO;
        }


        // The read-news file is loaded only while nothing is set yet. If the file or its folder is
        // missing, the value stays null.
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
                        // Lines are joined with no separator and then split on ';'. "a;b" followed
                        // by the line "c" gives {a, bc}. Empty tokens are skipped, so "a;;b" gives
                        // {a, b}.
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

        if(adc.hotelImage != null) {
            try {
                AppPreferences.sInstance.setHotelImageValue(adc.hotelImage);
                HashMap<String, String> partners = AppPreferences.sInstance.getStringMap("partnersData");
                String data = partners.get(AppPreferences.sInstance.getHotelId());
                if (data != null) {
                    try {
                        // The partner record must hold at least 9 "@@" fields, and field 3 is the
                        // image. split drops trailing empty fields, so a shorter record throws
                        // here. The error is logged and nothing is saved.
                        String[] dataItems = data.split("@@");
                        if (!adc.hotelImage.equals(dataItems[3])) {
                            partners.put(
                                    AppPreferences.sInstance.getHotelId(),
                                    dataItems[0] + "@@" + dataItems[1] + "@@" + dataItems[2] + "@@" + adc.hotelImage + "@@"
                                            + dataItems[4] + "@@" + dataItems[5] + "@@" + dataItems[6] + "@@" + dataItems[7] + "@@" + dataItems[8]
                            );
                            // When the image changes, the hotel is taken off the removed-partners
                            // map before both maps are stored.
                            HashMap<String, String> deletedPartners = AppPreferences.sInstance.getStringMap("removedPartners");
                            deletedPartners.remove(AppPreferences.sInstance.getHotelId());
                            AppPreferences.sInstance.putStringMap("removedPartners", deletedPartners);
                            AppPreferences.sInstance.putStringMap("partnersData", partners);
                            AGActionBarActivity.refreshPartnerData(AppPreferences.sInstance.getHotelId());
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("AppData", "Last read news fires exception: ", e);
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("AppData", "Last read news fires exception: ", e);
            }
        }
        // The ads fields are set last, after the rest of the container has been applied.
        setAdsFields(adc);
    }

    /**
     * Downloads the map tiles and the routing data of the city.
     */
    private void startDownloadsTiles (final String cityId){
        // For example, cityId "c1" gives the local file "<maps>/c1_2.mbtiles".
        String dt = StringUtils.appendThree(
                new StringBuilder().append(NetworkUtils.getMapsPath()),
                File.separator, cityId, "_2.mbtiles");

        String du = TextUtils2.concatFiveStrings(
                "https://content.example/pub/city/1/",
                cityId, "/", cityId, "_2.mbtiles");

        AGDownloadManager.getInstance().download(new DownloadInfoProto(IDownload.DOWTYPE.TYPE_DM_DOWNLOAD, dt, du), null);

        AppDataContainer appData = getContainer();
        Map<String, BoundingBox>  boundingBoxList = null;
        // The route areas come from the loaded container only when cityId is the current
        // destination. Otherwise, or when those areas are empty, the per-city document is used.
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
        if(boundingBoxList != null && !boundingBoxList.isEmpty()) {
            downloadGraphHopperSubdestination(cityId, boundingBoxList);
        }
        else {
            File checkFile = new File(NetworkUtils.getMapsPath() + File.separator + cityId + "_13-gh");
            // The routing data counts as present only when it is a directory that is not empty.
            if (!checkFile.exists() || !checkFile.isDirectory() || checkFile.list().length == 0) {
                final String localPath = NetworkUtils.getMapsPath() + File.separator + cityId + "_13-gh" + ".ghz";
                String url = TextUtils2.concatFiveStrings(
                        "https://content.example/pub/city/1/",
                        cityId, "/", cityId, "_13-gh" + ".ghz");
                AGDownloadManager.getInstance().download(new DownloadInfoProto(IDownload.DOWTYPE.TYPE_DM_DOWNLOAD, localPath, url), new IDownloadListener() {
                    @Override
                    public void onDownloadFinished(IDownload download) {
                        File graphHopperdownloadedZip = new File(localPath);
                        if (!graphHopperdownloadedZip.exists()) {
                            return;
                        }
                        // The zip gets "_" added to its name before unzipping. The target is the
                        // name without its last extension, so "<maps>/c1_13-gh.ghz_" unzips into
                        // "<maps>/c1_13-gh", which is the folder the existence check looks for.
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
        // The progress map starts at 0 for the tiles. It also tracks "_13-gh" only when the
        // routing folder is missing or empty.
        Map<String, Integer> downloadsMap = new HashMap<>();
        downloadsMap.put(".mbtiles", 0);
        File checkFile = new File(NetworkUtils.getMapsPath() + File.separator + cityId + "_13-gh");
        if (!checkFile.exists() || !checkFile.isDirectory() || checkFile.list().length == 0) {
            downloadsMap.put("_13-gh", 0);
        }
        citiesGeoMapsPercentsCount.put(cityId, downloadsMap);

        // The completion flag is cleared before the download thread starts.
        DMDownloadManager.getInstance().completed = false;
        // Each download gets its own named thread. GeoMapDownloader quits it when the work ends.
        HandlerThread handlerThread = new HandlerThread(getRandomString());
        handlerThread.start();
        Handler handler2 = new Handler(handlerThread.getLooper());
        handler2.post(new GeoMapDownloader(handlerThread, cityId));
    }

    private void downloadGraphHopperSubdestination(String cityId, Map<String, BoundingBox>  boundingBoxList) {
        for (final String key : boundingBoxList.keySet()) {
            // A key such as "c1_10-gh.ghz" becomes "c1_13-gh.ghz". The check below looks at the
            // city-wide "_13-gh" folder, not at the key, so every key is downloaded while that
            // folder is missing or empty.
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

    public static String getDistanceToPoiString(PoiItem poiItem) {
        LatLng distanceLocation = getInstance().getDistanceLocation();
        // Returns null when there is no reference location or when the POI is user-defined.
        if (distanceLocation != null && !poiItem.poi.isUserDefined()) {
            LatLng location = poiItem.location;
            double distance = GeoUtils.distanceBetween(location.getLat(), location.getLng(), distanceLocation.getLat(), distanceLocation.getLng());
            // A distance of 2345.6 m gives 2 km and 345 m, shown as "2<km> 345<m>". Exactly 2000 m
            // gives "2<km> " with its trailing space. Under 1 m gives "".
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
        if (photos != null && !photos.isEmpty()) {
            // A maxCount of zero or less, or one at least as large as the list, means every photo
            // is used.
            if (photos.size() <= maxCount || maxCount <= 0) {
                maxCount = photos.size();
            }
            List<String[]> names = new ArrayList<>(maxCount);
            for (int i = 0; i < maxCount; i++) {
                // The slots are indexed by the MOBILE, THUMB and TABLET ordinals. A slot the
                // filter does not select stays null.
                String[] item = new String[3];
                if (filter == ImageFilter.ALL || filter == ImageFilter.MOBILE) {
                    item[ImageFilter.MOBILE.ordinal()] = photos.get(i).mobile;
                }
                if (filter == ImageFilter.ALL || filter == ImageFilter.THUMB) {
                    String thumb = photos.get(i).thumb;
                    if (thumb == null || thumb.isEmpty()) {
                        thumb = photos.get(i).mobile;
                    }
                    item[ImageFilter.THUMB.ordinal()] = thumb;
                }
                if (filter == ImageFilter.ALL || filter == ImageFilter.TABLET) {
                    item[ImageFilter.TABLET.ordinal()] = photos.get(i).tablet;
                }
                names.add(item);
            }
            return names;
        }
        return null;
    }

    public static String getMinimalDistanceToPoiString(List<PoiItem> list) {
        LatLng current = NetworkUtils.locationTracker.getLocation();
        if (current != null) {
            // 1E08 m marks that no distance was found. An empty list, or only points 100000 km or
            // farther away, returns null.
            double minDistance = 1E08;
            for (PoiItem item : list) {
                double distance = GeoUtils.distanceBetween(item.location.getLat(), item.location.getLng(), current.getLat(), current.getLng());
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

    private boolean isCityLoaded(String cityId) {
        HashMap<String, String> citiesViewMode = AppPreferences.sInstance.getStringMap("citiesViewMode");
        // Only the stored value "100" counts as loaded. A missing value, "online" or any other
        // text returns false.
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

    public static boolean isHotelAvaliableOffline(String hotelId) {
        String loaded = AppPreferences.sInstance.getStringMap("hotelsLoad").get(hotelId);
        // Only the exact value "100" marks the hotel as available offline.
        return loaded != null && loaded.equals("100");
    }

    private static void resumeCityDownload(String cityId) {
        // One city id uses a different download option
        JsonRequestHelper.downloadCityBasesAndFiles(cityId, cityId.equals("6013cb190c0ab3a3829adfdc")
                ? AppPreferences.sInstance.getSpecialCityDownloadOption()
                : AppPreferences.sInstance.getDownloadOption());
    }

    public static void performHotelStatistics2() {
        // Without a token nothing is sent, and the stored items are kept.
        if (HotelInfoPreferences.getToken().isEmpty()) {
            return;
        }
        PushHistoryDB db = PushHistoryDB.getInstance();
        List<SelfProtectionData> items = db.getAllHotelStatisticsItems();
        if (items.isEmpty()) {
            return;
        }
        // The body is a JSON array with one object per item. Commas are written only between
        // objects.
        StringBuilder builder = TextUtils2.newStringBuilder("[");
        int count = 0;
        for (SelfProtectionData data : items) {
            if (count > 0) {
                builder.append(",");
            }
            builder.append("{");
            appendItem2(builder, data);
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
                // The upload counts as sent only when a holder comes back with a null response
                // code. Only then are the items deleted. In every other case they stay in the
                // database for the next call.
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
            synchronized (PushHistoryDB.getInstance()) {
                deleteItemsInDb(items, db);
            }
        }
    }
}
