/*
 * Keeps a traveller's own data on the device through CommentDB. Records are keyed by composed ids:
 * "journal_<dest>_<day>_<device>", "tracker_<dest>_<day>_<device>", comment headers "<dest>_<day>"
 * and date containers "<dest>_<device>", where <day> is the noon-UTC value from getDateInUTC.
 * saveComment, saveTracker and saveObjectEstimation write rows that a later push sends.
 * tryOneShotPushPullViaRest pulls server changes, applies them through the updateDevice methods,
 * then pushes estimations, journal deletions, trackers and comments as one-object DataBoxes. These
 * paths share the lazy singleton, the static lastTracker, a one-permit semaphore around comment
 * and journal changes, and an AppData flag that lets one sync round run at a time.
 */
package com.cyrotia.audioguide.data.couch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;

import app.filter.FilterOption;
import app.guide.PoiItem;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import app.tasks.CommentSendTask;
import app.util.GeoUtils;
import app.util2.MiscUtils;
import environment.NetworkUtils;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.SpecialOffer;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.couch.data.Comment.CommentMimeType;
import com.cyrotia.audioguide.data.couch.data.Event;
import com.cyrotia.model.Journal;
import com.cyrotia.audioguide.data.couch.data.ObjectEstimation;
import com.cyrotia.audioguide.data.couch.data.TextResource;
import com.cyrotia.audioguide.data.couch.data.TrackersContainer;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.data.sqllite.CommentDB;
import com.cyrotia.audioguide.ui.activities.chat.ChatTask;
import com.cyrotia.model.AudioFile;
import com.cyrotia.model.DataBox;
import com.cyrotia.model.FileStatus;
import com.cyrotia.model.FileTarget;
import com.cyrotia.model.ImageFile;
import com.cyrotia.model.ObjBox;
import com.cyrotia.model.ObjGr;
import com.cyrotia.model.ObjRq;
import com.cyrotia.model.TransferFile;
import com.cyrotia.model.VideoFile;
import com.cyrotia.mtg.model.misc.Language;
import com.cyrotia.mtg.model.misc.Location;
import com.cyrotia.mtg.model.misc.QR_OBJECT;
import com.cyrotia.mtg.model.misc.UserVote;
import com.cyrotia.mtg.model.misc.UserVotes;
import com.cyrotia.mtg.model.mobile.ActionLog;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Keeps the user's journals, trackers, comments and estimations in the local database and
 * syncs them with the server.
 */
public class UserDb {

    private static final String TAG = "UserDB";


    public static final int ZERO = 0;
    /**
     * Characters getRandomStr draws from. rnd.nextInt(length) picks each position uniformly among
     * them, so random ids contain only digits and lowercase letters.
     */
    private static final String alphaNumeric = "0123456789abcdefghiklmnopqrstuvwxyz";
    /**
     * One SecureRandom shared by every random-string call. It is static, so all instances and the
     * static helpers use the same generator.
     */
    private static final SecureRandom rnd = new SecureRandom();
    /**
     * Last tracker point written by saveTracker. It is static, so it survives across instances.
     * saveTracker compares new untyped points against it to merge nearby ones. It treats null as
     * "no track yet", which makes the next point a start point; resetTracker sets it back to null.
     */
    private static Tracker lastTracker = null;
    /**
     * Lazily created singleton. Most readers return an empty result, null or false while it is
     * null. setInstanceToNull clears it, and the next getInstance then builds a fresh object with
     * a new semaphore and a reset user-id flag.
     */
    private static UserDb instance;
    /**
     * Folder for the app's own media copies, with a trailing separator so paths can be built by
     * plain concatenation. Photos are stored as "<id>-tablet.jpg", "<id>-mobile.jpg" and
     * "<id>-thumb.jpg", and video and audio as "<id>.mp4". It is evaluated once, when the instance
     * is constructed.
     */
    private final String COMMENTS_FOLDER = NetworkUtils.getStorageDir() + File.separator
            + "comments" + File.separator;

    /**
     * One-permit semaphore that serializes changes to comments and journals. saveComment,
     * deleteDayDocuments, setCommentAsUserDeleted, updateDeviceWithPulledComments and
     * TaskCompressVideo.onPostExecute take it, and so does pushCommentFromLiteBaseToSQLServer for
     * today's header only; each releases it in finally. A Semaphore is not reentrant, so code
     * holding the permit must not call another method that acquires it; none of the methods they
     * call do.
     */
    public volatile Semaphore semaphore = null;
    /**
     * Set by setUserIdsForNonAnonymous after it has rewritten the user id of every local journal,
     * so that rewrite runs once per instance.
     */
    private boolean nonAnonymousUserIdsWasSet = false;

