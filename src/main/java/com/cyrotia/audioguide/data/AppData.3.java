package com.cyrotia.audioguide.data;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.adapter.TypedHolder;
import app.guide.PoiItem;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.transport.RoutePolyline;
import app.transport.ToggleState;
import app.ui.UpdateAndResultHandler;
import app.util2.MiscUtils;
import app.work.FileStorage;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.download.DMDownloadManager;
import com.cyrotia.audioguide.data.download.IDownload;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.model.Journal;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentMap;

import tg.mob.datatools.ObjectDbHelper;

public class AppData {

    private RoutePolyline calculatedRoutePath;
    private HotelDAO hotelDAO;
    private volatile DestinationDAO destination = null;
    private final List<Node> staticNodes = new ArrayList<>();
    private volatile AppDataContainer container = null;
    private Map<String, RouteMapData> displayRouteMapData;
    private Map<String, MarkerMapData> displayMarkerMapData;
    private final Type storeKeysType;
    private Map<String, Integer> currentDlsPercentsForHelps;
    boolean excludeHelpsFromPercentCounting;
    private boolean wasJournalHelpLoaded;
    private final ConcurrentMap<String, Integer> hotelsPercentsCount;
    private final ConcurrentMap<String, Integer> citiesTotalPercentsCount;
    private final ConcurrentMap<String, Timer> checkDlsTimer2;
    private final ConcurrentMap<String, Timer> checkDlsTimerForHotel2;

