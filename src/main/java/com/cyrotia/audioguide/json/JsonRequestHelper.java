/*
 * Keeps the guide's offline content on disk: versioned SQLite lite databases for a city, its ads
 * and an optional hotel, plus the media files they list. fillAppDataContainer and
 * downloadCityBasesAndFiles pick the newest local file named "<name>_<timestamp>.sqlite",
 * otherwise ask the server for its current timestamp and download that version, then read the
 * document table into JsonDoc objects cached in AppData by file name. The chosen timestamps are
 * kept in the "latestLiteDbsTS" preference and older files are pruned. For media, prepareMediaDb
 * lists the files a folder lacks, downloadFiles fetches each into a "_"-suffixed name that is
 * renamed when complete, a "stop.txt" file halts a folder, and checkDownloadPercentage reports
 * progress.
 */
package com.cyrotia.audioguide.json;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AdCampaignFactory;
import app.ads.AdsManager;
import broadcast.BroadcastHub;
import app.adapter.TypedHolder;
import app.log.Logger2;
import app.prefs.AppPreferences;

import com.google.gson.Gson;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.sqllite.AdvertisementDAO;
import com.cyrotia.audioguide.data.sqllite.DestinationDAO;
import com.cyrotia.audioguide.data.sqllite.HotelDAO;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.json.AdsNodeTagIndexDoc;
import com.cyrotia.mtg.model.json.DbMetaDoc;
import com.cyrotia.mtg.model.json.DestinationInfoDoc;
import com.cyrotia.mtg.model.json.HotelInfoDoc;
import com.cyrotia.mtg.model.json.MapClusterListDoc;
import com.cyrotia.mtg.model.json.MapPropertyDoc;
import com.cyrotia.mtg.model.json.MediaDoc;
import com.cyrotia.mtg.model.json.NodeDoc;
import com.cyrotia.mtg.model.json.NodeIndexDoc;
import com.cyrotia.mtg.model.json.PoiDoc;
import com.cyrotia.mtg.model.json.PoiTagIndexDoc;
import com.cyrotia.mtg.model.mobile.Meteo;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Route;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import environment.NetworkUtils;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.io.FileUtils;

/**
 * All members are static, so the maps, counters and preference entries used below are shared by
 * every caller and by the worker threads that fillAppDataContainer starts.
 */
@SuppressWarnings({"unchecked", "ConstantConditions"})
public class JsonRequestHelper {

    // Log tag passed to every Logger2 call in this class.
    private static final String TAG = "JsonRequestHelper";

    // Object ids, or id prefixes, of rows in a lite database's document table; readLite compares
    // INFO with startsWith, so "info_2" also matches, and compares POI with equals against "poi"
    // and "poi_2".
    public static final String INFO = "info";
    public static final String POI = "poi";

    // The remaining document keys; readLite compares DB_META_DOC, ADS_SETTINGS,
    // FILTER_ADS_NODE_CACHE, FILTER_POI_CACHE and NODE_INDEX as prefixes and CROWD_INFO, METEO and
    // MAPINFO exactly, so renaming a key changes which rows are parsed.
    private static final String DB_META_DOC = "dbMetaDoc";
    // The MEDIA row is read only from "cityads_" databases, and the MEDIA_V2 row only from "city_"
    // and "hotel_" databases.
    private static final String MEDIA = "media";
    private static final String MEDIA_V2 = "media_v2";
    private static final String BANNERCONTENT = "bannerContent_";
    // Rows whose ids start with these prefixes are left out of readLite's main query; routes are
    // then loaded by a second query on the SIMPLEROUTE prefix.
    private static final String SIMPLEROUTE = "simpleroute-";
    private static final String MAPINFO = "mapinfo";
    private static final String NODE_INDEX = "nodeIndex";
    private static final String CROWD_INFO = "crowdInfo";
    private static final String FILTER_POI_CACHE = "filterPoiCache";
    private static final String FILTER_ADS_NODE_CACHE = "filterAdsNodeCache";
    private static final String ADS_SETTINGS = "adsSettings";
    private static final String METEO = "meteo";

    // Set to TRUE for a city id once downloadCityBasesAndFiles has a city document for it; nothing
    // in this class resets an entry.
    public static volatile Map<String, Boolean> isLoadLiteCompleted = new HashMap<String, Boolean>();
    // City JsonDoc per destination id, filled by downloadCityBasesAndFiles and, for the current
    // destination, by fillAppDataContainer; an entry here together with one in jDocForCitiesAdsMap
    // lets downloadCityBasesAndFiles skip reading the databases.
    public static volatile Map<String, JsonDoc> jDocForCitiesMap = new HashMap<String, JsonDoc>();
    // Ads JsonDoc per destination id, replaced only when an ads database was actually read.
    public static volatile Map<String, JsonDoc> jDocForCitiesAdsMap = new HashMap<String, JsonDoc>();
    // Hotel JsonDoc per hotel id, written by fillAppDataContainer after a successful load.
    public static volatile Map<String, JsonDoc> jDocForHotelsMap = new HashMap<String, JsonDoc>();

    // checkDownloadPercentage counts entries accepted by completedFileFilter as finished downloads
    // and looks for stalled downloads among entries accepted by partialFileFilter.
    private static final FilenameFilter completedFileFilter = new MediaFileNameFilter(0);
    private static final FilenameFilter partialFileFilter = new MediaFileNameFilter(1);

    // Accepts a name unless it ends with "_"; downloadFile writes into "<name>_" and renames on
    // success, so "photo.jpg" counts as done and "photo.jpg_" does not. The dir argument is not
    // consulted.
    public static boolean acceptCompletedFile(final File dir, final String name) {
        return isCompletedFileName(dir, name);
    }

    // Accepts only names ending with "_", the temporary names of downloads that have not been
    // renamed yet.
    public static boolean acceptPartialFile(final File dir, final String name) {
        return isPartialFileName(dir, name);
    }

    private static boolean isCompletedFileName(final File dir, final String name) {
        return name.endsWith("_") ? false : true;
    }

    private static boolean isPartialFileName(final File dir, final String name) {
        return name.endsWith("_") ? true : false;
    }

    // Per language database name, how many consecutive progress checks found the same nonzero
    // number of empty temporary files; reset to 0 whenever progress is below the threshold or the
    // count changes.
    private static final ConcurrentHashMap<String, Integer> auxCountMap = new ConcurrentHashMap<>();
    // Per language database name, the number of empty temporary files found by the previous
    // near-complete check, compared with the new count to detect a stall.
    private static final ConcurrentHashMap<String, Integer> auxPrevsMap = new ConcurrentHashMap<>();
    // Last progress computed for the database whose name contains the fixed id string tested in
    // checkDownloadPercentage; the city branch sets it, the ads branch averages its own figure
    // with it, and it is reset to 0 once 100 is reported.
    private static int percentOfFakeCity = 0;

