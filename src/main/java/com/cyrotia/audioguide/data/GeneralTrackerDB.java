/*
 * Keeps location samples in a local SQLite table named track and uploads them in batches.
 * saveTracker inserts one row and trims old rows. sendLocalDBToServer reads every row into Tracker
 * objects, posts them wrapped in a Journal, and deletes the sent rows by their tm values only on a
 * 200 response. All state is static, so one helper and one database handle are shared by every
 * method, and each method opens the database through getmDatabase and closes it when done. An
 * AppData flag stops a second upload from starting while one runs.
 */
package com.cyrotia.audioguide.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.log.Logger2;
import app.prefs.AppPreferences;
import app.util2.MiscUtils;
import app.util2.StringifyCallback;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.model.Journal;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GeneralTrackerDB {
    private static final String TAG = "GeneralTrackerDB";

    /**
     * Set by getmDatabase and reset to null only by cleanup. isInitialized tests this field, not
     * the helper.
     */
    private static SQLiteDatabase mDatabase;
    private static SQLiteGeneralTrackerHelper mDbHelper;
    private static PushHistoryDB phDb;

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static class SQLiteGeneralTrackerHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 1;
        /**
         * tm is the primary key, so two samples with the same timestamp cannot both be stored. The
         * second insert fails, and db.insert returns -1.
         */
        private static final String SQL_CREATE_TABLE = "CREATE TABLE `track` ("
                + "`tm` BIGINT(20) NOT NULL PRIMARY KEY, " + "`tmend` BIGINT(20) DEFAULT NULL, " + "`lat` DOUBLE NOT NULL, "
                + "`lng` DOUBLE NOT NULL, " + "`type` VARCHAR(16) DEFAULT NULL, " + "`objectId` VARCHAR(255) DEFAULT NULL, "
                + "`title` TEXT DEFAULT NULL" + ") ";

        public SQLiteGeneralTrackerHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_TABLE);
        }

        /**
         * Both downgrade and upgrade leave the existing table as it is.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    static {
        // Runs once when the class loads, so a helper exists before any static method uses it.
        init();
    }

    public static void init() {
        // isInitialized looks only at mDatabase, so until a database has been opened, each call
        // builds a new helper.
        if (isInitialized())
            return;

        mDbHelper = new SQLiteGeneralTrackerHelper(AGApplication.context, "gtdb" + ".db");

        phDb = PushHistoryDB.getInstance();
    }

    /**
     * Synchronized on the class and also guarded by the AppData refreshing flag. The finally block
     * clears that flag on every exit, including the early returns for a missing login or an empty
     * table.
     */
    public static synchronized void sendLocalDBToServer() {
        AppData aData = AppData.getInstance();

        if (aData.isGeneralTrackersRefreshing())
            return;

        aData.setGeneralTrackersRefreshing(true);

        try {
            if (HotelInfoPreferences.getLogin().isEmpty()) {
                return;
            }

            List<Tracker> tLstLocal = new ArrayList<Tracker>();

            String sqlSelect = "select * from 'track'";

            Cursor cur = getmDatabase().rawQuery(sqlSelect, null);

            if (cur.getCount() == 0) {
                cur.close();
                closeMDatabase();
                return;
            }

            // Reads every row in table order. The isAfterLast check is what ends the loop once
            // moveToNext passes the last row.
            if (cur.moveToFirst()) {
                do {
                    if (cur.isAfterLast()) {
                        break;
                    }

                    Tracker tr = new Tracker();

                    tr.setTime(cur.getLong(cur.getColumnIndex("tm")));
                    tr.setEnd(cur.getLong(cur.getColumnIndex("tmend")));
                    tr.setLat(cur.getDouble(cur.getColumnIndex("lat")));
                    tr.setLng(cur.getDouble(cur.getColumnIndex("lng")));
                    tr.setTitle(cur.getString(cur.getColumnIndex("title")));
                    // valueOf throws if the stored type is null or is not a Tracker.TYPE name,
                    // which ends the whole upload. The finally block still clears the flag.
                    tr.setType(Tracker.TYPE.valueOf(cur.getString(cur.getColumnIndex("type"))));
                    tr.setObjectId(cur.getString(cur.getColumnIndex("objectId")));

                    tLstLocal.add(tr);

                    cur.moveToNext();
                } while (true);
            }

            cur.close();
            closeMDatabase();

            // builds a readable dump of the tracks; the result is not used
            MiscUtils.stringifyAll(new ArrayList(tLstLocal), new StringifyCallback() {
                @Override
                public String toStringCmd(Object arg) {
                    return trackerToString((Tracker) arg);
                }
            });

            Journal journal = new Journal();
            // All trackers go under one journal id built from "general_" and the destination id,
            // so destination 12 gives "general_12".
            String userId = "general_" + AppPreferences.sInstance.getDestinationId();
            journal.setId(userId);
            journal.setTrackersList(tLstLocal);

            String fileServerUrl = "https://tracks-server.example/rest/datapub/savetracks";

            // Posts the journal, packed by UserDb.getDataBox, and waits for the response before
            // deciding what to delete.
            ResponseData data = HttpRequestHelper.sendPostRequest(fileServerUrl, UserDb.getDataBox(journal));
            data.toString();

            // Only on code 200 are the sent rows deleted. On any other code they stay and are sent
            // again on the next run, together with newer rows.
            if (data.getCode() == 200) {
                removeTrackersFromLocalDB(tLstLocal);
            } else {
                Logger2.logError(TAG, "Response code from server is not ok.");
            }
        } finally {
            aData.setGeneralTrackersRefreshing(false);
        }
    }

    /**
     * Formats one tracker for the dump. getType().name() throws if the tracker has no type.
     */
    private static String trackerToString(Tracker obj) {
        if (obj == null) {
            return "null";
        }


        return "time=" + MiscUtils.formatTimestamp(obj.getTime(), "dd.MM.yyyy HH:mm:ss.SSS ZZZZ") + ", lat="
                + obj.getLat() + ", lng=" + obj.getLng() + ", type=" + obj.getType().name() + ", objectId="
                + obj.getObjectId() + ", title=" + obj.getTitle() + ", end=" + obj.getEnd();
    }

    /**
     * Closes and drops both the handle and the helper, but only when a handle is set. The next
     * getmDatabase call then rebuilds everything through init.
     */
    public static void cleanup() {
        if (isInitialized()) {
            mDatabase.close();
            mDatabase = null;

            mDbHelper.close();
            mDbHelper = null;
        }
    }

    /**
     * Closes the handle but keeps the reference, so isInitialized stays true and the next
     * getmDatabase call reopens the database through the same helper.
     */
    private static void closeMDatabase() {
        if (isInitialized() && (mDatabase != null))
            mDatabase.close();
    }

    /**
     * Row count of track, or -1 when no database is given.
     */
    private static long getDbSize(SQLiteDatabase db) {
        if (db == null)
            return -1;

        return DatabaseUtils.queryNumEntries(db, "track");
    }

    /**
     * Asks the helper for the writable database on every call, which reopens a closed one, and
     * stores it in mDatabase. It calls init first if no handle has been set.
     */
    private static SQLiteDatabase getmDatabase() {
        if (!isInitialized()) {
            init();
        }

        mDatabase = mDbHelper.getWritableDatabase();
        return mDatabase;
    }

    public static boolean isInitialized() {
        if (mDatabase == null)
            return false;
        return true;
    }

    // if pushed to server OK - we remove them from local database.
    private static void removeTrackersFromLocalDB(List<Tracker> tLstLocal) {
        String tmp = tLstLocal != null ? String.valueOf(tLstLocal.size()) : "0 (null!!!)";

        List<Long> timeList = new ArrayList<Long>();

        // Rows are matched by tm, the primary key, so only the samples that were sent are deleted,
        // not ones saved while the upload ran.
        for (Tracker tr : tLstLocal) {
            timeList.add(tr.getTime());
        }

        int tNumberOfInsets = timeList.size() / 22000;
        int tNumberOfInsetsPLUSDelta = (timeList.size() % 22000 + tNumberOfInsets > 0) ? 1 : 0;

        final SQLiteDatabase db = getmDatabase();

        for (int i = 0; i < tNumberOfInsetsPLUSDelta; i++) {
            int iBegin = i * 22000;
            int iEnd = Math.min((i + 1) * 22000, timeList.size());

            // Builds one DELETE with the slice's timestamps joined by commas. For example, 500
            // sent rows give a single statement listing all 500 values.
            String sDelete = String.format("DELETE FROM track WHERE tm IN (%s);", TextUtils.join(", ", timeList.subList(iBegin, iEnd)));

            db.execSQL(sDelete);

            getDbSize(db);
        }

        closeMDatabase();
    }

    /**
     * Stores a sample of the general type, with the given time as its key and anchor as objectId.
     * tmend and title stay null.
     */
    public static void saveTracker(long time, double lat, double lng, String anchor) {
        ContentValues values = new ContentValues();
        values.put("tm", time);
        values.put("lat", lat);
        values.put("lng", lng);
        values.put("type", Tracker.TYPE.general.name());
        values.put("objectId", anchor);

        SQLiteDatabase db = getmDatabase();

        long colid = db.insert("track", null, values);

        // insert returns the new rowid, or -1 on failure. For example, rowid 250 gives 50, and
        // rows with a rowid below 50 are deleted once the table holds more than 200 rows.
        long colidFor200 = colid - 200L;
        if (colidFor200 > 0) {
            Cursor cursor = null;
            try {
                String query = "select rowid from 'track'";

                // Counts rows by selecting every rowid. This call also reassigns mDatabase through
                // getmDatabase.
                cursor = getmDatabase().rawQuery(query, null);

                long total = cursor.getCount();
                if (total > 200L) {
                    // keep only the last 200 rows
                    db.delete("track", " rowid < ?", new String[]{"" + colidFor200});
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        closeMDatabase();
    }
}
