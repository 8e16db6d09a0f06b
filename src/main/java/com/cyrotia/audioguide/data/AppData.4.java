package com.cyrotia.audioguide.data;

import text.StringUtils;
import app.ui.MapClickListener;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.data.providers.RemoteUrlAccessProvider;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.model.AudioFile;
import com.cyrotia.model.VideoFile;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Route;
import com.vontobelcoaching.guide.R;

import app.transport.RoutePolyline;
import app.transport.TextHolder;

import app.prefs.AppPreferences;
import app.prefs.TextUtils2;

import app.log.Logger2;
import j$.util.DesugarTimeZone;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import environment.NetworkUtils;

import app.audio.TtsHelper2;

import app.util2.MiscUtils;
import app.util2.LanguageUtils;

import app.guide.PoiItem;
import app.guide.RouteItem;
import app.guide.RouteEntry;
import app.guide.RouteSummary;
import app.guide.PhotoUrls;
import app.guide.Locatable;

import app.image.ZeroInputStream;

/**
 * Looks up POIs, nodes, routes and images by falling back through several sources, and holds
 * selections such as the edited POI and the tracking mode.
 */
public class AppData {
    public enum ImageFilter {MOBILE, THUMB, TABLET, ALL}

    /**
     * Public lock; here it guards reparsing the places cache and replacing the cities info.
     */
    public static final Object CITIES_MONITOR = new Object();
    /**
     * Static, so shared by every AppData instance; entries are only added or replaced here, never
     * removed.
     */
    private static final Map<PoiItem, Drawable> photosCache = new HashMap<>();

    private final Map<String, Integer> routesStringIdsToIntegers = new HashMap<>();
    /**
     * volatile makes a replaced container visible to other threads; methods read it several times,
     * so a swap in between can mix sources.
     */
    private volatile AppDataContainer container = null;

    private volatile DestinationDAO destination = null;
    private PoiItem editedUserPoi = null;
    private PoiItem favoritePoiFromLink;
    private TextHolder returnToCityInfo;
    private MapClickListener positionSelector;
    private RoutePolyline routeCalculationArea;
    private TrackingMode userLocationTrackingMode;