    // Returns a progress figure for a media download by comparing the number of files requested in
    // the five maps with the completed files found in the matching folders under path. For
    // "city_X_en" both "city_X", holding the language-independent media, and "city_X_en" are
    // counted. A non-null icDbNameForCityAds selects the ads branch; otherwise icDbName must be
    // non-null, since its contains is called. icDbName and icDbNameForCityAds must contain '_'
    // when given, because substring(0, lastIndexOf('_')) is taken from them.
    @SuppressLint("SuspiciousIndentation")
    public static int checkDownloadPercentage(final String path, final String icDbName,
                                              Map<String, String> mediaUrls4CityToDownload, Map<String, String> mediaUrls4Language,
                                              final String icDbNameForCityAds, Map<String, String> mediaUrls4CityAdsToDownload,
                                              Map<String, String> mediaUrls4HotelToDownload, final String mdHotelDbName,
                                              Map<String, String> mediaUrls4Hotel) {
        int nFiles = 0;
        int nDownloadedFiles = 0;

        // Total files requested; a null map adds nothing, so with every map null nFiles is 0 and
        // the result is 100 as long as no completed file is found either.
        nFiles += (mediaUrls4CityToDownload != null ? mediaUrls4CityToDownload.size() : 0);
        nFiles += (mediaUrls4Language != null ? mediaUrls4Language.size() : 0);
        nFiles += (mediaUrls4CityAdsToDownload != null ? mediaUrls4CityAdsToDownload.size() : 0);
        nFiles += (mediaUrls4HotelToDownload != null ? mediaUrls4HotelToDownload.size() : 0);
        nFiles += (mediaUrls4Hotel != null ? mediaUrls4Hotel.size() : 0);

        final File mediaFolder = new File(path);

        // Language-independent folder: icDbName without its last "_" segment, e.g. "city_X_en"
        // gives "city_X", the folder prepareDownloadMedia fills with destination-wide files.
        // list() returns null when the path is not a readable directory, which the first call
        // guards before the second one is counted.
        if (icDbName != null) {
            final File parentMediaFolderForContentInLanguage =  new File(mediaFolder.getAbsolutePath() + "/" + icDbName.substring(0, icDbName.lastIndexOf('_')));
            if (parentMediaFolderForContentInLanguage.exists() && parentMediaFolderForContentInLanguage.list(JsonRequestHelper.completedFileFilter) != null)
                nDownloadedFiles += parentMediaFolderForContentInLanguage.list(JsonRequestHelper.completedFileFilter).length;
        }

        // Language folder named exactly as the database, where prepareDownloadMedia puts the
        // language-specific files.
        if (icDbName != null) {
            final File mediaFolderForContentInLanguage =  new File(mediaFolder.getAbsolutePath() + "/" + icDbName);
            if (mediaFolderForContentInLanguage.exists() && mediaFolderForContentInLanguage.list(JsonRequestHelper.completedFileFilter) != null)
                nDownloadedFiles += mediaFolderForContentInLanguage.list(JsonRequestHelper.completedFileFilter).length;
        }

        // Hotel media folder, counted only when a hotel database name is given.
        if (mdHotelDbName != null) {
            final File mediaFolderForHotelInLanguage =  new File(mediaFolder.getAbsolutePath() + "/" + mdHotelDbName);
            if (mediaFolderForHotelInLanguage.exists() && mediaFolderForHotelInLanguage.list(JsonRequestHelper.completedFileFilter) != null)
                nDownloadedFiles += mediaFolderForHotelInLanguage.list(JsonRequestHelper.completedFileFilter).length;
        }

        // Ads media are counted from both the folder named without the last "_" segment and the
        // folder named exactly icDbNameForCityAds.
        if (icDbNameForCityAds != null) {
            final File mediaFolderForCityAdsInLanguage =  new File(mediaFolder.getAbsolutePath() + "/" + icDbNameForCityAds.substring(0, icDbNameForCityAds.lastIndexOf('_')));
            if (mediaFolderForCityAdsInLanguage.exists() && mediaFolderForCityAdsInLanguage.list(JsonRequestHelper.completedFileFilter) != null)
                nDownloadedFiles += mediaFolderForCityAdsInLanguage.list(JsonRequestHelper.completedFileFilter).length;

            final File mediaFolderForCityAds =  new File(mediaFolder.getAbsolutePath() + "/" + icDbNameForCityAds);
            if (mediaFolderForCityAds.exists() && mediaFolderForCityAds.list(JsonRequestHelper.completedFileFilter) != null)
                nDownloadedFiles += mediaFolderForCityAds.list(JsonRequestHelper.completedFileFilter).length;
        }

        // Ads branch with every file present: the figure is the average of 100 and the recorded
        // city progress, e.g. a recorded 80 gives (80+100)/2 = 90, which is returned; a recorded
        // 92 gives 96, which is not below 95, so the record is cleared and 100 returned.
        if (icDbNameForCityAds != null) {
            if (nDownloadedFiles == nFiles) {
                synchronized (JsonRequestHelper.class) {
                    if (percentOfFakeCity > 0) {
                        int finalPercentage = (percentOfFakeCity + 100) / 2;
                        if (finalPercentage < 95)
                            return finalPercentage;
                    }
                }
                percentOfFakeCity = 0;
                return 100;
            }
            else {
                // Partial ads progress, rounded down, e.g. 30 of 40 files gives 75, and with a
                // recorded city progress of 60 the result is (75+60)/2 = 67. Only when the city
                // had reached 100 and the blend exceeds 97 is the record cleared and 100 returned.
                int finalPercentage = (int) ((nDownloadedFiles / (float) nFiles) * 100f);
                synchronized (JsonRequestHelper.class) {
                    if (percentOfFakeCity > 0)
                        finalPercentage = (finalPercentage + percentOfFakeCity) / 2;

                    if (finalPercentage > 97 && percentOfFakeCity == 100) {
                        percentOfFakeCity = 0;
                        return 100;
                    }
                    return finalPercentage;
                }
            }
        }
        else {
            // City or hotel branch: all files present means 100, and for the database carrying the
            // fixed id that 100 is recorded so the ads branch can blend with it.
            if (nDownloadedFiles == nFiles) {
                if (icDbName.contains("6013cb190c0ab3a3829adfdc")) {
                    synchronized (JsonRequestHelper.class) {
                        percentOfFakeCity = 100;
                    }
                }
                return 100;
            }
            else {
                // Percentage rounded down, e.g. 397 of 400 files gives 99.25 and then 99. The
                // fixed-id database gets threshold 95 and has its progress recorded; any other
                // database clears the record and uses 99.
                int finalPercentage = (int) ((nDownloadedFiles / (float) nFiles) * 100f);
                int threshold;
                synchronized (JsonRequestHelper.class) {
                    if (icDbName.contains("6013cb190c0ab3a3829adfdc")) {
                        percentOfFakeCity = finalPercentage;
                        threshold = 95;
                    }
                    else {
                        percentOfFakeCity = 0;
                        threshold = 99;
                    }
                }
                // Far from done: the stall counters for this database are reset and the plain
                // percentage is returned.
                if (finalPercentage < threshold) {
                    auxCountMap.put(icDbName, 0);
                    auxPrevsMap.put(icDbName, 0);
                    return finalPercentage;
                }
                else {
                    // Near completion, stall detection starts: the code counts zero-length
                    // temporary files, which downloadFile leaves behind when it created "<name>_"
                    // but the server answered with a status other than 200.
                    if (auxCountMap.get(icDbName) == null)
                        auxCountMap.put(icDbName, 0);
                    if (auxPrevsMap.get(icDbName) == null)
                        auxPrevsMap.put(icDbName, 0);

                    // Paths of stalled files are collected only once the counter has passed 5, for
                    // the report sent when the limit is exceeded.
                    final ArrayList<String> partialFiles = new ArrayList<>();
                    int partialFilesCount = 0;

                    // Scan of the language-independent folder; listFiles is used without a null
                    // check, so an existing folder is expected to be a readable directory.
                    File mediaFolderForContentInLanguage =  new File(mediaFolder.getAbsolutePath() + "/" + icDbName.substring(0, icDbName.lastIndexOf('_')));
                    if (mediaFolderForContentInLanguage.exists()) {
                        File[] files = mediaFolderForContentInLanguage.listFiles(partialFileFilter);
                        for (int i=0; i<files.length; i++) {
                            if (files[i].length() == 0) {
                                partialFilesCount++;
                                if (auxCountMap.get(icDbName) != null && auxCountMap.get(icDbName) > 5)
                                    partialFiles.add(icDbName.substring(0, icDbName.lastIndexOf('_')) + "/" + files[i].getName());
                            }
                        }
                    }

                    // Same scan over the language folder, adding to the same count.
                    mediaFolderForContentInLanguage =  new File(mediaFolder.getAbsolutePath() + "/" + icDbName);
                    if (mediaFolderForContentInLanguage.exists()) {
                        File[] files = mediaFolderForContentInLanguage.listFiles(partialFileFilter);
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].length() == 0) {
                                partialFilesCount++;
                                if (auxCountMap.get(icDbName) != null && auxCountMap.get(icDbName) > 5)
                                    partialFiles.add(icDbName + "/" + files[i].getName());
                            }
                        }
                    }

                    // And over the hotel folder when a hotel database is given; all three scans
                    // add to one count keyed by icDbName.
                    if (mdHotelDbName != null) {
                        mediaFolderForContentInLanguage =  new File(mediaFolder.getAbsolutePath() + "/" + mdHotelDbName);
                        if (mediaFolderForContentInLanguage.exists()) {
                            File[] files = mediaFolderForContentInLanguage.listFiles(partialFileFilter);
                            for (int i = 0; i < files.length; i++) {
                                if (files[i].length() == 0) {
                                    partialFilesCount++;
                                    if (auxCountMap.get(icDbName) != null && auxCountMap.get(icDbName) > 5)
                                        partialFiles.add(mdHotelDbName + "/" + files[i].getName());
                                }
                            }
                        }
                    }

                    // A repeated nonzero count increments the stall counter and anything else
                    // resets it. E.g. counts 3, 3, 3 on successive checks give counters 0, 1, 2,
                    // because the first 3 is compared with the stored 0.
                    if (auxPrevsMap.get(icDbName) == partialFilesCount && partialFilesCount > 0) {
                        auxCountMap.put(icDbName, auxCountMap.get(icDbName) + 1);
                    }
                    else {
                        auxCountMap.put(icDbName, 0);
                    }
                    auxPrevsMap.put(icDbName, partialFilesCount);

                    // Allowed stalled checks: 7, or 14 for the fixed-id database.
                    int nMaxTries = 7;
                    if (icDbName.contains("6013cb190c0ab3a3829adfdc"))
                        nMaxTries = 14;

                    // After too many stalled checks the stuck paths are sent via sendPartnersData
                    // under keys "FileNotFound 0", "FileNotFound 1" and so on, the recorded
                    // progress is cleared, and 100 is returned although those files are missing.
                    // With nMaxTries 7 this happens on the check where the counter reaches 8; it
                    // was 7 during the scan, above 5, so the list is filled.
                    if (auxCountMap.get(icDbName) > nMaxTries) {
                        final HashMap<String, String> bug = new HashMap<>();
                        int bugCount = 0;
                        for (String f : partialFiles)
                            bug.put("FileNotFound " + (bugCount++), f);
                        AGActionBarActivity.sendPartnersData(bug);
                        synchronized (JsonRequestHelper.class) {
                            percentOfFakeCity = 0;
                        }
                        return 100;
                    }
                    else {
                        return finalPercentage;
                    }
                }
            }
        }
    }

    // Stops or clears the media folders of other objects of the same type: for "city_X_en" it
    // selects directories starting with "city_" but not with "city_X". In delete mode all files
    // and then the folder are removed; otherwise files are removed except "stop.txt", which is
    // then created so downloads into that folder end. icDbName must contain at least one '_'.
    private static void deleteOther(final String path, final String icDbName, final boolean deleteMode) {
        final String[] splits = icDbName.split("_");
        final String objType = splits[0];
        final String objTypeAndObjId = objType + "_" + splits[1];

        final File mediaFolder = new File(path);
        if (!mediaFolder.exists())
            return;

        final File[] filesToDelete = mediaFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() && pathname.getName().startsWith(objType + "_") && !pathname.getName().startsWith(objTypeAndObjId);
            }
        });
        if (filesToDelete != null && filesToDelete.length > 0) {
            for (int i=0; i<filesToDelete.length; i++) {
                deleteFiles(filesToDelete[i], !deleteMode ? "stop.txt" : null);
                deleteOrStopFolderDownload(filesToDelete[i], deleteMode);
            }
        }
    }

    // For "city_X_en" selects sibling language folders such as "city_X_de", keeping both
    // "city_X_en" and the shared "city_X". It holds the class lock, so it does not interleave with
    // moveFromOtherLanguage. The mode works as in deleteOther; prepareMediaDb uses stop mode and
    // cleanMediaDb delete mode.
    private static void deleteOtherLanguage(final String path, final String icDbName, final boolean deleteMode) {
        synchronized (JsonRequestHelper.class) {
            final String[] splits = icDbName.split("_");
            final String objType = splits[0];
            final String objId = splits[1];
            final String objTypeAndObjId = objType + "_" + objId;

            final File mediaFolder = new File(path);
            if (!mediaFolder.exists())
                return;

            final File[] filesToDelete = mediaFolder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory() && !pathname.getName().equals(icDbName) && pathname.getName().startsWith(objTypeAndObjId) && !pathname.getName().equals(objTypeAndObjId);
                }
            });
            if (filesToDelete != null && filesToDelete.length > 0) {
                for (int i=0; i<filesToDelete.length; i++) {
                    deleteFiles(filesToDelete[i], !deleteMode ? "stop.txt" : null);
                    deleteOrStopFolderDownload(filesToDelete[i], deleteMode);
                }
            }
        }
    }

    // Moves every entry from sibling language folders, selected as in deleteOtherLanguage, into
    // the folder named language, creating it if needed, so files already fetched for another
    // language can be reused; getMediaURLs4Downloaded later deletes the ones the new language does
    // not list and skips the ones it does. An entry whose rename fails stays where it was.
    private static void moveFromOtherLanguage(final String path, final String language) {
        synchronized (JsonRequestHelper.class) {
            final String[] splits = language.split("_");
            final String objType = splits[0];
            final String objId = splits[1];
            final String objTypeAndObjId = objType + "_" + objId;

            final File mediaFolder = new File(path);
            if (!mediaFolder.exists())
                return;

            final File[] languageDirToMoveFrom = mediaFolder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory() && !pathname.getName().equals(language) && pathname.getName().startsWith(objTypeAndObjId) && !pathname.getName().equals(objTypeAndObjId);
                }
            });
            if (languageDirToMoveFrom != null && languageDirToMoveFrom.length > 0) {
                final File languageDir = new File(path + "/" + language);
                if (!languageDir.exists())
                    languageDir.mkdirs();

                // Only direct children are listed; a subfolder of a language folder is moved as a
                // whole by renameTo.
                for (int iLanguage=0; iLanguage<languageDirToMoveFrom.length; iLanguage++) {
                    final File[] filesToMove = languageDirToMoveFrom[iLanguage].listFiles();
                    if (filesToMove != null && filesToMove.length > 0) {
                        for (int i=0; i<filesToMove.length; i++)
                            filesToMove[i].renameTo(new File(languageDir.getAbsolutePath() + "/" + filesToMove[i].getName()));
                    }
                }
            }
        }
    }

    // Recursively deletes files below path while leaving every directory in place; a file named
    // excludedFileName survives at every level. A file that cannot be deleted now is scheduled for
    // deletion when the JVM exits.
    private static void deleteFiles(final File path, final String excludedFileName) {
        final File[] files = path.listFiles();
        if (files != null && files.length > 0) {
            for (int i=0; i<files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteFiles(files[i], excludedFileName);
                }
                else {
                    if (excludedFileName == null || !files[i].getName().equals(excludedFileName)) {
                        if (!files[i].delete()) {
                            files[i].deleteOnExit();
                        }
                    }
                }
            }
        }
    }

    // In delete mode removes the folder itself; File.delete fails on a non-empty directory, so
    // subfolders left by deleteFiles keep it, and it is then scheduled for deletion at exit.
    // Otherwise writes an empty "stop.txt", which downloadFile and downloadFiles check before each
    // file; an error creating it is ignored.
    private static void deleteOrStopFolderDownload(final File path, final boolean deleteMode) {
        if (deleteMode) {
            if (!path.delete())
                path.deleteOnExit();
        }
        else {
            final File stopDownload = new File(path.getAbsolutePath() + "/stop.txt");
            try {
                if (!stopDownload.exists())
                    stopDownload.createNewFile();
            } catch (Exception e) {
            }
        }
    }

    // Returns null when the folder already holds every listed file, so callers must check each
    // array slot for null. The domain gets "/pub" appended, and downloadFile later puts it in
    // front of every relative path.
    private static DownloadDescriptor prepareDownloadMedia(final Map<String, String> mediaFiles, final File mediaFolder, final String domainName) {
        // Creo la directory se non esiste
        if (!mediaFolder.exists())
            mediaFolder.mkdirs();
        final Map<String, String> mediaFiles2Download = getMediaURLs4Downloaded(mediaFiles, mediaFolder);
        return mediaFiles2Download.isEmpty() ? null : new DownloadDescriptor(domainName + "/pub", mediaFiles2Download, mediaFolder);
    }

    // Slot 0 covers the destination-wide files in "<type>_<id>" and slot 1, present only when
    // mediaFiles4Language is given, the language files in the folder named icDbName. E.g.
    // "city_X_en" yields folders "city_X" and "city_X_en". Either slot may be null.
    private static DownloadDescriptor[] prepareDownloadMedia(final String path, final String icDbName, final Map<String, String> mediaFiles4Destination, final Map<String, String> mediaFiles4Language, final String domainName) {
        final DownloadDescriptor[] d = new DownloadDescriptor[mediaFiles4Language == null ? 1 : 2];
        final File mediaFolder = new File(path);
        // Creo la directory se non esiste
        if (!mediaFolder.exists())
            mediaFolder.mkdirs();

        // Determino i file da scaricare in base a quelli gi√† scaricati !!!
        final String[] split = icDbName.split("_");
        final File mediaFolder4Destination = new File(mediaFolder.getAbsolutePath() + "/" + split[0] + "_" + split[1]);
        d[0] = prepareDownloadMedia(mediaFiles4Destination, mediaFolder4Destination, domainName);

        if (mediaFiles4Language != null) {
            final File mediaFolder4Language = new File(mediaFolder.getAbsolutePath() + "/" + icDbName);
            d[1] = prepareDownloadMedia(mediaFiles4Language, mediaFolder4Language, domainName);
        }

        return d;
    }

    // Deletes other languages' media folders only for three-part names ("type_id_language");
    // two-part names such as "cityads_X" fall to the default and nothing is deleted.
    public static void cleanMediaDb(final String path, final String icDbName) {
        final String[] splits = icDbName.split("_");
        switch (splits.length) {
            case 3:
                deleteOtherLanguage(path, icDbName, true);
                break;
            default:
                break;
        }
    }

    // Order matters: files are first moved from the other language folders into this one, then
    // those folders are emptied and marked with "stop.txt" so a download still running there
    // stops; emptying first would lose the files that could be reused. Without a language map
    // nothing is moved or stopped.
    public static DownloadDescriptor[] prepareMediaDb(final String domain, final String path, final String name, final Map<String, String> mediaFiles4City, final Map<String, String> mediaFiles4Language) {
        if (mediaFiles4Language != null) {
            moveFromOtherLanguage(path, name);
            deleteOtherLanguage(path, name, false);
        }
        return prepareDownloadMedia(path, name, mediaFiles4City, mediaFiles4Language, domain);
    }

    // Skips the file when an interrupt flag is set for any key contained in its path, when the
    // finished file or its "_" temporary already exists, or when the folder holds "stop.txt". A
    // failed attempt can leave an empty "<name>_", so later calls skip that file until
    // getMediaURLs4Downloaded deletes it as an unlisted name; checkDownloadPercentage detects such
    // files as stalled.
    private static void downloadFile(final String source, final String domainName, final String fileName, final String relativePath, final File mediaFolder) {
        final String p = mediaFolder.getAbsolutePath() + "/" + fileName;
        for (String key : AppData.getInstance().isInterruptLoading.keySet()) {
            if (p.contains(key)) {
                if (Boolean.TRUE.equals(AppData.getInstance().isInterruptLoading.get(key))) {
                    return;
                }
            }
        }
        if (!new File(p).exists() && !new File(p + "_").exists() && !new File(mediaFolder.getAbsolutePath() + "/stop.txt").exists()) {
            final String relativePathDestination = relativePath + fileName;
            if (!downloadFile(source, domainName, relativePathDestination, mediaFolder)) {
                // Retry with the file's parent folder replaced by "temp"
                final int idx = relativePathDestination.lastIndexOf('/');
                // Retry path: the last folder before the file name becomes "temp", e.g.
                // "city/1/X/en/photo.jpg" is retried as "city/1/X/temp/photo.jpg", and with a
                // single '/' as in "en/photo.jpg" it becomes "temp/photo.jpg". The path must
                // contain '/'. The result of the retry is not checked.
                downloadFile(source, domainName,
                        relativePathDestination.substring(0, relativePathDestination.substring(0, idx).lastIndexOf('/') + 1) + "temp"
                                + relativePathDestination.substring(idx), mediaFolder);
            }
        }
    }

    private static boolean downloadFile(final String source, final String domainName,
                                        final String relativePathDestination, final File mediaFolder) {

        final int idx = relativePathDestination.lastIndexOf("/");
        // The temporary name uses only the last path segment, so the "temp" retry writes to the
        // same local file name as the first attempt.
        final String tmpFilePath = mediaFolder.getAbsolutePath() + "/" + relativePathDestination.substring(idx + 1) + "_";
        for (String key : AppData.getInstance().isInterruptLoading.keySet()) {
            if (tmpFilePath.contains(key)) {
                if (Boolean.TRUE.equals(AppData.getInstance().isInterruptLoading.get(key))) {
                    return false;
                }
            }
        }

        HttpURLConnection conn = null;
        try {
            int iResponseCode;
            try {
                // The full URL is produced by GuideServerSetting.url from the domain, which
                // already ends in "/pub", plus the relative path.
                URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(domainName + relativePathDestination));
                conn = (HttpURLConnection) url.openConnection();
                iResponseCode = conn.getResponseCode();
            } catch (UnknownHostException eh) {
                return false;
            }

            // The empty temporary file is created before the status is checked, so a reply other
            // than 200 leaves a zero-length "<name>_" behind.
            final File tmpFile = new File(tmpFilePath);
            tmpFile.createNewFile();

            if (iResponseCode == 200) {

                try (InputStream in = conn.getInputStream();
                     FileOutputStream out = new FileOutputStream(tmpFile)) {

                    // Copies in 100000-byte chunks; try-with-resources closes both streams before
                    // the rename below, so the renamed file is complete on disk.
                    int bytesRead = -1;
                    final byte[] buffer = new byte[100000];
                    while ((bytesRead = in.read(buffer)) != -1)
                        out.write(buffer, 0, bytesRead);
                }
                // A "stop.txt" created during the transfer discards the file instead of publishing
                // it under its final name.
                if (new File(mediaFolder.getAbsolutePath() + "/stop.txt").exists()) {
                    if (!tmpFile.delete()) {
                        tmpFile.deleteOnExit();
                    }
                } else {
                    try {
                        // Renames by cutting the trailing "_"; an error or exception is logged
                        // with the path and rethrown.
                        new File(tmpFilePath).renameTo(new File(tmpFilePath.substring(0, tmpFilePath.length() - 1)));
                    } catch (Error e) {
                        Logger2.logErrorWithCause(TAG, "renameTo(" + tmpFilePath + ") failed with error", e);
                        throw e;
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "renameTo(" + tmpFilePath + ") failed with exception", e);
                        throw e;
                    }
                }
            } else {
                // A reply other than 200 is reported both to AppData and through sendPartnersData
                // with the full server path.
                AppData.reportUrlNotFoundOnServer(domainName + relativePathDestination);
                final HashMap<String, String> bug = new HashMap<>();
                bug.put("FileNotFound", domainName + relativePathDestination);
                AGActionBarActivity.sendPartnersData(bug);
                return false;
            }
        } catch (IOException e) {
            Logger2.logErrorWithCause(TAG, source + " --> Exception!!! CANNOT DONLOAD FILE " + relativePathDestination, e);
            return false;

        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return true;
    }

    // Downloads the descriptor's files in map order, which getMediaURLs4Downloaded keeps equal to
    // the list's order; keys are local file names and values relative server paths. "stop.txt" is
    // checked before every file, so creating it ends the loop after the file in progress. The
    // descriptor must not be null, although prepareDownloadMedia can return null slots.
    public static void downloadFiles(final String source, final DownloadDescriptor downloadDescriptor) {
        for (Map.Entry<String, String> entry : downloadDescriptor.mediaFilesToDownload.entrySet()) {
            if (new File(downloadDescriptor.mediaFolder.getAbsolutePath() + "/stop.txt").exists()) {
                break;
            }
            else {
                downloadFile(source, downloadDescriptor.domainName, entry.getKey(), entry.getValue(), downloadDescriptor.mediaFolder);
            }
        }
    }

    // Work list for one media folder: domainName is the server base ending in "/pub",
    // mediaFilesToDownload maps local file name to relative server path, and mediaFolder is where
    // the files land.
    public static class DownloadDescriptor {
        public String domainName;
        public Map<String, String> mediaFilesToDownload;
        public File mediaFolder;

        public DownloadDescriptor(final String domainName, final Map<String, String> mediaFilesToDownload, final File mediaFolder) {
            this.domainName = domainName;
            this.mediaFilesToDownload = mediaFilesToDownload;
            this.mediaFolder = mediaFolder;
        }
    }

    // Sums the sizes of the regular files under path; unreadable files and folders are skipped,
    // and on an exception the total reached so far is returned. Requires API 26, the first Android
    // level with java.nio.file.
    @TargetApi(26)
    private static long size(final Path path) {
        final AtomicLong size = new AtomicLong(0);
        try {
            Files.walkFileTree(path, new SimpleFileVisitor<Path>() {

                @Override
                public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) {

                    size.addAndGet(attrs.size());
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(final Path file, final IOException exc) {

                    // Skip folders that can't be traversed
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(final Path dir, final IOException exc) {

                    // Ignore errors traversing a folder
                    return FileVisitResult.CONTINUE;
                }

            });
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return size.get();
    }

    // Reconciles a folder with its list: every entry whose name is not a key of mediaFiles is
    // deleted, including leftover "_" temporaries and "stop.txt", which re-enables downloads into
    // the folder; names that are keys count as done. Returns a copy of mediaFiles without the done
    // names, in the original order. E.g. list {a.jpg, b.mp3, c.pdf} and folder {a.jpg, old.jpg,
    // b.mp3_} deletes old.jpg and b.mp3_ and returns {b.mp3, c.pdf}.
    private static Map<String, String> getMediaURLs4Downloaded(final Map<String, String> mediaFiles, final File mediaFolder) {
        if (mediaFiles == null)
            return Collections.emptyMap();

        // Callers create the folder first; if it still does not exist and the list is not empty,
        // an empty map is returned and nothing is scheduled.
        if (mediaFolder.exists() || mediaFiles.isEmpty()) {
            final File[] downloadedFiles = mediaFolder.listFiles();
            final HashSet<String> downloadFiles2BeRemoved = new HashSet<String>();
            if (downloadedFiles != null && downloadedFiles.length > 0) {
                String name;
                for (int i=0; i<downloadedFiles.length; i++) {
                    name = downloadedFiles[i].getName();
                    if (!mediaFiles.containsKey(name)) {
                        if (!downloadedFiles[i].delete())
                            downloadedFiles[i].deleteOnExit();
                    }
                    else {
                        downloadFiles2BeRemoved.add(name);
                    }
                }
            }

            // Detect files to be downloaded !!!
            final Map<String, String> mediaFiles2Download = new LinkedHashMap<>(mediaFiles);
            for (String downloadFile2BeRemoved : downloadFiles2BeRemoved) {
                mediaFiles2Download.remove(downloadFile2BeRemoved);
            }

            return mediaFiles2Download;
        }
        else {
            return Collections.emptyMap();
        }
    }

    // Loads a city's lite databases into the static caches without building an AppDataContainer.
    // It reads "city_<id>_<language>" and, only if that succeeds, "cityads_<id>"; completion is
    // marked and the map timer started even when the ads database is missing. Any exception is
    // logged and leaves the city unmarked.
    public static void downloadCityBasesAndFiles(final String cityId, final String language) {
        try {
            final JsonDoc cityDoc = jDocForCitiesMap.get(cityId);
            final JsonDoc cityAdsDoc = jDocForCitiesAdsMap.get(cityId);
            // Both caches must hold the city for the databases to be skipped; with only one entry
            // present both are read again.
            if (cityDoc != null && cityAdsDoc != null) {
                isLoadLiteCompleted.put(cityId, Boolean.TRUE);
                AppData.getInstance().startTimerForCityMap(cityId, language);
            }
            else {
                // Stored timestamps per database name; an absent entry is passed as "", which
                // makes getJsonDoc2 skip the exact-file lookup.
                final HashMap<String, String> latestLiteDbsTS = AppPreferences.sInstance.getStringMap("latestLiteDbsTS");
                final String icDbName = "city_" + cityId + "_" + language;
                final JsonDoc cityRes = getJsonDoc2(cityId, language, latestLiteDbsTS.get(icDbName) != null ? latestLiteDbsTS.get(icDbName) : "", icDbName, latestLiteDbsTS);
                if (cityRes != null) {
                    jDocForCitiesMap.put(cityId, cityRes);
                    final String icDbNameForCityAds = "cityads_" + cityId;
                    // The ads load shares the same timestamp map, so getJsonDoc2 may record and
                    // persist the ads timestamp in it as well.
                    final JsonDoc cityAdsRes = getJsonDoc2(cityId, language, latestLiteDbsTS.get(icDbNameForCityAds) != null ? latestLiteDbsTS.get(icDbNameForCityAds) : "", icDbNameForCityAds, latestLiteDbsTS);
                    if (cityAdsRes != null) {
                        jDocForCitiesAdsMap.put(cityId, cityAdsRes);
                    }
                    isLoadLiteCompleted.put(cityId, Boolean.TRUE);
                    AppData.getInstance().startTimerForCityMap(cityId, language);
                }
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "EXCEPTION LOADING CITY (cityId = " + cityId + ") " + e.getMessage());
        }
    }

    // Tries three sources in order and returns the first readable one: the exact file
    // "<name>_<stored ts>.sqlite", the newest local "<name>_<ts>.sqlite", and, when the network is
    // up, the server's current version found with a 10-second timestamp request. The last two
    // store the timestamp they used in latestLiteDbsTS and persist it. readLite here builds a
    // reduced document with map area and media lists only. Returns null when all fail; unexpected
    // exceptions are logged and rethrown.
    private static JsonDoc getJsonDoc2(final String appId, final String lang, final String icDbTimestamp, final String icDbName, final Map<String, String> latestLiteDbsTS) throws Exception {
        try {
            JsonDoc result = null;
            if (!icDbTimestamp.isEmpty()) {
                final File icFile = new File(NetworkUtils.getDbDir(), icDbName + "_" + icDbTimestamp + ".sqlite");
                if (icFile.exists() && icFile.length() > 0) {
                    result = readLite(icFile, appId, lang);
                }
                if (result != null)
                    return result;
            }

            // tmp[0] is the name with the newest local timestamp appended and tmp[1] that
            // timestamp, or the bare name and "0" when no file matched, in which case the lookup
            // below finds no file.
            final String[] tmp = getTrueDbName(icDbName, null);
            final File icFile1 = new File(NetworkUtils.getDbDir(), tmp[0] + ".sqlite");
            if (icFile1.exists() && icFile1.length() > 0) {
                result = readLite(icFile1, appId, lang);
                if (result != null) {
                    latestLiteDbsTS.put(icDbName, tmp[1]);
                    AppPreferences.sInstance.putStringMap("latestLiteDbsTS", latestLiteDbsTS);
                    return result;
                }
            }

            if (NetworkUtils.isNetworkAvailable()) {
                String remoteIcLiteTimestamp;
                try {
                    remoteIcLiteTimestamp = getJsonDbTimestamp(icDbName, 10);
                } catch (Exception e) {
                    remoteIcLiteTimestamp = null;
                }
                // A missing or empty remote timestamp ends the search with null rather than
                // attempting a download.
                if (remoteIcLiteTimestamp == null || remoteIcLiteTimestamp.isEmpty())
                    return null;

                final File icFile = getDBFullLite(icDbName, remoteIcLiteTimestamp);
                if (icFile != null && icFile.exists() && icFile.length() > 0) {
                    result = readLite(icFile, appId, lang);
                    if (result != null) {
                        latestLiteDbsTS.put(icDbName, remoteIcLiteTimestamp);
                        AppPreferences.sInstance.putStringMap("latestLiteDbsTS", latestLiteDbsTS);
                        return result;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            throw e;
        }
    }

    // Finds the newest local version of a database by scanning the database folder for ".sqlite"
    // files whose names contain icDbName and parsing the last "_" segment, less the 7 characters
    // of ".sqlite", as a number. E.g. "city_X_en_100.sqlite" and "city_X_en_250.sqlite" give
    // {"city_X_en_250", "250"}; with no match the result is {icDbName, "0"}. A timestamp whose
    // digits appear within excludedName is skipped.
    public static String[] getTrueDbName(String icDbName, final String excludedName) {
        long lastTS = 0;
        try {
            final File[] listOfFiles = new File(NetworkUtils.getDbDir()).listFiles();
            if (listOfFiles != null) {
                long maxTS = 0;
                for (int i = 0; i < listOfFiles.length; i++) {
                    final String fname = listOfFiles[i].getName();
                    if (fname.endsWith(".sqlite") && fname.contains(icDbName)) {
                        final String[] tmp = fname.split("_");
                        try {
                            // A non-numeric suffix, such as the language in "city_X_en.sqlite",
                            // throws here and is logged and skipped.
                            final long lTS = Long.parseLong(tmp[tmp.length - 1].substring(0, tmp[tmp.length - 1].length() - 7));
                            if (lTS > maxTS && (excludedName == null || !excludedName.contains("" + lTS)))
                                maxTS = lTS;
                        } catch (Exception e) {
                            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                        }
                    }
                }
                if (maxTS > 0)
                    icDbName = icDbName + "_" + maxTS;
                lastTS = maxTS;
            }
        } catch (Exception e) {
        }
        return new String[]{icDbName, "" + lastTS};
    }

    // Like getTrueDbName, but returns every matching version as "<name>_<ts>", newest first, so
    // getJsonDoc can fall back to older copies. An empty list means no file matched; null is
    // returned only if the scan itself throws.
    private static List<String> getTrueDbNamesOnDisk(final String icDbName, final String excludedName) {
        final ArrayList<Long> timestamps = new ArrayList<>();
        final ArrayList<String> trueNames = new ArrayList<>();
        try {
            final File[] listOfFiles = new File(NetworkUtils.getDbDir()).listFiles();
            if (listOfFiles != null) {
                for (File file : listOfFiles) {
                    final String fname = file.getName();
                    if (fname.endsWith(".sqlite") && fname.contains(icDbName)) {
                        final String[] tmp = fname.split("_");
                        try {
                            final long lTS = Long.parseLong(tmp[tmp.length - 1].substring(0, tmp[tmp.length - 1].length() - 7));
                            if (excludedName == null || !excludedName.contains("" + lTS))
                                timestamps.add(lTS);
                        } catch (Exception e) {
                            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                        }
                    }
                }
                // Newest first
                Collections.sort(timestamps, Collections.reverseOrder());
                for (Long lTS : timestamps)
                    trueNames.add(icDbName + "_" + lTS);
            }
            return trueNames;
        } catch (Exception e) {
            return null;
        }
    }

    // DBLITE
    public static class CityCallable implements Callable<CityCallableResult> {

        /**
         * Runs getJsonDoc on a pool thread with its own mustBeDeleted map, which
         * fillAppDataContainer merges after Future.get, so the three parallel loads never write to
         * one shared map.
         */
        @Override
        public CityCallableResult call() {
            final Map<String, String> mustBeDeleted = new HashMap<>();
            JsonDoc jDoc = getJsonDoc(cityJsonDbTimestamp, cityName, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, mandatoryReturnDoc);
            return new CityCallableResult(jDoc, mustBeDeleted);
        }

        String cityJsonDbTimestamp = null;
        String cityName = null;
        boolean mandatoryTakeFromServer = false;
        boolean isPeriodicRefresh = false;
        boolean mandatoryReturnDoc = false;

        public CityCallable(String cityJsonDbTimestamp, String cityName, boolean mandatoryTakeFromServer, boolean isPeriodicRefresh, boolean mandatoryReturnDoc) {
            this.cityJsonDbTimestamp = cityJsonDbTimestamp;
            this.cityName = cityName;
            this.mandatoryTakeFromServer = mandatoryTakeFromServer;
            this.isPeriodicRefresh = isPeriodicRefresh;
            this.mandatoryReturnDoc = mandatoryReturnDoc;
        }
    }

    public static class HotelCallable implements Callable<HotelCallableResult> {

        /**
         * Hotel counterpart of CityCallable.call; its mustBeDeleted map becomes the base into
         * which the city and ads maps are merged.
         */
        @Override
        public HotelCallableResult call() {
            final Map<String, String> mustBeDeleted = new HashMap<>();
            JsonDoc jDoc = getJsonDoc(hotelJsonDbTimestamp, hotelName, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, mandatoryReturnDoc);
            return new HotelCallableResult(jDoc, mustBeDeleted);
        }

        String hotelJsonDbTimestamp = null;
        String hotelName = null;
        boolean mandatoryTakeFromServer = false;
        boolean isPeriodicRefresh = false;
        boolean mandatoryReturnDoc = false;

        public HotelCallable(String hotelJsonDbTimestamp, String hotelName, boolean mandatoryTakeFromServer, boolean isPeriodicRefresh, boolean mandatoryReturnDoc) {
            this.hotelJsonDbTimestamp = hotelJsonDbTimestamp;
            this.hotelName = hotelName;
            this.mandatoryTakeFromServer = mandatoryTakeFromServer;
            this.isPeriodicRefresh = isPeriodicRefresh;
            this.mandatoryReturnDoc = mandatoryReturnDoc;
        }
    }

    public static class CityAdsCallable implements Callable<CityAdsCallableResult> {

        /**
         * Ads counterpart of CityCallable.call.
         */
        @Override
        public CityAdsCallableResult call() {
            final Map<String, String> mustBeDeleted = new HashMap<>();
            JsonDoc jDoc = getJsonDoc(cityAdsJsonDbTimestamp, cityAdsName, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, mandatoryReturnDoc);
            return new CityAdsCallableResult(jDoc, mustBeDeleted);
        }

        String cityAdsJsonDbTimestamp = null;
        String cityAdsName = null;
        boolean mandatoryTakeFromServer = false;
        boolean isPeriodicRefresh = false;
        boolean mandatoryReturnDoc = false;

        public CityAdsCallable(String cityAdsJsonDbTimestamp, String cityAdsName, boolean mandatoryTakeFromServer, boolean isPeriodicRefresh, boolean mandatoryReturnDoc) {
            this.cityAdsJsonDbTimestamp = cityAdsJsonDbTimestamp;
            this.cityAdsName = cityAdsName;
            this.mandatoryTakeFromServer = mandatoryTakeFromServer;
            this.isPeriodicRefresh = isPeriodicRefresh;
            this.mandatoryReturnDoc = mandatoryReturnDoc;
        }
    }

    // Pairs the loaded document, possibly null, with the database-name-to-timestamp entries the
    // load chose; HotelCallableResult and CityAdsCallableResult have the same shape.
    public static class CityCallableResult {
        public JsonDoc city = null;
        public Map<String, String> mustBeDeleted = null;

        public CityCallableResult(JsonDoc jDoc, Map<String, String> mustBeDeleted) {
            this.city = jDoc;
            this.mustBeDeleted = mustBeDeleted;
        }
    }

    public static class HotelCallableResult {
        public JsonDoc hotel = null;
        public Map<String, String> mustBeDeleted = null;

        public HotelCallableResult(JsonDoc jDoc, Map<String, String> mustBeDeleted) {
            this.hotel = jDoc;
            this.mustBeDeleted = mustBeDeleted;
        }
    }

    public static class CityAdsCallableResult {
        public JsonDoc cityAds = null;
        public Map<String, String> mustBeDeleted = null;

        public CityAdsCallableResult(JsonDoc jDoc, Map<String, String> mustBeDeleted) {
            this.cityAds = jDoc;
            this.mustBeDeleted = mustBeDeleted;
        }
    }

    // Builds a new AppDataContainer from the city, ads and optional hotel lite databases and
    // installs it in AppData. The whole run holds the class lock, so concurrent refreshes and the
    // locked cleanup methods wait for each other. Returns the new container, or null when a
    // periodic refresh loads nothing or no city, when a required document is missing (status
    // ERROR), or on an exception. mandatoryTakeFromServer makes getJsonDoc skip the newest local
    // copy; isPeriodicRefresh lets it return null instead of an older copy.
    public static AppDataContainer fillAppDataContainer(AppDataContainer appDataContainer, final boolean mandatoryTakeFromServer, final boolean isPeriodicRefresh) {
        synchronized (JsonRequestHelper.class) {
            // The start time is recorded before anything else, including for runs that end with
            // null.
            AppPreferences.getInstance().setLastTimeStartFillAppContainer(System.currentTimeMillis());
            try {
                AppData.getInstance().setContainerUpdateStatus(AppData.ContainerUpdateStatus.PROCESSING);
                if (mandatoryTakeFromServer && !isPeriodicRefresh)
                    AppPreferences.getInstance().setHideBottomRectangle(false);

                JsonDoc cityRes = null;
                JsonDoc hotelRes = null;
                JsonDoc cityAdsRes = null;

                // True when nothing usable is in memory: no container, no destination DAO, or a
                // hotel selected but no hotel DAO. It is passed as mandatoryReturnDoc, so even a
                // periodic refresh then falls back to older local copies rather than returning
                // null.
                final boolean mandatoryReturnResForCity = appDataContainer == null || appDataContainer.destinationDAO == null || (AppPreferences.getInstance().getHotelId() != null && appDataContainer.hotelDAO == null) ? true : false;

                Map<String, String> mustBeDeleted = new HashMap<>();
                // Maps database name to the timestamp of the version last used; an absent name
                // becomes "", which getJsonDoc treats as permission to download whenever the
                // server reports a timestamp.
                HashMap<String, String> latestLiteDbsTS = AppPreferences.getInstance().getStringMap("latestLiteDbsTS");

                // Database names: "city_<destination>_<language>", "cityads_<destination>" without
                // language, and "hotel_<hotel>_<hotel language>".
                final String icDbName = "city_" + AppPreferences.getInstance().getDestinationId() + "_" + AppPreferences.getInstance().getDestinationLanguage();
                String icDbTimestamp = "";
                if (latestLiteDbsTS.get(icDbName) != null)
                    icDbTimestamp = latestLiteDbsTS.get(icDbName);

                final String icDbNameForCityAds = "cityads_" + AppPreferences.getInstance().getDestinationId();
                String icDbTimestampForCityAds = "";
                if (latestLiteDbsTS.get(icDbNameForCityAds) != null)
                    icDbTimestampForCityAds = latestLiteDbsTS.get(icDbNameForCityAds);

                String mdHotelDbName = "";
                String icDbTimestampForHotel = "";
                String startpageCustomNodeIdOld = null;
                String rootPageCustomNodeIdOld = null;

                if (AppPreferences.getInstance().getHotelId() != null) {
                    mdHotelDbName = "hotel_" + AppPreferences.getInstance().getHotelId() + "_" + AppPreferences.getInstance().getHotelLanguage();
                    icDbTimestampForHotel = "";
                    if (latestLiteDbsTS.get(mdHotelDbName) != null) {
                        icDbTimestampForHotel = latestLiteDbsTS.get(mdHotelDbName);
                    }

                    // Periodic refresh with a hotel: the current start and root page node ids are
                    // remembered for the change check after the new container is installed, and
                    // only the hotel is loaded here; city and ads follow below if it loads.
                    if (isPeriodicRefresh) {
                        if (AppPreferences.getInstance().hasHotelId() && AppData.getInstance().getHotelDAO() != null) {
                            startpageCustomNodeIdOld = AppData.getInstance().getHotelDAO().getStartPageCustomNodeId();
                            rootPageCustomNodeIdOld = AppData.getInstance().getHotelDAO().getRootPageCustomNodeId();
                        }
                        hotelRes = getJsonDoc(icDbTimestampForHotel, mdHotelDbName, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, mandatoryReturnResForCity);
                    }
                    else {
                        // Initial or forced load with a hotel: the three databases load in
                        // parallel. shutdown lets the submitted tasks finish, and each get blocks
                        // until its result is ready; a failure of get itself ends in the outer
                        // catch.
                        ExecutorService executor = Executors.newFixedThreadPool(3);

                        Future<HotelCallableResult> futureHotelCallableResult = executor.submit(new HotelCallable(icDbTimestampForHotel, mdHotelDbName,  mandatoryTakeFromServer, isPeriodicRefresh, mandatoryReturnResForCity));
                        Future<CityCallableResult> futureCityCallableResult = executor.submit(new CityCallable(icDbTimestamp, icDbName, mandatoryTakeFromServer, isPeriodicRefresh, true));
                        Future<CityAdsCallableResult> futureCityAdsCallableResult = executor.submit(new CityAdsCallable(icDbTimestampForCityAds, icDbNameForCityAds, mandatoryTakeFromServer, isPeriodicRefresh, true));

                        executor.shutdown();

                        // The hotel task's map is reused as the merged map, so it is collected
                        // before the other two results are merged into it.
                        HotelCallableResult hotelCallableResult = futureHotelCallableResult.get();
                        hotelRes = hotelCallableResult.hotel;
                        mustBeDeleted = hotelCallableResult.mustBeDeleted;

                        CityCallableResult cityCallableResult = futureCityCallableResult.get();
                        cityRes = cityCallableResult.city;
                        mustBeDeleted.putAll(cityCallableResult.mustBeDeleted);

                        CityAdsCallableResult cityAdsCallableResult = futureCityAdsCallableResult.get();
                        cityAdsRes = cityAdsCallableResult.cityAds;
                        mustBeDeleted.putAll(cityAdsCallableResult.mustBeDeleted);
                    }
                }

                // Hotel loaded: in a periodic refresh city and ads are still missing and are
                // loaded now with mandatoryReturnDoc true; in the parallel case they were already
                // set from the futures.
                if (hotelRes != null) {
                    if (isPeriodicRefresh) {
                        cityRes = getJsonDoc(icDbTimestamp, icDbName, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, true);
                        cityAdsRes = getJsonDoc(icDbTimestampForCityAds, icDbNameForCityAds, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, true);
                    }
                } else {
                    // Without a hotel document a non-periodic load fails when a hotel is selected;
                    // a periodic one falls through and tries ads, city and then the hotel again.
                    if (!isPeriodicRefresh && AppPreferences.getInstance().getHotelId() != null) {
                        AppData.getInstance().setContainerUpdateStatus(AppData.ContainerUpdateStatus.ERROR);
                        return null;
                    }
                    // Ads are tried first; if found, city and hotel are loaded with
                    // mandatoryReturnDoc true. If not, the city result decides, and without it
                    // neither ads nor hotel is attempted.
                    cityAdsRes = getJsonDoc(icDbTimestampForCityAds, icDbNameForCityAds, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, mandatoryReturnResForCity);
                    if (cityAdsRes != null) {
                        cityRes = getJsonDoc(icDbTimestamp, icDbName, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, true);
                        if (AppPreferences.getInstance().getHotelId() != null)
                            hotelRes = getJsonDoc(icDbTimestampForHotel, mdHotelDbName, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, true);
                    } else {
                        cityRes = getJsonDoc(icDbTimestamp, icDbName, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, mandatoryReturnResForCity);
                        if (cityRes != null) {
                            cityAdsRes = getJsonDoc(icDbTimestampForCityAds, icDbNameForCityAds, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, true);
                            if (AppPreferences.getInstance().getHotelId() != null)
                                hotelRes = getJsonDoc(icDbTimestampForHotel, mdHotelDbName, mustBeDeleted, mandatoryTakeFromServer, isPeriodicRefresh, true);
                        }
                    }
                }

                // A periodic refresh that loaded nothing keeps the current container and only
                // reports that the update finished.
                if (hotelRes == null && cityRes == null && cityAdsRes == null && isPeriodicRefresh) {
                    AppData.getInstance().setWasContainerUpdated(true);
                    return null;
                }

                // Proceeds in any periodic refresh, otherwise only when the city document exists
                // and, if a hotel is selected, the hotel document too.
                if (isPeriodicRefresh || ((hotelRes != null || AppPreferences.getInstance().getHotelId() == null) && cityRes != null)) {
                    if (cityRes != null) {
                        AdvertisementDAO advertisementDAO = null;
                        if (cityAdsRes != null)
                            advertisementDAO = new AdvertisementDAO(cityAdsRes);

                        HotelDAO hotelDAO = null;
                        if (hotelRes != null)
                            hotelDAO = new HotelDAO(hotelRes);

                        // The DAOs wrap the same JsonDoc objects whose fields are also passed one
                        // by one into the container below.
                        DestinationDAO destinationDAO = new DestinationDAO(cityRes);

                        if (hotelRes == null) {
                            appDataContainer = new AppDataContainer(destinationDAO, null, advertisementDAO,
                                    cityRes.poiTagIndexDoc, cityRes.destinationInfoDoc,
                                    null, cityRes.mapArea, cityRes.nodeIndexDoc,
                                    cityRes.attachNameToDocId, cityRes.parentSpecialNodeId,
                                    null, cityRes.mediaUrls, cityRes.langMediaUrls, null,
                                    null, cityRes.jsonDbTimestamp, null,
                                    cityAdsRes == null ? null : cityAdsRes.jsonDbTimestamp,
                                    cityAdsRes == null ? null : cityAdsRes.adsSettings,
                                    cityAdsRes == null ? null : cityAdsRes.cityadsMediaUrls,
                                    cityAdsRes == null ? null : AdCampaignFactory.toCampaigns(cityAdsRes.adsBannerContentObjects),
                                    cityAdsRes == null ? null : cityAdsRes.adsNodeTagIndexDoc,
                                    cityRes.meteo, cityRes.crowdInfo, cityRes.mediaAttributes,
                                    null, null, cityRes.mediaAttributesV2);
                        } else {
                            // Hotel entries overwrite city entries with the same key, e.g. a
                            // "logo.jpg" present in both maps resolves to the hotel's path.
                            Map<String, String> mergedAttachNameToDocId = new HashMap<>(cityRes.attachNameToDocId);
                            mergedAttachNameToDocId.putAll(hotelRes.attachNameToDocId);

                            Map<String, String> mergedMediaAttributes = new HashMap<>(cityRes.mediaAttributes);
                            mergedMediaAttributes.putAll(hotelRes.mediaAttributes);

                            Map<String, String> mergedMediaAttributesV2 = new HashMap<>(cityRes.mediaAttributesV2);
                            mergedMediaAttributesV2.putAll(hotelRes.mediaAttributesV2);

                            appDataContainer = new AppDataContainer(destinationDAO, hotelDAO, advertisementDAO,
                                    cityRes.poiTagIndexDoc, cityRes.destinationInfoDoc,
                                    hotelRes.hotelInfoDoc, cityRes.mapArea, cityRes.nodeIndexDoc,
                                    mergedAttachNameToDocId, cityRes.parentSpecialNodeId,
                                    hotelRes.hotelImage, cityRes.mediaUrls, cityRes.langMediaUrls,
                                    hotelRes.mediaUrls, hotelRes.langMediaUrls, cityRes.jsonDbTimestamp,
                                    hotelRes.jsonDbTimestamp,
                                    cityAdsRes == null ? null : cityAdsRes.jsonDbTimestamp,
                                    cityAdsRes == null ? null : cityAdsRes.adsSettings,
                                    cityAdsRes == null ? null : cityAdsRes.cityadsMediaUrls,
                                    cityAdsRes == null ? null : AdCampaignFactory.toCampaigns(cityAdsRes.adsBannerContentObjects),
                                    cityAdsRes == null ? null : cityAdsRes.adsNodeTagIndexDoc,
                                    cityRes.meteo, cityRes.crowdInfo, mergedMediaAttributes,
                                    hotelRes.hotelInfoDoc2,hotelRes.hotelInfoDoc3,
                                    mergedMediaAttributesV2);
                        }

                        // Documents are cached under the ids read from preferences now; AdsManager
                        // is reset only when a new ads document replaces the cached one.
                        jDocForCitiesMap.put(AppPreferences.getInstance().getDestinationId(), cityRes);

                        if (cityAdsRes != null) {
                            AdsManager.reset();
                            jDocForCitiesAdsMap.put(AppPreferences.getInstance().getDestinationId(), cityAdsRes);
                        }

                        if (hotelRes != null)
                            jDocForHotelsMap.put(AppPreferences.getInstance().getHotelId(), hotelRes);

                        // The map is read again from preferences rather than reused from the start
                        // of the run; each database's chosen timestamp is stored and older files
                        // of that database pruned, and a failure for one name is logged while the
                        // rest continue.
                        latestLiteDbsTS = AppPreferences.getInstance().getStringMap("latestLiteDbsTS");
                        for (String dbName : mustBeDeleted.keySet()) {
                            try {
                                latestLiteDbsTS.put(dbName, mustBeDeleted.get(dbName));
                                // removeOldLiteDbs keeps the file with the chosen timestamp and
                                // the newest of the others, e.g. versions 100, 200 and 300 with
                                // 300 chosen delete only 100.
                                removeOldLiteDbs(dbName, mustBeDeleted.get(dbName));
                            } catch (Exception e) {
                                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                            }
                        }

                        // Files of the current destination and hotel in other languages are
                        // deleted and their keys removed from this same map, so the single put
                        // below persists both the new timestamps and the removals.
                        removeLiteDbsForCityButDifferentLanguages(latestLiteDbsTS);
                        removeLiteDbsForHotelButDifferentLanguages(latestLiteDbsTS);

                        AppPreferences.getInstance().putStringMap("latestLiteDbsTS", latestLiteDbsTS);

                        // With a logged-in partner and network, this hotel's stored partner
                        // record, fields split on "@@", is checked against the hotel info: fields
                        // 7 and 8 against start page view type and image size (a null value in the
                        // document counts as a match), and field 5 against the destination id,
                        // required only when exactly one partner is stored. On a mismatch the
                        // device code is sent with the partner token and the reply replaces the
                        // partner data. A record with fewer than nine fields throws and is logged.
                        if (hotelRes != null && hotelRes.hotelInfoDoc != null && !HotelInfoPreferences.getToken().isEmpty() && !HotelInfoPreferences.getUserId().isEmpty() && NetworkUtils.isNetworkAvailable()) {
                            HashMap<String, String> partners = AppPreferences.getInstance().getStringMap("partnersData");
                            String element = partners.get(AppPreferences.getInstance().getHotelId());
                            if (element != null) {
                                try {
                                    String[] splits = element.split("@@");
                                    if ((hotelRes.hotelInfoDoc.startpageViewType == null || splits[7].equals(hotelRes.hotelInfoDoc.startpageViewType)) && (hotelRes.hotelInfoDoc.startpageImageSize == null || splits[8].equals(hotelRes.hotelInfoDoc.startpageImageSize)) && (splits[5].equals(hotelRes.hotelInfoDoc.destinationId) || partners.size() != 1)) {
                                        // OK I have all updated
                                    } else {
                                        try {
                                            final String deviceCode = NetworkUtils.getDeviceCode();
                                            if (deviceCode != null) {
                                                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                                                final String url = "https://content-host.example/rest/auth/updateDeviceCode";
                                                final String content = "{\"deviceCode\":\"" + deviceCode + "\"}";
                                                AGActionBarActivity.updatePartnersData(HttpRequestHelper.sendHttpRequest(url, content, QRResponseDataHolder.class).getResponse());
                                            }
                                        } catch (SecurityException ex) {
                                            Logger2.logErrorWithCause(TAG, "Exception!", ex);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger2.logErrorWithCause(TAG, "Exception!", e);
                                }
                            }
                        }

                        // The container is installed here, before the thread start and the
                        // broadcasts below.
                        AppData.getInstance().setDestinationAndSetFields(appDataContainer);
                        AppData.getInstance().setWasContainerUpdated(true);

                        // A separate thread is started only with hotel info present, a logged-in
                        // partner, an initial forced load, a questionnaire in the hotel data and
                        // network available.
                        if (hotelRes != null && hotelRes.hotelInfoDoc != null && !HotelInfoPreferences.getToken().isEmpty() && !HotelInfoPreferences.getUserId().isEmpty() &&
                                mandatoryTakeFromServer && !isPeriodicRefresh && appDataContainer.hotelDAO.hasQuestionnaire() && NetworkUtils.isNetworkAvailable()) {
                            Thread thread = new Thread(new com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(1));
                            thread.start();
                        }

                        // Periodic change check for the hotel start page: "APP_DATA_CONTAINER" is
                        // broadcast when the start page node id changed or disappeared, or stayed
                        // the same while the stored hotel timestamp now differs from the one read
                        // at the start. E.g. "n1" before and after, with timestamp "100" at start
                        // and "200" now, broadcasts. No start page before and after, or an
                        // unchanged one with the same timestamp, moves on to the root page check.
                        if (isPeriodicRefresh) {
                            if (AppPreferences.getInstance().hasHotelId() && AppData.getInstance().getHotelDAO() != null) {
                                String startPageCustomNodeIdNew = AppData.getInstance().getHotelDAO().getStartPageCustomNodeId();
                                boolean checkRootPage = false;
                                if (startPageCustomNodeIdNew != null && !startPageCustomNodeIdNew.isEmpty()) {
                                    if (startpageCustomNodeIdOld != null && startpageCustomNodeIdOld.equals(startPageCustomNodeIdNew)) {
                                        final HashMap<String, String> latestLiteDbsTsMap = AppPreferences.getInstance().getStringMap("latestLiteDbsTS");
                                        String icDbLiteTimestamp = "";
                                        if (latestLiteDbsTsMap.get(mdHotelDbName) != null) {
                                            icDbLiteTimestamp = latestLiteDbsTsMap.get(mdHotelDbName);
                                        }
                                        if (icDbLiteTimestamp != null && !icDbLiteTimestamp.isEmpty() && !icDbLiteTimestamp.equals(icDbTimestampForHotel)) {
                                            Intent intent = new Intent("APP_DATA_CONTAINER");
                                            BroadcastHub.getInstance(AGApplication.getAppContext()).sendBroadcast(intent);
                                        }
                                        else {
                                            checkRootPage = true;
                                        }
                                    }
                                    else {
                                        Intent intent = new Intent("APP_DATA_CONTAINER");
                                        BroadcastHub.getInstance(AGApplication.getAppContext()).sendBroadcast(intent);
                                    }
                                }
                                else if (startpageCustomNodeIdOld != null) {
                                    Intent intent = new Intent("APP_DATA_CONTAINER");
                                    BroadcastHub.getInstance(AGApplication.getAppContext()).sendBroadcast(intent);
                                }
                                else {
                                    checkRootPage = true;
                                }

                                // Root page check: broadcast when the id is unchanged but the
                                // hotel timestamp changed, or when a previously set id is now
                                // null; a root page that appears where none was set does not
                                // broadcast.
                                if (checkRootPage) {
                                    String rootPageCustomNodeIdNew = AppData.getInstance().getHotelDAO().getRootPageCustomNodeId();
                                    if (rootPageCustomNodeIdOld != null && !rootPageCustomNodeIdOld.isEmpty() && rootPageCustomNodeIdNew != null && rootPageCustomNodeIdNew.equals(rootPageCustomNodeIdOld)) {
                                        final HashMap<String, String> latestLiteDbsTsMap = AppPreferences.getInstance().getStringMap("latestLiteDbsTS");
                                        String icDbLiteTimestamp = "";
                                        if (latestLiteDbsTsMap.get(mdHotelDbName) != null) {
                                            icDbLiteTimestamp = latestLiteDbsTsMap.get(mdHotelDbName);
                                        }
                                        if (icDbLiteTimestamp != null && !icDbLiteTimestamp.isEmpty()) {
                                            if (!icDbLiteTimestamp.equals(icDbTimestampForHotel)) {
                                                Intent intent = new Intent("APP_DATA_CONTAINER");
                                                BroadcastHub.getInstance(AGApplication.getAppContext()).sendBroadcast(intent);
                                            }
                                        }
                                    }
                                    else if (rootPageCustomNodeIdOld != null && !rootPageCustomNodeIdOld.isEmpty() && rootPageCustomNodeIdNew == null) {
                                        Intent intent = new Intent("APP_DATA_CONTAINER");
                                        BroadcastHub.getInstance(AGApplication.getAppContext()).sendBroadcast(intent);
                                    }
                                }

                                // Dispatched on every periodic refresh whose hotel info carries a
                                // news node id, whether or not that id changed.
                                if (AppPreferences.getInstance().getHotelId() != null && hotelRes != null && hotelRes.hotelInfoDoc != null &&
                                        hotelRes.hotelInfoDoc.newsNodeId != null && !hotelRes.hotelInfoDoc.newsNodeId.isEmpty()) {
                                    final TypedHolder typedHolder = TypedHolder.getInstance();
                                    if (typedHolder != null && typedHolder.getConfig() != null) {
                                        typedHolder.getConfig().dispatchEvent("newsNodeFromPartnerUpdated");
                                    }
                                }
                            }
                        }
                        return appDataContainer;
                    } else {
                        // A periodic refresh without a city document reports completion and keeps
                        // the current container.
                        AppData.getInstance().setWasContainerUpdated(true);
                        return null;
                    }
                } else {
                    // A non-periodic load missing its city or required hotel document ends with
                    // status ERROR and null.
                    AppData.getInstance().setContainerUpdateStatus(AppData.ContainerUpdateStatus.ERROR);
                }
                return null;
            } catch (Exception e) {
                // Errors are logged; a periodic refresh still reports that it finished, while a
                // non-periodic one leaves the status unchanged.
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                if (isPeriodicRefresh)
                    AppData.getInstance().setWasContainerUpdated(true);
                return null;
            }
        }
    }

    // Holds a boolean in a public mutable field.
    public static class BooleanWrapper {
        public boolean value;

        public BooleanWrapper(final boolean value) {
            this.value = value;
        }
    }

    // Loads one lite database in up to four stages and records in mustBeDeleted the timestamp of
    // the version returned. 1) Unless mandatoryTakeFromServer, the newest local file; a file that
    // fails to read is deleted and its name remembered. 2) With network, the server's timestamp
    // decides whether to download. 3) If still nothing and either not periodic or
    // mandatoryReturnDoc, older local files newest first. 4) With network, the server's current
    // version regardless of what is stored. Other exceptions are logged and give null.
    private static JsonDoc getJsonDoc(String icDbTimestamp, String icDbName, final Map<String, String> mustBeDeleted, final boolean mandatoryTakeFromServer, final boolean isPeriodicRefresh, final boolean mandatoryReturnDoc) {
        try {
            // Name of the local db that could not be read
            String icNameForCache = null;
            JsonDoc result = null;

            if (!mandatoryTakeFromServer) {
                String[] tmp = getTrueDbName(icDbName, null);
                File icFile1 = new File(NetworkUtils.getDbDir(), tmp[0] + ".sqlite");
                if (icFile1.exists() && icFile1.length() > 0) {
                    try {
                        result = readLite(icFile1);
                    } catch (Exception e) {
                        // The unreadable file is deleted with its journal files and dropped from
                        // both AppData caches, so readLite cannot return a cached copy of it, and
                        // stage 3 skips its timestamp.
                        icNameForCache = tmp[0];
                        try {
                            SQLiteDatabase.deleteDatabase(icFile1);
                            AppData.getInstance().getLiteDbs().remove(icNameForCache + ".sqlite");
                            AppData.getInstance().getLiteJsonDocs().remove(icNameForCache + ".sqlite");
                        } catch (Exception ex) {
                        }
                        result = null;
                    }
                    // Reading a local file still records its timestamp, so the caller stores it
                    // and prunes older versions.
                    if (result != null && mustBeDeleted != null) {
                        mustBeDeleted.put(icDbName, tmp[1]);
                    }
                }
            }

            if (result == null && NetworkUtils.isNetworkAvailable()) {
                String remoteIcLiteTimestamp = null;
                try {
                    remoteIcLiteTimestamp = getJsonDbTimestamp(icDbName, 10);
                } catch (Exception e) {
                }
                if (remoteIcLiteTimestamp != null && !remoteIcLiteTimestamp.isEmpty()) {
                    // Download is needed when the local copy was broken, or when the server
                    // differs from the stored timestamp and the caller either forces the server or
                    // has nothing stored. E.g. stored "100" and server "200": a forced call
                    // downloads, an unforced call with "" stored downloads, an unforced call with
                    // "100" stored does not.
                    final boolean isChangedOnServer = !remoteIcLiteTimestamp.equals(icDbTimestamp);
                    if (icNameForCache != null || (isChangedOnServer && (mandatoryTakeFromServer || icDbTimestamp.isEmpty()))) {
                        try {
                            final File icFile = getDBFullLite(icDbName, remoteIcLiteTimestamp);
                            if (icFile != null && icFile.exists() && icFile.length() > 0) {
                                try {
                                    result = readLite(icFile);
                                    if (mustBeDeleted != null) {
                                        mustBeDeleted.put(icDbName, remoteIcLiteTimestamp);
                                    }
                                } catch (Exception e) {
                                    // A downloaded file that cannot be read is deleted and evicted
                                    // the same way; errors from the download itself are ignored
                                    // and leave result null.
                                    SQLiteDatabase.deleteDatabase(icFile);
                                    AppData.getInstance().getLiteDbs().remove(icFile.getName());
                                    AppData.getInstance().getLiteJsonDocs().remove(icFile.getName());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Stage 3 runs for every non-periodic load and for periodic ones that must return a
            // document; otherwise a periodic refresh skips older copies. The broken file's name is
            // passed as excludedName so its timestamp is skipped.
            if (result == null && (!isPeriodicRefresh || mandatoryReturnDoc)) {
                List<String> fileName = getTrueDbNamesOnDisk(icDbName, icNameForCache);
                if (fileName != null) {
                    for (String trueName : fileName) {
                        File icFile1 = new File(NetworkUtils.getDbDir(), trueName + ".sqlite");
                        if (icFile1.exists() && icFile1.length() > 0) {
                            try {
                                result = readLite(icFile1);
                            } catch (Exception ignored) {
                                continue;
                            }
                            if (mustBeDeleted != null) {
                                // The timestamp is taken from the name by its part count: 4 for
                                // "type_id_language_ts", 3 for "cityads_id_ts"; any other shape
                                // records nothing. Only the first readable file is used.
                                String[] tmp = trueName.split("_");
                                try {
                                    if (tmp.length == 4)
                                        mustBeDeleted.put(icDbName, "" + Long.parseLong(tmp[3]));
                                    else if (tmp.length == 3)
                                        mustBeDeleted.put(icDbName, "" + Long.parseLong(tmp[2]));
                                } catch (Exception e) {
                                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                                }
                            }
                            break;
                        }
                    }
                }
            }

            // Stage 4: with a document or without network the method returns here; otherwise the
            // server timestamp is fetched again and that version downloaded whatever is stored.
            if (result != null || !NetworkUtils.isNetworkAvailable())
                return result;

            String remoteIcLiteTimestamp = null;
            try {
                remoteIcLiteTimestamp = getJsonDbTimestamp(icDbName, 10);
            } catch (Exception ignored) {
            }

            if (remoteIcLiteTimestamp == null || remoteIcLiteTimestamp.isEmpty())
                return result;

            try {
                final File icFile = getDBFullLite(icDbName, remoteIcLiteTimestamp);
                if (icFile != null && icFile.exists() && icFile.length() > 0) {
                    try {
                        result = readLite(icFile);
                        if (mustBeDeleted != null)
                            mustBeDeleted.put(icDbName, remoteIcLiteTimestamp);
                    } catch (Exception e) {
                        SQLiteDatabase.deleteDatabase(icFile);
                        AppData.getInstance().getLiteDbs().remove(icFile.getName());
                        AppData.getInstance().getLiteJsonDocs().remove(icFile.getName());
                    }
                }
            } catch (Exception ignored) {
            }
            return result;

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return null;
        }
    }

    // Prunes old versions of one database: files matching icDbName whose names contain neither
    // currentServerTS nor the fixed id string are candidates, and all candidates but the newest
    // are deleted. E.g. versions 100, 200 and 300 with 300 current: candidates are 100 and 200, so
    // only 100 is deleted. With fewer than two candidates nothing happens.
    private static void removeOldLiteDbs(String icDbName, String currentServerTS) {
        synchronized(JsonRequestHelper.class) {
            Map<Long, File> toKeep = new HashMap<>();
            File folder = new File(NetworkUtils.getDbDir());
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles != null) {
                for (int i = 0; i < listOfFiles.length; i++) {
                    File file = listOfFiles[i];
                    String fname = file.getName();
                    if (fname.endsWith(".sqlite") && fname.contains(icDbName) && !fname.contains(currentServerTS) && !fname.contains("6013cb190c0ab3a3829adfdc")) {
                        String[] tmp = fname.split("_");
                        try {
                            toKeep.put(Long.parseLong(tmp[tmp.length-1].substring(0, tmp[tmp.length-1].length() - 7)), file);
                        } catch (Exception e) {
                        }
                    }
                }
                if (toKeep.size() < 2)
                    return;

                // Delete all but the newest one
                TreeMap<Long, File> treeMap = new TreeMap<>(toKeep);
                int count = 0;
                // TreeMap iterates timestamps in ascending order, so the first size-1 entries are
                // the older ones.
                for (Long lTS : treeMap.keySet()) {
                    if (count < toKeep.size() - 1) {
                        count++;
                        try {
                            File file = treeMap.get(lTS);
                            Objects.requireNonNull(file);
                            String fname = file.getName();
                            // deleteDatabase also removes the journal files; the file name is then
                            // removed from both AppData caches.
                            SQLiteDatabase.deleteDatabase(file);
                            AppData.getInstance().getLiteDbs().remove(fname);
                            AppData.getInstance().getLiteJsonDocs().remove(fname);
                        } catch (Exception e) {
                            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                        }
                    }
                    else {
                        break;
                    }
                }
            }
        }
    }

    // Deletes every lite database of any city, ads or hotel whose name ends in a numeric timestamp
    // and drops each from the AppData caches. The "latestLiteDbsTS" preference is left as it is.
    public static void removeAllLiteDbsForCityAndHotel() {
        synchronized(JsonRequestHelper.class) {
            Map<Long, File> toRemove = new HashMap<>();
            File folder = new File(NetworkUtils.getDbDir());
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles != null) {
                for (int i = 0; i < listOfFiles.length; i++) {
                    File file = listOfFiles[i];
                    String fname = file.getName();
                    if (fname.endsWith(".sqlite") && (fname.contains("city_")
                            || fname.contains("hotel_") || fname.contains("cityads_"))) {
                        String[] tmp = fname.split("_");
                        try {
                            toRemove.put(Long.parseLong(tmp[tmp.length-1].substring(0, tmp[tmp.length-1].length() - 7)), file);
                        } catch (Exception e) {
                            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                        }
                    }
                }

                TreeMap<Long, File> treeMap = new TreeMap<>(toRemove);
                for (Long lTS : treeMap.keySet()) {
                    try {
                        File file = treeMap.get(lTS);
                        Objects.requireNonNull(file);
                        String fname = file.getName();
                        SQLiteDatabase.deleteDatabase(file);
                        AppData.getInstance().getLiteDbs().remove(fname);
                        AppData.getInstance().getLiteJsonDocs().remove(fname);
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    }
                }
            }
        }
    }

    // Deletes every version of the named database and removes the matching timestamp key from
    // "latestLiteDbsTS", persisting the map only if a key was removed. It runs without the class
    // lock.
    public static void removeLiteDbsForCityOrHotel(String icDbName) {
        Map<Long, File> toKeep = new HashMap<>();
        File folder = new File(NetworkUtils.getDbDir());
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles != null) {
            HashMap<String, String> latestLiteDbsTS = AppPreferences.sInstance.getStringMap("latestLiteDbsTS");
            boolean toRewriteTS = false;
            for (int i = 0; i < listOfFiles.length; i++) {
                File file = listOfFiles[i];
                String fname = file.getName();
                if (fname.endsWith(".sqlite") && fname.contains(icDbName)) {
                    String[] tmp = fname.split("_");
                    try {
                        toKeep.put(Long.parseLong(tmp[tmp.length-1].substring(0, tmp[tmp.length-1].length() - 7)), file);
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    }
                }
            }

            for (Long lTS : toKeep.keySet()) {
                try {
                    File file = toKeep.get(lTS);
                    Objects.requireNonNull(file);
                    String fname = file.getName();
                    SQLiteDatabase.deleteDatabase(file);
                    AppData.getInstance().getLiteDbs().remove(fname);
                    AppData.getInstance().getLiteJsonDocs().remove(fname);
                    try {
                        // The key is rebuilt from the file name: "city_X_en_100.sqlite" gives
                        // "city_X_en", "cityads_X_100.sqlite" gives "cityads_X".
                        String[] tmp = fname.split("_");
                        String tsKey = null;
                        if (tmp.length == 4) {
                            tsKey = tmp[0] + "_" + tmp[1] + "_" + tmp[2];
                        }
                        else if (tmp.length == 3) {
                            tsKey = tmp[0] + "_" + tmp[1];
                        }
                        if (latestLiteDbsTS.containsKey(tsKey)) {
                            latestLiteDbsTS.remove(tsKey);
                            toRewriteTS = true;
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }

            if (toRewriteTS) {
                AppPreferences.sInstance.putStringMap("latestLiteDbsTS", latestLiteDbsTS);
            }
        }
    }

    // Deletes city databases of the current destination whose names lack "_<destination
    // language>_", e.g. with "en" selected "city_X_de_100.sqlite" goes and "city_X_en_200.sqlite"
    // stays; "cityads_" names do not contain "city_" and are not selected. For each deleted
    // four-part name the key "city_<id>_<language>" is removed from the caller's map, which the
    // caller persists.
    private static void removeLiteDbsForCityButDifferentLanguages(Map<String, String> latestLiteDbsTS) {
        synchronized(JsonRequestHelper.class) {
            Map<Integer, File> toRemove = new HashMap<>();
            File folder = new File(NetworkUtils.getDbDir());
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles != null) {
                int count = 0;
                for (int i = 0; i < listOfFiles.length; i++) {
                    File file = listOfFiles[i];
                    String fname = file.getName();
                    if (fname.endsWith(".sqlite") && fname.contains(AppPreferences.sInstance.getDestinationId()) && fname.contains("city_")) {
                        if (!fname.contains("_" + AppPreferences.sInstance.getDestinationLanguage() + "_")) {
                            try {
                                // Files are keyed by a running counter, so every match is kept
                                // even when timestamps repeat.
                                toRemove.put(count++, file);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                for (Integer key : toRemove.keySet()) {
                    try {
                        File file = toRemove.get(key);
                        Objects.requireNonNull(file);
                        String fname = file.getName();
                        SQLiteDatabase.deleteDatabase(file);
                        AppData.getInstance().getLiteDbs().remove(fname);
                        AppData.getInstance().getLiteJsonDocs().remove(fname);
                        String[] tmp = fname.split("_");
                        if (tmp.length == 4) {
                            latestLiteDbsTS.remove("city_" + tmp[1] + "_" + tmp[2]);
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    }
                }
            }
        }
    }

    // Hotel counterpart of removeLiteDbsForCityButDifferentLanguages, using the current hotel id
    // and hotel language; returns at once when no hotel is selected.
    private static void removeLiteDbsForHotelButDifferentLanguages(Map<String, String> latestLiteDbsTS) {
        if (AppPreferences.sInstance.getHotelId() == null)
            return;

        synchronized(JsonRequestHelper.class) {
            Map<Integer, File> toRemove = new HashMap<>();
            File folder = new File(NetworkUtils.getDbDir());
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles != null) {
                int count = 0;
                for (int i = 0; i < listOfFiles.length; i++) {
                    File file = listOfFiles[i];
                    String fname = file.getName();
                    if (fname.endsWith(".sqlite") && fname.contains(AppPreferences.sInstance.getHotelId()) && fname.contains("hotel_")) {
                        if (!fname.contains("_" + AppPreferences.sInstance.getHotelLanguage() + "_")) {
                            try {
                                toRemove.put(count++, file);
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                for (Integer key : toRemove.keySet()) {
                    try {
                        File file = toRemove.get(key);
                        Objects.requireNonNull(file);
                        String fname = file.getName();
                        SQLiteDatabase.deleteDatabase(file);
                        AppData.getInstance().getLiteDbs().remove(fname);
                        AppData.getInstance().getLiteJsonDocs().remove(fname);
                        String[] tmp = fname.split("_");
                        if (tmp.length == 4) {
                            latestLiteDbsTS.remove("hotel_" + tmp[1] + "_" + tmp[2]);
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    }
                }
            }
        }
    }

    // Forgets a partner: its entry is removed from "partnersData", every hotel database whose name
    // contains partnerId is deleted and evicted, and the timestamp keys of four-part names are
    // removed before "latestLiteDbsTS" is saved. A null id does nothing.
    public static void removeAllLiteDbsForPartner(final String partnerId) {
        if (partnerId == null)
            return;

        synchronized(JsonRequestHelper.class) {
            final HashMap<String, String> partners = AppPreferences.sInstance.getStringMap("partnersData");
            partners.remove(partnerId);
            AppPreferences.sInstance.putStringMap("partnersData", partners);

            Map<Integer, File> toRemove = new HashMap<>();
            File folder = new File(NetworkUtils.getDbDir());
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles != null) {
                int count = 0;
                for (int i = 0; i < listOfFiles.length; i++) {
                    File file = listOfFiles[i];
                    String fname = file.getName();
                    if (fname.endsWith(".sqlite") && fname.contains(partnerId) && fname.contains("hotel_")) {
                        try {
                            toRemove.put(count++, file);
                        } catch (Exception e) {
                        }
                    }
                }

                HashMap<String, String> latestLiteDbsTS = AppPreferences.sInstance.getStringMap("latestLiteDbsTS");
                for (Integer key : toRemove.keySet()) {
                    try {
                        File file = toRemove.get(key);
                        Objects.requireNonNull(file);
                        String fname = file.getName();
                        SQLiteDatabase.deleteDatabase(file);
                        AppData.getInstance().getLiteDbs().remove(fname);
                        AppData.getInstance().getLiteJsonDocs().remove(fname);
                        String[] tmp = fname.split("_");
                        if (tmp.length == 4) {
                            latestLiteDbsTS.remove("hotel_" + tmp[1] + "_" + tmp[2]);
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    }
                }
                AppPreferences.sInstance.putStringMap("latestLiteDbsTS", latestLiteDbsTS);
            }
        }
    }

    // Asks the server for a database's current version timestamp, with connect and read timeouts
    // of timeout seconds. On an SSL handshake failure the request is made once more with
    // mandatorySkipSSL false; any other failure, or a second one, is logged and rethrown, so
    // callers must catch.
    public static String getJsonDbTimestamp(final String icDbName, final int timeout) throws Exception {
        try {
            return getJsonDbTimestamp(icDbName, true, timeout);
        } catch (SSLHandshakeException e) {
            try {
                return getJsonDbTimestamp(icDbName, false, timeout);
            } catch (Exception err) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", err);
                throw err;
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            throw e;
        }
    }

    // Builds the path "<type>/1/<id>/<name>_timestamp.json" under the server's "pub" folder with
    // "cityads" mapped to "city", e.g. "cityads_X" asks for "city/1/X/cityads_X_timestamp.json",
    // and passes it through GuideServerSetting.url. The body is parsed as a DbMetaDoc and its
    // jsonDbTimestamp returned. A name without '_' throws.
    private static String getJsonDbTimestamp(final String icDbName, final boolean mandatorySkipSSL, final int timeout) throws Exception {
        boolean needRethrow = false;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            String[] tmp = icDbName.split("_");
            String objType = tmp[0];
            String objId = tmp[1];
            if (objType.equals("cityads")) {
                objType = "city";
            }
            String webUrl = "https://content-host.example/pub/" + objType + "/1/" + objId + "/" + icDbName + "_timestamp.json";
            String contentType = "application/json";
            URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(webUrl));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setDoInput(true);
            // A timeout of 0 or less leaves the connection's default timeouts.
            if (timeout > 0) {
                int timeoutMillis = timeout * 1000;
                conn.setConnectTimeout(timeoutMillis);
                conn.setReadTimeout(timeoutMillis);
            }
            is = conn.getInputStream();
            // Gzip is detected from Content-Encoding, read after the stream is opened, and
            // unwrapped before parsing.
            final String contentEncoding = conn.getHeaderField("Content-Encoding");
            if (contentEncoding != null && contentEncoding.toLowerCase().contains("gzip"))
                is = new GZIPInputStream(is);
            final Gson gson = new Gson();
            DbMetaDoc jsonDocObj = gson.fromJson(new InputStreamReader(is), DbMetaDoc.class);
            return jsonDocObj.jsonDbTimestamp;
        } catch (Exception e) {
            needRethrow = true;
            throw e;
        } finally {
            // Only a successful check updates the time of the last timestamp check in AppData.
            if (!needRethrow) {
                AppData.getInstance().setTimeOfLastCheckOfDbTimestamp(System.currentTimeMillis());
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!! On close stream", e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // Same handshake retry scheme as getJsonDbTimestamp, around the download of one database
    // version.
    private static File getDBFullLite(final String icDbName, final String remoteIcLiteTimestamp) throws Exception {
        try {
            return getDBFullLite(icDbName, true, remoteIcLiteTimestamp, true);
        } catch (SSLHandshakeException e) {
            try {
                return getDBFullLite(icDbName, false, remoteIcLiteTimestamp, true);
            } catch (Exception err) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", err);
                throw err;
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            throw e;
        }
    }

    // Downloads one database version into "<name>_<ts>.sqlite" in the database folder, overwriting
    // any file of that name, and returns it. The first attempt requests "<name>.sqlitez" with the
    // timestamp as the p query parameter; a FileNotFoundException, which HttpURLConnection throws
    // for a 404 reply, or a ZipException triggers one attempt at the plain "<name>.sqlite".
    // Handshake failures propagate; anything else is logged and gives null.
    private static File getDBFullLite(final String icDbName, final boolean mandatorySkipSSL, final String remoteIcLiteTimestamp, final boolean firstTime) throws SSLHandshakeException {
        HttpURLConnection conn = null;
        InputStream is = null;
        String contentType = "application/x-sqlite3";
        try {
            String[] tmp = icDbName.split("_");
            String objType = tmp[0];
            String objId = tmp[1];
            if (objType.equals("cityads")) {
                objType = "city";
            }
            String webUrl = firstTime ? "https://content-host.example/pub/" + objType + "/1/" + objId + "/" + icDbName + ".sqlitez?p=" + remoteIcLiteTimestamp :
                    "https://content-host.example/pub/" + objType + "/1/" + objId + "/" + icDbName + ".sqlite";
            URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(webUrl));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setDoInput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Reading Content-Encoding opens the connection; gzip bodies are unpacked while
            // copying.
            String contentEncoding = conn.getHeaderField("Content-Encoding");
            boolean isGZip = contentEncoding != null && contentEncoding.toLowerCase().contains("gzip");
            is = conn.getInputStream();
            final BufferedInputStream bufferedInputStream = isGZip ? new BufferedInputStream(new GZIPInputStream(is)) : new BufferedInputStream(is);
            // E.g. "city_X_en" at version "200" is saved as "city_X_en_200.sqlite", the form
            // getTrueDbName parses.
            String icDbFileNameOnDisk = icDbName + "_" + remoteIcLiteTimestamp + ".sqlite";
            final String tmpPath = NetworkUtils.getDbDir() + File.separator + icDbFileNameOnDisk;
            File file = new File(tmpPath);
            FileUtils.copyInputStreamToFile(bufferedInputStream, file);
            return file;
        } catch (SSLHandshakeException e) {
            throw e;
        } catch (FileNotFoundException | ZipException e) {
            // Retry once with the uncompressed ".sqlite" url
            if (firstTime)
                return getDBFullLite(icDbName, mandatorySkipSSL, remoteIcLiteTimestamp, false);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "getDBFullLite error", e);
        } finally {
            if (conn != null)
                conn.disconnect();
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "getDBFullLite error", e);
                }
            }
        }
        // Reached after a logged error or a failed second attempt; callers check for null.
        return null;
    }

    // Downloads the compressed version to "<name>_<ts>.sqlite_" and renames it to the ".sqlite"
    // name, so a partial transfer never carries the name that getTrueDbName looks for. Errors
    // propagate to the caller.
    public static void loadDBFullLite(final String icDbName, final String remoteIcLiteTimestamp) throws Exception {
        HttpURLConnection conn = null;
        File file = null;
        InputStream is = null;
        String contentType = "application/x-sqlite3";
        try {
            String[] tmp = icDbName.split("_");
            String objType = tmp[0];
            String objId = tmp[1];
            if (objType.equals("cityads")) {
                objType = "city";
            }
            String webUrl = "https://content-host.example/pub/" + objType + "/1/" + objId + "/" + icDbName + ".sqlitez?p=" + remoteIcLiteTimestamp;
            URL downloadUrl = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(webUrl));
            conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.setDoInput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            String contentEncoding = conn.getHeaderField("Content-Encoding");
            boolean isGZip = contentEncoding != null && contentEncoding.toLowerCase().contains("gzip");
            is = conn.getInputStream();
            final BufferedInputStream bufferedInputStream = isGZip ? new BufferedInputStream(new GZIPInputStream(is)) : new BufferedInputStream(is);
            final String icDbFileNameOnDisk = icDbName + "_" + remoteIcLiteTimestamp + ".sqlite_";
            final String tmpPath = NetworkUtils.getDbDir() + File.separator + icDbFileNameOnDisk;
            file = new File(tmpPath);
            FileUtils.copyInputStreamToFile(bufferedInputStream, file);
            new File(tmpPath).renameTo(new File(tmpPath.substring(0, tmpPath.length() - 1)));
        } finally {
            // Remove the temporary file if it is still there
            if (file != null && file.exists() && !file.delete()) {
                file.deleteOnExit();
            }

            if (conn != null)
                conn.disconnect();
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                }
            }
        }
    }

    // Unpacks a gzip stream into filename in the database folder and returns that file; a
    // ZipException, raised when the data is not gzip, is rethrown, and other errors are logged and
    // give null. Closing the GZIPInputStream also closes the stream passed in.
    private static File decompress(InputStream is, String filename) throws ZipException {
        byte[] buffer = new byte[1024];
        FileOutputStream fos = null;
        GZIPInputStream gzis = null;
        File returnFile = null;
        try {
            gzis = new GZIPInputStream(is);
            int len;
            final File outFile = new File(NetworkUtils.getDbDir(), filename);
            fos = new FileOutputStream(outFile);
            while ((len = gzis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            returnFile = outFile;
        } catch (ZipException e) {
            throw e;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "decompress error", e);
        } finally {
            if (gzis != null) {
                try {
                    gzis.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "decompress error", e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger2.logErrorWithCause(TAG, "decompress error", e);
                }
            }
        }
        return returnFile;
    }

    // Chooses the reduced reader by file name: names containing "hotel_" go to readLiteForHotel,
    // all others to readLiteForCity; any error gives null.
    private static JsonDoc readLite(final File icFile, final String appId, String lang) {
        try {
            if (icFile.getName().contains("hotel_")) {
                return readLiteForHotel(icFile, appId, lang);
            }
            else {
                return readLiteForCity(icFile, appId, lang);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return null;
        }
    }

    // Builds the full JsonDoc for one database file. A document already cached in AppData under
    // the file name is returned without opening the database, so a changed file must be evicted
    // from that cache to be read again. Otherwise the database is opened read-only or its cached
    // open handle reused, the document table scanned, and handle and document cached if absent.
    // Exceptions are logged and rethrown, and getJsonDoc then treats the file as unreadable.
    private static JsonDoc readLite(final File icFile) throws Exception {
        try {
            final String icDbNameWithoutPath = icFile.getName();

            JsonDoc jRes1 = AppData.getInstance().getLiteJsonDocs().get(icDbNameWithoutPath);
            if (jRes1 != null)
                return jRes1;

            // The type comes from the file name prefix; "cityads_" does not start with "city_", so
            // at most one flag is true.
            final boolean isForCity = icDbNameWithoutPath.startsWith("city_");
            final boolean isForCityAds = icDbNameWithoutPath.startsWith("cityads_");
            final boolean isForHotel = icDbNameWithoutPath.startsWith("hotel_");
            // The destination language selects language-specific media for city and ads databases;
            // hotel media use the hotel language below.
            final String appLanguage = AppPreferences.sInstance.getDestinationLanguage().toLowerCase();

            final Gson gson = new Gson();
            Map<String, String> mediaAttributes = new HashMap<>();
            Map<String, String> mediaAttributesV2 = new HashMap<>();

            HashMap<String, Poi> poiForWeb = new HashMap<>();
            HashMap<String, Poi> poiForWeb2 = new HashMap<>();
            HashMap<String, Node> nodeForWeb = new HashMap<>();
            HashMap<String, Route> routeForWeb = new HashMap<>();
            HashMap<String, String> linksForWeb = new HashMap<>();
            HashMap<String, String> images = new HashMap<>();
            LinkedHashMap<String, String> mediaForWeb = new LinkedHashMap<>();
            String poiElem = "";
            String poiElem2 = "";
            HashMap<String, String> attachNameToDocId = new HashMap<>();
            HashMap<String, AdsBannerContentDocWrapper> adsBannerContentDocWrappers = new HashMap<>();

            String parentSpecialNodeId = null;
            DbMetaDoc aSemiJson = null;
            PoiTagIndexDoc poiTagIndexDoc = null;
            DestinationInfoDoc destinationInfoDoc = null;
            HotelInfoDoc hotelInfoDoc = null;
            HotelInfoDoc hotelInfoDoc2 = null;
            HotelInfoDoc hotelInfoDoc3 = null;
            MapAreaDocWrapper mapArea = null;
            NodeIndexDoc nodeIndexDoc = null;
            AdsSettings adsSettings = null;
            AdsNodeTagIndexDoc adsNodeTagIndexDoc = null;
            MapClusterListDoc crowdInfo = null;
            Meteo meteo = null;
            String hotelPoiId = null;
            String hotelPoiId2 = null;

            SQLiteDatabase originSqliteDatabase = AppData.getInstance().getLiteDbs().get(icDbNameWithoutPath);

            if (originSqliteDatabase == null || !originSqliteDatabase.isOpen() ) {
                originSqliteDatabase = SQLiteDatabase.openDatabase(icFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            }
            final String destinationNodeId = "node-" + AppPreferences.sInstance.getDestinationId();
            // Selects every row except routes, banners, node rows and "poi-" rows, plus the
            // destination's own node row passed as the parameter; AND binds tighter than OR, so
            // the last condition adds just that row. Rows arrive in ascending objid order.
            String query = "select * from document " +
                    "where objid not like 'simpleroute-%' " +
                    "and objid not like 'bannerContent%' " +
                    "and objid not like '%node-%' " +
                    "and objid not like 'poi-%' " +
                    "or objid = ?" +
                    " order by objid ASC";
            Cursor c = originSqliteDatabase.rawQuery(query, new String[]{destinationNodeId});
            if( c != null && c.getCount() > 0 ){
                if (c.moveToFirst()) {
                    do {
                        // Column 0 holds the object id and column 3 its JSON text.
                        final String id = c.getString(0);
                        final String obj = c.getString(3);
                        if (id != null && obj != null) {
                            // DbMetaDoc supplies the version timestamp that becomes the document's
                            // jsonDbTimestamp.
                            if (id.startsWith(DB_META_DOC)) {
                                aSemiJson = gson.fromJson(obj, DbMetaDoc.class);
                            }
                            else if (id.equals(CROWD_INFO)) {
                                crowdInfo = gson.fromJson(obj, MapClusterListDoc.class);
                            }
                            else if (id.equals(METEO)) {
                                meteo = gson.fromJson(obj, Meteo.class);
                            }
                            else if (id.startsWith(ADS_SETTINGS)) {
                                adsSettings = gson.fromJson(obj, AdsSettings.class);
                            }
                            else if (id.startsWith(FILTER_ADS_NODE_CACHE)) {
                                adsNodeTagIndexDoc = gson.fromJson(obj, AdsNodeTagIndexDoc.class);
                            }
                            else if (id.equals("node-" + AppPreferences.sInstance.getDestinationId())) {
                                // The destination's node is stored under the bare destination id,
                                // without the "node-" prefix.
                                final NodeDoc nodeDoc = gson.fromJson(obj, NodeDoc.class);
                                final NodeDocWrapper nodeDocDoc = new NodeDocWrapper(nodeDoc);
                                nodeDocDoc.setId(AppPreferences.sInstance.getDestinationId());
                                nodeForWeb.put(nodeDocDoc.getId(), nodeDocDoc);
                            }
                            else if (id.startsWith(FILTER_POI_CACHE)) {
                                poiTagIndexDoc = gson.fromJson(obj, PoiTagIndexDoc.class);
                            }
                            else if (id.startsWith(INFO)) {
                                // "info" rows: in a city database the destination info and its
                                // parentSpecialNodeId; in a hotel database an id containing "_2"
                                // is the second hotel info and any other the main one. "info" rows
                                // of an ads database are not used.
                                if (isForCity) {
                                    destinationInfoDoc = gson.fromJson(obj, DestinationInfoDoc.class);
                                    parentSpecialNodeId = destinationInfoDoc.parentSpecialNodeId;
                                }
                                else if (isForHotel) {
                                    if (id.contains("_2")) {
                                        hotelInfoDoc2 = gson.fromJson(obj, HotelInfoDoc.class);
                                    }
                                    else {
                                        hotelInfoDoc = gson.fromJson(obj, HotelInfoDoc.class);
                                        // When the main hotel info has showSecondCondition, a
                                        // separate copy is parsed as hotelInfoDoc3, the condition
                                        // is stored per hotel in "secondsConditionsMap", and
                                        // "partnersInAlterMode" gets "state_0" for the hotel if it
                                        // has no entry yet, all under FirebaseService.partnerLock.
                                        // Without the field, the hotel's condition entry is
                                        // removed.
                                        if (hotelInfoDoc.showSecondCondition != null) {
                                            hotelInfoDoc3 = gson.fromJson(obj, HotelInfoDoc.class);
                                            synchronized(FirebaseService.partnerLock) {
                                                final HashMap<String, String> secondsConditionsMap = AppPreferences.sInstance.getStringMap("secondsConditionsMap");
                                                secondsConditionsMap.put(AppPreferences.sInstance.getHotelId(), hotelInfoDoc.showSecondCondition);
                                                AppPreferences.sInstance.putStringMap("secondsConditionsMap", secondsConditionsMap);
                                                final HashMap<String, String> partnersInAlterMode = AppPreferences.sInstance.getStringMap("partnersInAlterMode");
                                                if (partnersInAlterMode.get(AppPreferences.sInstance.getHotelId()) == null) {
                                                    partnersInAlterMode.put(AppPreferences.sInstance.getHotelId(), "state_0");
                                                    AppPreferences.sInstance.putStringMap("partnersInAlterMode", partnersInAlterMode);
                                                }
                                            }
                                        }
                                        else {
                                            final HashMap<String, String> secondsConditionsMap = AppPreferences.sInstance.getStringMap("secondsConditionsMap");
                                            secondsConditionsMap.remove(AppPreferences.sInstance.getHotelId());
                                            AppPreferences.sInstance.putStringMap("secondsConditionsMap", secondsConditionsMap);
                                        }
                                    }
                                }
                            }
                            else if (id.equals(MAPINFO)) {
                                final MapPropertyDoc mapPropertyDoc = gson.fromJson(obj, MapPropertyDoc.class);
                                mapArea = new MapAreaDocWrapper(mapPropertyDoc);
                            }
                            else if (id.startsWith(NODE_INDEX)) {
                                nodeIndexDoc = gson.fromJson(obj, NodeIndexDoc.class);
                            }
                            else if (id.equals(POI) || id.equals(POI + "_2")) {
                                if (id.equals(POI)) {
                                    final PoiDoc poiDoc = gson.fromJson(obj, PoiDoc.class);
                                    final PoiDocWrapper poiDocDoc = new PoiDocWrapper(poiDoc, POI);
                                    poiDocDoc.setId(POI);
                                    // The first main image is switched to its tablet size, e.g.
                                    // "lobby_thumb.jpg" becomes "lobby_tablet.jpg"; if the media
                                    // rows already mapped that name, poiElem is the mapped path
                                    // followed by the name, otherwise "poi/1/<hotelPoiId>/<name>".
                                    // A POI without main images throws here and the whole read
                                    // fails.
                                    final String poiP = poiDoc.mainImages[0].toString();
                                    final String poiImageToDownload = poiP.replace("thumb", "tablet").replace("mobile", "tablet");
                                    if (images.containsKey(poiImageToDownload))
                                        poiElem = images.get(poiImageToDownload) + poiImageToDownload;
                                    else
                                        poiElem = POI + "/1/" + poiDoc.hotelPoiId + "/" + poiImageToDownload;
                                    poiForWeb.put(poiDocDoc.getId(), poiDocDoc);
                                    hotelPoiId = poiDoc.hotelPoiId;
                                }
                                else {
                                    final PoiDoc poiDoc2 = gson.fromJson(obj, PoiDoc.class);
                                    final PoiDocWrapper poiDocDoc2 = new PoiDocWrapper(poiDoc2, POI);
                                    poiDocDoc2.setId(POI);
                                    final String poiP2 = poiDoc2.mainImages[0].toString();
                                    final String poiImageToDownload2 = poiP2.replace("thumb", "tablet").replace("mobile", "tablet");
                                    if (images.containsKey(poiImageToDownload2))
                                        poiElem2 = images.get(poiImageToDownload2) + poiImageToDownload2;
                                    else
                                        poiElem2 = POI  + "/1/" + poiDoc2.hotelPoiId + "/" + poiImageToDownload2;
                                    // poiForWeb2 is replaced rather than added to, so it holds
                                    // only the "poi_2" entry.
                                    poiForWeb2 = new HashMap<>();
                                    poiForWeb2.put(poiDocDoc2.getId(), poiDocDoc2);
                                    hotelPoiId2 = poiDoc2.hotelPoiId;
                                }
                            }
                            else if ((id.equals(MEDIA) && isForCityAds) || (id.equals(MEDIA_V2) && (isForCity || isForHotel))) {
                                try {
                                    MediaDoc mediaDoc = gson.fromJson(obj, MediaDoc.class);
                                    if (mediaDoc.mediaAttributes != null) {
                                        mediaAttributes = mediaDoc.mediaAttributes;
                                    }
                                    if (mediaDoc.mediaAttributesV2 != null) {
                                        mediaAttributesV2 = mediaDoc.mediaAttributesV2;
                                    }
                                    if (mediaDoc.mediaFiles != null) {
                                        final String hotelLanguage = AppPreferences.sInstance.getHotelLanguage().toLowerCase();
                                        Map<String, String> medias = mediaDoc.mediaFiles.get("all");
                                        if ((isForCity || isForCityAds) && mediaDoc.mediaFiles.get(appLanguage) != null) {
                                            if (medias == null)
                                                medias = mediaDoc.mediaFiles.get(appLanguage);
                                            else
                                                medias.putAll(mediaDoc.mediaFiles.get(appLanguage));
                                        }
                                        else if (isForHotel && mediaDoc.mediaFiles.get(hotelLanguage) != null) {
                                            if (medias == null)
                                                medias = mediaDoc.mediaFiles.get(hotelLanguage);
                                            else
                                                medias.putAll(mediaDoc.mediaFiles.get(hotelLanguage));
                                        }
                                        for (Map.Entry<String, String> entry : medias.entrySet()) {
                                            handleEntry(entry, isForCityAds, attachNameToDocId, mediaForWeb, images, hotelPoiId, hotelPoiId2);
                                        }
                                    }
                                }
                                catch (Exception ex) {
                                    Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
                                }
                            }
                        }
                    }
                    while (c.moveToNext());
                }
            }
            if (c != null && !c.isClosed())
                c.close();
            // the routes, which the query above leaves out, by their document id
            c = originSqliteDatabase.rawQuery("select * from document where objid like ?", new String[]{SIMPLEROUTE + "%"});
            // Routes are parsed from column 3 and keyed by their full objid, e.g.
            // "simpleroute-12".
            while (c.moveToNext()) {
                final RouteDocWrapper route = gson.fromJson(c.getString(3), RouteDocWrapper.class);
                route.setId(c.getString(0));
                routeForWeb.put(route.getId(), route);
            }
            c.close();

            if (!AppData.getInstance().getLiteDbs().containsKey(icDbNameWithoutPath)) {
                AppData.getInstance().getLiteDbs().put(icDbNameWithoutPath, originSqliteDatabase);
            }

            // A dbMetaDoc row is required: without it aSemiJson is null, this call throws, and the
            // caller treats the file as unreadable.
            jRes1 = new JsonDoc(aSemiJson.jsonDbTimestamp, poiForWeb, nodeForWeb,
                    routeForWeb, poiTagIndexDoc, destinationInfoDoc,
                    hotelInfoDoc, mapArea, nodeIndexDoc,
                    linksForWeb, parentSpecialNodeId, poiElem,
                    images, mediaForWeb, adsBannerContentDocWrappers,
                    adsSettings, attachNameToDocId, adsNodeTagIndexDoc,
                    meteo, crowdInfo, mediaAttributes, originSqliteDatabase,
                    icFile.getPath(), poiForWeb2, hotelInfoDoc2, poiElem2, hotelInfoDoc3,
                    mediaAttributesV2);

            // Only the first document built for a file name is cached; a later read of the same
            // name returns it from the check at the top.
            if (!AppData.getInstance().getLiteJsonDocs().containsKey(icDbNameWithoutPath) ) {
                AppData.getInstance().getLiteJsonDocs().put(icDbNameWithoutPath, jRes1);
            }

            return jRes1;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            throw e;
        }
    }

    // Sorts one media entry, local file name to server path, into the maps with "/" put before the
    // path. Ads entries all go to attachNameToDocId, and non-video, non-PDF names containing
    // "tablet" also get a "thumb" alias to the same path. Other entries: ".mp4" and ".pdf" go to
    // mediaForWeb, the rest to images with the same alias. E.g. "room_tablet.jpg" with path "a/b"
    // stores both "room_tablet.jpg" and "room_thumb.jpg" as "/a/b". Errors are logged per entry.
    private static void handleEntry(Map.Entry<String, String> entry, boolean isForCityAds,
                                    Map<String, String> attachNameToDocId, Map<String, String> mediaForWeb,
                                    Map<String, String> images, String hotelPoiId, String hotelPoiId2) {
        try {
            final String mediaFileName = entry.getKey();
            final String p = entry.getValue();

            if (isForCityAds) {
                if (!mediaFileName.contains(".mp4") && !mediaFileName.contains(".pdf")) {
                    if (mediaFileName.contains("tablet")) {
                        final String thumbFileName = mediaFileName.replaceAll("tablet", "thumb");
                        attachNameToDocId.put(thumbFileName, "/" + p);
                    }
                }
                attachNameToDocId.put(mediaFileName, "/" + p);
            } else {
                if (mediaFileName.contains(".mp4") || mediaFileName.contains(".pdf")) {
                    mediaForWeb.put(mediaFileName, "/" + p);
                }
                else {
                    if (mediaFileName.contains("tablet")) {
                        final String thumbFileName = mediaFileName.replaceAll("tablet", "thumb");
                        images.put(thumbFileName, "/" + p);
                    }
                    images.put(mediaFileName, "/" + p);
                    if (p.contains(AppPreferences.sInstance.getDestinationId()) || (hotelPoiId != null && p.contains(hotelPoiId)) || (hotelPoiId2 != null && p.contains(hotelPoiId2))) {
                        images.put(mediaFileName, "/" + p);
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!", ex);
        }
    }

    // Reduced reader for city and ads files, used by getJsonDoc2: it returns only the map area,
    // images, videos and PDFs, and ads media, and caches the open database but not the document.
    // Rows come in descending objid order, so "poi" precedes "media_v2" and "media" and the hotel
    // POI id is known when images are filtered. Media of language "all" and of lang are used;
    // errors give null.
    private static JsonDoc readLiteForCity(final File icFile, final String appId, String lang) {
        try {
            final String icDbNameWithoutPath = icFile.getName();

            JsonDoc jRes1 = AppData.getInstance().getLiteJsonDocs().get(icDbNameWithoutPath);
            if (jRes1 != null)
                return jRes1;

            // An empty appId falls back to the hotel's city id from preferences.
            final String objId = appId.isEmpty() ? AppPreferences.sInstance.getHotelCityId() : appId;
            final boolean isForCity_ = icDbNameWithoutPath.startsWith("city_");
            final boolean isForCityAds_ = icDbNameWithoutPath.startsWith("cityads_");
            final Gson gson = new Gson();

            final HashMap<String, String> images_ = new HashMap<>();
            final LinkedHashMap<String, String> media_ = new LinkedHashMap<>();
            final HashMap<String, String> cityAdsMedia_ = new HashMap<>();
            MapAreaDocWrapper mapArea_ = null;
            String hotelPoiId = null;

            SQLiteDatabase originSqliteDatabase_ = AppData.getInstance().getLiteDbs().get(icDbNameWithoutPath);

            if (originSqliteDatabase_ == null || !originSqliteDatabase_.isOpen() ) {
                originSqliteDatabase_ = SQLiteDatabase.openDatabase(icFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            }
            // LIKE '%media%' matches both "media" and "media_v2", and the database type below
            // decides which one is used.
            final String query = "select * from document " +
                    "where objid like '%" + MEDIA + "%' " +
                    "or objid = '" + POI + "'" +
                    " or objid like '%" + MAPINFO + "%' order by objid DESC";
            Cursor c = originSqliteDatabase_.rawQuery(query, null);
            if( c != null && c.getCount() > 0 ){
                if (c.moveToFirst()) {
                    do {
                        final String id = c.getString(0);
                        final String obj = c.getString(3);
                        if (id != null && obj != null) {
                            if (id.equals(MAPINFO)) {
                                final MapPropertyDoc mapPropertyDoc = gson.fromJson(obj, MapPropertyDoc.class);
                                mapArea_ = new MapAreaDocWrapper(mapPropertyDoc);
                            }
                            else if (id.equals(POI)) {
                                final PoiDoc poiDoc_ = gson.fromJson(obj, PoiDoc.class);
                                hotelPoiId = poiDoc_.hotelPoiId;
                            }
                            else if ((id.equals(MEDIA) && isForCityAds_) || (id.equals(MEDIA_V2) && isForCity_)) {
                                try {
                                    MediaDoc mediaDoc = gson.fromJson(obj, MediaDoc.class);
                                    if (mediaDoc.mediaFiles != null) {
                                        for (String language : mediaDoc.mediaFiles.keySet()) {
                                            if (language.equals("all")
                                                    || ((isForCity_ || isForCityAds_) ? lang.equals(language) : AppPreferences.sInstance.getHotelLanguage().toLowerCase().equals(language))) {
                                                for (Map.Entry<String, String> entry : mediaDoc.mediaFiles.get(language).entrySet()) {
                                                    try {
                                                        final String mediaFileName_ = entry.getKey();
                                                        final String p_ = entry.getValue();
                                                        // Ads media go to cityAdsMedia_; each non-video,
                                                        // non-PDF name also gets a "thumb" alias, which for
                                                        // names without "tablet" is the same key.
                                                        // cityAdsMedia_ fills the constructor slot the full
                                                        // reader uses for attachNameToDocId.
                                                        if (isForCityAds_) {
                                                            if (!mediaFileName_.contains(".mp4")
                                                                    && !mediaFileName_.contains(".pdf")) {
                                                                cityAdsMedia_.put(mediaFileName_.replaceAll("tablet", "thumb"), "/" + p_);
                                                            }
                                                            cityAdsMedia_.put(mediaFileName_, "/" + p_);
                                                        } else {
                                                            if (mediaFileName_.contains(".mp4")
                                                                    || mediaFileName_.contains(".pdf")) {
                                                                media_.put(mediaFileName_, "/" +  p_);
                                                            } else {
                                                                if (mediaFileName_.contains("tablet")) {
                                                                    final String thumbFileName_ = mediaFileName_.replaceAll("tablet", "thumb");
                                                                    images_.put(thumbFileName_, "/" +  p_);
                                                                }
                                                                images_.put(mediaFileName_, "/" + p_);
                                                                if (p_.contains(objId) || (hotelPoiId != null && p_.contains(hotelPoiId))) {
                                                                    images_.put(mediaFileName_, "/" + p_);
                                                                }
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        Logger2.logErrorWithCause(TAG, "Exception!", ex);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    Logger2.logErrorWithCause(TAG, "Exception!", ex);
                                }
                            }
                        }
                    }
                    while (c.moveToNext());
                }
                if (!c.isClosed())
                    c.close();
            }

            if (!AppData.getInstance().getLiteDbs().containsKey(icDbNameWithoutPath)) {
                AppData.getInstance().getLiteDbs().put(icDbNameWithoutPath, originSqliteDatabase_);
            }

            // Only the map area, images, media, ads media and database handle are set; every other
            // field, the timestamp included, is null.
            jRes1 = new JsonDoc(null, null, null, null, null, null, null,
                    mapArea_, null, null, null, null,
                    images_, media_, null, null, cityAdsMedia_,
                    null, null, null, null, originSqliteDatabase_,
                    null, null, null, null, null, null);
            return jRes1;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "readLite error", e);
            return null;
        }
    }

    // Hotel version of readLiteForCity: only the "media_v2" row is used, with languages "all" and
    // lang compared in lower case, and appId is the id matched against image paths. The same
    // descending order puts "poi" before the media rows. The open database is cached, the document
    // is not.
    private static JsonDoc readLiteForHotel(final File icFile, final String appId, String lang) {
        try {
            final String icDbNameWithoutPath = icFile.getName();

            JsonDoc jRes1 = AppData.getInstance().getLiteJsonDocs().get(icDbNameWithoutPath);
            if (jRes1 != null)
                return jRes1;

            final Gson gson = new Gson();

            final HashMap<String, String> images_ = new HashMap<>();
            final LinkedHashMap<String, String> media_ = new LinkedHashMap<>();
            MapAreaDocWrapper mapArea_ = null;
            String hotelPoiId = null;

            SQLiteDatabase originSqliteDatabase_ = AppData.getInstance().getLiteDbs().get(icDbNameWithoutPath);

            if (originSqliteDatabase_ == null || !originSqliteDatabase_.isOpen() ) {
                originSqliteDatabase_ = SQLiteDatabase.openDatabase(icFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            }
            final String query = "select * from document " +
                    "where objid like '%" + MEDIA + "%' " +
                    "or objid = '" + POI + "'" +
                    " or objid like '%" + MAPINFO + "%' order by objid DESC";
            Cursor c = originSqliteDatabase_.rawQuery(query, null);
            if( c != null && c.getCount() > 0 ){
                if (c.moveToFirst()) {
                    do {
                        final String id = c.getString(0);
                        final String obj = c.getString(3);
                        if (id != null && obj != null) {
                            if (id.equals(MAPINFO)) {
                                final MapPropertyDoc mapPropertyDoc = gson.fromJson(obj, MapPropertyDoc.class);
                                mapArea_ = new MapAreaDocWrapper(mapPropertyDoc);
                            }
                            else if (id.equals(POI)) {
                                final PoiDoc poiDoc_ = gson.fromJson(obj, PoiDoc.class);
                                hotelPoiId = poiDoc_.hotelPoiId;
                            }
                            else if (id.equals(MEDIA_V2)) {
                                try {
                                    MediaDoc mediaDoc = gson.fromJson(obj, MediaDoc.class);
                                    if (mediaDoc.mediaFiles != null) {
                                        for (String language : mediaDoc.mediaFiles.keySet()) {
                                            if (lang.toLowerCase().equals(language) || language.equals("all")) {
                                                for (Map.Entry<String, String> entry : mediaDoc.mediaFiles.get(language).entrySet()) {
                                                    try {
                                                        final String mediaFileName_ = entry.getKey();
                                                        final String p_ = entry.getValue();
                                                        if (mediaFileName_.contains(".mp4")
                                                                || mediaFileName_.contains(".pdf")) {
                                                            media_.put(mediaFileName_, "/" + p_);
                                                        } else {
                                                            if (mediaFileName_.contains("tablet")) {
                                                                final String thumbFileName_ = mediaFileName_.replaceAll("tablet", "thumb");
                                                                images_.put(thumbFileName_, "/" + p_);
                                                            }
                                                            images_.put(mediaFileName_, "/" + p_);
                                                            if (p_.contains(appId) || (hotelPoiId != null && p_.contains(hotelPoiId))) {
                                                                images_.put(mediaFileName_, "/" + p_);
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        Logger2.logErrorWithCause(TAG, "Exception!", ex);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                    Logger2.logErrorWithCause(TAG, "Exception!", ex);
                                }
                            }
                        }
                    }
                    while (c.moveToNext());
                }
                if (!c.isClosed())
                    c.close();
            }

            if (!AppData.getInstance().getLiteDbs().containsKey(icDbNameWithoutPath)) {
                AppData.getInstance().getLiteDbs().put(icDbNameWithoutPath, originSqliteDatabase_);
            }

            // As in readLiteForCity, only map area, images, media and the database handle are set.
            jRes1 = new JsonDoc(null, null, null, null, null, null, null,
                    mapArea_, null, null, null,
                    null, images_, media_, null,
                    null, null, null, null, null,
                    null, originSqliteDatabase_, null, null, null, null, null, null);
            return jRes1;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "readLite error", e);
            return null;
        }
    }
}