    /**
     * Records download progress for a city in the "citiesViewMode" preference map and in
     * citiesTotalPercentsCount. A city with no entry in that map, or one marked "online", is left
     * untouched. The stored value is a percent as text, and "100" means complete.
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

            if (excludeHelpsFromPercentCounting) {
                if (nPercents >= 100) {
                    citiesViewMode.put(cityId, "100");
                    AppPreferences.sInstance.putStringMap("citiesViewMode", citiesViewMode);
                    citiesTotalPercentsCount.put(cityId, 100);
                    // A finished city needs no more polling. Removing the timer keeps the map from
                    // holding cancelled timers.
                    Timer timer = checkDlsTimer2.get(cityId);
                    if (timer != null) {
                        timer.cancel();
                        checkDlsTimer2.remove(cityId);
                    }
                    // A data update starts only when the finished city is the current destination
                    // and no update is running.
                    if (cityId.equals(AppPreferences.sInstance.getDestinationId()) && !getAppDataUpdate())
                        startAppDataUpdate();
                } else {
                    // Helps are left out here, so a fixed 10 points sits under 90% of the city
                    // progress. For example, 50 gives 10 + 45 = 55, and 99 gives 10 + 89 = 99.
                    // Only a real 100 from the branch above records 100.
                    nPercents = (int) (0.1f * 100) + (int) (0.9f * nPercents);
                    Integer cityPercent = citiesTotalPercentsCount.get(cityId);
                    if (cityPercent == null) {
                        cityPercent = 0;
                    }
                    // Progress never goes down. A value lower than the one already recorded is
                    // dropped, and an equal one is written again.
                    if (cityPercent.intValue() <= nPercents) {
                        citiesViewMode.put(cityId, "" + nPercents);
                        AppPreferences.sInstance.putStringMap("citiesViewMode", citiesViewMode);
                        citiesTotalPercentsCount.put(cityId, nPercents);
                    }
                }
                return;
            }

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
                            // Only downloads whose text has "TYPE_DM" and "::" count. That text is
                            // split on "::", and fields 0 and 1 must both be positive. Field 2 is
                            // stored as the help's percent. A field that is not a number throws,
                            // and the catch below handles it.
                            if (dlUrl.contains("TYPE_DM") && dlUrl.contains("::")) {
                                Set<String> hlpIds = currentDlsPercentsForHelps.keySet();
                                for (String hlpId : hlpIds) {
                                    if (dlUrl.contains(hlpId)) {
                                        String[] tmpStrings = dlUrl.split("::");
                                        if ((Integer.parseInt(tmpStrings[0]) > 0) && (Integer.parseInt(tmpStrings[1]) > 0)) {
                                            currentDlsPercentsForHelps.put(hlpId, Integer.parseInt(tmpStrings[2]));
                                            // A finished journal help video (".mp4", not
                                            // "INVALID") is recorded in wasJournalHelpLoaded.
                                            if (dlUrl.contains("CyroTia-Journal") && dlUrl.contains(".mp4") && !dlUrl.contains("INVALID")) {
                                                if (Integer.parseInt(tmpStrings[2]) == 100) wasJournalHelpLoaded = true;
                                            }
                                        }
                                        // A download updates at most one help id, the first one
                                        // found in its text.
                                        break;
                                    }
                                }
                            }
                        }

                        Set<String> hlpIds = currentDlsPercentsForHelps.keySet();
                        helpsPercents = 0;
                        for (String hlpId : hlpIds) {
                            Integer nPerc = currentDlsPercentsForHelps.get(hlpId);
                            if (nPerc == null) {
                                nPerc = 0;
                            }
                            helpsPercents += nPerc;
                            // A single help below 100 keeps the city from being marked complete,
                            // whatever its own percent.
                            if (nPerc < 100) {
                                downloadsHaveEnded = false;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // On failure, helps count as finished, and -1 tells the weighting below to use the
                // fixed help share.
                Logger2.logErrorWithCause("AppData", "Exception!", ex);
                downloadsHaveEnded = true;
                helpsPercents = -1;
            }

            // A city reaches 100 only when its own data is done and every tracked help is done.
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
                    // This averages the help percents that are tracked. For example, helps at 100
                    // and 40 give 140 / 2 = 70. With none tracked, the average counts as 100, so
                    // helps never hold a city back.
                    int averageHelpPercents = (currentDlsPercentsForHelps.size() > 0) ? (helpsPercents / currentDlsPercentsForHelps.size()) : 100;
                    // The weighting is 10 base, 10% of the help average and 80% of the city. For
                    // example, help average 70 and city 50 give 10 + 7 + 40 = 57. City 100 with
                    // helps unfinished gives at most 10 + 9 + 80 = 99.
                    nPercentsNew = (int) (0.1f * 100) + (int) (0.1f * averageHelpPercents) + (int) (0.8f * nPercents);
                } else {
                    // Help progress could not be read, so helps get their full 10 points: 10 + 10
                    // + 80% of the city.
                    nPercentsNew = (int) (0.1f * 100) + (int) 10.0f + (int) (0.8f * nPercents);
                }
                Integer cityPercent = citiesTotalPercentsCount.get(cityId);
                if (cityPercent == null) {
                    cityPercent = 0;
                }
                if (cityPercent.intValue() <= nPercentsNew) {
                    citiesViewMode.put(cityId, "" + nPercentsNew);
                    AppPreferences.sInstance.putStringMap("citiesViewMode", citiesViewMode);
                    citiesTotalPercentsCount.put(cityId, nPercentsNew);
                }
            }
        } catch (Exception ex) {
            // On any failure the cached percent is dropped, so the next report is taken as it is.
            // The polling timer is stopped, and a data update starts if none is running. Unlike
            // the completion path, this does not check for the current destination.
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
     * This is the hotel version of the city progress logic, kept in "hotelsLoad". It has no help
     * weighting, and the percent is stored as given. A hotel with no entry in that map is ignored.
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
                // If exactly one partner is stored, the activity held by TypedHolder is told that
                // the single partner is ready offline. If no activity is held, nothing happens.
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
                // Hotel progress never goes down either. A lower value than the last one recorded
                // is ignored.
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
            // Dropping the cached value lets the next report be accepted whatever its size.
            hotelsPercentsCount.remove(hotelId);
        }
    }

    public boolean addRouteToDisplay(String id) {
        RouteMapData polyline = ObjectDbHelper.instance.getCacheObject(RouteMapData.class, "RouteMapData:" + id);
        boolean result = false;
        // Routes with no cached points are not displayed, and the result is false.
        if (polyline != null && polyline.getPoints() != null && polyline.getPoints().size() != 0) {
            Journal journal = ObjectDbHelper.instance.getObject(Journal.class, id);
            polyline.setJournal(journal);
            getDisplayRouteMapData().put(id, polyline);
            // Only the route ids are saved. getDisplayRouteMapData reads the routes back from the
            // object cache.
            FileStorage.save(getDisplayRouteMapData().keySet(), "displayRouteMapData");
            result = true;
        }
        return result;
    }

    public void addStaticNode(String nodeId, String nodeType, String nodeName, int nodeImageId, String activityClassName, Map<String, Object> params) {
        Node node = new Node();
        node.setId(nodeId);
        node.setType(nodeType);
        node.setName(nodeName);
        node.setImageId(nodeImageId);
        node.setActivityClassName(activityClassName);

        if (".hotels.HotelInfoServicesActivity".equals(activityClassName))
            node.setLview("GALLERY");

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
            // Ids are unique in staticNodes. A later call with the same id does not replace the
            // stored node.
            for (Node n : staticNodes) {
                if (n.getId().equals(nodeId)) {
                    exists = true;
                }
            }
            if (!exists) staticNodes.add(node);
        }
        if (destination != null) {
            if (destination.getParentNodes() != null) {
                // The destination's parent nodes are overwritten on every call, so they can differ
                // from the node kept in staticNodes.
                destination.getParentNodes().put(nodeId, node);
            }
        }
    }

    public PoiItem getAGPoiById(String poiId) {
        PoiItem poiItem = null;
        // The volatile container is read once, so both lookups use the same snapshot.
        AppDataContainer data = container;
        if (poiId != null && data != null) {
            // Destination POIs take priority over hotel POIs with the same id.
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

    public String getAllPoiIdsInSingleString(boolean withUserPois) {
        StringBuilder poisString = new StringBuilder();
        AppDataContainer data = container;
        // The destination string comes first, then ":", then each hotel or user POI id followed by
        // ":". With no destination data, the result starts with ":".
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

    public Drawable getBackgroundImageByUrlAsIs(String fullUrl, ImageView imageView) {
        Drawable d = null;
        // The file name is the text after the last "/" of the URL. A cached file is used only if
        // it is not empty.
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
                // The image loads in the background into imageView, and null is returned for now.
                RemoteUrlAccessProvider.loadDrawableOnBackground(fullUrl, imageView);
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
            return null;
        }

        return d;
    }

    public String getBarsBackColor() {
        String res = null;
        // Both names being known and different means the DAO is for another hotel than the stored
        // one. Its colors are then not used.
        boolean needFallback = ((hotelDAO != null) && (hotelDAO.getName() != null) && (!hotelDAO.getName().isEmpty()) && (AppPreferences.sInstance.getHotelName() != null) && (!AppPreferences.sInstance.getHotelName().isEmpty()) && (!hotelDAO.getName().equals(AppPreferences.sInstance.getHotelName())));
        if ((hotelDAO != null) && !needFallback  && AppPreferences.sInstance.hasHotelId()) {
            String bgColor = hotelDAO.getToolbarColor();
            String textColor = hotelDAO.getToolbarIconColor();
            // A color is returned only when both colors are present and both parse, a missing "#"
            // being added first. Otherwise the result is null.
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

    public String getBarsIconsColor() {
        String res = null;
        // This uses the same checks as getBarsBackColor, so both return a color or both return
        // null.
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

    public Node getDestinationNodeById(String nodeId) {
        Node node = null;
        try {
            AppDataContainer data = container;
            if (nodeId != null && data != null) {
                if (nodeId.startsWith("dictionarynode-")) {
                    // Only the part after the first "-" is kept. For example, "dictionarynode-abc"
                    // becomes "abc".
                    nodeId = nodeId.split("-")[1];
                }
                // Lookup order is destination nodes, then destination parent nodes, then a search
                // of the destination SQLite database.
                if (data.destinationDAO != null) {
                    node = data.destinationDAO.getNodeById(nodeId);
                    if (node != null) {
                        return node;
                    }
                }
                if (data.destinationDAO != null) {
                    node = (Node) data.destinationDAO.getParentNodes().get(nodeId);
                }
                if (node != null) {
                    return node;
                }
                if (node == null) {
                    // The database name comes from a fixed prefix plus the destination language.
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
            // Any exception, including a missing parent node map, is logged, and the result is
            // null.
            Logger2.logErrorWithCause("AppData", "Exception!!!", ex);
        }
        return null;
    }

    public PoiItem getDestinationPoiById(String nodeId) {
        if (nodeId != null && !nodeId.isEmpty()) {
            // "hotel_location" stands for the hotel POI. If there is none, the normal lookup is
            // used.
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
     * Loaded once, on first use, from the marker keys saved under "displayMarkerMapData". If
     * loading fails, the map starts empty.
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
                // Journals are cached for this load so markers that share a journal fetch it once.
                Map<String, Journal> cachedJournals = new HashMap<>();
                for (String key : keys) {
                    MarkerMapData data = new MarkerMapData();
                    data.setId(key);
                    Journal j = cachedJournals.get(data.getJournalId());
                    if (j == null) {
                        j = ObjectDbHelper.instance.getObject(Journal.class, data.getJournalId());
                        cachedJournals.put(j.getId(), j);
                    }
                    Tracker t = Journal.getTracker(j, data.getTrackerId());
                    // Markers whose tracker no longer exists in the journal are dropped.
                    if (t == null) continue;
                    data.setTracker(t);
                    displayMarkerMapData.put(key, data);
                }
            }
        }
        return displayMarkerMapData;
    }

    /**
     * Loaded once, on first use, from the saved route ids. Ids with no cached points are skipped,
     * and the next save in addRouteToDisplay leaves them out.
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

    public LatLng getDistanceLocation() {
        // The favorite distance POI is used only when one is set and isCalcFromDistancePoi allows
        // it. Otherwise the device's current location is used.
        if (FavoritesHelper.getDistancePoi() != null && isCalcFromDistancePoi()) {
            return FavoritesHelper.getDistancePoi().location;
        } else {
            return NetworkUtils.currentLocation.getLocation();
        }
    }

    public PoiItem getDistancePoi() {
        return FavoritesHelper.getDistancePoi();
    }
}