    public Drawable getDrawableForUserComments(PoiItem poiItem, boolean poiFirst) {
        // Without photo sets this returns null even when poiFirst is set and the POI has a board
        // image.
        if (poiItem.getPhotoSets() != null && !poiItem.getPhotoSets().isEmpty()) {

            // the board image of the POI itself is preferred when it is a local jpg file
            if (poiFirst) {
                String board = poiItem.poi.getBoard();
                // Any board path containing ".jpg" is opened as a local file; if that fails, the
                // comment photos below are tried.
                if (board != null && board.contains(".jpg")) {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(board);
                        // The BitmapDrawable constructor decodes the stream at once, so the stream
                        // is no longer needed when finally closes it.
                        Drawable drawableResourceByNameFromMedia = new BitmapDrawable(AGApplication.instance.getResources(), is);
                        return drawableResourceByNameFromMedia;
                    } catch (Exception e) {
                        Logger2.e("AppData", "Exception!!!", e);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                Logger2.e("AppData", "Exception!!!", e);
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

                // Only the file name after the last slash is used, looked up in the comments
                // folder: ".../x/photo1.jpg" becomes root/comments/photo1.jpg. A url with no
                // slash, or one only at position 0, is skipped; the first set whose image loads is
                // returned.
                int nameStartIndex = tabletImage.lastIndexOf("/");
                if (nameStartIndex>0) {
                    String firstImageName = tabletImage.substring(nameStartIndex+1);
                    String imagePath = TextUtils2.newBuilderWith(commentsFolder).append(File.separator).append(firstImageName).toString();

                    try {
                        Drawable drawableResourceByNameFromMedia = ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(imagePath);
                        return drawableResourceByNameFromMedia;
                    } catch (Exception e) {
                        Logger2.e("AppData", "Exception!!!", e);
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

    public Drawable getImageByNameFromREST(String imageName) {
        InputStream is = null;
        try {
            is = (new RemoteUrlAccessProvider().getInputStreamFromImageCache(ResourceType.Media, imageName, new ImageView(AGApplication.instance)));
            // A ZeroInputStream counts as no image and falls through to return null; finally still
            // closes it.
            if (is != null && !(is instanceof ZeroInputStream)) {
                Drawable drawableResourceByNameFromMedia = MiscUtils.loadDrawable(imageName, is, 0, 0);
                return drawableResourceByNameFromMedia;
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

    public Drawable getImageByUrlAsIsNotBackground(String imageName, ImageView imageView) {

        if (imageName == null || imageName.isEmpty() || imageView == null) {
            return null;
        }
        try {
            String mediaFolder = NetworkUtils.getRootFolder() + File.separator + "RESTImageCache";
            int nameStartIndex = imageName.lastIndexOf("/");
            // Without a slash lastIndexOf gives -1 and the whole name is used.
            String mediaFilestName = imageName.substring(nameStartIndex + 1);

            File cachedFile = RemoteUrlAccessProvider.getMediaFile(mediaFilestName, mediaFolder);
            Drawable drawableResourceByNameFromMedia = null;
            // An empty cached file counts as missing. In that case the load is handed to the
            // provider along with the view and this method returns null.
            if (cachedFile != null && cachedFile.exists() && cachedFile.length() > 0) {
                InputStream is = null;
                is = new FileInputStream(cachedFile);
                drawableResourceByNameFromMedia = MiscUtils.loadDrawable("", is, 0, 0);
            } else {
                RemoteUrlAccessProvider.loadDrawableNotOnBackground(imageName, imageView);
            }
            return drawableResourceByNameFromMedia;
        } catch (Exception e) {
            Logger2.e("AppData", "Exception!!!", e);
        }
        return null;
    }

    public List<String> getImageInfos(PoiItem poiItem) {
        List<String> actualCaptions = new ArrayList<String>();
        for (PhotoUrls photoUrls : poiItem.getPhotoSets()) {
            String imageInfo = getImageInfoByName(photoUrls.mobileUrl);
            actualCaptions.add(imageInfo);
        }
        return actualCaptions;
    }

    public List<Drawable[]> getImages(List<PhotoUrls> imagesNames, ImageFilter filter, int count) {
        // Null or empty input yields null, not an empty list.
        if (imagesNames == null || imagesNames.isEmpty()) {
            return null;
        }

        // A count of zero or less, or one at least the list size, means every photo set: with five
        // sets, count 3 gives three and count 0 or 8 gives five.
        if (imagesNames.size() <= count || count <= 0) count = imagesNames.size();
        List<Drawable[]> result = new ArrayList<Drawable[]>(count);

        for (int i = 0; i < count; i++) {
            // ALL is the last constant and gets no slot, so the array has three entries indexed by
            // ordinal: MOBILE 0, THUMB 1, TABLET 2. Reordering the enum breaks this. Slots for
            // filters not asked for stay null.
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
        List<String[]> imagesResourcesNames = getImagesResourcesNames(imagesNames, filter, count);
        return imagesResourcesNames;
    }

    public Node getNodeById(String nodeId) {
        Node res = null;
        // Sources are tried in order and the first Node found wins: global search results, the
        // current search database, destination nodes, destination parent nodes, hotel nodes, and
        // last a fixed city database in the destination language. Without a container nothing is
        // looked up at all.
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

            String nodeIdAlt = nodeId;
            // Only the text between the first and second hyphen is kept: "dictionarynode-abc"
            // becomes "abc" and "dictionarynode-a-b" becomes "a". The stripped id is used only by
            // the lookups below; the two above use the id as given.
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
            String fullName = "city_" + "6013cb190c0ab3a3829adfdc" + "_" + AppPreferences.sInstance.getDestinationLanguage();

            String[] trueDbName = JsonRequestHelper.getTrueDbName(fullName, null);
            // getTrueDbName resolves the logical name to the stored one; its first element names
            // the database, which is opened only if that file exists under the root folder.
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
            // Any failure is logged and ends the search, so sources not yet tried are skipped.
            Logger2.e("AppData", "Exception!!!", ex);
        }
        return res;
    }

    public List<PoiItem> getPOIs(Collection<String> poiIds) {

        Set<PoiItem> res = new HashSet<PoiItem>();

        if (container != null && container.destinationDAO != null)
            res.addAll(container.destinationDAO.getAGPOIs(poiIds));

        // Counts are compared, not ids, so duplicates in poiIds keep the set from ever reaching
        // the target and every source is consulted. The result order follows the HashSet, not
        // poiIds.
        if (res.size() == poiIds.size()) {
            List<PoiItem> lRes = new ArrayList<PoiItem>(res);
            return lRes;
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
            List<PoiItem> lRes = new ArrayList<PoiItem>(res);
            return lRes;
        }

        if (getCurrentSearchDbPath() != null) {
            SQLiteDatabase preparedDatabase = GlobalSearchHelper.getPreparedDatabase(getCurrentSearchDbPath(), null);
            List<ILabelledImage> iLabelledImages = GlobalSearchHelper.searchInDbByIds(new ArrayList<String>(poiIds), preparedDatabase);

            if (iLabelledImages != null && !iLabelledImages.isEmpty())
                for (ILabelledImage iLabelledImage : iLabelledImages) {
                    PoiItem pi = new PoiItem((Poi) iLabelledImage);
                    res.add(pi);
                }
        }

        List<PoiItem> lRes = new ArrayList<PoiItem>(res);
        return lRes;
    }

    public Drawable getPhotoFromCache(PoiItem poiItem) {
        return photosCache.get(poiItem);
    }

    public PoiItem getPoiById(String poiId) {
        if (null == poiId || poiId.isEmpty() ) {
            return null;
        }

        // The id "hotel_location" maps to the hotel POI; when there is no hotel POI the id goes
        // through the normal lookup below.
        if (poiId.equals("hotel_location")) {
            Poi hotelPoi = getHotelPoi();
            if (hotelPoi != null) {
                PoiItem pi = new PoiItem(hotelPoi);
                return pi;
            }
        }

        // Lookup order: AG POIs, then user favorites, then user comments turned into POIs.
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

    public Locatable getRoute(String routeId) {
        if (destination == null) return null;
        RouteSummary routeSummary = destination.getRoute(routeId);
        return new RouteItem(routeSummary.route, routeSummary.index);
    }

    public RoutePolyline getRouteCalculationArea() {
        return routeCalculationArea;
    }

    public List<Locatable> getRoutes() {
        List<Locatable> result = new ArrayList<>();
        if (destination == null) return result;
        List<Route> realRoutes = destination.getRoutes();
        String cityLanguageCode = destination.getLanguage();
        // Entry 0 is the free-walk pseudo route and real routes are numbered from 1, matching
        // getSelectedRoute, which treats id 0 as free walk.
        result.add(new RouteEntry(ResourceProvider.getStringForCurrentLocale(R.string.free_walk), ResourceProvider.getStringForCurrentLocale(R.string.free_walk_description)));
        int index = 1;
        for (Route route : realRoutes)
            result.add(new RouteItem(route, index++));
        // Listing routes also switches text-to-speech to the city's language, falling back to US
        // English when no locale matches; getSelectedRoute triggers this too.
        TtsHelper2 ttsHelper = TtsHelper2.getInstance();
        Locale cityLocale = LanguageUtils.findLocale(cityLanguageCode);
        ttsHelper.setLanguage(cityLocale == null ? LanguageUtils.ENGLISH_US : cityLocale);
        return result;
    }

    public Locatable getSelectedRoute() {
        if (getSelectedRouteId() == 0)
            return new RouteEntry(ResourceProvider.getStringForCurrentLocale(R.string.free_walk), ResourceProvider.getStringForCurrentLocale(R.string.free_walk_description));

        List<Locatable> locatable = getRoutes();
        Locatable res = null;
        if (routesStringIdsToIntegers.isEmpty())
            return RouteEntry.findById(getSelectedRouteId(), locatable);

        String stringId = null;
        // Reverse lookup by value; if two string ids map to the same number, which one is found
        // depends on HashMap order. Nothing in this class fills the map.
        for (Map.Entry<String, Integer> stringIdToInt : routesStringIdsToIntegers.entrySet()) {
            if (stringIdToInt.getValue().equals(getSelectedRouteId())) {
                stringId = stringIdToInt.getKey();
                break;
            }
        }
        if (stringId != null) {
            res = getRoute(stringId);
            // When the string id gives no route, the numeric id is searched in the list instead.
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

                // Same path rule as getDrawableForUserComments, but the first usable path is
                // returned without checking that the file exists.
                int nameStartIndex = tabletImage.lastIndexOf("/");
                if (nameStartIndex>0) {
                    String firstImageName = tabletImage.substring(nameStartIndex+1);
                    String imagePath = TextUtils2.newBuilderWith(commentsFolder).append(File.separator).append(firstImageName).toString();

                     return imagePath;
                   }

            }
        }
        return null;
    }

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
                // When the city is unknown, the places cache file is reparsed under CITIES_MONITOR
                // and the lookup retried; this repeats for each unknown id. Destinations still
                // unknown are left out.
                if (cityInfoById == null) {
                    synchronized (CITIES_MONITOR)
                    {
                        File placesInfoCache = new File(NetworkUtils.getRootFolder()+File.separator+ "placesCache.json");
                        if (placesInfoCache.exists()) {
                            InputStream file = null;
                            try {
                                file = new FileInputStream(placesInfoCache);
                                CitiesContainer parseJson = ResourceProvider.getInstance().parseJson(file, CitiesContainer.class);
                                setCitiesInfo(parseJson);
                                cityInfoById = getCityInfoById(dId);
                            } catch (Exception e) {
                                Logger2.e("AppData", "Exception!!!", e);
                            }
                        }
                    }
                }
                if (cityInfoById != null) {
                    String postName;
                    // The id "000000000000" gets the unknown-place title and is placed last below;
                    // other titles read "Country - City" followed by the vicinity text.
                    if (cityInfoById.getId().equals("000000000000"))
                        postName = ResourceProvider.getStringForCurrentLocale(R.string.unknown_place);
                    else postName = StringUtils.builderOf(TextUtils2.newBuilderWith(cityInfoById.getCountryName()+" - ").append(cityInfoById.getName()).toString(), " ").append(ResourceProvider.getStringForCurrentLocale(R.string.and_vicinty)).toString();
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
        // Other destinations are pushed to the front, reversing their order: ids A, B, C come out
        // C, B, A, followed by the unknown-place entry.
        for (PoiItem item : comp) {
            if (item.poi.getId().equals("000000000000")) result.addLast(item);
            else result.addFirst(item);
        }
        return result;
    }

    public TrackingMode getUserLocationTrackingMode() {
        // Read once from preferences and kept; a missing or unknown value falls back to NONE, and
        // later preference changes are not picked up here.
        if (userLocationTrackingMode == null) {
            try {
                userLocationTrackingMode = TrackingMode.valueOf(AppPreferences.sInstance.getStringPreference("userLocationTrackingMode"));
            } catch (Exception ex) {
                userLocationTrackingMode = TrackingMode.NONE;
            }
        }
        return userLocationTrackingMode;
    }

    public List<PoiItem> getUserMonthsAGPois(String userRemoteId, int year, boolean userFavs) {
        List<PoiItem> months = new ArrayList<>();
        List<Long> allDatesForAllDevices = UserDb.getInstance(null).getAllDatesForAllDevices(userRemoteId, userFavs);
        Collections.sort(allDatesForAllDevices);
        SimpleDateFormat format = new SimpleDateFormat("LLLL yyyy");
        Date date;
        Poi poi;
        // A TreeMap keeps months in ascending order; keys are Calendar months, 0 for January to 11
        // for December, and become the POI ids.
        Map<Integer, List<Long>> integerListMap = new TreeMap<>();
        Calendar calendar = Calendar.getInstance(DesugarTimeZone.getTimeZone("UTC"));
        calendar.setTimeZone(DesugarTimeZone.getTimeZone("UTC"));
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
        // Setting HOUR_OF_DAY to 24 on 31 December rolls the lenient calendar over to 00:00 UTC on
        // 1 January of the next year, so for year Y the window ends at the first instant of Y+1.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        long endYear = calendar.getTimeInMillis();
        for (Long d: allDatesForAllDevices) {
            // Both bounds are exclusive, so a timestamp falling exactly on midnight of 1 January
            // UTC is skipped.
            if (d <= startYear || d >= endYear) continue;
            // The month is read in the device's default time zone while the year window above is
            // in UTC, so entries near the turn of a month or year are grouped by local time.
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(d);
            List<Long> integers = new ArrayList<>();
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
                // The list was sorted at the start, so this is the earliest timestamp of the
                // month; the title is its standalone month name and year in the default locale.
                date = new Date(integerListMap.get(month).get(0));
                poi.setTitle(format.format(date));
                poi.setUserDefined(true);
                List<String[]> firstPhotosForMonthOrYear = UserDb.getInstance(AGApplication.instance.getApplicationContext()).getFirstPhotosForMonthOrYear(integerListMap.get(month), null, userRemoteId);
                // Photos win; with none, a single empty VideoFile or, failing that, a single empty
                // AudioFile marks the month's media type, and a month with neither gets no media.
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

    public List<PoiItem> getUserPOIByDate(long dateLong, String userRemoteId) {
        List<PoiItem> res = new ArrayList<>();
        if (UserDb.getInstance(AGApplication.instance.getApplicationContext()) == null) return res;
        String remoteId = userRemoteId;
        // Without a user id, the current destination id from preferences is used.
        if (remoteId == null)
            remoteId = AppPreferences.sInstance.getDestinationId();
        List<Poi> pois = UserDb.getInstance(AGApplication.instance.getApplicationContext()).getCommentByDateFromLiteBase(dateLong, remoteId);
        for (Poi p: pois) {
            PoiItem pi = new PoiItem(p);
            res.add(pi);
        }
        return res;
    }

    public Drawable getVideoThumbnail(String fileName) {
        // The default video icon is returned when there is no file name or no thumbnail is found.
        Drawable thumbnail = AGApplication.instance.getResources().getDrawable(R.drawable.videocam_144_blue);
        if (fileName == null || fileName.isEmpty())
            return thumbnail;

        Drawable videoThumbnail = ResourceProvider.getInstance().getDrawableVideoResourceByName(fileName);
        if (videoThumbnail == null) return thumbnail;
        return videoThumbnail;
    }

    public Drawable putPhotoToCache(PoiItem poiItem, Drawable drw) {
        // Returns the drawable previously cached for this item, or null.
        return photosCache.put(poiItem, drw);
    }
}