    /**
     * Creates the semaphore before touching UserCacheDb. An exception from the cache setup is
     * logged, and the instance is still created and handed out by getInstance.
     */
    private UserDb() {
        try {
            semaphore = new Semaphore(1);
            UserCacheDb.getInstance(AGApplication.context);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Registers a day in the list of days that have user data. A null device or destination falls
     * back to the current device or the current destination preference. For destination "d1",
     * device "A" and day key T, the container is "d1_A" and the date row is "d1_A_T". Both inserts
     * skip existing rows, so repeating the call changes nothing. Errors are logged, not thrown.
     */
    private void addDateToCache(long dateInUTC, String deviceIdPar, String destinationIdPar) {
        try {

            CommentDB db = CommentDB.getInstance();

            String deviceId;
            if (deviceIdPar == null) {
                deviceId = NetworkUtils.getDeviceId();
            } else {
                deviceId = deviceIdPar;
            }

            String destinationId;
            if (destinationIdPar == null) {
                destinationId = AppPreferences.sInstance.getDestinationId();
            } else {
                destinationId = destinationIdPar;
            }

            String dateContainerId = destinationId + "_" + deviceId;

            // The container row is ensured before the date row that names it as its parent.
            db.insertDatesContainerIfNotExist(dateContainerId, destinationId, deviceId, "");
            db.insertDateIfNotExist(dateContainerId + "_" + dateInUTC,  dateContainerId, "" + dateInUTC);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }


    /**
     * Creates the journal row for one destination, day and device under
     * "journal_<dest>_<day>_<device>", with the current user id and hotel id from preferences. Its
     * two callers, saveTracker and saveComment, call it only after getJournal found no row for the
     * key.
     */
    private void createJournal(String destinationId, long date, String deviceId) {
        try {
            String journalId = "journal_" + destinationId + "_" + date + "_" + deviceId;

            // A new 32-character hex value is made on every call, since the MD5 input gets 16
            // random characters appended.
            String hex = getRandomStrUsuallyBasedOnMD5Hash(
                    HotelInfoPreferences.getUserId() + "_" + deviceId + "_" + date);

            CommentDB.getInstance().insertOrUpdateJournal(journalId, hex, HotelInfoPreferences.getUserId(),
                    destinationId, AppPreferences.sInstance.getHotelId(), deviceId, "" + date, "false",
                    "false");
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Helper method, that delete journal on server if user wants to delete journal, that was uploaded.
     * @param journalKey
     */
    private void deleteJournalOnSQLServerIfNeeded(String journalKey) {
        // Only journals the user marked as deleted are sent. The server gets a del request, and
        // the local row is dropped only after the reply confirms it. An unanswered or failed
        // request therefore leaves the row to be tried again in the next round.
        Journal journal = CommentDB.getInstance().getJournal(journalKey);
        if (journal == null) {
            return;
        }
        if (!journal.isDeletedByUser()) {
            return;
        }
        try {
            // The key has the form "journal_<dest>_<day>_<device>", so parts 1, 2 and 3 are
            // destination, day and device. A destination or device id containing "_" would shift
            // these positions.
            String[] keyParts = journalKey.split("_");

            // Title, subtitle and access are fixed values. The id comes from the local journal's
            // ext id, so the request names the server copy of this journal.
            com.cyrotia.model.Journal tmpJournal = new com.cyrotia.model.Journal();
            tmpJournal.setId(journal.getExtId());
            tmpJournal.setDestinationId(keyParts[1]);
            tmpJournal.setDate(Long.parseLong(keyParts[2]));
            tmpJournal.setDeviceCode(keyParts[3]);
            tmpJournal.setHotelId(AppPreferences.sInstance.getHotelId());
            tmpJournal.setTitle("title");
            tmpJournal.setSubtitle("subtitle");
            tmpJournal.setAccess(com.cyrotia.model.Journal.JACCESS.lnk);
            tmpJournal.setUserId(journal.getUserId());
            DataBox box = getDataBox(tmpJournal, ObjRq.CMD.del, null, null);
            // The token is set on the shared helper before each request, as every server call in
            // this class does.
            HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
            ResponseData response = HttpRequestHelper.sendPostRequest(
                    "https://guide.example/rest/ds/putdata", box);
            if (response == null) {
                return;
            }
            Map<String, Object> responseBody = response.getBody();
            if (responseBody == null || responseBody.get("dataBox") == null) {
                return;
            }

            // The reply carries a dataBox map whose "objects" list holds one status map per
            // object. A missing body, box or list ends the method with nothing changed.
            List<Map<String, Object>> objects = (List<Map<String, Object>>) ((Map<String, Object>) responseBody
                    .get("dataBox")).get("objects");
            if (objects == null) {
                return;
            }

            Map<String, Object> mapOfObject;
            for (int i = 0; i < objects.size(); i++) {
                mapOfObject = objects.get(i);
                if (mapOfObject.get("status") == null || mapOfObject.get("type") == null) {
                    continue;
                }
                if ((mapOfObject.get("type").equals("UserVotes") ||
                        mapOfObject.get("type").equals("Comment") || mapOfObject.get("type").
                        equals("Journal"))) {
                    // An entry counts as success when it is a UserVotes, Comment or Journal entry
                    // with cmd "push" and no "error" key. Only then is the local journal deleted.
                    if (mapOfObject.get("cmd") != null && mapOfObject.get("cmd").equals("push")) {
                        if (mapOfObject.get("error") == null) {
                            CommentDB.getInstance().deleteJournal(journalKey);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Returns an empty list, not null, when there is no singleton or no current destination.
     * Otherwise it returns every user POI that CommentDB holds for the current destination.
     */
    public static List<PoiItem> getAllUserAGPoiForCurrentDestination() {

        String currentDestinationId = AppPreferences.sInstance.getDestinationId();
        List<PoiItem> list = new ArrayList<PoiItem>();
        if (instance == null || currentDestinationId == null
                || currentDestinationId.isEmpty()) {
            return list;
        }

        return CommentDB.getInstance().getAllAGPOIsForDestination(currentDestinationId);
    }

    /**
     * Returns null for a missing comment, a comment marked deleted by the user, or one that
     * CommentHelper cannot turn into a Poi.
     */
    public static PoiItem getCommentAsAGPoiById(String commentId) {
        if (instance == null) {
            return null;
        }
        Comment comment = CommentDB.getInstance().getComment(commentId);
        if (comment == null) {
            return null;
        } else if (!comment.isDeletedByUser()) {
            Poi poiFromComment = CommentHelper.convertToPoi(comment);
            if (poiFromComment == null) {
                return null;
            }
            return new PoiItem(poiFromComment);
        } else {
            return null;
        }
    }

    /**
     * Wraps a journal in a push DataBox that carries no comment or votes.
     */
    public static DataBox getDataBox(com.cyrotia.model.Journal journal) {
        return getDataBox(journal, ObjRq.CMD.push, null, null);
    }

    /**
     * Builds a Journal in memory with a random id, the current user, device, destination and time,
     * and lnk access. Nothing is written to CommentDB here.
     */
    public static com.cyrotia.model.Journal getNewJournal() {
        com.cyrotia.model.Journal tmpJournal = new com.cyrotia.model.Journal();
        tmpJournal.setId(getNewId());
        tmpJournal.setUserId(HotelInfoPreferences.getUserId());
        tmpJournal.setAccess(com.cyrotia.model.Journal.JACCESS.lnk);
        tmpJournal.setDeviceCode(NetworkUtils.getDeviceId());
        tmpJournal.setDestinationId(AppPreferences.sInstance.getDestinationId());
        tmpJournal.setDate(System.currentTimeMillis());
        return tmpJournal;
    }

    /**
     * Returns the MD5 of the input plus 16 random characters as 32 hex digits, or 32 random
     * characters if MD5 is unavailable. Because of the random suffix, equal inputs give different
     * results, so the value serves as a unique id rather than as a checksum.
     */
    private static String getRandomStrUsuallyBasedOnMD5Hash(String from) {
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            // do nothing
        }
        if (m != null) {
            String textForHash = TextUtils2.newBuilderWith(from)
                    .append(getRandomStr(16)).toString();
            // The hash covers only as many bytes as the string has characters. For ASCII text,
            // where each character encodes to one byte, that is the whole string.
            m.update(textForHash.getBytes(), 0, textForHash.length());
            String hex = null;
            hex = new BigInteger(1, m.digest()).toString(16);
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0f prints as 31
            // hex digits. One "0" is prepended here to keep the length at 32.
            while (hex.length() < 32) {
                hex = "0".concat(hex);
            }
            return hex;
        } else {
            return getRandomStr(32);
        }
    }

    /**
     * Pulls the user's objects from the server and pushes local changes.
     */
    private void interactWihSQLServer(long lastStamp) {
        // Without a singleton the round is abandoned, and the running flag is cleared so a later
        // call can start again.
        if (instance == null) {
            AppData.getInstance().setUserPushPullViaRestRunning(false);
            return;
        }

        // Test-and-set of the AppData running flag while holding the lock on this object. The
        // first caller sets it and continues. Any caller arriving while it is set returns at once
        // without touching it.
        synchronized (this) {
            if(!AppData.getInstance().isUserPushPullViaRestRunning()){
                AppData.getInstance().setUserPushPullViaRestRunning(true);
            }else{
                return;
            }
        }

        //PUSH
        try {
            // Ids are collected before the pull, so objects the pull adds are not pushed back in
            // this round. The comment header list also feeds updateDevice, which searches it for
            // comments the server reports with status 3.
            List<String> journalIds = new ArrayList<String>();
            List<String> trackerContainerIds = new ArrayList<String>();
            ArrayList<String> commentHeaderIds = new ArrayList<String>();
            ArrayList<String> estimationHeaderIds = new ArrayList<String>();

            CommentDB db = CommentDB.getInstance();

            // When the database file does not exist, all four lists stay empty and the round only
            // pulls.
            if (CommentDB.isDBFileExist()) {
                // Runs before any push, so journals sent in this round carry the logged-in user
                // id.
                setUserIdsForNonAnonymous(db);
                estimationHeaderIds.addAll(db.getAllEstimationHeaderIds());
                journalIds.addAll(db.getAllJournalIds());
                trackerContainerIds.addAll(db.getAllTrackerContainerIds());
                commentHeaderIds.addAll(db.getAllCommentHeaderIds());
            }

            //PULL
            List<Map<String, Object>> objectsToPull = new ArrayList<Map<String, Object>>();
            // The pull fills objectsToPull and may advance the stored stamp. updateDevice then
            // applies the objects, and it puts the stamp back to lastStamp when nothing came or
            // something failed.
            pullObjectsFromSQLServer(objectsToPull);
            updateDevice(objectsToPull, lastStamp, commentHeaderIds);

            //At the this moment local database must be updated.

            for (String estimationKey : estimationHeaderIds) {
                // Each estimation whose status is not "Sync" is sent in its own request.
                pushEstimationFromLiteBaseToSQLServer(estimationKey);
            }
            // Sends del requests only for journals the user marked deleted; other journals are
            // left untouched.
            for (String journalKey : journalIds) {
                deleteJournalOnSQLServerIfNeeded(journalKey);
            }
            // Trackers go before comments. A confirmed tracker push marks its journal synced, and
            // pushCommentFromLiteBaseToSQLServer skips comments whose journal is not synced yet,
            // so this order lets the same round send them.
            for (String tracker : trackerContainerIds) {
                pushTrackerFromLiteBaseToSQLServer(tracker);
            }
            // Marks the last header so that only its push ends the round. With three headers, i
            // runs 1, 2, 3 and only the third call gets true. That call either clears the running
            // flag itself or, when it starts a CommentSendTask, passes the flag on to the task.
            boolean lastCommentHeader = false;
            int i = 1;
            for (String comment : commentHeaderIds) {
                if (i == commentHeaderIds.size()) {
                    lastCommentHeader = true;
                }
                pushCommentFromLiteBaseToSQLServer(comment, lastCommentHeader);
                i++;
            }

            // With no headers, no push call will clear the flag, so it is cleared here. When
            // headers exist, the flag stays set until the last header's push ends.
            if(commentHeaderIds.isEmpty()){
                AppData.getInstance().setUserPushPullViaRestRunning(false);
            }

        } catch (Exception e) {
            // On failure the flag is cleared and the stored stamp is put back to the value read at
            // the start, so the next round pulls the same range again.
            AppData.getInstance().setUserPushPullViaRestRunning(false);
            AppPreferences.sInstance.setLastTimeStampFromServer(lastStamp);
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Sync round for users without a login. It pulls only UserVotes and pushes only estimations,
     * so it finishes on the calling thread and clears the running flag at the end.
     */
    private void interactWihSQLServerNoLogin(long lastStamp) {

        // Runs only when "feedbackAvailabilityMap" has an entry for the current hotel id;
        // otherwise the flag is cleared and nothing is sent.
        if (AppPreferences.sInstance.getStringMap("feedbackAvailabilityMap").get(AppPreferences.sInstance.getHotelId()) == null) {
            AppData.getInstance().setUserPushPullViaRestRunning(false);
            return;
        }
        if (instance == null) {
            AppData.getInstance().setUserPushPullViaRestRunning(false);
            return;
        }

        synchronized (this) {
            if (!AppData.getInstance().isUserPushPullViaRestRunning()) {
                AppData.getInstance().setUserPushPullViaRestRunning(true);
            } else {
                return;
            }
        }

        //PUSH
        try {
            List<String> estimationHeaderIds = new ArrayList<String>();
            CommentDB db = CommentDB.getInstance();

            if (CommentDB.isDBFileExist()) {
                estimationHeaderIds.addAll(db.getAllEstimationHeaderIds());
            }

            //PULL
            List<Map<String, Object>> objectsToPull = new ArrayList<Map<String, Object>>();
            pullObjectsFromSQLServerNoLogin(objectsToPull);
            updateDeviceNoLogin(objectsToPull, lastStamp);

            //At the this moment local database must be updated.

            for (String estimationKey : estimationHeaderIds) {
                pushEstimationFromLiteBaseToSQLServer(estimationKey);
            }

            // Nothing here runs asynchronously, so the flag can be cleared as soon as the pushes
            // return.
            AppData.getInstance().setUserPushPullViaRestRunning(false);

        } catch (Exception e) {
            AppData.getInstance().setUserPushPullViaRestRunning(false);
            AppPreferences.sInstance.setLastTimeStampFromServer(lastStamp);
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }


    /**
     * Sends one pull request for the USR group with the stored stamp and the current language.
     * Each returned object of type UserVotes, Comment or Journal that has both a status and a type
     * is appended to objectsToPull. Errors are only logged, so the caller sees them as an empty or
     * partial list.
     */
    private void pullObjectsFromSQLServer(List<Map<String, Object>> objectsToPull) {
        try {
            ObjRq objRq = new ObjRq();
            objRq.setCmd(ObjRq.CMD.pull);
            // The stamp is read straight from SharedPreferences under
            // "last_time_stamp_from_server" and is 0 when it was never stored.
            objRq.setStamp(((SharedPreferences) AppPreferences.sInstance.source)
                    .getLong("last_time_stamp_from_server", 0L));
            try {
                // Language.valueOf throws for a name the enum lacks or for null, and the request
                // then falls back to Language.en.
                objRq.setLang(Language.valueOf(AppPreferences.sInstance.getCurrentLanguage()));
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Could not set language " + AppPreferences.sInstance.getCurrentLanguage() + 
                        "Reset to English", e);

                objRq.setLang(Language.en);
            }

            ObjGr ojg = new ObjGr();
            ojg.setGroup(ObjGr.GROUP.USR);

            ArrayList<ObjGr> grs = new ArrayList<ObjGr>();
            grs.add(ojg);
            objRq.setGroups(grs);

            HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
            ResponseData response = HttpRequestHelper.sendPostRequest(
                    "https://guide.example/rest/ds/upd", objRq);
            if (response == null) {
                return;
            }
            Map<String, Object> responseBody = response.getBody();
            if (responseBody == null || responseBody.get("dataBox") == null) {
                return;
            }
            Map<String, Object> dataBox = (Map<String, Object>) responseBody.get("dataBox");

            List<Map<String, Object>> objects = (List<Map<String, Object>>) dataBox.get("objects");

            if (objects == null) {
                return;
            }

            Map<String, Object> mapOfObject;
            for (int i = 0; i < objects.size(); i++) {
                mapOfObject = objects.get(i);
                String type = (String) mapOfObject.get("type");
                // Entries missing status or type are skipped, so updateDevice can read the type
                // without a null check.
                if (mapOfObject.get("status") == null || type == null) {
                    continue;
                }
                if ((type.equals("UserVotes") ||
                        type.equals("Comment") || type.equals("Journal"))) {
                    objectsToPull.add(mapOfObject);
                }
            }
            // The stamp advances only when at least one object was kept. A reply with nothing
            // relevant leaves the stored stamp as it was.
            if (!objectsToPull.isEmpty()) {
                Long stampFromServer = null;
                Object tmpObject = dataBox.get("stamp");
                // Depending on its size, a JSON number arrives as an Integer or a Long, so both
                // are widened to long. Any other type leaves the stamp unchanged.
                if (tmpObject instanceof Integer) {
                    stampFromServer = ((long) (Integer) tmpObject);
                } else if (tmpObject instanceof Long) {
                    stampFromServer = (Long) tmpObject;
                }
                if (stampFromServer != null) {
                    AppPreferences.sInstance.setLastTimeStampFromServer(stampFromServer);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }


    /**
     * Same request as pullObjectsFromSQLServer, but only UserVotes objects are kept, matching what
     * updateDeviceNoLogin applies.
     */
    private void pullObjectsFromSQLServerNoLogin(List<Map<String, Object>> objectsToPull) {
        try {
            ObjRq objRq = new ObjRq();
            objRq.setCmd(ObjRq.CMD.pull);
            objRq.setStamp(((SharedPreferences) AppPreferences.sInstance.source)
                    .getLong("last_time_stamp_from_server", 0L));
            try {
                objRq.setLang(Language.valueOf(AppPreferences.sInstance.getCurrentLanguage()));
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Could not set language " + AppPreferences.sInstance.getCurrentLanguage() + "Reset to English", e);
                objRq.setLang(Language.en);
            }

            ObjGr ojg = new ObjGr();
            ojg.setGroup(ObjGr.GROUP.USR);

            ArrayList<ObjGr> grs = new ArrayList<ObjGr>();
            grs.add(ojg);
            objRq.setGroups(grs);

            HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
            ResponseData response = HttpRequestHelper.sendPostRequest(
                    "https://guide.example/rest/ds/upd", objRq);
            if (response == null) {
                return;
            }
            Map<String, Object> responseBody = response.getBody();
            if (responseBody == null || responseBody.get("dataBox") == null) {
                return;
            }
            Map<String, Object> dataBox = (Map<String, Object>) responseBody.get("dataBox");

            List<Map<String, Object>> objects = (List<Map<String, Object>>) dataBox.get("objects");

            if (objects == null) {
                return;
            }

            Map<String, Object> mapOfObject;
            for (int i = 0; i < objects.size(); i++) {
                mapOfObject = objects.get(i);
                String type = (String) mapOfObject.get("type");
                if (mapOfObject.get("status") == null || type == null) {
                    continue;
                }
                if ((type.equals("UserVotes"))) {
                    objectsToPull.add(mapOfObject);
                }
            }
            if (!objectsToPull.isEmpty()) {
                Long stampFromServer = null;
                Object tmpObject = dataBox.get("stamp");
                if (tmpObject instanceof Integer) {
                    stampFromServer = ((long) (Integer) tmpObject);
                } else if (tmpObject instanceof Long) {
                    stampFromServer = (Long) tmpObject;
                }
                if (stampFromServer != null) {
                    AppPreferences.sInstance.setLastTimeStampFromServer(stampFromServer);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Pushes the unsynced or deleted comments of one header "<dest>_<day>" as a batch handed to
     * CommentSendTask. lastCommentHeader marks the final header of the round. When it is true,
     * every exit path except the hand-over to the task clears the running flag.
     */
    private void pushCommentFromLiteBaseToSQLServer(String commentHeaderId,
            boolean lastCommentHeader) {
        long keyTime = 0;
        try {
            // Part 0 is the destination and part 1 is the day key of the header.
            String[] keyParts = commentHeaderId.split("_");

            keyTime = Long.parseLong(keyParts[1]);
            // The semaphore is taken only for today's header, and the finally block tests
            // isDayToday(keyTime) again to decide whether to release. If parsing fails, keyTime
            // stays 0, which never equals today's noon key, so neither acquire nor release
            // happens.
            if (isDayToday(keyTime)) {
                semaphore.acquire();
            }
            CommentDB db = CommentDB.getInstance();
            // A header that no longer exists is skipped.
            if (!db.isCommentHeaderExist(commentHeaderId)) {
                if (lastCommentHeader) {
                    AppData.getInstance().setUserPushPullViaRestRunning(false);
                }
                return;
            }
            // A header already marked in sync has nothing to send.
            if (db.isCommentHeaderInSync(commentHeaderId)) {
                if (lastCommentHeader) {
                    AppData.getInstance().setUserPushPullViaRestRunning(false);
                }
                return;
            }
            String journalId;
            String deviceId;
            String timeStamp;
            DataBox box;
            Map<String, DataBox> commentsDataBox = new HashMap<String, DataBox>();

            // With no comments under the header there is nothing to send, and the round ends here
            // if this is the last header.
            List<Comment> comments = db.getAllCommentsForHeader(commentHeaderId);
            if (comments.isEmpty()) {
                if (lastCommentHeader) {
                    AppData.getInstance().setUserPushPullViaRestRunning(false);
                }
                return;
            }
            Comment comment;
            for (Iterator<Comment> it = comments.iterator(); it.hasNext(); ) {
                comment = it.next();
                try {
                    journalId = keyParts[0];
                    timeStamp = keyParts[1];
                    deviceId = comment.getDeviceId();
                    String commentId = comment.getId();
                    String extId = comment.getExtId();
                    // Synced comments are skipped unless they are deleted. A deleted comment is
                    // sent as a del even if it was synced, so the server copy is removed.
                    if (comment.isSync() && !comment.isDeletedByUser()) {
                        continue;
                    }
                    // The journal key is rebuilt from the header and the comment's device. Header
                    // "d1_T" with device "A" gives "journal_d1_T_A".
                    journalId = "journal_" + journalId + "_" + Long.parseLong(timeStamp) + "_"
                            + deviceId;
                    Journal journal = db.getJournal(journalId);
                    if (journal == null) {
                        continue;
                    }
                    if (journal.isDeletedByUser()) {
                        continue;
                    }
                    // A comment waits until its journal is synced, because the request uses the
                    // journal's ext id as its journal id. It is picked up in a later round.
                    if (!journal.isSync()) {
                        continue;
                    }
                    CommentMimeType cmt = comment.getMimeType();
                    if (cmt == null) {
                        continue;
                    }
                    // The server comment takes the local ext id as its id and carries the
                    // comment's own date.
                    com.cyrotia.model.Comment commentForPushOrDel = new com.cyrotia.model.Comment();
                    commentForPushOrDel.setId(extId);
                    commentForPushOrDel.setJournalId(journal.getExtId());
                    commentForPushOrDel.setDate(comment.getDate());
                    // A deleted photo, audio or video carries a file entry whose data is the
                    // single byte of "0" and whose declared size is 0. A push of a photo or audio
                    // carries no file entry from here.
                    if (cmt == CommentMimeType.PHOTO) {
                        commentForPushOrDel.setType(com.cyrotia.model.Comment.TYPE.photo);
                        if (comment.isDeletedByUser()) {
                            ImageFile photo = makeImageFile(commentId, "0".getBytes(), 0);
                            commentForPushOrDel.setPhoto(photo);
                        }
                    } else if (cmt == CommentMimeType.AUDIO) {
                        commentForPushOrDel.setType(com.cyrotia.model.Comment.TYPE.audio);
                        if (comment.isDeletedByUser()) {
                            AudioFile audio = makeAudioFile(commentId, "0".getBytes(), 0);
                            commentForPushOrDel.setAudio(audio);
                        }
                    } else if (cmt == CommentMimeType.VIDEO) {
                        commentForPushOrDel.setType(com.cyrotia.model.Comment.TYPE.video);
                        if (comment.isDeletedByUser()) {
                            VideoFile video = makeVideoFile(commentId, "0".getBytes(), 0);
                            commentForPushOrDel.setVideo(video);
                        } else {
                            // A video that is not deleted is sent only when its local "<id>.mp4"
                            // copy exists; otherwise the comment waits for a later round.
                            String videoPath = COMMENTS_FOLDER + commentId + ".mp4";
                            try {
                                File videoFile = new File(videoPath);
                                if (!videoFile.exists()) {
                                    continue;
                                }
                            } catch (Exception e) {
                                // the local video cannot be checked: skip the comment
                                continue;
                            }
                        }
                    } else {
                        // Comments of any other mime type are not pushed from here.
                        continue;
                    }

                    // A comment without a location throws here; the inner catch logs it and moves
                    // on to the next comment.
                    Location commentLocation = new Location();
                    commentLocation.setLat(comment.getLocation().getLat());
                    commentLocation.setLng(comment.getLocation().getLng());
                    commentForPushOrDel.setLocation(commentLocation);
                    // The command follows the deleted flag: del for deleted comments, push
                    // otherwise.
                    box = getDataBox(null, !comment.isDeletedByUser() ? ObjRq.CMD.push : ObjRq.CMD.del,
                            commentForPushOrDel, null);
                    if (box != null) {
                        commentsDataBox.put(commentId, box);
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
            // The boxes map is keyed by local comment id. expectedItemCount is the number of
            // comments in the header, including the ones skipped above.
            if (!commentsDataBox.isEmpty()) {
                int expectedItemCount = comments.size();

                CommentSendTask commentSendTask = new CommentSendTask();
                // The task is told not to use the semaphore and receives lastCommentHeader as
                // restPushPull. On this path this method does not clear the running flag.
                commentSendTask.useSemaphore = false;
                commentSendTask.dataBoxes = commentsDataBox;
                commentSendTask.commentHeaderKey = commentHeaderId;
                commentSendTask.expectedItemCount = expectedItemCount;
                commentSendTask.restPushPull = lastCommentHeader;
                commentSendTask.execute();
            } else {
                if (lastCommentHeader) {
                    AppData.getInstance().setUserPushPullViaRestRunning(false);
                }
            }
        } catch (Exception e) {
            // On failure the round ends here if this was the last header.
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            if (lastCommentHeader) {
                AppData.getInstance().setUserPushPullViaRestRunning(false);
            }
        } finally {
            if (isDayToday(keyTime)) {
                semaphore.release();
            }
        }

    }

    /**
     * Pushes the points of one unsynced tracker container, wrapped in its journal. On confirmation
     * it marks both the container and the journal as synced. Containers with no journal, a deleted
     * journal or no points are left alone.
     */
    private void pushTrackerFromLiteBaseToSQLServer(String trackerContainerId) {
        try {
            CommentDB db = CommentDB.getInstance();
            TrackersContainer trackersContainer = db.getTrackersContainer(trackerContainerId);
            if (trackersContainer == null || trackersContainer.isSync()) {
                return;
            }
            Journal journal = null;
            String journalKey = trackersContainer.getJournalId();

            if (journalKey != null) {
                journal = db.getJournal(journalKey);
            }
            if (journal == null) {
                return;
            }
            if (journal.isDeletedByUser()) {
                return;
            }

            // The container key "tracker_<dest>_<day>_<device>" has the same part positions as a
            // journal key.
            String[] keyParts = trackerContainerId.split("_");

            com.cyrotia.model.Journal tmpJournal = new com.cyrotia.model.Journal();
            tmpJournal.setId(journal.getExtId());
            tmpJournal.setDestinationId(keyParts[1]);
            tmpJournal.setDate(Long.parseLong(keyParts[2]));
            tmpJournal.setDeviceCode(keyParts[3]);
            // The journal's object id is used as the hotel id, falling back to the current hotel
            // preference when it is null.
            String hotelId = journal.getObjectId();
            if (hotelId == null) {
                hotelId = AppPreferences.sInstance.getHotelId();
            }
            tmpJournal.setHotelId(hotelId);
            tmpJournal.setTitle("title");
            tmpJournal.setSubtitle("subtitle");
            tmpJournal.setAccess(com.cyrotia.model.Journal.JACCESS.lnk);
            tmpJournal.setUserId(journal.getUserId());

            List<Tracker> trackerList = new ArrayList<Tracker>();
            Map<String, Tracker> trackerMapFromDb = trackersContainer.getTrack();
            Tracker tracker;
            for (String key : trackerMapFromDb.keySet()) {
                tracker = trackerMapFromDb.get(key);
                trackerList.add(tracker);
            }
            tmpJournal.setTrackersList(trackerList);

            // An empty container is not sent and stays unsynced.
            if (tmpJournal.getTrackersList().isEmpty()) {
                return;
            }
            DataBox box = getDataBox(tmpJournal, ObjRq.CMD.push, null, null);

            HttpRequestHelper.setToken(HotelInfoPreferences.getToken());

            ResponseData response = HttpRequestHelper.sendPostRequest(
                    "https://guide.example/rest/ds/putdata", box);

            if (response == null) {
                return;
            }
            Map<String, Object> responseBody = response.getBody();
            if (responseBody == null || responseBody.get("dataBox") == null) {
                return;
            }
            Map<String, Object> responseDataBox = (Map<String, Object>) responseBody.get("dataBox");

            List<Map<String, Object>> objects = (List<Map<String, Object>>) responseDataBox
                    .get("objects");
            if (objects == null) {
                return;
            }

            Map<String, Object> mapOfObject;
            for (int i = 0; i < objects.size(); i++) {
                mapOfObject = objects.get(i);
                if (mapOfObject.get("status") == null || mapOfObject.get("type") == null) {
                    continue;
                }
                if ((mapOfObject.get("type").equals("UserVotes") || mapOfObject.get("type")
                        .equals("Comment") || mapOfObject.get("type").equals("Journal"))) {
                    // Success means an entry for one of the three types with cmd "push" and no
                    // "error" key.
                    if (mapOfObject.get("cmd") != null && mapOfObject.get("cmd").equals("push")) {
                        if (mapOfObject.get("error") == null) {
                            // update ok
                            db.updateTrackerContainer(trackerContainerId, trackersContainer.getDeviceId(),
                                    trackersContainer.getJournalId(), "true");
                            // Marking the journal synced lets pushCommentFromLiteBaseToSQLServer
                            // send this journal's comments, which the round does after the
                            // trackers.
                            journal.setSync(true);
                            db.insertOrUpdateJournal(journal);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Removes the date row "<dest>_<device>_<day>" that addDateToCache adds, with the same null
     * defaults; the container row is kept.
     */
    private void removeDateFromCache(long dateInUTC, String deviceIdPar, String destinationIdPar) {
        try {
            CommentDB db = CommentDB.getInstance();
            String deviceId;
            if (deviceIdPar == null) {
                deviceId = NetworkUtils.getDeviceId();
            } else {
                deviceId = deviceIdPar;
            }

            String destinationId;
            if (destinationIdPar == null) {
                destinationId = AppPreferences.sInstance.getDestinationId();
            } else {
                destinationId = destinationIdPar;
            }

            String dateContainerId = destinationId + "_" + deviceId;
            db.deleteDate(dateContainerId + "_" + dateInUTC);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }

    }

    /**
     * Removes the day from the deleted-days list of "<dest>_<device>", with the same null defaults
     * as addDateToDeletedCache, so a day that gets new data is no longer listed as deleted.
     */
    private void removeDateFromDeletedCache(long dateInUTC, String deviceIdPar, String destinationIdPar) {
        try {
            CommentDB db = CommentDB.getInstance();
            String deviceId;
            if (deviceIdPar == null) {
                deviceId = NetworkUtils.getDeviceId();
            } else {
                deviceId = deviceIdPar;
            }

            String destinationId;
            if (destinationIdPar == null) {
                destinationId = AppPreferences.sInstance.getDestinationId();
            } else {
                destinationId = destinationIdPar;
            }

            String dateContainerId = destinationId + "_" + deviceId;
            db.deleteDateDeleted(dateContainerId + "_" + dateInUTC);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Stores an estimation with the date and status it already has, under
     * "estimation-<stay>-<object>". For stay "42" and object "h7" the key is "estimation-42-h7".
     * Pulled estimations are stored through it with status "Sync", so the next push skips them.
     */
    private void saveObjectEstimationAsIs(ObjectEstimation objectEstimation) throws Exception {

        long date = objectEstimation.getDate();
        String stayId = objectEstimation.getStayId();
        String userId = objectEstimation.getUserId();
        String objectId = objectEstimation.getObjectId();
        String status = objectEstimation.getStatus();

        String estimationKey = TextUtils2.concatFourStrings("estimation-", stayId, "-", objectId);
        CommentDB db = CommentDB.getInstance();

        db.insertOrUpdateEstimation(estimationKey, stayId, userId, objectId,
                TextUtils2.concatLong("", date), status, objectEstimation.getEstimations());
    }

    /**
     * Sorts pulled objects by type and applies them: hotel votes first, then journals, then
     * comments. Journals must come first because comment handling finds each comment's journal by
     * ext id among the local journals.
     */
    private void updateDevice(List<Map<String, Object>> objsMap, long lastStamp,
            List<String> commentHeaderIds) {
        // A null list is treated as empty, which takes the branch that puts the stamp back.
        objsMap = objsMap != null ? objsMap : Collections.<Map<String, Object>>emptyList();
        if (!objsMap.isEmpty()) {
            try {
                List<Map<String, Object>> journals = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> userVotes = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();

                Set<String> collectionOfQRCodeObjectId = new HashSet<String>();
                for (Map<String, Object> objMap : objsMap){
                    String type = (String) objMap.get("type");
                    // The type is never null here, because the pull dropped entries without one.
                    if (type.equalsIgnoreCase("UserVotes")){
                        String prnType = (String) objMap.get("prnType");
                        // Votes are kept only when their parent is a hotel and that hotel is the
                        // current one.
                        if(prnType == null || !prnType.equals("hotel")) {
                            continue;
                        }
                        String qrObjectId = (String) objMap.get("prnId");
                        String userId = (String) objMap.get("id");
                        // Only the first votes map for each "id" is kept; later duplicates in the
                        // same reply are ignored.
                        if(qrObjectId != null && qrObjectId.equals(AppPreferences.sInstance.getHotelId())
                                && userId != null && !collectionOfQRCodeObjectId.contains(userId)){
                            userVotes.add((Map<String, Object>) objMap.get("userVotes"));
                            collectionOfQRCodeObjectId.add(userId);
                        }
                    }else if (type.equalsIgnoreCase("Journal")){
                        journals.add(objMap);
                    }else if (type.equalsIgnoreCase("Comment")){
                        comments.add(objMap);
                    }
                }
                updateDeviceWithPulledHotelEstimation(userVotes, lastStamp);
                updateDeviceWithPulledJournals(journals, lastStamp);
                updateDeviceWithPulledComments(comments, lastStamp, commentHeaderIds);
            } catch (Exception e) {
                AppPreferences.sInstance.setLastTimeStampFromServer(lastStamp);
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            }
        } else {
            // There is nothing to apply, so the stamp is set to the value read at the start of the
            // round.
            AppPreferences.sInstance.setLastTimeStampFromServer(lastStamp);
        }
    }

    /**
     * Applies only hotel votes, with the same filters as updateDevice.
     */
    private void updateDeviceNoLogin(List<Map<String, Object>> objsMap, long lastStamp) {
        objsMap = objsMap != null ? objsMap : Collections.<Map<String, Object>>emptyList();
        if (!objsMap.isEmpty()) {
            try {
                List<Map<String, Object>> userVotes = new ArrayList<Map<String, Object>>();
                Set<String> collectionOfQRCodeObjectId = new HashSet<String>();
                for (Map<String, Object> objMap : objsMap){
                    String type = (String) objMap.get("type");
                    if (type.equalsIgnoreCase("UserVotes")){
                        String prnType = (String) objMap.get("prnType");
                        if(prnType == null || !prnType.equals("hotel")) {
                            continue;
                        }
                        String qrObjectId = (String) objMap.get("prnId");
                        String userId = (String) objMap.get("id");
                        if(qrObjectId != null && qrObjectId.equals(AppPreferences.sInstance.getHotelId())
                                && userId != null && !collectionOfQRCodeObjectId.contains(userId)){
                            userVotes.add((Map<String, Object>) objMap.get("userVotes"));
                            collectionOfQRCodeObjectId.add(userId);
                        }
                    }
                }
                updateDeviceWithPulledHotelEstimation(userVotes, lastStamp);
            } catch (Exception e) {
                AppPreferences.sInstance.setLastTimeStampFromServer(lastStamp);
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            }
        } else {
            AppPreferences.sInstance.setLastTimeStampFromServer(lastStamp);
        }
    }

    /**
     * Turns pulled UserVotes into estimations for the current stay and saves them with status
     * "Sync". A "q" vote stores its rate as text and a "t" vote its text, with blank text stored
     * as ""; other vote types are ignored. Votes {"q1": rate 4, "q2": text " "} give {"q1": "4",
     * "q2": ""}.
     */
    private void updateDeviceWithPulledHotelEstimation(List<Map<String, Object>> userVotes,
            long lastStamp){
        try {
            Integer stayId;
            String objectId;
            String userId;
            for (Map<String, Object> userVote : userVotes) {
                // A userStayId that is not an Integer throws outside the inner try. The outer
                // catch then ends the loop, and the remaining votes are not applied.
                stayId = (Integer) userVote.get("userStayId");
                objectId = (String) userVote.get("objectId");
                userId = (String) userVote.get("userId");
                // Votes for other stays are skipped; the stay id is compared as a string.
                if (stayId == null || !stayId.toString().equals(AppPreferences.sInstance
                        .getStayId())) {
                    continue;
                }

                Map<String, Object> votes = (Map<String, Object>) userVote.get("votes");
                if (votes == null || votes.isEmpty()) {
                    continue;
                }
                try {
                    ObjectEstimation objectEstimation = new ObjectEstimation();

                    objectEstimation.setObjectId(objectId);
                    objectEstimation.setStayId(stayId.toString());
                    objectEstimation.setStatus("Sync");
                    objectEstimation.setUserId(userId);
                    // The estimation date is the server's "dt" when it is an Integer or a Long,
                    // otherwise the current time.
                    Long date = new Date().getTime();
                    Object tmp = userVote.get("dt");
                    if (tmp != null && tmp instanceof Integer) {
                        date = (((long) (Integer) tmp));
                    } else if (tmp != null && tmp instanceof Long) {
                        date = (Long) tmp;
                    }
                    objectEstimation.setDate(date);

                    // Answers are put into the map that getEstimations returns, and
                    // saveObjectEstimationAsIs reads the same getter when saving.
                    Map<String, String> outputMap = objectEstimation.getEstimations();
                    Map.Entry<String, Object> entry;
                    for (Iterator<Map.Entry<String, Object>> it = votes.entrySet().iterator(); it
                            .hasNext(); ) {
                        entry = it.next();
                        String questionId = entry.getKey();
                        Map<String, Object> vote = (Map<String, Object>) entry.getValue();
                        String type = (String) vote.get("type");

                        if ("q".equals(type)) {
                            Integer qrAnwserSelectedIndex = (Integer) vote.get("rate");
                            outputMap.put(questionId, qrAnwserSelectedIndex + "");
                        } else if ("t".equals(type)) {
                            String qrTextResponse = (String) vote.get("text");
                            if (qrTextResponse == null || qrTextResponse.trim().isEmpty()) {
                                outputMap.put(questionId, "");
                            } else {
                                outputMap.put(questionId, qrTextResponse);
                            }
                        }
                    }
                    // A failure in one estimation puts the stamp back and continues with the next.
                    saveObjectEstimationAsIs(objectEstimation);
                } catch (Exception e) {
                    AppPreferences.sInstance.setLastTimeStampFromServer(lastStamp);
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        } catch (Exception e) {
            AppPreferences.sInstance.setLastTimeStampFromServer(lastStamp);
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Applies pulled journals. An object with status 3 removes the local journal whose ext id
     * matches, together with this device's comments of that day, their media files, the tracker
     * container and the day's cache entry. Any other status writes the journal as synced, along
     * with its tracker points.
     */
    private void updateDeviceWithPulledJournals(List<Map<String, Object>> objectsToPull,
            long stampFromServer
    ) {
        try {
            String objectId;
            CommentDB db = CommentDB.getInstance();

            for (Map<String, Object> pulledObject : objectsToPull) {
                objectId = (String) pulledObject.get("id");
                Integer objectStatus = (Integer) pulledObject.get("status");
                if (objectStatus == 3) {
                    try {
                        String journalKey = null;
                        String destinationId = null;
                        String date = null;
                        String deviceId = null;
                        // Linear search over all local journals for the one whose ext id equals
                        // the pulled id.
                        for (String journalId : db.getAllJournalIds()) {
                            Journal journal = db.getJournal(journalId);
                            if (journal == null) {
                                continue;
                            }
                            if (journal.getExtId() != null && journal.getExtId().equals(objectId)) {
                                String[] keyParts = journalId.split("_");
                                // Keys must have exactly four parts, so a journal whose
                                // destination or device id contains "_" is not matched.
                                if (keyParts.length != 4) {
                                    continue;
                                }
                                journalKey = journalId;
                                destinationId = keyParts[1];
                                date = keyParts[2];
                                deviceId = keyParts[3];
                                break;
                            }
                        }
                        if (journalKey == null) {
                            continue;
                        }

                        // Despite its name, this holds the comment-header key "<dest>_<day>"; the
                        // tracker key adds the device.
                        String dateContainerKey = destinationId + "_" + date;
                        String trackerContainerKey = "tracker_" + destinationId + "_" + date + "_"
                                + deviceId;

                        //delete all photos anyway
                        Map<String, CommentMimeType> commentIdsMap = new HashMap<String,
                                CommentMimeType>();
                        Set<String> commentsDCIMfiles = new HashSet<String>();
                        List<Comment> comments = db.getAllCommentsForHeader(dateContainerKey);
                        for (Comment comment : comments) {
                            // Only this device's comments are removed. Other devices' comments
                            // under the same header stay, and the header is deleted only if none
                            // remain.
                            if (!comment.getDeviceId().equals(deviceId)) {
                                continue;
                            }
                            commentIdsMap.put(comment.getId(), comment.getMimeType());
                            String commentDCIMfilePath = comment.getFileName();
                            if (commentDCIMfilePath != null) {
                                commentsDCIMfiles.add(commentDCIMfilePath);
                            }
                        }

                        db.deleteCommentItems(commentIdsMap.keySet());

                        if (db.getAllCommentIdsForHeader(dateContainerKey).isEmpty()) {
                            db.deleteCommentHeaderAndAllItsItems(dateContainerKey);
                        }

                        for (String docId : commentIdsMap.keySet()) {
                            try {
                                if (commentIdsMap.get(docId) == null) {
                                    continue;
                                }

                                // A photo has three scaled copies to delete; any other non-null
                                // type is stored as "<id>.mp4".
                                if (commentIdsMap.get(docId) == CommentMimeType.PHOTO) {
                                    String fileName = docId + "-tablet.jpg";
                                    File photofile = new File(COMMENTS_FOLDER, fileName);

                                    if (photofile.exists()) {
                                        photofile.delete();
                                    }

                                    fileName = docId + "-mobile.jpg";
                                    File photofileMobile = new File(COMMENTS_FOLDER, fileName);

                                    if (photofileMobile.exists()) {
                                        photofileMobile.delete();
                                    }

                                    fileName = docId + "-thumb.jpg";
                                    File photofileThumb = new File(COMMENTS_FOLDER, fileName);

                                    if (photofileThumb.exists()) {
                                        photofileThumb.delete();
                                    }
                                } else {
                                    String fileName = docId + ".mp4";
                                    File videoFile = new File(COMMENTS_FOLDER, fileName);
                                    if (videoFile.exists()) {
                                        videoFile.delete();
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                            }
                        }
                        // The original files, recorded as each comment's file name, are deleted
                        // too.
                        for (String commentDCIMfilePath : commentsDCIMfiles) {
                            try {
                                File commentDCIMfile = new File(commentDCIMfilePath);
                                if (commentDCIMfile.exists()) {
                                    commentDCIMfile.delete();
                                }
                            } catch (Exception e) {
                                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                            }
                        }
                        // When the removed day is today, the "userThisDayComments" option is taken
                        // out of the map filter. This relies on contains matching an option that
                        // has only this key set.
                        if (AppData.getInstance().getMapFilter() != null
                                && isDayToday(Long.parseLong(date))) {
                            FilterOption filterOption = new FilterOption();
                            filterOption.key = "userThisDayComments";
                            if (AppData.getInstance().getMapFilter().contains(filterOption)) {
                                AppData.getInstance().getMapFilter().remove(filterOption);
                            }
                        }
                        // The day moves from the cache to the deleted cache, so readers of the
                        // date lists no longer show it.
                        db.deleteTrackerContainer(trackerContainerKey);
                        db.deleteJournal(journalKey);
                        removeDateFromCache(Long.parseLong(date), deviceId, destinationId);
                        addDateToDeletedCache(Long.parseLong(date), deviceId, destinationId);
                    } catch (Exception e) {
                        // Putting the stamp back makes the next pull fetch this object again.
                        AppPreferences.sInstance.setLastTimeStampFromServer(stampFromServer);
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    }
                    continue;
                }

                try {
                    Map<String, Object> journalFromMap = (Map<String, Object>) pulledObject
                            .get("journal");
                    if (journalFromMap == null) {
                        continue;
                    }

                    String destinationId = (String) journalFromMap.get("destinationId");
                    String deviceId = (String) journalFromMap.get("deviceCode");

                    // A missing date stays null and unboxing it in getDateInUTC throws, so the
                    // object is skipped and the stamp put back.
                    Object tmpObject = journalFromMap.get("date");
                    Long timeStamp = null;
                    if (tmpObject instanceof Integer) {
                        timeStamp = ((long) (Integer) tmpObject);
                    } else if (tmpObject instanceof Long) {
                        timeStamp = (Long) tmpObject;
                    }
                    // The pulled date may be any time of day. It is normalized to the day key so
                    // local keys match those built on this device.
                    timeStamp = getDateInUTC(timeStamp);

                    Journal journal = new Journal();
                    journal.setId("journal_" + destinationId + "_" + timeStamp + "_" + deviceId);
                    journal.setDeletedByUser(false);
                    journal.setExtId(objectId);
                    journal.setUserId((String) journalFromMap.get("userId"));
                    journal.setDestinationId(destinationId);
                    journal.setObjectId((String) journalFromMap.get("hotelId"));
                    journal.setDeviceId(deviceId);
                    journal.setDate(timeStamp);
                    // Written as synced because it came from the server.
                    journal.setSync(true);

                    db.insertOrUpdateJournal(journal);


                    // A missing "trackersList" throws in the loop below, after the journal has
                    // already been written. The catch puts the stamp back, so the object is pulled
                    // again.
                    List<Map<String, Object>> trackersMapFromPull = (List<Map<String, Object>>) journalFromMap
                            .get("trackersList");

                    Map<String, Tracker> trackersForContainer = new HashMap<String, Tracker>();

                    Tracker trFromList;

                    for (Map<String, Object> trMap : trackersMapFromPull) {
                        tmpObject = trMap.get("time");
                        Long time = null;
                        if (tmpObject instanceof Integer) {
                            time = (((long) (Integer) tmpObject));
                        } else if (tmpObject instanceof Long) {
                            time = (Long) tmpObject;
                        }

                        trFromList = new Tracker();
                        trFromList.setTime(time);
                        trFromList
                                .setLat((Double) trMap.get("lat"));
                        trFromList.setLng((Double) trMap
                                .get("lng"));

                        // A missing type stays null. An unknown type name makes
                        // Tracker.TYPE.valueOf throw, which skips the rest of this object.
                        if (trMap.get("type") == null) {
                            trFromList.setType(null);
                        } else {
                            trFromList.setType(Tracker.TYPE.valueOf((String) trMap
                                    .get("type")));
                        }
                        // Points are keyed by their time as text, so of two points with the same
                        // time only the last one is kept.
                        trackersForContainer.put(String.valueOf(trFromList.getTime()), trFromList);
                    }
                    // The container is written with "true", the same value
                    // pushTrackerFromLiteBaseToSQLServer writes after a confirmed push.
                    db.insertOrUpdateTrackerContainerWithTracks("tracker_" + destinationId + "_" +
                                    timeStamp + "_" + deviceId, deviceId,
                            "journal_" + destinationId + "_" + timeStamp + "_" + deviceId,
                            "true", trackersForContainer);

                    // The day is listed again and removed from the deleted list.
                    addDateToCache(timeStamp, deviceId, destinationId);
                    removeDateFromDeletedCache(timeStamp, deviceId, destinationId);
                } catch (Exception e) {
                    AppPreferences.sInstance.setLastTimeStampFromServer(stampFromServer);
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        } catch (Exception e) {
            AppPreferences.sInstance.setLastTimeStampFromServer(stampFromServer);
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Helper method helps to update local docs with pulled Comments.
     *
     * @param objsMap            pulled docs
     * @param stampFromServer    timestamp
     * @param commentHeaderIdsOK ids of the local comment headers
     */
    private void updateDeviceWithPulledComments(List<Map<String, Object>> objsMap,
            long stampFromServer, List<String> commentHeaderIdsOK) {
        // Applies pulled comments while holding the semaphore for the whole batch; it is released
        // in finally. Media comments download their files through setPhotos or setAudioOrVideo. A
        // failed download or any error puts the stamp back, so the next pull repeats the batch.
        boolean handlePhotoOrAudioOrVideo;
        boolean goodFromServer;
        try {
            semaphore.acquire();
            String objectId;
            // Remembers the local journal found for each server journal id, so later comments of
            // the same journal skip the scan.
            HashMap<String, Journal> handeledJournals = new HashMap<String, Journal>();
            CommentDB db = CommentDB.getInstance();

            for (Map<String, Object> pulledObject : objsMap) {
                try {
                    objectId = (String) pulledObject.get("id");
                    Integer objectStatus = (Integer) pulledObject.get("status");
                    // Status 3 removes the local comment whose ext id matches, searching the
                    // header ids collected before the pull. Headers found empty along the way are
                    // deleted. The search stops after the header that held the comment.
                    if (objectStatus == 3) {
                        boolean commentFound = false;
                        for (String commentHeaderId : commentHeaderIdsOK) {
                            List<Comment> headerComments = db.getAllCommentsForHeader(commentHeaderId);
                            if (headerComments.isEmpty()) {
                                db.deleteCommentHeaderAndAllItsItems(commentHeaderId);
                                continue;
                            }
                            Map<String, CommentMimeType> commentIdsMap = new HashMap<String,
                                    CommentMimeType>();
                            for (Comment comment : headerComments) {
                                String commentId = comment.getId();
                                String extId = comment.getExtId();
                                if (extId == null || !extId.equals(objectId)) {
                                    continue;
                                }
                                commentIdsMap.put(commentId, comment.getMimeType());
                                // The removed comment's id is added once to the AppData "minus"
                                // list, whether the POI is found among the stored user POIs or in
                                // the "plus" list.
                                for (final PoiItem poiItem : getAllUserAGPoiForCurrentDestination()) {
                                    if (!poiItem.getId().equals(commentId)) {
                                        continue;
                                    }
                                    if (!AppData.getInstance().getUserPOIsMinusTemporal().contains(poiItem.getId())) {
                                        AppData.getInstance().getUserPOIsMinusTemporal().add(poiItem.getId());
                                    }
                                    break;
                                }
                                for (final PoiItem poiItem : AppData.getInstance().getUserPOIsPlusTemporal()) {
                                    if (!poiItem.getId().equals(commentId)) {
                                        continue;
                                    }
                                    if (!AppData.getInstance().getUserPOIsMinusTemporal().contains(poiItem.getId())) {
                                        AppData.getInstance().getUserPOIsMinusTemporal().add(poiItem.getId());
                                    }
                                    break;
                                }
                                // Local comment ids are parsed as millisecond times here, as in
                                // setCommentAsUserDeleted, to find the comment's day.
                                long longDate = getDateInUTC(Long.parseLong(commentId));
                                if (AppData.getInstance().getMapFilter() != null && isDayToday(longDate)) {
                                    FilterOption uf = new FilterOption();
                                    uf.selectUserComments();
                                    AGApplication application = AGApplication.getInstance();
                                    // This runs before deleteCommentItems below, so the list still
                                    // counts the comment being removed.
                                    List<String> commentIds = getInstance(application).getCommentIdsByDate(longDate);
                                    if (AppData.getInstance().getMapFilter().contains(uf)) {
                                        if (commentIds != null && !commentIds.isEmpty()) {
                                            // When other comments remain, only this id is dropped
                                            // from the groups of the first filter entry; otherwise
                                            // the whole user-comments option is removed.
                                            AppData.getInstance().getMapFilter().get(0)
                                                    .getGroups().remove(commentId);
                                        } else {
                                            AppData.getInstance().getMapFilter().remove(uf);
                                        }
                                    }

                                }
                                commentFound = true;
                                break;
                            }

                            for (String docId : commentIdsMap.keySet()) {
                                try {
                                    if (commentIdsMap.get(docId) == null) {
                                        continue;
                                    }
                                    if (commentIdsMap.get(docId) == CommentMimeType.PHOTO) {
                                        File photofile = new File(COMMENTS_FOLDER, docId + "-tablet.jpg");
                                        if (photofile.exists()) {
                                            photofile.delete();
                                        }
                                        File photofileMobile = new File(COMMENTS_FOLDER, docId + "-mobile.jpg");
                                        if (photofileMobile.exists()) {
                                            photofileMobile.delete();
                                        }
                                        File photofileThumb = new File(COMMENTS_FOLDER, docId + "-thumb.jpg");
                                        if (photofileThumb.exists()) {
                                            photofileThumb.delete();
                                        }
                                    } else {
                                        File videoFile = new File(COMMENTS_FOLDER, docId + ".mp4");
                                        if (videoFile.exists()) {
                                            videoFile.delete();
                                        }
                                    }
                                } catch (Exception e) {
                                    // a file that cannot be deleted is left in place
                                }
                            }
                            // Only the matched items are deleted; the header follows when its item
                            // count drops to 0.
                            db.deleteCommentItems(commentIdsMap.keySet());
                            if (db.getItemsNbrForHeader(commentHeaderId) == 0L) {
                                db.deleteCommentHeaderAndAllItsItems(commentHeaderId);
                            }
                            if (commentFound) {
                                break;
                            }
                        }
                        continue;
                    }

                    Map<String, Object> commentFromMap = (Map<String, Object>) pulledObject
                            .get("comment");
                    if (commentFromMap == null) {
                        continue;
                    }


                    String destinationId;
                    String deviceId;
                    long timeStamp;


                    Object tmpObject;

                    // journalId in a pulled comment is the server id of its journal, which locally
                    // is a journal's ext id.
                    String journalFromMapId = (String) commentFromMap.get("journalId");

                    Journal journalFromMap = null;
                    if (!handeledJournals.containsKey(journalFromMapId)) {
                        for (String journalId : db.getAllJournalIds()) {
                            Journal journal = db.getJournal(journalId);
                            String extId = journal.getExtId();

                            if (extId != null && extId.equals(journalFromMapId)) {
                                handeledJournals.put(journalFromMapId, journal);
                                journalFromMap = journal;
                                break;
                            }
                        }
                    } else {
                        journalFromMap = handeledJournals.get(journalFromMapId);
                    }

                    // A comment whose journal is unknown or marked deleted is skipped.
                    if (journalFromMap == null) {
                        continue;
                    }

                    if (journalFromMap.isDeletedByUser()) {
                        continue;
                    }
                    deviceId = journalFromMap.getDeviceId();
                    destinationId = journalFromMap.getDestinationId();
                    timeStamp = journalFromMap.getDate();
                    // The header key is built from the local journal's destination and date, so
                    // the comment lands under the same "<dest>_<day>" as its journal.
                    String commentHeaderId = destinationId + "_" + timeStamp;

                    // Field map read by CommentHelper.readComment. "sync" is true and
                    // "isDeletedByUser" false, since the comment comes from the server.
                    Map<String, Object> commentDetailsAsMap = new HashMap<String, Object>();
                    commentDetailsAsMap.put("deviceId", deviceId);
                    commentDetailsAsMap.put("extId", objectId);
                    commentDetailsAsMap.put("journalId", journalFromMap.getId());
                    commentDetailsAsMap.put("sync", true);
                    commentDetailsAsMap.put("isDeletedByUser", false);
                    // A comment without a location throws here and is skipped, with the stamp put
                    // back.
                    Map<String, Object> location = (Map<String, Object>) commentFromMap
                            .get("location");
                    commentDetailsAsMap.put("lng", (Double) location.get("lng"));
                    commentDetailsAsMap.put("lat", (Double) location.get("lat"));
                    tmpObject = commentFromMap.get("date");
                    Long date = null;
                    if (tmpObject != null && tmpObject instanceof Integer) {
                        date = (((long) (Integer) tmpObject));
                    } else if (tmpObject != null && tmpObject instanceof Long) {
                        date = (Long) tmpObject;
                    }
                    commentDetailsAsMap.put("time", date);
                    // photo, audio and video map to mime types. "poi" stores the text "POI" plus
                    // the POI id. Any other type adds no "type" entry.
                    String commentType = (String) commentFromMap.get("type");
                    if (commentType.equals("photo")) {
                        commentDetailsAsMap.put("type", CommentMimeType.PHOTO);
                    } else if (commentType.equals("audio")) {
                        commentDetailsAsMap.put("type", CommentMimeType.AUDIO);
                    } else if (commentType.equals("video")) {
                        commentDetailsAsMap.put("type", CommentMimeType.VIDEO);
                    } else if (commentType.equals("poi")) {
                        commentDetailsAsMap.put("type", "POI");
                        commentDetailsAsMap
                                .put("objectId", (String) commentFromMap.get("poiId"));
                    }
                    // Under an existing header, a comment whose ext id is already stored is
                    // skipped, so repeated pulls do not duplicate it. A new header is created with
                    // "true".
                    if (db.isCommentHeaderExist(commentHeaderId)) {
                        boolean itemExist = db.isCommentItemWithThisExtIdExist(objectId);
                        if (itemExist) {
                            continue;
                        }

                        Comment item = CommentHelper.readComment(commentDetailsAsMap,
                                HotelInfoPreferences.getUserId());
                        db.insertOrUpdateCommentHeaderAndItem(commentHeaderId, null, item);
                    } else {
                        Comment item = CommentHelper.readComment(commentDetailsAsMap,
                                HotelInfoPreferences.getUserId());
                        db.insertOrUpdateCommentHeaderAndItem(commentHeaderId, "true", item);
                    }

                    // Only photo, audio and video have files to fetch. POI comments update the day
                    // caches here; media comments do that inside the download methods after the
                    // file is written.
                    handlePhotoOrAudioOrVideo = commentType.equals("photo") ? true :
                            ((commentType.equals("audio") || commentType.equals("video")) ?
                                    true : false);
                    if (!handlePhotoOrAudioOrVideo) {
                        if (commentType.equals("poi")) {
                            addDateToCache(getDateInUTC(date), deviceId,
                                    destinationId);
                            removeDateFromDeletedCache(getDateInUTC(date),
                                    deviceId, destinationId);
                        }
                        continue;
                    }
                    if (commentType.equals("audio") || commentType.equals("video")) {
                        goodFromServer = setAudioOrVideo(pulledObject, date, commentType,
                                deviceId, destinationId, commentDetailsAsMap,
                                HotelInfoPreferences.getUserId());
                    } else {
                        goodFromServer = setPhotos(pulledObject, date, deviceId,
                                destinationId, commentDetailsAsMap,
                                HotelInfoPreferences.getUserId());

                    }
                    // A failed download puts the stamp back so the next pull fetches the comment
                    // again. The comment row itself was already inserted above.
                    if (!goodFromServer) {
                        AppPreferences.getInstance().setLastTimeStampFromServer(stampFromServer);
                    }
                } catch (Exception e) {
                    AppPreferences.getInstance().setLastTimeStampFromServer(stampFromServer);
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }
        } catch (Exception e) {
            // Any failure outside the per-object catch also puts the stamp back; the finally block
            // releases the semaphore either way.
            AppPreferences.getInstance().setLastTimeStampFromServer(stampFromServer);
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            semaphore.release();
        }
    }

    /**
     * Lists a day as deleted for "<dest>_<device>", with the same null defaults and key forms as
     * addDateToCache but in the deleted-dates tables.
     */
    public void addDateToDeletedCache(long dateInUTC, String deviceIdPar, String destinationIdPar) {
        try {
            CommentDB db = CommentDB.getInstance();
            String deviceId;
            if (deviceIdPar == null) {
                deviceId = NetworkUtils.getDeviceId();
            } else {
                deviceId = deviceIdPar;
            }

            String destinationId;
            if (destinationIdPar == null) {
                destinationId = AppPreferences.sInstance.getDestinationId();
            } else {
                destinationId = destinationIdPar;
            }

            String dateContainerId = destinationId + "_" + deviceId;
            db.insertDatesDeletedContainerIfNotExist(dateContainerId, destinationId, deviceId, "");
            db.insertDatesDeletedIfNotExist(dateContainerId + "_" + dateInUTC,
                    dateContainerId, "" + dateInUTC);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }

    }

    /**
     * Activated when user tries to delete comments that made in one date for one selected
     * destination by one selected device.
     *
     * @param dateInUTC       date in UTC
     * @param deviceIdPar     name of device
     * @param destinationIdPar destination id
     * @return if comments was deleted returns true, false - otherwise
     */
    public boolean deleteDayDocuments(long dateInUTC, String deviceIdPar, String destinationIdPar) {
        // A null device or destination falls back to the current device or the current destination
        // preference.
        boolean result = false;
        String deviceId;
        if (deviceIdPar == null) {
            deviceId = NetworkUtils.getDeviceId();
        } else {
            deviceId = deviceIdPar;
        }

        String destinationId;
        if (destinationIdPar == null) {
            destinationId = AppPreferences.sInstance.getDestinationId();
        } else {
            destinationId = destinationIdPar;
        }

        try {
            semaphore.acquire();

            String journalId = "journal_" + destinationId + "_" + dateInUTC + "_" + deviceId;
            String trackerId = "tracker_" + destinationId + "_" + dateInUTC + "_" + deviceId;
            CommentDB db = CommentDB.getInstance();

            Journal journal = db.getJournal(journalId);

            // A synced journal is only flagged as deleted, so the next round can remove the server
            // copy through deleteJournalOnSQLServerIfNeeded. An unsynced one is removed outright.
            // If getJournal finds no row, this line throws, the method returns false and nothing
            // else is deleted.
            if (journal.isSync()) {
                journal.setDeletedByUser(true);
                db.insertOrUpdateJournal(journal);
            } else {
                db.deleteJournal(journal.getId());
            }

            // The tracker container is removed locally in both cases.
            db.deleteTrackerContainer(trackerId);

            Set<String> commentsDCIMFiles = new HashSet<String>();
            Map<String, CommentMimeType> comments = new HashMap<String, CommentMimeType>();

            List<Comment> commentsList = db.getAllCommentsForHeader(destinationId
                    + "_" + dateInUTC);
            for (Comment comment : commentsList) {
                // Only this device's comments are removed; the header is deleted only when no
                // comment remains under it.
                if (!comment.getDeviceId().equals(deviceId)) {
                    continue;
                }
                comments.put(comment.getId(), comment.getMimeType());
                String commentDCIMfilePath = comment.getFileName();
                if (commentDCIMfilePath != null) {
                    commentsDCIMFiles.add(commentDCIMfilePath);
                }
            }

            db.deleteCommentItems(comments.keySet());

            if (db.getAllCommentIdsForHeader(destinationId + "_" + dateInUTC).isEmpty()) {
                db.deleteCommentHeaderAndAllItsItems(destinationId + "_" + dateInUTC);
            }

            for (String commentId : comments.keySet()) {
                try {
                    if (comments.get(commentId) == null) {
                        continue;
                    }
                    if (comments.get(commentId) == CommentMimeType.PHOTO) {
                        String fileName = commentId + "-tablet.jpg";
                        File photofile = new File(COMMENTS_FOLDER, fileName);

                        if (photofile.exists()) {
                            photofile.delete();
                        }

                        fileName = commentId + "-mobile.jpg";
                        File photofileMobile = new File(COMMENTS_FOLDER, fileName);

                        if (photofileMobile.exists()) {
                            photofileMobile.delete();
                        }

                        fileName = commentId + "-thumb.jpg";
                        File photofileThumb = new File(COMMENTS_FOLDER, fileName);

                        if (photofileThumb.exists()) {
                            photofileThumb.delete();
                        }
                    } else {
                        String fileName = commentId + ".mp4";
                        File videoFile = new File(COMMENTS_FOLDER, fileName);
                        if (videoFile.exists()) {
                            videoFile.delete();
                        }
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }

            // The original files named by each comment are deleted after the app's own copies.
            for (String commentDCIMFile : commentsDCIMFiles) {
                try {
                    File file = new File(commentDCIMFile);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }

            // The day moves to the deleted cache, so the date lists no longer show it.
            removeDateFromCache(dateInUTC, deviceId, destinationId);
            addDateToDeletedCache(dateInUTC, deviceId, destinationId);
            result = true;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            semaphore.release();
        }
        return result;
    }

    /**
     * Returns list of dates in UTC that have comments, tracker points, POIs and so on generated by
     * user.
     *
     * @param destinationId destination id, or null for the current destination
     * @return List of Dates as UTC for one destination
     */
    public List<Long> getAllDates(String destinationId) {
        // A null destination falls back to the current one; if that is null too, the list is
        // empty.
        if (destinationId == null) {
            destinationId = AppPreferences.sInstance.getDestinationId();
        }
        List<Long> dates = new ArrayList<Long>();
        if (destinationId == null) {
            return dates;
        }
        CommentDB cdb = CommentDB.getInstance();
        dates.addAll(cdb.getAllDatesForDestination(destinationId));
        return dates;
    }

    /**
     * Returns the dates of all devices for the selected destination that have a tracker
     * container.
     *
     * @param destinationIdPar destination id, or null for the current destination
     * @param syncOnly         passed to the tracker container lookup
     * @return List of all dates with tracker containers
     */
    public List<Long> getAllDatesForAllDevices(String destinationIdPar, boolean syncOnly) {
        // Collects the days of the destination, across all devices, that have both a date row and
        // a tracker container. Container "d1_A" with days T1 and T2 and a tracker id
        // "tracker_d1_T1_A" gives [T1]. A day found for several devices is listed once.
        List<Long> dates = new ArrayList<Long>();
        if (instance == null) {
            return dates;
        }

        CommentDB db = CommentDB.getInstance();
        // syncOnly is passed to CommentDB unchanged and chooses which tracker container ids are
        // listed.
        List<String> trackersIds = db.getAllTrackerContainerIds(syncOnly);

        String destinationId = null;
        if (destinationIdPar == null) {
            destinationId = AppPreferences.sInstance.getDestinationId();
        } else {
            destinationId = destinationIdPar;
        }

        List<String> dateContainerIds = db.getAllDateContainerIds();

        List<Long> datesFromContainer;
        String deviceId;
        for (String dateContainerId : dateContainerIds) {

            // Containers are matched by prefix and must split into exactly two parts, destination
            // and device.
            if (!dateContainerId.startsWith(destinationId)) {
                continue;
            }
            String[] datContParts = dateContainerId.split("_");
            if (datContParts.length != 2) {
                continue;
            }

            datesFromContainer = new ArrayList<Long>();
            datesFromContainer.addAll(db.getAllDatesForContainer(dateContainerId));
            deviceId = datContParts[1];


            for (Long date : datesFromContainer) {
                if (!trackersIds.contains("tracker_" + destinationId + "_" + date + "_" + deviceId)) {
                    continue;
                }
                if (!dates.contains(date)) {
                    dates.add(date);
                }
            }
        }
        return dates;
    }

    /**
     * @param destinationIdPar destination id, or null for the current destination
     * @param withUnsynced     passed to the tracker container lookup
     * @return - key - device id, value - list of dates with tracker containers of this device
     */
    public Map<String, List<Long>> getAllDatesForAllDevicesAsMap(String destinationIdPar,
            boolean withUnsynced) {
        // Same selection as getAllDatesForAllDevices, grouped by device. When a device appears in
        // more than one matching container, its lists are merged through a HashSet, which drops
        // duplicates and loses their order.
        Map<String, List<Long>> map = new HashMap<String, List<Long>>();
        if (instance == null) {
            return map;
        }

        CommentDB db = CommentDB.getInstance();
        List<String> trackersIds = db.getAllTrackerContainerIds(withUnsynced);

        String destinationId = null;
        if (destinationIdPar == null) {
            destinationId = AppPreferences.sInstance.getDestinationId();
        } else {
            destinationId = destinationIdPar;
        }

        List<String> dateContainerIds = db.getAllDateContainerIds();

        String deviceId;
        for (String dateContainerId : dateContainerIds) {

            if (!dateContainerId.startsWith(destinationId)) {
                continue;
            }
            String[] datContParts = dateContainerId.split("_");
            if (datContParts.length != 2) {
                continue;
            }

            List<Long> dates = new ArrayList<Long>();
            List<Long> datesFromContainer = new ArrayList<Long>();
            datesFromContainer.addAll(db.getAllDatesForContainer(dateContainerId));
            deviceId = datContParts[1];


            for (Long date : datesFromContainer) {
                if (!trackersIds.contains("tracker_" + destinationId + "_" + date + "_" + deviceId)) {
                    continue;
                }
                dates.add(date);
            }
            if (map.containsKey(deviceId)) {
                dates.addAll(new ArrayList<Long>(map.get(deviceId)));
                Set<Long> set = new HashSet<Long>();
                set.addAll(dates);
                dates.clear();
                dates.addAll(set);
            }
            map.put(deviceId, dates);
        }
        return map;
    }

    /**
     * Selects all comments by selected date and converts them into PoiItems.
     *
     * @param dateInUTC       date in UTC
     * @param destinationIdPar destination id
     * @return List of AGPoi
     */
    public List<PoiItem> getCommentAsAGPoiByDate(long dateInUTC, String destinationIdPar) {
        // Turns the non-deleted comments of one day, from all devices, into PoiItems; comments
        // without a mime type are left out.
        String destinationId = null;

        List<PoiItem> poisList = new ArrayList<PoiItem>();

        if (instance == null) {
            return poisList;
        }

        if (destinationIdPar == null) {
            destinationId = AppPreferences.sInstance.getDestinationId();
        } else {
            destinationId = destinationIdPar;
        }

        CommentDB db = CommentDB.getInstance();

        List<Comment> comments = db.getAllCommentsForHeader(destinationId + "_"
                + dateInUTC);
        for (Comment comment : comments) {
            if (comment.isDeletedByUser()) {
                continue;
            }
            if (comment.getMimeType() == null) {
                continue;
            }
            Poi poiFromComment = CommentHelper.convertToPoi(comment);
            PoiItem poiItem = new PoiItem(poiFromComment);
            poisList.add(poiItem);
        }
        return poisList;
    }

    public List<Poi> getCommentByDateAndDeviceFromLiteBase(long date, String deviceIdFromMap,
            String destinationIdPar) {
        // Returns Pois for the device's non-deleted media comments of one day whose files exist. A
        // photo needs "<id>-mobile.jpg" and any other type needs "<id>.mp4" in the comments
        // folder; a video may use its original file instead.
        List<Poi> pointsOfInterest = new ArrayList<Poi>();

        if (instance == null) {
            return pointsOfInterest;
        }

        String deviceId = null;
        if (deviceIdFromMap == null) {
            deviceId = NetworkUtils.getDeviceId();
        } else {
            deviceId = deviceIdFromMap;
        }

        String destinationId = null;
        if (destinationIdPar == null) {
            destinationId = AppPreferences.sInstance.getDestinationId();
        } else {
            destinationId = destinationIdPar;
        }

        CommentDB db = CommentDB.getInstance();
        if (db == null) {
            return pointsOfInterest;
        } else {
            // A missing header returns the empty list before any comment is read.
            if (!db.isCommentHeaderExist(destinationId + "_" + date)) {
                return pointsOfInterest;
            }
        }

        List<Comment> comments = db.getAllCommentsForHeader(destinationId
                + "_" + date);

        if (comments == null || comments.isEmpty()) {
            return pointsOfInterest;
        }

        String commentId;
        File file;
        String path = null;

        for (Comment comment : comments) {

            try {
                if (comment.isDeletedByUser()) {
                    continue;
                }
                if (comment.getDeviceId() == null) {
                    continue;
                }
                if (!comment.getDeviceId().equals(deviceId)) {
                    continue;
                }

                CommentMimeType commentMimeType = comment.getMimeType();

                if (commentMimeType == null) {
                    continue;
                }
                commentId = comment.getId();
                path = COMMENTS_FOLDER + commentId + "-mobile.jpg";

                if (commentMimeType != CommentMimeType.PHOTO) {
                    path = COMMENTS_FOLDER + commentId + ".mp4";

                }

                file = new File(path);
                Poi poiFromComment;
                if (file.exists()) {
                    poiFromComment = CommentHelper.convertToPoi(comment);
                } else {
                    // Without the app's own copy, only a video whose original file still exists is
                    // kept.
                    if (commentMimeType != CommentMimeType.VIDEO || comment.getFileName() == null
                            || !new File(comment.getFileName()).exists()) {
                        continue;
                    }
                    poiFromComment = CommentHelper.convertToPoi(comment);
                }
                pointsOfInterest.add(poiFromComment);
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            }
        }
        return pointsOfInterest;
    }

    /**
     * Same as getCommentByDateAndDeviceFromLiteBase, without the device filter.
     */
    public List<Poi> getCommentByDateFromLiteBase(long date, String destinationIdPar) {
        List<Poi> pointsOfInterest = new ArrayList<Poi>();

        if (instance == null) {
            return pointsOfInterest;
        }


        String destinationId = null;
        if (destinationIdPar == null) {
            destinationId = AppPreferences.sInstance.getDestinationId();
        } else {
            destinationId = destinationIdPar;
        }

        CommentDB db = CommentDB.getInstance();
        if (db == null) {
            return pointsOfInterest;
        } else {
            if (!db.isCommentHeaderExist(destinationId + "_" + date)) {
                return pointsOfInterest;
            }
        }

        List<Comment> comments = db.getAllCommentsForHeader(destinationId
                + "_" + date);

        if (comments == null || comments.isEmpty()) {
            return pointsOfInterest;
        }

        String commentId;
        File file;
        String path = null;

        for (Comment comment : comments) {

            try {
                if (comment.isDeletedByUser()) {
                    continue;
                }

                CommentMimeType commentMimeType = comment.getMimeType();

                if (commentMimeType == null) {
                    continue;
                }
                commentId = comment.getId();
                path = COMMENTS_FOLDER + commentId + "-mobile.jpg";

                if (commentMimeType != CommentMimeType.PHOTO) {
                    path = COMMENTS_FOLDER + commentId + ".mp4";

                }

                file = new File(path);
                Poi poiFromComment;
                if (file.exists()) {
                    poiFromComment = CommentHelper.convertToPoi(comment);
                } else {
                    if (commentMimeType != CommentMimeType.VIDEO || comment.getFileName() == null
                            || !new File(comment.getFileName()).exists()) {
                        continue;
                    }
                    poiFromComment = CommentHelper.convertToPoi(comment);
                }
                pointsOfInterest.add(poiFromComment);
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            }
        }
        return pointsOfInterest;
    }

    /**
     * Returns list of all comment ids for the current destination and selected date
     *
     * @param dateInUTC date in UTC
     * @return list of comment ids for the current destination and selected date
     */
    public List<String> getCommentIdsByDate(long dateInUTC) {
        // Ids of the non-deleted media comments of one day under the current destination, from all
        // devices.
        List<String> commentIds = new ArrayList<String>();
        if (instance == null) {
            return commentIds;
        }

        CommentDB db = CommentDB.getInstance();

        List<Comment> comments = db.getAllCommentsForHeader(AppPreferences.sInstance.getDestinationId()
                + "_" + dateInUTC);
        for (Comment comment : comments) {
            if (comment.isDeletedByUser()) {
                continue;
            }
            if (comment.getMimeType() == null) {
                continue;
            }
            commentIds.add(comment.getId());
        }
        return commentIds;
    }

    /**
     * Returns all comment ids by date and device that were recorded on specific date by specific
     * device.
     *
     * @param date      date in UTC
     * @param deviceIdPar deviceId
     * @return ids of the comments made by the selected device, or without a device, for the
     * selected date.
     */
    public List<String> getCommentIdsByDateAndDevice(long date, String deviceIdPar) {

        // A null device means the current device.
        String deviceId = null;
        if (deviceIdPar == null) {
            deviceId = NetworkUtils.getDeviceId();
        } else {
            deviceId = deviceIdPar;
        }


        List<String> commentIds = new ArrayList<String>();
        if (instance == null) {
            return commentIds;
        }

        CommentDB db = CommentDB.getInstance();
        List<Comment> comments = db.getAllCommentsForHeader(AppPreferences.sInstance.getDestinationId()
                + "_" + date);

        for (Comment comment : comments) {
            if (comment.isDeletedByUser()) {
                continue;
            }
            if (comment.getMimeType() == null) {
                continue;
            }
            // A comment with no device id counts for every device.
            if (comment.getDeviceId() == null) {
                commentIds.add(comment.getId());
                continue;
            }
            if (comment.getDeviceId().equals(deviceId)) {
                commentIds.add(comment.getId());
            }
        }
        return commentIds;
    }

    /**
     * Applies the same filters as getCommentIdsByDate.
     */
    public List<String> getCommentIdsByDateAttachNotNull(long dateInUTC) {
        List<String> commentIds = new ArrayList<String>();
        if (instance == null) {
            return commentIds;
        }

        CommentDB db = CommentDB.getInstance();

        List<Comment> comments = db.getAllCommentsForHeader(AppPreferences.sInstance.getDestinationId()
                + "_" + dateInUTC);

        for (Comment comment : comments) {
            if (comment.isDeletedByUser()) {
                continue;
            }
            if (comment.getMimeType() == null) {
                continue;
            }
            commentIds.add(comment.getId());
        }
        return commentIds;
    }

    /**
     * Returns map of comments by date.
     *
     * @param date date in UTC
     * @return map of comment time to comment; the device id is not used.
     */
    public Map<Long, Comment> getCommentsMap(String destinationId, long date, String deviceId) {
        // Keys are comment dates, so of two comments with the same date only the later one in list
        // order is kept. There is no singleton check here.
        if (destinationId == null) {
            destinationId = AppPreferences.sInstance.getDestinationId();
        }
        Map<Long, Comment> map = new HashMap<Long, Comment>();
        CommentDB db = CommentDB.getInstance();
        List<Comment> comments = db.getAllCommentsForHeader(destinationId + "_" + date);
        for (Comment comment : comments) {
            if (comment.isDeletedByUser()) {
                continue;
            }
            map.put(comment.getDate(), comment);
        }
        return map;
    }

    /**
     * Selects all events of user, store them in list and sorts it.
     *
     * @param date      a date in UTC
     * @param deviceId deviceId or null that is current device
     * @return list of all events of user for that date
     */
    public List<Event> getEventsByDate(long date, String deviceId) {

        // Merges one device's comment and POI events of a day with its tracker points and sorts
        // them with Event.compareTo. The date is first normalized with getDateInUTC, so any time
        // within the day selects it.
        List<Event> events = new ArrayList<Event>();

        if (instance == null) {
            return events;
        }

        if (deviceId == null) {
            deviceId = NetworkUtils.getDeviceId();
        }

        CommentDB db = CommentDB.getInstance();

        // Uses the current destination preference, not a parameter.
        events.addAll(readCommentsPoisDocument(db.getAllCommentsForHeader(AppPreferences
                .sInstance.getDestinationId() + "_" + getDateInUTC(date)), deviceId));

        TrackersContainer trackersContainer = db.getTrackersContainer("tracker_"
                + AppPreferences.sInstance.getDestinationId() + "_"
                + getDateInUTC(date) + "_"
                + deviceId);
        if (trackersContainer != null) {
            events.addAll(readTrackerContainer(trackersContainer));
        }
        if (events.size() > 1) {
            Collections.sort(events, new Comparator<Event>() {

                @Override
                public int compare(Event lhs, Event rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }

        return events;
    }

    /**
     * Returns the photos of the first photo comment of the date.
     * If there is none, returns the photos of the POI of the earliest POI event of the date.
     * @param date date in UTC
     * @param deviceIdPar id-device or null (for all devices).
     * @return the photos, or null if none found
     */
    public List<String[]> getFirstPhotosByDateFromLiteBase(long date, String deviceIdPar
            , String destinationIdPar
    ) {
        // Looks for photos in two passes. The first takes the first non-deleted photo comment in
        // list order. Failing that, it sorts the POI events (comments without a mime type) with
        // Event.compareTo and uses the earliest one's POI. A null device means all devices; with a
        // device set, comments without one are skipped.
        if (UserDb.instance == null) {
            return null;
        }

        CommentDB db = CommentDB.getInstance();
        if (destinationIdPar == null) {
            destinationIdPar = AppPreferences.sInstance.getDestinationId();
        }
        if (!db.isCommentHeaderExist(destinationIdPar + "_" + date)) {
            return null;
        }

        List<Comment> comments = db.getAllCommentsForHeader(destinationIdPar
                + "_" + date);

        if (comments == null || comments.isEmpty()) {
            return null;
        }

        List<Comment> localComments = new ArrayList<Comment>();

        for (Comment comment : comments) {
            if (comment.isDeletedByUser()) {
                continue;
            }

            if (deviceIdPar != null && comment.getDeviceId() == null) {
                continue;
            }

            if (deviceIdPar != null && !comment.getDeviceId().equals(deviceIdPar)) {
                continue;
            }

            CommentMimeType commentMimeType = comment.getMimeType();

            if (commentMimeType == null) {
                continue;
            }
            // The loop stops at the first photo comment, so at most one is collected.
            if (commentMimeType.equals(CommentMimeType.PHOTO) || commentMimeType.equals("PHOTO")) {
                localComments.add(comment);
                break;
            }
        }
        Poi poi;
        if (!localComments.isEmpty()) {
            if (localComments.size() > 1) {
                Collections.sort(localComments, new Comparator<Comment>() {
                    @Override
                    public int compare(Comment e1, Comment e2) {
                        return e1.compareTo(e2);
                    }
                });
            }

            poi = CommentHelper.convertToPoi(localComments.get(0));
            if (poi != null) {
                return poi.getPhotos();
            }
        }


        List<Event> localEvents = new ArrayList<Event>();

        for (Comment comment : comments) {
            if (comment.isDeletedByUser()) {
                continue;
            }

            if (deviceIdPar != null && comment.getDeviceId() == null) {
                continue;
            }

            if (deviceIdPar != null && !comment.getDeviceId().equals(deviceIdPar)) {
                continue;
            }

            CommentMimeType commentMimeType = comment.getMimeType();

            if (commentMimeType != null) {
                continue;
            }
            Event event = new Event();
            event.setType(Event.EventType.POI);
            event.setTime(comment.getDate());


            if (comment.getObjectId() != null) {
                event.setObjectId(comment.getObjectId());
            }

            localEvents.add(event);
        }

        if (!localEvents.isEmpty()) {
            if (localEvents.size() > 1) {
                Collections.sort(localEvents, new Comparator<Event>() {
                    @Override
                    public int compare(Event e1, Event e2) {
                        return e1.compareTo(e2);
                    }
                });
            }

            // The POI is looked up in AppData by object id; when AppData returns no POI, the
            // method returns null.
            PoiItem poiItem = AppData.getInstance().getPoiById(localEvents.get(0).getObjectId());
            if (poiItem != null) {
                return poiItem.poi.getPhotos();
            }
        }

        return null;
    }

    public String getJournalExtId(String deviceIdPar, String destinationIdPar, String dateInUTC) {
        Journal journal = CommentDB
                .getInstance()
                .getJournal(
                        "journal_" + deviceIdPar + "_" + destinationIdPar + "_" + dateInUTC);

        if (journal != null) {
            String tgId = journal.getExtId();
            if (tgId != null) {
                return tgId;
            }
        }
        return null;
    }

    /**
     * Returns a new, empty ObjectEstimation when there is no singleton, no database file or a
     * lookup error. Otherwise it returns what CommentDB holds for the current stay's key.
     */
    public ObjectEstimation getObjectEstimation(String objectId) {
        ObjectEstimation objectEstimation = new ObjectEstimation();
        if (instance != null && CommentDB.isDBFileExist()) {
            try {
                String estimationKey = "estimation-" + AppPreferences.sInstance.getStayId()
                        + "-" + objectId;
                objectEstimation = CommentDB.getInstance().getObjectEstimation(estimationKey);
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            }
        }
        return objectEstimation;
    }

    /**
     * Helps look for audio in local database.
     *
     * @param checkedDate date in UTC.
     * @param checkedDeviceIdPar null, or string.
     * @param checkedDestinationIdPar null, or string.
     * @return true if audio exists on local device, false otherwise.
     */
    public boolean isAudioAvailable(long checkedDate, String checkedDeviceIdPar,
            String checkedDestinationIdPar) {
        // True when the day has any non-deleted audio comment. A null device, or a comment without
        // a device, passes the device filter.
        if (instance == null) {
            return false;
        }

        String destinationId = null;
        if (checkedDestinationIdPar == null) {
            destinationId = AppPreferences.sInstance.getDestinationId();
        } else {
            destinationId = checkedDestinationIdPar;
        }


        CommentDB db = CommentDB.getInstance();

        List<Comment> comments = db.getAllCommentsForHeader(destinationId + "_"
                + checkedDate);
        if (comments != null) {
            for (Comment comment : comments) {
                if (comment.isDeletedByUser()) {
                    continue;
                }
                if (checkedDeviceIdPar != null && comment.getDeviceId() != null
                        && !comment.getDeviceId().equals(checkedDeviceIdPar)) {
                    continue;
                }
                if (comment.getMimeType() != CommentMimeType.AUDIO) {
                    continue;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true at the first date with audio; an empty list gives false.
     */
    public boolean isAudioAvailableForMonthOrYear(List<Long> checkedDates, String checkedDeviceIdPar,
            String checkedDestinationIdPar) {
        for (Long date : checkedDates) {
            if (UserDb.getInstance(AGApplication.context.getApplicationContext())
                    .isAudioAvailable(date.longValue(), checkedDeviceIdPar,
                            checkedDestinationIdPar
                    )) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the device has at least one non-deleted, synced media comment for the day under
     * the current destination.
     */
    public boolean isDaySync(long date, String deviceIdPar) {

        if (instance == null) {
            return false;
        }

        String deviceId = null;
        if (deviceIdPar == null) {
            deviceId = NetworkUtils.getDeviceId();
        } else {
            deviceId = deviceIdPar;
        }

        String destinationId = AppPreferences.sInstance.getDestinationId();


        CommentDB db = CommentDB.getInstance();
        List<Comment> comments = db.getAllCommentsForHeader(destinationId + "_" + date);

        for (Comment comment : comments) {
            if (comment.isDeletedByUser()) {
                continue;
            }
            if (comment.getMimeType() == null) {
                continue;
            }
            if (comment.getDeviceId() == null) {
                continue;
            }
            if (comment.getDeviceId().equals(deviceId) && comment.isSync()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same as isAudioAvailable, but for video comments.
     */
    public boolean isVideoAvailable(long checkedDate, String checkedDeviceIdPar,
            String checkedDestinationIdPar) {

        if (instance == null) {
            return false;
        }

        String destinationId = null;
        if (checkedDestinationIdPar == null) {
            destinationId = AppPreferences.sInstance.getDestinationId();
        } else {
            destinationId = checkedDestinationIdPar;
        }

        CommentDB db = CommentDB.getInstance();
        List<Comment> videoComments = db.getAllCommentsForHeader(destinationId + "_"
                + checkedDate);
        if (videoComments != null) {
            for (Comment comment : videoComments) {
                if (comment.isDeletedByUser()) {
                    continue;
                }
                if (checkedDeviceIdPar != null && comment.getDeviceId() != null
                        && !comment.getDeviceId().equals(checkedDeviceIdPar)) {
                    continue;
                }
                if (comment.getMimeType() != CommentMimeType.VIDEO) {
                    continue;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true at the first date with video; an empty list gives false.
     */
    public boolean isVideoAvailableForMonthOrYear(List<Long> checkDates,
            String checkedDeviceIdPar, String checkedDestinationIdPar) {
        for (Long date : checkDates) {
            if (UserDb.getInstance(AGApplication.context.getApplicationContext())
                    .isVideoAvailable(date.longValue(), checkedDeviceIdPar,
                            checkedDestinationIdPar
                    )) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the estimation to the local DB with the status "Updated".
     * @param objectEstimation instance of ObjectEstimation.
     * @throws Exception
     */
    public void saveObjectEstimation(ObjectEstimation objectEstimation) throws Exception {
        // Saves the user's answers under the current stay with the current time and status
        // "Updated", so the next round pushes them. The stay id comes from preferences, not from
        // the passed object.
        String objectId = objectEstimation.getObjectId();
        long date = new Date().getTime();
        String estimationKey = "estimation-" + AppPreferences.sInstance.getStayId() + "-"
                + objectEstimation.getObjectId();
        String stayId = AppPreferences.sInstance.getStayId();
        String userId = HotelInfoPreferences.getUserId();
        String status = "Updated";
        CommentDB db = CommentDB.getInstance();

        db.insertOrUpdateEstimation(estimationKey, stayId, userId, objectId,
                TextUtils2.concatLong("", date), status, objectEstimation.getEstimations());
    }

    /**
     * Makes a new tracker point and saves it to the local DB. A point without a type that is
     * close to the last one only moves the end of the last point.
     *
     * @param time             time of the event
     * @param lat              latitude
     * @param lon              longitude
     * @param type             tracker type
     * @param deviceIdPar      device id, or null for the current device
     * @param destinationIdPar destination id, or null for the current destination
     * @param comment          object id stored with the point
     * @param sync             not used
     */
    public void saveTracker(long time, double lat, double lon, Tracker.TYPE type,
            String deviceIdPar, String destinationIdPar, String comment, boolean sync) {

        // An untyped point closer than 3, in the units GeoUtils.distance returns, to the last
        // point only moves the end of lastTracker in memory. No database call is made in this
        // branch.
        if (type == null && checkLastTrackerDistance(lat, lon, lastTracker)) {
            lastTracker.setEnd(time);
            return;
        }

        try {
            // The first typed point of a track, other than a comment point, is preceded by an
            // untyped point at the same place and time. That nested call sees lastTracker null and
            // type null, so it is saved as a start point and becomes lastTracker; this call then
            // continues with its own type.
            if (lastTracker == null && type != null && type != Tracker.TYPE.comment) {
                saveTracker(time, lat, lon, null, deviceIdPar, destinationIdPar, comment, false);
            }
            // With no track yet, an untyped point becomes the start.
            if (lastTracker == null && type == null) {
                type = Tracker.TYPE.start;
            }
            // Points are filed under the day key of their time.
            long date = getDateInUTC(time);

            Tracker tracker = new Tracker();
            tracker.setTime(time);
            tracker.setLat(lat);
            tracker.setLng(lon);
            tracker.setType(type);
            tracker.setObjectId(comment);

            String deviceId = deviceIdPar == null ? NetworkUtils.getDeviceId() : deviceIdPar;
            String destinationId = destinationIdPar == null ? AppPreferences.sInstance
                    .getDestinationId() : destinationIdPar;

            String trackerKey = "tracker_" + destinationId + "_" + date + "_" + deviceId;

            Map<String, Tracker> tracksContainerForTracker = new HashMap<String, Tracker>();
            // Each call writes a one-point map keyed by the time as text, so the start point from
            // the nested call above and the typed point share this key.
            tracksContainerForTracker.put(String.valueOf(tracker.getTime()), tracker);

            String journalKey = "journal_" + destinationId + "_" + date + "_" + deviceId;

            CommentDB db = CommentDB.getInstance();
            Journal journal = db.getJournal(journalKey);

            // A journal the user deleted is revived, and a missing one created, so the container's
            // journal exists.
            if (journal != null) {
                if (journal.isDeletedByUser()) {
                    journal.setDeletedByUser(false);
                    CommentDB.getInstance().insertOrUpdateJournal(journal);
                }
            } else {
                createJournal(destinationId, date, deviceId);
            }

            // Written with "false", the flag pushTrackerFromLiteBaseToSQLServer checks, so the
            // container is sent in the next round.
            db.insertOrUpdateTrackerContainerWithTracks(trackerKey, deviceId, journalKey, "false",
                    tracksContainerForTracker);

            // Updated only after the write succeeds; on an exception, lastTracker keeps the
            // previous point.
            lastTracker = tracker;
            // null is passed as the device, so the current device's date rows are used even when
            // deviceIdPar names another device.
            addDateToCache(date, null, destinationIdPar);
            removeDateFromDeletedCache(date, null, destinationIdPar);
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Deleting photo, audio or video by user from local DB.
     *
     * @param commentId commentId
     * @param destinationIdPar destination id
     * @return date in UTC, file name and device id of the comment, or an empty array of two
     * on failure.
     */
    public String[] setCommentAsUserDeleted(long commentId, String destinationIdPar) {
        // Marks a media comment as deleted by the user and removes its files. The result holds the
        // day key, the original file name and the device id; failure returns an array of two
        // nulls. The row itself stays, unsynced, so the next push sends a del.
        String[] result = new String[3];

        try {
            semaphore.acquire();
            if (UserDb.instance == null) {
                return new String[2];
            }

            String destinationId = null;
            if (destinationIdPar == null) {
                destinationId = AppPreferences.sInstance.getDestinationId();
            } else {
                destinationId = destinationIdPar;
            }

            CommentDB db = CommentDB.getInstance();

            // The comment id is a millisecond time, which gives the day key of its header.
            long dateInUTC = getDateInUTC(commentId);

            Comment comment = db.getComment(String.valueOf(commentId));

            if (comment == null) {
                return new String[2];
            }

            result[0] = "" + dateInUTC;

            try {
                String fileNameMask = COMMENTS_FOLDER + commentId;
                File photofile = null;
                // A photo has three copies; any other type has one "<id>.mp4".
                if (comment.getMimeType() == CommentMimeType.PHOTO) {
                    fileNameMask += "-";

                    fileNameMask += "tablet.jpg";
                    photofile = new File(fileNameMask);
                    if (photofile.exists()) {
                        photofile.delete();
                    }

                    fileNameMask = COMMENTS_FOLDER;
                    fileNameMask += commentId;
                    fileNameMask += "-";
                    fileNameMask += "mobile.jpg";
                    photofile = new File(fileNameMask);
                    if (photofile.exists()) {
                        photofile.delete();
                    }

                    fileNameMask = COMMENTS_FOLDER;
                    fileNameMask += commentId;
                    fileNameMask += "-";
                    fileNameMask += "thumb.jpg";
                    photofile = new File(fileNameMask);
                    if (photofile.exists()) {
                        photofile.delete();
                    }
                } else {

                    fileNameMask += ".mp4";
                    photofile = new File(fileNameMask);
                    if (photofile.exists()) {
                        photofile.delete();
                    }
                }
            } catch (Exception e) {
                // If the app's copies cannot be handled, the comment is not marked and two nulls
                // are returned.
                return new String[2];
            }
            if (comment.getFileName() != null) {
                result[1] = comment.getFileName();

                try {
                    File photoFile = new File(comment.getFileName());
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                }
            }

            result[2] = comment.getDeviceId();

            comment.setDeletedByUser(true);
            comment.setSync(false);

            // The header is written with "false" under the destination passed in.
            db.insertOrUpdateCommentHeaderAndItem(destinationId + "_" + dateInUTC, "false",
                    comment);

            return result;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            semaphore.release();
        }
        return new String[2];
    }

    /**
     * Starts one sync round unless one is already running or there is no network. The stamp read
     * here is the value restored on failure.
     */
    public void tryOneShotPushPullViaRest() {

        if (AppData.getInstance().isUserPushPullViaRestRunning()) {
            return;
        }

        if (!NetworkUtils.isConnected()) {
            return;
        }

        long lastStamp = ((SharedPreferences) AppPreferences.sInstance.source)
                .getLong("last_time_stamp_from_server", 0L);
        // Without a login only the hotel estimations are synced; a logged-in user also pushes
        // journals, tracks and comments.
        if (HotelInfoPreferences.getLogin().isEmpty()) {
            interactWihSQLServerNoLogin(lastStamp);
        } else {
            interactWihSQLServer(lastStamp);
        }
    }

    /**
     * Builds a one-object DataBox for cmd in the USR group, stamped with the stored server stamp.
     * A journal takes precedence over a comment, and a comment over votes. With none of them the
     * object gets no type and no id, and a votes object gets no id either.
     */
    private static DataBox getDataBox(com.cyrotia.model.Journal theJornal, ObjRq.CMD cmd,
            com.cyrotia.model.Comment theComment, UserVotes userVotes) {
        DataBox box = new DataBox();
        box.setStamp(((SharedPreferences) AppPreferences.sInstance.source)
                .getLong("last_time_stamp_from_server", 0L));
        ObjRq objRequest = new ObjRq();
        objRequest.setCmd(cmd);
        objRequest.setStamp(box.getStamp());
        try {
            objRequest.setLang(Language.valueOf(AppPreferences.sInstance.getCurrentLanguage()));
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Could not set language " + AppPreferences.sInstance.getCurrentLanguage() + "Reset to English", e);
            objRequest.setLang(Language.en);
        }

        ObjGr ojg = new ObjGr();
        ojg.setGroup(ObjGr.GROUP.USR);

        ArrayList<ObjGr> grs = new ArrayList<ObjGr>();
        grs.add(ojg);
        objRequest.setGroups(grs);
        box.setObjRequest(objRequest);

        ObjBox objMap = new ObjBox();
        objMap.setCmd(cmd);
        objMap.setGroup(ObjGr.GROUP.USR);

        String type = "void";

        if (theJornal != null) {
            objMap.setId(theJornal.getId());
            objMap.setJournal(theJornal);
            type = "Journal";
            objMap.setType(type);
        } else if (theComment != null) {
            objMap.setId(theComment.getId());
            objMap.setComment(theComment);
            type = "Comment";
            objMap.setType(type);
        } else if (userVotes != null) {
            objMap.setUserVotes(userVotes);
            type = "UserVotes";
            objMap.setType(type);
        }
        ArrayList<ObjBox> objsList = new ArrayList<ObjBox>();
        objsList.add(objMap);
        box.setObjects(objsList);
        return box;
    }

    /**
     * False when there is no last point, so the first point is never merged.
     */
    private boolean checkLastTrackerDistance(double lat, double lon, Tracker tracker) {
        if (tracker == null) {
            return false;
        }
        double distance = GeoUtils.distance(lat, lon, tracker.getLat(),
                tracker.getLng());
        return distance < 3;
    }

    /**
     * Returns the comment POIs of all dates of the destination.
     *
     * @return List of all comment pois for the destination
     */
    public static List<Poi> getAllUserPoiById(String destinationId) {
        // Collects the comment Pois of every listed day of the destination through
        // getCommentByDateFromLiteBase.
        List<Poi> result = new ArrayList<Poi>();
        if (UserDb.instance == null) {
            return result;
        }

        List<Long> dates = UserDb.instance.getAllDates(destinationId);
        for (Long date : dates) {
            result.addAll(UserDb.instance.getCommentByDateFromLiteBase(date, destinationId));
        }
        return result;
    }

    /**
     * Returns noon in UTC of the local calendar day of the given time.
     *
     * @param date some time in milliseconds
     * @return date in UTC
     */
    public static Long getDateInUTC(long date) {
        // Returns noon UTC of the local calendar day of the given time, which serves as the day
        // key in every record id.
        long dateInUTC;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            Calendar calendarUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendarUTC.setTimeInMillis(date);
            calendarUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendarUTC.set(Calendar.HOUR_OF_DAY, 12);
            calendarUTC.set(Calendar.MINUTE, 0);
            calendarUTC.set(Calendar.SECOND, 0);
            calendarUTC.set(Calendar.MILLISECOND, 0);

            // The same weekday means the UTC day equals the local day, and noon of that UTC day is
            // the key.
            if (calendar.get(Calendar.DAY_OF_WEEK) == calendarUTC.get(Calendar.DAY_OF_WEEK)) {
                dateInUTC = calendarUTC.getTimeInMillis();
            } else {
                // Otherwise the UTC day is one off, and the time moves one day toward the local
                // day. In UTC+3, local 01:00 is 22:00 UTC of the previous day, so it moves forward
                // to noon UTC of the local day. In UTC-5, local 21:00 is 02:00 UTC of the next
                // day, so it moves back.
                date += calendar.getTimeZone().getOffset(date) > 0 ? 86400000 : -86400000;

                calendarUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendarUTC.setTimeInMillis(date);
                calendarUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
                calendarUTC.set(Calendar.HOUR_OF_DAY, 12);
                calendarUTC.set(Calendar.MINUTE, 0);
                calendarUTC.set(Calendar.SECOND, 0);
                calendarUTC.set(Calendar.MILLISECOND, 0);

                dateInUTC = calendarUTC.getTimeInMillis();
            }
        } catch (Exception | Error e) {
            // Fallback: local noon plus the zone and DST offsets. In UTC+3, local noon is 09:00
            // UTC, and adding 3 hours gives noon UTC of the same date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            int timeOffset = calendar.get(Calendar.ZONE_OFFSET);
            timeOffset = timeOffset + calendar.get(Calendar.DST_OFFSET);
            dateInUTC = calendar.getTimeInMillis() + timeOffset;
        }
        return dateInUTC;
    }

    /**
     * The context is not used, so null is accepted. Creation is not synchronized.
     */
    public static UserDb getInstance(Context context) {
        if (instance == null) {
            instance = new UserDb();
        }
        return instance;
    }

    /**
     * Returns id.
     *
     * @return random id
     */
    public static String getNewId() {
        // 32 hex characters derived from the user id, 40 random characters, the current time and
        // 16 more random characters.
        String mega = getRandomStr(40);
        String from = HotelInfoPreferences.getUserId() + "_" + mega + "_"
                + System.currentTimeMillis() + "." + getRandomStr(16);
        return getRandomStrUsuallyBasedOnMD5Hash(from);
    }

    /**
     * Generates random string of digits and small letters.
     *
     * @param len length of the string.
     * @return string of digits and small letters.
     */
    public static String getRandomStr(int len) {
        // A length of 0 gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++)
            sb.append(alphaNumeric.charAt(rnd.nextInt(alphaNumeric.length())));
        return sb.toString();
    }

    /**
     * Compares with today's key, so date must already be a getDateInUTC key. A raw time matches
     * only if it is exactly that noon value.
     */
    public static boolean isDayToday(long date) {
        return getDateInUTC(new Date().getTime()).longValue() == date;
    }

    private void log(String msg) {
    }

    /**
     * Builds an audio file with one entry under FileTarget.full and url "<userId>-<commentId>". In
     * this class these builders are used only for deletions.
     */
    public static AudioFile makeAudioFile(String commentId, byte[] data, int fileSize) {
        AudioFile audio = new AudioFile();

        TransferFile file = new TransferFile();
        file.setOwnerType(TransferFile.OWNER_TYPE.CMP);
        file.setStatus(FileStatus.CREATED);
        file.setUrl(HotelInfoPreferences.getUserId() + "-" + commentId);
        file.setSize(fileSize);
        file.setData(data);
        file.setMeta(new HashMap<String, String>());
        Map<FileTarget, TransferFile> files = new HashMap<FileTarget, TransferFile>();
        files.put(FileTarget.full, file);
        audio.setFiles(files);
        return audio;
    }

    /**
     * Same as makeAudioFile, with the entry under FileTarget.tablet.
     */
    public static ImageFile makeImageFile(String commentId, byte[] data, int fileSize) {
        ImageFile image = new ImageFile();
        TransferFile file = new TransferFile();
        file.setOwnerType(TransferFile.OWNER_TYPE.CMP);
        file.setStatus(FileStatus.CREATED);
        file.setUrl(HotelInfoPreferences.getUserId() + "-" + commentId);
        file.setSize(fileSize);
        file.setData(data);
        file.setMeta(new HashMap<String, String>());
        Map<FileTarget, TransferFile> files = new HashMap<FileTarget, TransferFile>();
        files.put(FileTarget.tablet, file);
        image.setFiles(files);

        return image;
    }

    /**
     * Same as makeAudioFile, with the entry under FileTarget.original.
     */
    public static VideoFile makeVideoFile(String commentId, byte[] data, int fileSize) {
        VideoFile video = new VideoFile();

        TransferFile file = new TransferFile();
        file.setOwnerType(TransferFile.OWNER_TYPE.CMP);
        file.setStatus(FileStatus.CREATED);
        file.setUrl(HotelInfoPreferences.getUserId() + "-" + commentId);
        file.setSize(fileSize);
        file.setData(data);
        file.setMeta(new HashMap<String, String>());
        Map<FileTarget, TransferFile> files = new HashMap<FileTarget, TransferFile>();
        files.put(FileTarget.original, file);
        video.setFiles(files);
        return video;
    }

    /**
     * Pushes one stored estimation unless its status is "Sync", and sets it to "Sync" when the
     * reply has an error-free UserVotes entry. An answer that parses as an integer is sent as a
     * "q" rate and anything else as "t" text: "4" gives rate 4, "good" gives text "good". A stay
     * id that is not an integer throws, and nothing is sent.
     */
    private void pushEstimationFromLiteBaseToSQLServer(String estimationKey) {
        try {
            ObjectEstimation objectEstimation = CommentDB.getInstance()
                    .getObjectEstimation(estimationKey);
            String objectEstimationStatus = objectEstimation.getStatus();

            if (objectEstimationStatus != null && objectEstimationStatus.equals("Sync")) {
                return;
            }

            UserVotes userVotes = new UserVotes();
            userVotes.setUserId(objectEstimation.getUserId());
            userVotes.setObjectId(objectEstimation.getObjectId());
            userVotes.setUserStayId(Integer.valueOf(objectEstimation.getStayId()));
            userVotes.setObjectType(QR_OBJECT.hotel);
            userVotes.setDate(objectEstimation.getDate());

            HashMap<String, UserVote> votesHashMap = new HashMap<String, UserVote>();
            Map<String, String> estimations = objectEstimation.getEstimations();
            if (estimations != null && !estimations.isEmpty()) {
                UserVote vote;
                for (String questionId : estimations.keySet()) {
                    vote = new UserVote();
                    vote.setQuestionId(questionId);
                    String answer = estimations.get(questionId);
                    try {
                        vote.setRate(Integer.valueOf(answer));
                        vote.setType(UserVote.VOTE_TYPE.q);
                    } catch (NumberFormatException ex) {
                        vote.setText(answer);
                        vote.setType(UserVote.VOTE_TYPE.t);
                    }
                    votesHashMap.put(questionId, vote);
                }

            }
            userVotes.setVotes(votesHashMap);
            DataBox box = getDataBox(null, ObjRq.CMD.push, null, userVotes);
            HttpRequestHelper.setToken(HotelInfoPreferences.getToken());

            ResponseData response = HttpRequestHelper.sendPostRequest(
                    "https://guide.example/rest/ds/putdata", box);
            if (response == null) {
                return;
            }
            Map<String, Object> responseBody = response.getBody();
            if (responseBody == null || responseBody.get("dataBox") == null) {
                return;
            }

            List<Map<String, Object>> objects = (List<Map<String, Object>>) ((Map<String, Object>) responseBody
                    .get("dataBox")).get("objects");
            if (objects == null) {
                return;
            }

            Map<String, Object> mapOfObject;
            for (int i = 0; i < objects.size(); i++) {
                mapOfObject = objects.get(i);
                // Entries with an error are passed over; the first error-free UserVotes entry
                // marks success.
                if (mapOfObject.get("error") != null || mapOfObject.get("status") == null
                        || mapOfObject.get("type") == null) {
                    continue;
                }
                if ((mapOfObject.get("type").equals("UserVotes"))) {
                    CommentDB.getInstance().setEstimationStatus(estimationKey, "Sync");
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Turns one day's comments into events for one device; comments without a device id are
     * included. Comments without a mime type become POI events and the rest COMMENT events. The
     * object id falls back to the comment id.
     */
    private static List<Event> readCommentsPoisDocument(List<Comment> comments, String deviceId) {
        List<Event> result = new ArrayList<Event>();
        if (deviceId == null) {
            deviceId = NetworkUtils.getDeviceId();
        }

        for (Comment comment : comments) {
            if (comment.isDeletedByUser()) {
                continue;
            }
            Event event = new Event();
            if (comment.getDeviceId() != null && !comment.getDeviceId().equals(deviceId)) {
                continue;
            } else if (comment.getMimeType() == null) {
                event.setType(Event.EventType.POI);
            } else {
                event.setType(Event.EventType.COMMENT);
            }
            event.setTime(comment.getDate());
            event.setDate(comment.getDate());

            if (comment.getObjectId() != null) {
                event.setObjectId(comment.getObjectId());
            } else {
                event.setObjectId(comment.getId());
            }

            event.setLocation(new LatLng(comment.getLocation().getLat(), comment.getLocation().getLng()));
            result.add(event);
        }
        return result;
    }

    /**
     * Makes one event per stored point: a start point becomes TRACKER_START, every other point
     * TRACKER.
     */
    private static List<Event> readTrackerContainer(TrackersContainer trackersContainer) {
        List<Event> events = new ArrayList<Event>();
        try {
            Map<String, Tracker> tracks = trackersContainer.getTrack();
            Tracker trackerFromMap;
            for (String key : tracks.keySet()) {
                trackerFromMap = tracks.get(key);
                Event event = new Event();
                event.setLocation(new LatLng(trackerFromMap.getLat(), trackerFromMap.getLng()));
                event.setTime(trackerFromMap.getTime());
                event.setDate(trackerFromMap.getTime());
                event.setType(Event.EventType.TRACKER);
                if (trackerFromMap.getType() != null
                        && trackerFromMap.getType() == Tracker.TYPE.start) {
                    event.setType(Event.EventType.TRACKER_START);
                }
                events.add(event);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return events;
    }

    /**
     * After this, the next saveTracker call begins a new track with a start point.
     */
    public static void resetTracker() {
        lastTracker = null;
    }

    /**
     * Downloads a pulled audio or video file into the comments folder as "<time>.mp4", then lists
     * the day and adds a comment point to the track. It returns false on any failure, and the
     * caller then puts the stamp back.
     */
    private boolean setAudioOrVideo(Map<String, Object> pulledObject, Long timeStamp,
            String docType, String deviceId, String destinationId,
            Map<String, Object> commentMoreDetailsAsMap, String userId) {

        InputStream ein = null;
        try {
            Map<String, Object> tablet;

            if (docType.equals("audio")) {
                tablet = (Map<String, Object>) pulledObject.get("audio");
            } else if (docType.equals("video")) {
                tablet = (Map<String, Object>) pulledObject.get("video");
            } else {
                tablet = null;
            }

            // Any other document type leaves tablet null, which throws here and returns false.
            Map<String, Object> files = (Map<String, Object>) tablet.get("files");

            Map<String, Object> full;

            // Audio lives under files.full and video under files.original, the same targets
            // makeAudioFile and makeVideoFile use.
            if (docType.equals("audio")) {
                full = (Map<String, Object>) files.get("full");
            } else if (docType.equals("video")) {
                full = (Map<String, Object>) files.get("original");
            } else {
                full = null;
            }

            String attachmentAddress = (String) full.get("url");

            HttpClient httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet(com.cyrotia.utils.hotels.GuideServerSetting.url("https://guide.example/rest/media/pri/"
                    + attachmentAddress));
            ein = httpclient.execute(request).getEntity().getContent();
            if (ein == null) {
                return false;
            }
            String fullPath = NetworkUtils.getStorageDir()
                    + File.separator + "comments";
            MiscUtils.ensureDirectory(fullPath);
            // The file is named by the pulled comment time.
            fullPath += File.separator + timeStamp + ".mp4";

            OutputStream fout = new FileOutputStream(fullPath);
            try {
                IOUtils.copyLarge(ein, fout);
            } finally {
                fout.close();
            }

            // Opening the written file throws if it cannot be read, which returns false.
            new FileInputStream(new File(fullPath)).close();
            Comment item = CommentHelper.readComment(commentMoreDetailsAsMap, userId);
            if (item != null) {
                addDateToCache(getDateInUTC(timeStamp), deviceId, destinationId);
                removeDateFromDeletedCache(getDateInUTC(timeStamp), deviceId, destinationId);
                // The point goes to the track of the comment's device and destination.
                saveTracker(timeStamp, item.getLocation().getLat(), item
                                .getLocation().getLng(), Tracker.TYPE.comment, deviceId,
                        destinationId,
                        item.getId(), false);
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return false;
        } finally {
            if (ein != null) {
                try {
                    ein.close();
                } catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Clears the singleton; methods that check it return empty results until getInstance runs
     * again.
     */
    public static void setInstanceToNull() {
        instance = null;
    }

    /**
     * Downloads the tablet image of a pulled photo comment and writes tablet, mobile and thumb
     * JPEG copies named by the comment time. It then lists the day and adds a comment point to the
     * track. It returns true only when all three copies were written and the comment could be
     * read.
     */
    private boolean setPhotos(Map<String, Object> pulledObject, Long timeStamp, String deviceId,
            String destinationId,
            Map<String, Object> commentMapFromServer, String userId) {
        boolean isSaved = false;
        InputStream ein = null;
        FileInputStream fosThumb = null;
        FileInputStream fosMobile = null;
        FileInputStream fosTablet = null;
        try {
            Map<String, Object> photo = (Map<String, Object>) pulledObject.get("photo");
            Map<String, Object> files = (Map<String, Object>) photo.get("files");
            Map<String, Object> tablet = (Map<String, Object>) files.get("tablet");

            String attachmentAddress = (String) tablet.get("url");

            HttpClient httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet(com.cyrotia.utils.hotels.GuideServerSetting.url("https://guide.example/rest/media/pri/"
                    + attachmentAddress));
            ein = httpclient.execute(request).getEntity().getContent();
            Bitmap decodeStream = BitmapFactory.decodeStream(ein);

            // Data that does not decode as an image returns false.
            if (decodeStream == null) {
                return false;
            }

            String fullPath;
            fullPath = NetworkUtils.getStorageDir() + File.separator
                    + "comments";
            MiscUtils.ensureDirectory(fullPath);

            int widthOriginal = decodeStream.getWidth();
            int heightOriginal = decodeStream.getHeight();

            // coof is height over width, and stays 1 when the width is 0.
            float coof = 1;

            if (widthOriginal != 0) {
                coof = (float) heightOriginal / widthOriginal;
            }

            int mHeightTablet;
            int mWidthTablet;

            int mHeightMobile;
            int mWidthMobile;

            int mHeightThumb;
            int mWidthThumb;

            // The longer side is scaled to 1000, 500 and 200. 3000×4000 (coof 1.333) gives
            // 750×1000, 375×500 and 150×200; 4000×3000 (coof 0.75) gives 1000×750, 500×375 and
            // 200×150. A square takes the else branch.
            if (heightOriginal > widthOriginal) {
                mHeightTablet = 1000;
                mWidthTablet = (int) (1000 / coof);

                mHeightMobile = 500;
                mWidthMobile = (int) (500 / coof);

                mHeightThumb = 200;
                mWidthThumb = (int) (200 / coof);
            } else {
                mHeightTablet = (int) (coof * 1000);
                mWidthTablet = 1000;

                mHeightMobile = (int) (coof * 500);
                mWidthMobile = 500;

                mHeightThumb = (int) (coof * 200);
                mWidthThumb = 200;
            }

            Bitmap tabletBitmap = null;
            Bitmap mobileBitmap = null;
            Bitmap thumbBitmap = null;
            OutputStream outStream = null;
            // Set by the tablet step and cleared by any failing step.
            boolean result;
            try {
                tabletBitmap = Bitmap.createScaledBitmap(decodeStream,
                        mWidthTablet, mHeightTablet, true);
                File tabletImage = new File(fullPath, timeStamp
                        + "-tablet.jpg");
                outStream = new FileOutputStream(
                        tabletImage);
                tabletBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        outStream);
                outStream.flush();
                outStream.close();
                fosTablet = new FileInputStream(tabletImage);
                result = true;
            } catch (Exception e) {
                if (tabletBitmap != null) {
                    tabletBitmap.recycle();
                }
                if (outStream != null) {
                    outStream.close();
                }
                result = false;
            }

            try {
                mobileBitmap = Bitmap.createScaledBitmap(decodeStream,
                        mWidthMobile, mHeightMobile, true);
                File mobileImage = new File(fullPath, timeStamp
                        + "-mobile.jpg");
                outStream = new FileOutputStream(mobileImage);
                mobileBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        outStream);
                outStream.flush();
                outStream.close();
                fosMobile = new FileInputStream(mobileImage);
            } catch (Exception e) {
                if (mobileBitmap != null) {
                    mobileBitmap.recycle();
                }
                if (outStream != null) {
                    outStream.close();
                }
                result = false;
            }

            try {
                thumbBitmap = Bitmap.createScaledBitmap(decodeStream,
                        mWidthThumb, mHeightThumb, true);
                File thumbImage = new File(fullPath, timeStamp
                        + "-thumb.jpg");
                outStream = new FileOutputStream(thumbImage);
                thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        outStream);
                outStream.flush();
                outStream.close();
                fosThumb = new FileInputStream(thumbImage);
            } catch (Exception e) {
                if (thumbBitmap != null) {
                    thumbBitmap.recycle();
                }
                if (outStream != null) {
                    outStream.close();
                }
                result = false;
            }

            // All bitmaps are recycled only after the three copies have been made from
            // decodeStream.
            ein.close();
            decodeStream.recycle();
            if (tabletBitmap != null) {
                tabletBitmap.recycle();
            }
            if (mobileBitmap != null) {
                mobileBitmap.recycle();
            }
            if (thumbBitmap != null) {
                thumbBitmap.recycle();
            }

            Comment item = CommentHelper.readComment(commentMapFromServer, userId);
            if (item != null) {
                addDateToCache(getDateInUTC(timeStamp), deviceId, destinationId);
                removeDateFromDeletedCache(getDateInUTC(timeStamp), deviceId, destinationId);

                saveTracker(timeStamp, item.getLocation().getLat(), item
                                .getLocation().getLng(), Tracker.TYPE.comment, deviceId, destinationId,
                        item.getId(), false);
                // The result of the file steps is returned only when the comment could be read.
                isSaved = result;
            } else {
                return false;
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (ein != null) {
                try {
                    ein.close();
                } catch (IOException ioexception) {
                    Logger2.logErrorWithCause(TAG,
                            "saveComment: Exception catched", ioexception);
                }
            }
            if (fosTablet != null) {
                try {
                    fosTablet.close();
                } catch (IOException ioexception) {
                    Logger2.logErrorWithCause(TAG,
                            "saveComment: Exception catched", ioexception);
                }
            }
            if (fosMobile != null) {
                try {
                    fosMobile.close();
                } catch (IOException ioexception) {
                    Logger2.logErrorWithCause(TAG,
                            "saveComment: Exception catched", ioexception);
                }
            }
            if (fosThumb != null) {
                try {
                    fosThumb.close();
                } catch (IOException ioexception) {
                    Logger2.logErrorWithCause(TAG,
                            "saveComment: Exception catched", ioexception);
                }
            }
        }
        return isSaved;
    }

    /**
     * On the first call per instance, every local journal gets the current user id. Journals
     * stored under an earlier id therefore carry the logged-in one before any push.
     */
    private void setUserIdsForNonAnonymous(CommentDB db) throws Exception {
        if (instance != null && !instance.nonAnonymousUserIdsWasSet) {
            Journal journal;
            for (String journal_id : db.getAllJournalIds()) {
                journal = db.getJournal(journal_id);
                journal.setUserId(HotelInfoPreferences.getUserId());
                db.insertOrUpdateJournal(journal);
            }
            instance.nonAnonymousUserIdsWasSet = true;
        }
    }

    /**
     * Converts a tracker map into an event. Not used.
     *
     * @param trackerMap tracker map.
     * @return the tracker event.
     */
    private static Event trackerToEvent(Map<String, Object> trackerMap) {
        // Values are read through toString, so boxed numbers and numeric strings both parse.
        Event e = new Event();
        e.setLocation(new LatLng(Double.valueOf(trackerMap.get("lat").toString()), Double
                .valueOf(trackerMap.get("lng").toString())));
        e.setDate(Long.valueOf(trackerMap.get("time").toString()));
        e.setTime(Long.valueOf(trackerMap.get("time").toString()));
        e.setType(Event.EventType.TRACKER);
        if (trackerMap.get("type") != null && trackerMap.get("type").toString().equals("start")) {
            e.setType(Event.EventType.TRACKER_START);
        }
        return e;
    }

    /**
     * Inputs of one compression job: the video file, the comment time and the comment header key.
     */
    public class StuffForVideoCompress {
        File fileForVideoCompress;
        long timeForVideoCompres;
        String docId;

        public StuffForVideoCompress(File fileForVideoCompress, long timeForVideoCompres,
                String docId) {
            this.fileForVideoCompress = fileForVideoCompress;
            this.timeForVideoCompres = timeForVideoCompres;
            this.docId = docId;
        }
    }

    /**
     * Compresses a saved video in the background. Afterwards, under the semaphore, it marks the
     * comment unsynced so the next push sends it. The constructor is private, so only UserDb
     * creates these tasks.
     */
    public class TaskCompressVideo extends AsyncTask<StuffForVideoCompress, Void, Void> {

        String pathToReEncodedFile = null;
        boolean isCompressOk = true;
        StuffForVideoCompress localSfvc = null;

        private TaskCompressVideo() {
        }

        @Override
        public Void doInBackground(StuffForVideoCompress... sfvc) {
            try {
                // Copied to a field for onPostExecute.
                localSfvc = new StuffForVideoCompress(sfvc[0].fileForVideoCompress,
                        sfvc[0].timeForVideoCompres, sfvc[0].docId);
                ChatTask chat = new ChatTask(1);
                pathToReEncodedFile = chat.compressVideo(sfvc[0].fileForVideoCompress,
                        sfvc[0].timeForVideoCompres);
            } catch (Throwable t) {
                Logger2.logErrorWithCause(TAG, "TaskCompressVideo: Compressing failed!", t);
                this.isCompressOk = false;
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Void... progress) {
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                semaphore.acquire();
                if (isCompressOk) {
                    CommentDB db = CommentDB.getInstance();
                    // The comment is found by its time, which saveComment passes in.
                    Comment item = db.getComment(String.valueOf(localSfvc.timeForVideoCompres));
                    if (item != null) {
                        item.setSync(false);
                        HotelInfoPreferences.getUserId();
                        db.insertOrUpdateCommentHeaderAndItem(localSfvc.docId, "false", item);
                    }
                } else {
                    // video file compression is not finished
                    // delete temp file if it exists
                    if (pathToReEncodedFile != null) {
                        File tempFile = new File(pathToReEncodedFile);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!! TaskCompressVideo.onPostExecute()", e);
            } finally {
                // Released in finally on every path.
                semaphore.release();
            }
        }
    }

    /**
     * Mutable boolean holder.
     */
    public static class BooleanWrapper {
        public boolean value;

        public BooleanWrapper(boolean value) {
            this.value = value;
        }
    }

    /**
     * Tries the dates in list order and returns the first photos found.
     */
    public List<String[]> getFirstPhotosForMonthOrYear(List<Long> dates, String deviceId,
            String destinationId) {

        List<String[]> urls;

        for (Long date : dates) {
            urls = getFirstPhotosByDateFromLiteBase(date.longValue(), deviceId, destinationId);
            if (urls != null) {
                return urls;
            }
        }
        return null;
    }

    public TextResource getTextResourceById(String id) {
        return CommentDB.getInstance().getTextResource(id);
    }

    /**
     * Returns the tracker points recorded for the destination, date and device.
     *
     * @param destinationId destination id.
     * @param date date in UTC.
     * @param deviceIdPar device id.
     * @return list of tracks of user.
     */
    public List<Tracker> getTrackers(String destinationId, long date, String deviceIdPar) {
        // The device id is used as given; null is not replaced by the current device.
        String trackersContainerId = "tracker_" + destinationId + "_" + date + "_" + deviceIdPar;

        TrackersContainer trackersContainer = CommentDB.getInstance().getTrackersContainer(
                trackersContainerId);
        List<Tracker> trackersList = new ArrayList<Tracker>();
        if (trackersContainer != null && trackersContainer.getTrack() != null) {
            // Keys are the times in milliseconds, all of one length, so the tree lists them in time order.
            Map<String, Tracker> trackersMapFromDb = new java.util.TreeMap<>(trackersContainer.getTrack());
            try {
                for (String key : trackersMapFromDb.keySet()) {
                    trackersList.add(trackersMapFromDb.get(key));
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!, getTrackers(), "
                        + trackersContainerId, e);
            }
        }
        return trackersList;
    }

    /**
     * Destination ids are the first part of date container ids. With syncOnly set, a destination
     * is listed only when getAllDatesForAllDevices, given syncOnly, finds a day for it.
     * checkedList keeps each destination from being checked twice.
     */
    public List<String> getUserDestinationIds(boolean syncOnly) {
        List<String> userDestinationIds = new ArrayList<String>();
        if (instance == null) {
            return userDestinationIds;
        }
        CommentDB cdb = CommentDB.getInstance();
        List<String> dateContainerIds = cdb.getAllDateContainerIds();

        String[] datContParts;
        List<String> checkedList = new ArrayList<String>();
        for (String containerId : dateContainerIds) {
            datContParts = containerId.split("_");
            if (!userDestinationIds.contains(datContParts[0])) {
                if (!syncOnly) {
                    userDestinationIds.add(datContParts[0]);
                } else {
                    if (!checkedList.contains(datContParts[0])) {
                        checkedList.add(datContParts[0]);
                        List<Long> dates = UserDb.getInstance(null).getAllDatesForAllDevices(
                                datContParts[0], syncOnly);
                        if (!dates.isEmpty()) {
                            userDestinationIds.add(datContParts[0]);
                        }
                    }
                }
            }
        }
        return userDestinationIds;
    }

    public void insertOrUpdateTextResource(String textId, String language,
            String questionnaireId, String type, String text) throws Exception {
        CommentDB.getInstance().insertOrUpdateTextResource(textId, language, questionnaireId,
                type, text);
    }

    public void saveActionLog(List<ActionLog> logs) {
    }

    /**
     * Saves a new photo, audio or video comment of the user to the local DB, makes the scaled
     * photo copies and starts the video compression.
     * @param comment comment
     * @return the saved comment, or null on failure
     */
    public synchronized Comment saveComment(Comment comment) {

        // Saves a newly recorded media comment. Position, nearest city as destination, time,
        // journal, ext id and sync flag go into a field map for CommentHelper.readComment. Photos
        // first get three rotated, scaled JPEG copies. The comment is then stored under
        // "<city>_<day>", the day is listed, a comment point is added to the track, and a video
        // under 100 MiB is compressed in the background. Returns null on failure.
        FileInputStream fosOriginal = null;

        String fullPathTmp = NetworkUtils.getStorageDir() + File.separator + "comments";
        MiscUtils.ensureDirectory(fullPathTmp);
        long timeStamp;
        String fullPath;
        try {
            // Held for the whole save and released in finally, including on the early null
            // returns.
            semaphore.acquire();
            fullPath = comment.getFileName();
            Map<String, Object> commentMapFromServer = new HashMap<String, Object>();
            String cityQrCode;
            boolean isPositionDidGeted = false;
            // Without a position, the coordinates are the strings "0" and no cities are loaded.
            // The Double casts in the city loop are therefore never reached for them.
            if (comment.getLocation() == null) {
                if (NetworkUtils.getLocationInfo() == null
                        || NetworkUtils.getLocationInfo().getLocation()== null) {
                    commentMapFromServer.put("lng", "0");
                    commentMapFromServer.put("lat", "0");
                } else {
                    commentMapFromServer.put("lng", NetworkUtils.getLocationInfo().getLocation()
                            .getLng());
                    commentMapFromServer.put("lat", NetworkUtils.getLocationInfo().getLocation()
                            .getLat());
                    isPositionDidGeted = true;
                }
            } else {
                commentMapFromServer.put("lng", comment.getLocation().getLng());
                commentMapFromServer.put("lat", comment.getLocation().getLat());
                isPositionDidGeted = true;
            }

            List<City> cities = null;
            if(isPositionDidGeted){

                cities = AppData.getInstance().getCitiesInfo();
                if (cities == null || cities.isEmpty()) {
                    // CITIES_MONITOR keeps two threads from loading placesCache.json at the same
                    // time.
                    synchronized (AppData.CITIES_MONITOR) {
                        File citiesJsonFile = new File(NetworkUtils.getStorageDir() + File.separator
                                + "placesCache.json");
                        if (citiesJsonFile.exists()) {
                            try {
                                FileInputStream fis = new FileInputStream(citiesJsonFile);
                                AppData.getInstance().setCitiesInfo(ResourceProvider.getInstance()
                                        .parseJson(fis, CitiesContainer.class));
                                cities = AppData.getInstance().getCitiesInfo();
                            } catch (Exception e) {
                                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                            }
                        }
                    }
                }
            }

            // With no cities loaded, a fixed id is used.
            if (cities == null || cities.isEmpty()) {
                cityQrCode = "000000000000";
            } else {
              Map<String, Double> distanceMap = null;

                double maxDiff = 1000000;
                String checknInId = null;
                distanceMap = new HashMap<String, Double>();

                // The nearest city whose radius contains the comment wins. radiusKm is cut to an
                // integer and multiplied by 1000 before being compared with GeoUtils.distance, so
                // a radius of 2.7 gives a limit of 2000.
                for (City city : cities) {
                    LatLng cityLatLng = city.getLocation();
                    double commentLat = (Double) commentMapFromServer.get("lat");
                    double commentLon = (Double) commentMapFromServer.get("lng");
                    double distance = GeoUtils.distance(commentLat, commentLon, cityLatLng.getLat(),
                            cityLatLng.getLng());
                    if (distance <= city.getRadiusKm().intValue() * 1000) {
                        distanceMap.put(city.getId(), distance);
                    }
                }

                if (!distanceMap.isEmpty()) {
                    for (Map.Entry<String, Double> entry : distanceMap.entrySet()) {
                        if (entry.getValue() < maxDiff) {
                            maxDiff = entry.getValue();
                            checknInId = entry.getKey();
                        }
                    }
                }
                if (checknInId == null) {
                    checknInId = "000000000000";
                }
                cityQrCode = checknInId;
            }

            // The save time is the default comment time.
            timeStamp = new Date().getTime();
            commentMapFromServer.put("time", timeStamp);

            // An audio comment takes its time from its file name: ".../T.ext" gives T. A name
            // whose first part is not a number ends the save with null.
            if (comment.getMimeType() == CommentMimeType.AUDIO) {

                String downloadsFileName = fullPath.substring(fullPath
                        .lastIndexOf(File.separator) + 1);
                try {
                    timeStamp = Long.parseLong(downloadsFileName.split("\\.")[0]);
                    commentMapFromServer.put("time", timeStamp);
                } catch (Exception e) {
                    Logger2.logErrorWithCause(TAG, "saveComment: Exception caught", e);
                    return null;
                }
            }
            commentMapFromServer.put("type", comment.getMimeType());

            // Photo and video keep their original path as "dcimfile".
            if ((comment.getMimeType() == CommentMimeType.VIDEO ||
                    comment.getMimeType() == CommentMimeType.PHOTO)) {
                commentMapFromServer.put("dcimfile", fullPath);
            }
            String deviceId = null;

            deviceId = NetworkUtils.getDeviceId();

            commentMapFromServer.put("deviceId", deviceId);

            long dateInUTC = getDateInUTC(timeStamp);
            // The destination is the city id found above, not the current destination preference.
            String destinationId = cityQrCode;

            {
                CommentDB db = CommentDB.getInstance();

                String trackersJournalId = "journal_" + destinationId + "_" + dateInUTC + "_" + deviceId;

                Journal journal = db.getJournal(trackersJournalId);

                if (journal != null) {
                    if (journal.isDeletedByUser()) {
                        journal.setDeletedByUser(false);
                        CommentDB.getInstance().insertOrUpdateJournal(journal);
                    }
                } else {
                    createJournal(destinationId, dateInUTC, deviceId);
                }

                commentMapFromServer.put("journalId", trackersJournalId);
            }

            CommentDB cdb = CommentDB.getInstance();
            String userId = HotelInfoPreferences.getUserId();

            // The ext id is a fresh 32-character hex string.
            commentMapFromServer.put("extId", getRandomStrUsuallyBasedOnMD5Hash(
                    userId + "_" + deviceId + "_" + timeStamp));

            File commentFile = new File(comment.getFileName());
            // Opened for every type, so a missing file fails the save. The stream is used to
            // decode photos and is closed in finally.
            fosOriginal = new FileInputStream(comment.getFileName());

            // Videos under 104857600 bytes (100 MiB) are stored as synced and handed to
            // TaskCompressVideo, which marks them unsynced once compression has finished. Every
            // other comment starts unsynced.
            if (comment.getMimeType() == CommentMimeType.VIDEO
                    && commentFile.length() < 104857600L) {
                commentMapFromServer.put("sync", true);
            } else {
                commentMapFromServer.put("sync", false);
            }
            commentMapFromServer.put("isDeletedByUser", false);

            if (comment.getMimeType() == CommentMimeType.PHOTO) {

                int mHeightTablet0;
                int mWidthTablet0;

                int mHeightMobile0;
                int mWidthMobile0;

                int mHeightThumb0;
                int mWidthThumb0;

                File contentFile = new File(comment.getFileName());
                // The EXIF orientation of the original is applied to each scaled copy by
                // CommentHelper.rotateBitmap.
                int orientation = new ExifInterface(contentFile.getPath()).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                // A file that does not decode gives null, the next line throws, and the save ends.
                Bitmap bitMapFromFile = BitmapFactory.decodeStream(fosOriginal);
                int widthOriginal = bitMapFromFile.getWidth();
                int heightOriginal = bitMapFromFile.getHeight();

                float coof = 1;
                if (widthOriginal != 0) {
                    coof = (float) heightOriginal / widthOriginal;
                }
                // Same sizing as setPhotos: the longer side becomes 1000, 500 and 200.
                if (heightOriginal > widthOriginal) {
                    mHeightTablet0 = 1000;
                    mWidthTablet0 = (int) (1000 / coof);

                    mHeightMobile0 = 500;
                    mWidthMobile0 = (int) (500 / coof);

                    mHeightThumb0 = 200;
                    mWidthThumb0 = (int) (200 / coof);
                } else {
                    mHeightTablet0 = (int) (coof * 1000);
                    mWidthTablet0 = 1000;

                    mHeightMobile0 = (int) (coof * 500);
                    mWidthMobile0 = 500;

                    mHeightThumb0 = (int) (coof * 200);
                    mWidthThumb0 = 200;
                }

                FileOutputStream fos = null;
                File fileMin;

                Bitmap tmpBitMap = null;
                try {
                    tmpBitMap = Bitmap.createScaledBitmap(bitMapFromFile, mWidthTablet0,
                            mHeightTablet0, true);
                    tmpBitMap = CommentHelper.rotateBitmap(tmpBitMap, orientation);

                    fileMin = new File(fullPathTmp, timeStamp + "-tablet.jpg");

                    fos = new FileOutputStream(fileMin);
                    // Tablet and mobile copies are written at JPEG quality 75, the thumb at 90.
                    tmpBitMap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    if (tmpBitMap != null) {
                        tmpBitMap.recycle();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    Logger2.logError(TAG, e.getMessage());
                    return null;
                }

                Bitmap tmpBitMapMobile = null;
                try {
                    tmpBitMapMobile = Bitmap.createScaledBitmap(bitMapFromFile, mWidthMobile0,
                            mHeightMobile0, true);
                    tmpBitMapMobile = CommentHelper.rotateBitmap(tmpBitMapMobile, orientation);
                    fileMin = new File(fullPathTmp, timeStamp + "-mobile.jpg");
                    fos = new FileOutputStream(fileMin);
                    tmpBitMapMobile.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    if (tmpBitMapMobile != null) {
                        tmpBitMapMobile.recycle();
                    }
                    fos.close();
                    Logger2.logError(TAG, e.getMessage());
                    return null;
                }

                Bitmap tmpBitMapThumb = null;
                try {
                    tmpBitMapThumb = Bitmap.createScaledBitmap(bitMapFromFile, mWidthThumb0,
                            mHeightThumb0, true);

                    tmpBitMapThumb = CommentHelper.rotateBitmap(tmpBitMapThumb, orientation);
                    fileMin = new File(fullPathTmp, timeStamp + "-thumb.jpg");
                    fos = new FileOutputStream(fileMin);
                    tmpBitMapThumb.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    if (tmpBitMapThumb != null) {
                        tmpBitMapThumb.recycle();
                    }
                    fos.close();
                    Logger2.logError(TAG, e.getMessage());
                    return null;
                }

                bitMapFromFile.recycle();
            }

            // Same parts as the journal and tracker keys: city id and day key.
            String commentHeaderId = cityQrCode + "_" + String.valueOf(dateInUTC);
            Comment item = CommentHelper.readComment(commentMapFromServer, userId);
            if (item != null) {

                cdb.insertOrUpdateCommentHeaderAndItem(commentHeaderId, "false", item);
                // The date caches use the day of timeStamp, like the header. For audio,
                // timeStamp comes from the file name.
                addDateToCache(dateInUTC, null, cityQrCode);
            	removeDateFromDeletedCache(dateInUTC, null, cityQrCode);

            } else {
                return null;
            }

            // A comment without a position puts its track point at 0,0.
            double commentLat;
            double commentLon;
            if (isPositionDidGeted) {
                commentLat = item.getLocation().getLat();
                commentLon = item.getLocation().getLng();
            } else {
                commentLat = 0;
                commentLon = 0;
            }
            // A comment point never triggers the extra start point in saveTracker.
            saveTracker(timeStamp, commentLat, commentLon, Tracker.TYPE.comment, deviceId,
                    destinationId,
                    item.getId(), false);

            if (comment.getMimeType() == CommentMimeType.VIDEO) {
                if (commentFile.length() < 104857600L && item != null) {
                    try {
                        StuffForVideoCompress sfvc = new StuffForVideoCompress(commentFile,
                                timeStamp, commentHeaderId);
                        // Runs on the thread pool. onPostExecute finds the comment by timeStamp
                        // and marks it unsynced under this header.
                        new TaskCompressVideo().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                sfvc);
                    } catch (Throwable th) {
                        Logger2.logErrorWithCause(TAG,
                                "saveComment: Exception caught", th);
                    }
                }
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logErrorWithCause(TAG, "saveComment: Exception caught", e);
        } finally {
            if (fosOriginal != null) {
                try {
                    fosOriginal.close();
                } catch (IOException ioexception) {
                    Logger2.logErrorWithCause(TAG, "saveComment: Exception caught", ioexception);
                }
            }
            semaphore.release();
        }
        return null;
    }

    public void saveInvoice(SpecialOffer selectedOffer, byte[] attachment) {
    }

    /**
     * Records a POI visit as a poi point on the current device's track, under the current
     * destination.
     */
    public void savePoiEvent(Event event) {
        saveTracker(event.getDate(), event.getLocation().getLat(), event.getLocation().getLng(),
                Tracker.TYPE.poi, NetworkUtils.getDeviceId(), null, event.getObjectId(), false);
    }

}
