/*
 * Keeps one shared SQLite database holding a push-notification history, hotel notifications with
 * their image, attachment, thumbnail and pushaux rows, a Bluetooth contact log, two help-text
 * tables, a self-protection table and a cp_statistics event log. Callers get the single instance
 * from getInstance and share its _db handle. Before touching a table, most methods reopen _db if
 * it is null or closed and run that table's CREATE TABLE IF NOT EXISTS, so their queries never
 * meet a missing table. Rows are read back by column position, in the order the CREATE statements
 * declare.
 */
package com.cyrotia.audioguide.data.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.crowds.BTContactData;
import com.cyrotia.audioguide.data.hotels.HelpData;
import com.cyrotia.audioguide.data.hotels.NotificationHistoryData;
import com.cyrotia.audioguide.data.hotels.SelfProtectionData;
import com.cyrotia.model.Notification;

import app.prefs.AppPreferences;

import app.filter.NotificationRecord;
import notifications.RequestTask;

import app.log.Logger2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PushHistoryDB {
    private static final String TAG = "PushHistoryDB";

    /**
     * Column that ties the imageurl, attachurl and attachthumburl rows to the id of their
     * notification row. The delete and lookup helpers match on it. No SQL foreign key exists, so
     * removing a parent row leaves these child rows in place unless they are deleted by hand.
     */
    private static final String KEY_FK_NOTIFICATION_ID = "notificationId";

    /**
     * Created lazily by getInstance and never reassigned afterwards, so every caller shares one
     * helper and one _db handle for the life of the process.
     */
    private static PushHistoryDB instance;
    /**
     * Stays null if the PushHistoryDBHelper constructor throws inside the private constructor. The
     * reopen checks in the methods below call getWritableDatabase through this field.
     */
    private PushHistoryDBHelper dbHelper;
    /**
     * Shared connection used by every method. Most public methods replace it through dbHelper when
     * it is null or closed. The insertOrUpdate methods and the cp_statistics insert methods use it
     * as it stands, so it must already be open when they run.
     */
    private SQLiteDatabase _db;

    //table names
    private static final String TABLE_NOTIFICATION = "notification";
    private static final String TABLE_HOTEL_NOTIFICATION = "hotel_notification";
    private static final String TABLE_IMAGE_URL = "imageurl";
    private static final String TABLE_ATTACH_URL = "attachurl";
    private static final String TABLE_ATTACH_THUMB_URL = "attachthumburl";
    /**
     * One row per hotel notification, keyed by the notification id. It holds the numeric view type
     * code, the type text passed to insertHotelNotification, and the title and description.
     */
    private static final String TABLE_PUSH_AUX = "pushaux";
    /**
     * Log of Bluetooth contacts with an autoincrement id, so rows keep their insertion order. A
     * row whose data2 is the text 'sent' marks its data1 as already reported. Rows with data2 NULL
     * are the candidates that fetchAllNotSentToServerContacts returns.
     */
    private static final String TABLE_CONTACTED_BT_DEVICES = "btdevices";
    private static final String TABLE_INTRO_HEALTH_HELP = "introhealthhelp";
    private static final String TABLE_INTRO_HELP = "introhelp";
    /**
     * Generic table shared by several kinds of row. param5 holds the kind ('contact', 'reminder'
     * or 'location') in the queries below. The row with id 'event_notification' keeps only a time
     * text in param3.
     */
    private static final String TABLE_SELF_PROTECTION = "selfprotection";
    /**
     * Append-only event log. param1 is the formatted time, param2 the hotel id, param3 the source,
     * param4 a count of 1, param5 the visitor, param6 a second id, param7 the epoch milliseconds
     * as text and param8 a link.
     */
    private static final String TABLE_CP_STATISTICS = "cp_statistics";

    //column names
    private static final String KEY_PK_ID = "id";
    /**
     * Several tables share these column names. The read methods call getString with fixed indices
     * on SELECT *, so those indices depend on the column order in each CREATE statement below.
     * Reordering a column breaks every reader of that table.
     */
    private static final String COLUMN_OWNER_ID = "ownerId";
    private static final String COLUMN_OWNER_INFO = "ownerInfo";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_MONTH = "month";
    private static final String COLUMN_UPDATED = "updated";
    private static final String COLUMN_INSERTED = "inserted";
    private static final String COLUMN_DATE_READ = "dateRead";
    private static final String COLUMN_WAS_STATISTIC_SENT = "wasStatisticSent";
    private static final String COLUMN_URL = "url";
    /**
     * In pushaux this column holds 0, 1 or 2, the code for the DEFAULT, GALLERY or ATTACH view
     * type. It is written by insertHotelNotification and read back by
     * getHistoryHotelNotificationItem.
     */
    private static final String COLUMN_TYPE = "type";
    /**
     * In pushaux this column holds the type argument of insertHotelNotification. It is only
     * written when that text is non-blank.
     */
    private static final String COLUMN_JSON = "json";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_DATA_1 = "data1";
    private static final String COLUMN_DATA_2 = "data2";
    private static final String COLUMN_DATA_3 = "data3";
    private static final String COLUMN_SHORTCUT_URL = "shortcutImageUrl";
    private static final String COLUMN_IMAGE_URL = "imageUrl";
    /**
     * Generic text columns whose meaning depends on the table and row kind.
     * insertOrUpdateSelfProtectionItem, the delete and query methods of selfprotection, and the
     * cp_statistics inserts each fix what they mean.
     */
    private static final String COLUMN_PARAM_1 = "param1";
    private static final String COLUMN_PARAM_2 = "param2";
    private static final String COLUMN_PARAM_3 = "param3";
    private static final String COLUMN_PARAM_4 = "param4";
    private static final String COLUMN_PARAM_5 = "param5";
    private static final String COLUMN_PARAM_6 = "param6";
    private static final String COLUMN_PARAM_7 = "param7";
    private static final String COLUMN_PARAM_8 = "param8";

    // "notification" table create statement
    private static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NOTIFICATION + " ("
            + KEY_PK_ID + " VARCHAR primary key, "
            + COLUMN_OWNER_ID + " VARCHAR, "
            + COLUMN_OWNER_INFO + " VARCHAR, "
            + COLUMN_TITLE + " VARCHAR, "
            + COLUMN_DESCRIPTION + " VARCHAR, "
            + COLUMN_UPDATED + " VARCHAR, "
            + COLUMN_MONTH + " VARCHAR);";

    // "hotel_notification" table create statement
    private static final String CREATE_TABLE_HOTEL_NOTIFICATION = "CREATE TABLE IF NOT EXISTS "
            + TABLE_HOTEL_NOTIFICATION + " ("
            + KEY_PK_ID + " VARCHAR primary key, "
            + COLUMN_OWNER_ID + " VARCHAR, "
            + COLUMN_OWNER_INFO + " VARCHAR, "
            + COLUMN_UPDATED + " VARCHAR, "
            + COLUMN_INSERTED + " VARCHAR, "
            + COLUMN_DATE_READ + " VARCHAR, "
            + COLUMN_WAS_STATISTIC_SENT + " VARCHAR);";

    // "imageurl" table create statement
    private static final String CREATE_TABLE_IMAGE_URL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_IMAGE_URL + " ("
            + KEY_PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_FK_NOTIFICATION_ID + " VARCHAR, "
            + COLUMN_URL + " VARCHAR);";

    // "attachurl" table create statement
    private static final String CREATE_TABLE_ATTACH_URL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_ATTACH_URL + " ("
            + KEY_PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_FK_NOTIFICATION_ID + " VARCHAR, "
            + COLUMN_URL + " VARCHAR);";

    // "attachthumburl" table create statement
    private static final String CREATE_TABLE_ATTACH_THUMB_URL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_ATTACH_THUMB_URL + " ("
            + KEY_PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_FK_NOTIFICATION_ID + " VARCHAR, "
            + COLUMN_URL + " VARCHAR);";

    // "pushaux" table create statement
    private static final String CREATE_TABLE_PUSH_AUX = "CREATE TABLE IF NOT EXISTS "
            + TABLE_PUSH_AUX + " ("
            + KEY_PK_ID + " VARCHAR primary key, "
            + COLUMN_TYPE + " Long, "
            + COLUMN_JSON + " VARCHAR, "
            + COLUMN_TITLE + " VARCHAR, "
            + COLUMN_DESCRIPTION + " VARCHAR);";

    // "btdevices" table create statement
    private static final String CREATE_TABLE_CONTACTED_BT_DEVICES = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACTED_BT_DEVICES + " ("
            + KEY_PK_ID + " INTEGER primary key autoincrement, "
            + COLUMN_TIME + " VARCHAR, "
            + COLUMN_DATA_1 + " VARCHAR, "
            + COLUMN_DATA_2 + " VARCHAR, "
            + COLUMN_DATA_3 + " VARCHAR);";

    // "introhealthhelp" table create statement
    private static final String CREATE_TABLE_INTRO_HEALTH_HELP = "CREATE TABLE IF NOT EXISTS "
            + TABLE_INTRO_HEALTH_HELP + " ("
            + KEY_PK_ID + " VARCHAR primary key, "
            + COLUMN_TITLE + " VARCHAR, "
            + COLUMN_DESCRIPTION + " VARCHAR, "
            + COLUMN_SHORTCUT_URL + " VARCHAR, "
            + COLUMN_IMAGE_URL + " VARCHAR);";

    // "introhelp" table create statement
    private static final String CREATE_TABLE_INTRO_HELP = "CREATE TABLE IF NOT EXISTS "
            + TABLE_INTRO_HELP + " ("
            + KEY_PK_ID + " VARCHAR primary key, "
            + COLUMN_TITLE + " VARCHAR, "
            + COLUMN_DESCRIPTION + " VARCHAR, "
            + COLUMN_SHORTCUT_URL + " VARCHAR, "
            + COLUMN_IMAGE_URL + " VARCHAR);";

    // "selfprotection" table create statement
    private static final String CREATE_TABLE_SELF_PROTECTION = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SELF_PROTECTION + " ("
            + KEY_PK_ID + " VARCHAR primary key, "
            + COLUMN_PARAM_1 + " VARCHAR, "
            + COLUMN_PARAM_2 + " VARCHAR, "
            + COLUMN_PARAM_3 + " VARCHAR, "
            + COLUMN_PARAM_4 + " VARCHAR, "
            + COLUMN_PARAM_5 + " VARCHAR, "
            + COLUMN_PARAM_6 + " VARCHAR, "
            + COLUMN_PARAM_7 + " VARCHAR, "
            + COLUMN_PARAM_8 + " VARCHAR);";

    // "cp_statistics" table create statement
    private static final String CREATE_TABLE_CP_STATISTICS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_CP_STATISTICS + " ("
            + KEY_PK_ID + " VARCHAR primary key, "
            + COLUMN_PARAM_1 + " VARCHAR, "
            + COLUMN_PARAM_2 + " VARCHAR, "
            + COLUMN_PARAM_3 + " VARCHAR, "
            + COLUMN_PARAM_4 + " VARCHAR, "
            + COLUMN_PARAM_5 + " VARCHAR, "
            + COLUMN_PARAM_6 + " VARCHAR, "
            + COLUMN_PARAM_7 + " VARCHAR, "
            + COLUMN_PARAM_8 + " VARCHAR);";

    private PushHistoryDB() {
        // Opening failures are only printed, not rethrown, so getInstance still returns an
        // instance. In that case _db stays null and the first method that checks it tries to open
        // it again through dbHelper.
        try {
            dbHelper = new PushHistoryDBHelper(AGApplication.appContext);
            _db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The class lock guards only creation, so two threads can't build two instances. Apart from
     * the few methods declared synchronized, the other methods use _db with no lock of their own.
     */
    public static synchronized PushHistoryDB getInstance() {
        if (instance == null) {
            instance = new PushHistoryDB();
        }
        return instance;
    }

    /********************************************************************************
     * notification table
     ********************************************************************************/

    private void insertNotification(String id, String ownerId, String ownerInfo, String title, String description, String updated, String month) throws SQLException {
        ContentValues values = createContentValuesForNotification(id, ownerId, ownerInfo, title, description, updated, month);
        // insertOrThrow throws SQLException when the id already exists, because id is the primary
        // key. insertNotificationAndImageUrls therefore deletes the old row first.
        _db.insertOrThrow(TABLE_NOTIFICATION, null, values);
    }

    private ContentValues createContentValuesForNotification(String id, String ownerId, String ownerInfo, String title, String description, String updated, String month) {
        // Keys match the columns of CREATE_TABLE_NOTIFICATION. The caller passes updated and month
        // as the decimal text of epoch milliseconds.
        ContentValues values = new ContentValues();
        values.put(KEY_PK_ID, id);
        values.put(COLUMN_OWNER_ID, ownerId);
        values.put(COLUMN_OWNER_INFO, ownerInfo);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_DESCRIPTION, description);
        values.put(COLUMN_UPDATED, updated);
        values.put(COLUMN_MONTH, month);

        return values;
    }

    /**
     * Returns the latest "updated" value of the notification table, or 0 if there is none
     *
     * @return long
     */
    public long getMaxTimestamp() {
        Cursor c = null;
        long timestamp = 0;
        String query;

        try {
            // Reopens the shared handle if an earlier close or a failed open left it unusable. The
            // same check recurs in most public methods.
            if (_db == null || !_db.isOpen())
                _db = dbHelper.getWritableDatabase();

            // Builds the same statement as CREATE_TABLE_NOTIFICATION, so the table exists before
            // the SELECT even on the very first call.
            query = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION + " ("
                    + KEY_PK_ID + " VARCHAR primary key, "
                    + COLUMN_OWNER_ID + " VARCHAR, "
                    + COLUMN_OWNER_INFO + " VARCHAR, "
                    + COLUMN_TITLE + " VARCHAR, "
                    + COLUMN_DESCRIPTION + " VARCHAR, "
                    + COLUMN_UPDATED + " VARCHAR, "
                    + COLUMN_MONTH + " VARCHAR);";

            //run create table query
            _db.execSQL(query);

            // Descending order with Limit 1 leaves at most one row, the one that sorts first by
            // updated.
            query = "SELECT * FROM " + TABLE_NOTIFICATION + " Order by " + COLUMN_UPDATED + " DESC " + "Limit 1";
            c = _db.rawQuery(query, null);

            // An empty table skips this block and returns 0. A row whose updated text can't be
            // parsed as a long throws into the catch, which also returns 0.
            if (c != null && c.getCount() == 1) {
                c.moveToFirst();
                // Index 5 is the updated column in the declared order id, ownerId, ownerInfo,
                // title, description, updated, month.
                timestamp = Long.valueOf(c.getString(5));
            }
            return timestamp;

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return 0;

        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Stores or replaces one history entry from a RequestTask, together with its image URLs. The
     * notification row and its imageurl rows are written in one transaction. Failures are logged
     * and not rethrown, so the caller gets no signal when nothing was stored.
     */
    public void insertNotificationAndImageUrls(RequestTask log) {
        try {
            if (_db == null || !_db.isOpen())
                _db = dbHelper.getWritableDatabase();

            // The transaction makes the deletes and inserts all-or-nothing. Any exception skips
            // setTransactionSuccessful, so endTransaction in the finally block rolls every step
            // back.
            _db.beginTransaction();

            _db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION + " ("
                    + KEY_PK_ID + " VARCHAR primary key, "
                    + COLUMN_OWNER_ID + " VARCHAR, "
                    + COLUMN_OWNER_INFO + " VARCHAR, "
                    + COLUMN_TITLE + " VARCHAR, "
                    + COLUMN_DESCRIPTION + " VARCHAR, "
                    + COLUMN_UPDATED + " VARCHAR, "
                    + COLUMN_MONTH + " VARCHAR);");

            // the month column holds the start of the entry's month, by which the history groups
            java.util.Calendar month = java.util.Calendar.getInstance();
            // Example: an entry updated on the 17th at 14:05 becomes the 1st of that month at
            // 00:00:00.000 in the default time zone. Every entry of one calendar month therefore
            // gets the same month value.
            month.setTimeInMillis(log.updated);
            month.set(month.get(java.util.Calendar.YEAR), month.get(java.util.Calendar.MONTH), 1, 0, 0, 0);
            // Calendar.set with six fields leaves milliseconds untouched. Without this line, two
            // entries of the same month could differ in their month value.
            month.set(java.util.Calendar.MILLISECOND, 0);
            // Deleting the row first turns the insert below into a replace. Otherwise
            // insertOrThrow would fail on an id that is already stored.
            _db.delete(TABLE_NOTIFICATION, KEY_PK_ID + " = ?", new String[]{log.id});
            _db.execSQL(CREATE_TABLE_IMAGE_URL);
            // Clears the image URLs of an earlier save of the same id, so saving again does not
            // pile up duplicate URL rows.
            _db.delete(TABLE_IMAGE_URL, KEY_FK_NOTIFICATION_ID + " = ?", new String[]{log.id});
            insertNotification(log.id, log.ownerId, log.ownerInfo, log.title, log.description, String.valueOf(log.updated), String.valueOf(month.getTimeInMillis()));
            // A null URL list stores the entry with no image rows.
            if (log.imageUrls != null) {
                for (String url : log.imageUrls) {
                    insertImageUrl(log.id, url);
                }
            }
            _db.setTransactionSuccessful();

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            _db.endTransaction();
        }

    }

    /**
     * Reads the whole notification history as a flat list for display, with header rows placed
     * ahead of each group. The sortBy value decides both the query order and the grouping. Errors
     * produce an empty or partial list rather than an exception.
     */
    public List<NotificationHistoryData> getAllNotifications(String sortBy) {
        List<NotificationHistoryData> notifications = new ArrayList<NotificationHistoryData>();
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_NOTIFICATION);

            // A null sortBy throws NullPointerException here. The outer catch logs it and the
            // method returns an empty list.
            if (sortBy.equals(COLUMN_OWNER_ID)) {
                c = _db.rawQuery("SELECT * FROM " + TABLE_NOTIFICATION + " ORDER BY " + COLUMN_OWNER_ID + ", " + COLUMN_UPDATED + " DESC", null);
            } else {
                // Any sortBy other than ownerId, month included, orders by updated alone. Only the
                // ownerId and month values below add headers.
                c = _db.rawQuery("SELECT * FROM " + TABLE_NOTIFICATION + " ORDER BY " + COLUMN_UPDATED + " DESC", null);
            }

            if (c != null && c.getCount() > 0) {
                // Holds the key of the group now open. A header is added whenever the current
                // row's key differs from it.
                String lastGroupKey = "";
                String id;
                String ownerId;
                String ownerInfo;
                String title;
                String description;
                String updated;
                String month;
                NotificationHistoryData data;
                NotificationHistoryData header;

                while (c.moveToNext()) {
                    // Each row has its own try, so a row with an unparseable updated or month, or
                    // a null ownerId under owner grouping, is logged and skipped while the other
                    // rows are still returned.
                    try {
                        id = c.getString(0);
                        ownerId = c.getString(1);
                        ownerInfo = c.getString(2);
                        title = c.getString(3);
                        description = c.getString(4);
                        updated = c.getString(5);
                        month = c.getString(6);

                        data = new NotificationHistoryData();
                        data.setId(id);
                        data.setOwnerId(ownerId);
                        data.setOwnerInfo(ownerInfo);
                        data.setTitle(title);
                        data.setDescription(description);
                        data.setUpdated(Long.parseLong(updated));
                        data.setMonth(Long.parseLong(month));

                        //add a group header whenever the owner or the month changes
                        if (sortBy.equals(COLUMN_OWNER_ID) && !ownerId.equals(lastGroupKey)) {
                            header = new NotificationHistoryData();
                            header.setGuiViewType(2);
                            header.setId(id);
                            header.setOwnerId(ownerId);
                            header.setOwnerInfo(ownerInfo);
                            header.setMonth(Long.parseLong(month));
                            header.setExpanded(true);
                            notifications.add(header);
                            lastGroupKey = ownerId;
                        }
                        // Under month sorting the rows arrive ordered by updated. A header appears
                        // whenever the month text differs from the previous row's.
                        if (sortBy.equals(COLUMN_MONTH) && !month.equals(lastGroupKey)) {
                            header = new NotificationHistoryData();
                            header.setGuiViewType(2);
                            header.setId(id);
                            header.setOwnerId(ownerId);
                            header.setMonth(Long.parseLong(month));
                            header.setExpanded(true);
                            notifications.add(header);
                            lastGroupKey = month;
                        }

                        data.setExpanded(false);
                        notifications.add(data);

                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    }
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c != null) c.close();
        }

        return notifications;
    }

    /**
     * Loads one history entry by id, together with its image URLs. It returns null when no row or
     * more than one row matches, or when any step throws.
     */
    public NotificationHistoryData getNotificationHistoryData(String id) {
        NotificationHistoryData data = null;
        Cursor c = null;
        Cursor c2 = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_NOTIFICATION);
            // String.valueOf turns a null id into the text "null". Such a lookup therefore finds
            // no row and the method returns null.
            c = _db.rawQuery("SELECT * FROM " + TABLE_NOTIFICATION + " WHERE " + KEY_PK_ID + " = ?", new String[]{String.valueOf(id)});

            if (c != null && c.getCount() == 1) {
                c.moveToFirst();
                String notificationId = c.getString(0);
                String ownerId = c.getString(1);
                String ownerInfo = c.getString(2);
                String title = c.getString(3);
                String description = c.getString(4);
                String updated = c.getString(5);
                String month = c.getString(6);

                ArrayList<String> imageUrls = new ArrayList<>();
                _db.execSQL(CREATE_TABLE_IMAGE_URL);
                c2 = _db.rawQuery("SELECT * FROM " + TABLE_IMAGE_URL + " WHERE " + KEY_FK_NOTIFICATION_ID + " = ?", new String[]{String.valueOf(notificationId)});
                if (c2 != null && c2.getCount() > 0) {
                    while (c2.moveToNext()) {
                        // Index 2 is the url column, after id and notificationId.
                        imageUrls.add(c2.getString(2));
                    }
                }

                NotificationHistoryData historyData = new NotificationHistoryData();
                historyData.setId(notificationId);
                historyData.setOwnerId(ownerId);
                historyData.setOwnerInfo(ownerInfo);
                historyData.setTitle(title);
                historyData.setDescription(description);
                historyData.setUpdated(Long.parseLong(updated));
                historyData.setMonth(Long.parseLong(month));
                historyData.setImageUrls(imageUrls);
                data = historyData;
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c != null) c.close();
            if (c2 != null) c2.close();
        }

        return data;
    }

    /********************************************************************************
     * hotel_notification table
     ********************************************************************************/

    private void insertHotelNotification(String id, String ownerId, String ownerInfo, String updated, String inserted, String dateRead, String wasStatisticSent) throws SQLException {
        ContentValues values = createContentValuesForHotelNotification(id, ownerId, ownerInfo, updated, inserted, dateRead, wasStatisticSent);
        // Throws SQLException on an id that already exists. insertHotelNotification clears the id
        // through deleteHotelNotificationIfExist first.
        _db.insertOrThrow(TABLE_HOTEL_NOTIFICATION, null, values);
    }

    private void updateHotelNotification(String id, Long dateRead, Boolean wasStatisticSent) throws SQLException {
        // A null argument becomes a null string and is left out of the ContentValues, so that
        // column keeps its stored value. Passing both as null leaves nothing to set, and
        // SQLiteDatabase.update rejects empty values with an exception that the caller's catch
        // logs.
        String wasStatisticSent2 = wasStatisticSent != null ? String.valueOf(wasStatisticSent) : null;
        String dateRead2 = dateRead != null ? String.valueOf(dateRead) : null;

        ContentValues values = createContentValuesForHotelNotification2(dateRead2, wasStatisticSent2);
        String table = TABLE_HOTEL_NOTIFICATION;
        String whereClause = KEY_PK_ID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(id)};

        _db.update(table, values, whereClause, whereArgs);
    }

    private ContentValues createContentValuesForHotelNotification(String id, String ownerId, String ownerInfo, String updated, String inserted, String dateRead, String wasStatisticSent) {
        ContentValues values = new ContentValues();
        values.put(KEY_PK_ID, id);
        values.put(COLUMN_OWNER_ID, ownerId);
        values.put(COLUMN_OWNER_INFO, ownerInfo);
        values.put(COLUMN_UPDATED, updated);
        values.put(COLUMN_INSERTED, inserted);
        values.put(COLUMN_DATE_READ, dateRead);
        values.put(COLUMN_WAS_STATISTIC_SENT, wasStatisticSent);

        return values;
    }

    private ContentValues createContentValuesForHotelNotification2(String dateRead, String wasStatisticSent) {
        // Puts only the non-null values, so update changes just the columns the caller supplied.
        ContentValues values = new ContentValues();
        if (dateRead != null) {
            values.put(COLUMN_DATE_READ, dateRead);
        }
        if (wasStatisticSent != null) {
            values.put(COLUMN_WAS_STATISTIC_SENT, wasStatisticSent);
        }

        return values;
    }

    /**
     * Removes every row stored for one hotel notification id: its image, attachment and thumbnail
     * URLs, its pushaux row and the hotel_notification row itself. All five deletes run in their
     * own transaction. The CREATE statements run first so that a delete never fails on a missing
     * table.
     */
    private void deleteHotelNotificationIfExist(String id) {
        String table = TABLE_HOTEL_NOTIFICATION;
        String whereClauseHotelNotification = " " + KEY_PK_ID + " = ?";
        String whereClauseImageUrl = " " + KEY_FK_NOTIFICATION_ID + " = ?";
        String whereClauseAttachUrl = " " + KEY_FK_NOTIFICATION_ID + " = ?";
        String whereClauseAttachThumbUrl = " " + KEY_FK_NOTIFICATION_ID + " = ?";
        String whereClausePushAux = " " + KEY_PK_ID + " = ?";
        String[] whereArgs = new String[]{id};

        try {
            if (_db == null || !_db.isOpen()) {
                _db = dbHelper.getWritableDatabase();
            }
            _db.beginTransaction();

            _db.execSQL(CREATE_TABLE_HOTEL_NOTIFICATION);
            _db.execSQL(CREATE_TABLE_IMAGE_URL);
            _db.execSQL(CREATE_TABLE_ATTACH_URL);
            _db.execSQL(CREATE_TABLE_ATTACH_THUMB_URL);
            _db.execSQL(CREATE_TABLE_PUSH_AUX);

            _db.delete(TABLE_IMAGE_URL, whereClauseImageUrl, whereArgs);
            _db.delete(TABLE_ATTACH_URL, whereClauseAttachUrl, whereArgs);
            _db.delete(TABLE_ATTACH_THUMB_URL, whereClauseAttachThumbUrl, whereArgs);
            _db.delete(TABLE_PUSH_AUX, whereClausePushAux, whereArgs);
            _db.delete(table, whereClauseHotelNotification, whereArgs);

            _db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            _db.endTransaction();
        }
    }


    /**
     * Stores a NotificationRecord as a hotel notification: the main row, its image, attachment and
     * thumbnail URLs, and a pushaux row. Earlier data for the same id is removed first. Unlike the
     * readers, this method rethrows failures after logging them.
     */
    public void insertHotelNotification(NotificationRecord record, String type) {
        // This removal runs and commits in its own transaction, before the transaction below
        // begins.
        deleteHotelNotificationIfExist(record.notification.getId());
        Cursor c = null;
        try {
            if (_db == null || !_db.isOpen()) {
                _db = dbHelper.getWritableDatabase();
            }
            _db.beginTransaction();

            _db.execSQL(CREATE_TABLE_HOTEL_NOTIFICATION);

            c = _db.rawQuery("SELECT * " + "FROM " + TABLE_HOTEL_NOTIFICATION + " WHERE " + KEY_PK_ID + " = ?", new String[]{String.valueOf(record.notification.getId())});

            // After the delete the count is normally 0, so the rows are written. If a row still
            // exists, the method only commits an empty transaction.
            if (c == null || c.getCount() == 0) {
                // String.valueOf stores each value as text. The readers treat the text "null" in
                // dateRead as no read date, and Boolean.parseBoolean turns wasStatisticSent back
                // into a flag.
                insertHotelNotification(record.notification.getId(), record.notification.getOwnerId(), record.notification.getOwnerInfo(), String.valueOf(record.notification.getUpdated()), String.valueOf(record.inserted), String.valueOf(record.dateRead), String.valueOf(record.wasStatisticSent));

                //insert of imageurl
                List<String> imageUrls = record.notification.getImageUrls();
                if (imageUrls != null) {
                    for (String url : imageUrls) {
                        insertImageUrl(record.notification.getId(), url);
                    }
                }

                //insert of attachurl
                List<String> attachUrls = record.notification.getAttachmentUrls();
                if (attachUrls != null) {
                    for (String url : attachUrls) {
                        insertAttachUrl(record.notification.getId(), url);
                    }
                }

                //insert of attachthumburl
                List<String> attachThumbUrls = record.notification.getAttachmentThumbUrls();
                if (attachThumbUrls != null) {
                    for (String url : attachThumbUrls) {
                        insertAttachThumbUrl(record.notification.getId(), url);
                    }
                }

                //insert of pushaux
                long viewType = 0;
                // Example: a GALLERY notification is stored with code 1, an ATTACH one with code
                // 2, and a DEFAULT or null view type with code 0. getHistoryHotelNotificationItem
                // maps the codes back.
                if (record.notification.getViewType() != null) {
                    if (record.notification.getViewType() == Notification.PUSH_VIEW_TYPE.GALLERY) {
                        viewType = 1;
                    }
                    if (record.notification.getViewType() == Notification.PUSH_VIEW_TYPE.ATTACH) {
                        viewType = 2;
                    }
                }
                // The type argument lands in the json column. Blank type, title or description
                // values are left out by createContentValuesForPushAux, so they read back as NULL.
                insertPushAux(record.notification.getId(), viewType, type, record.notification.getTitle(), record.notification.getDescription());
            }

            _db.setTransactionSuccessful();

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            // The rethrow lets the caller see the failure. Because setTransactionSuccessful was
            // not reached, endTransaction in the finally block rolls back the rows of this call.
            throw e;

        } finally {
            if (c != null)
                c.close();

            _db.endTransaction();
        }
    }

    /**
     * Lists every hotel notification, ordered by updated descending. Each returned Notification
     * carries only id, owner and updated time; URLs, view type, title and description are loaded
     * only by getHistoryHotelNotificationItem.
     */
    public List<NotificationRecord> getAllHotelNotifications() {
        List<NotificationRecord> records = new ArrayList<>();
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen())
                _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_HOTEL_NOTIFICATION);

            c = _db.rawQuery("SELECT * FROM " + TABLE_HOTEL_NOTIFICATION + " ORDER BY " + COLUMN_UPDATED + " DESC", null);
            if (c != null && c.getCount() > 0) {
                String id;
                String updated;

                String ownerId;
                String ownerInfo;
                String inserted;
                String dateRead;
                String wasStatisticSent;

                NotificationRecord record;
                Notification notification;

                while (c.moveToNext()) {
                    try {
                        id = c.getString(0);
                        ownerId = c.getString(1);
                        ownerInfo = c.getString(2);
                        updated = c.getString(3);
                        inserted = c.getString(4);
                        dateRead = c.getString(5);
                        wasStatisticSent = c.getString(6);

                        record = new NotificationRecord();
                        record.inserted = Long.parseLong(inserted);
                        // Leaves dateRead unset both when the column is NULL and when it holds the
                        // text "null" that String.valueOf wrote.
                        if (dateRead != null && !dateRead.equals("null")) {
                            record.dateRead = Long.parseLong(dateRead);
                        }
                        // parseBoolean returns true only for the text "true", ignoring case. NULL
                        // or any other text gives false.
                        record.wasStatisticSent = Boolean.parseBoolean(wasStatisticSent);
                        notification = new Notification();
                        notification.setId(id);
                        notification.setOwnerId(ownerId);
                        notification.setOwnerInfo(ownerInfo);
                        notification.setUpdated(Long.parseLong(updated));
                        record.notification = notification;

                        records.add(record);

                    } catch (Exception e) {
                        Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                    }
                }
            }
            return records;

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            return records;

        } finally {
            if (c != null) c.close();
        }
    }


    /**
     * Rebuilds one full NotificationRecord from the hotel_notification row and the four tables
     * keyed by its id. It returns null when no single row matches, or when any step throws,
     * including an unparseable updated or inserted value.
     */
    public NotificationRecord getHistoryHotelNotificationItem(String id) {

        NotificationRecord result = null;
        Cursor c = null;
        Cursor c2 = null;
        Cursor c3 = null;
        Cursor c4 = null;
        Cursor c5 = null;

        String notificationId;
        String attachUrl;
        String attachThumbUrl;
        String imageUrl;
        String ownerId;
        String ownerInfo;
        String updated;
        String inserted;
        String wasStatisticSent;
        String dateRead;
        long viewType;
        NotificationRecord record;
        Notification notification;
        ArrayList<String> imageUrls;
        ArrayList<String> attachUrls;
        ArrayList<String> attachThumbUrls;
        String title;
        String description;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            // Wraps the table creation and the reads in one transaction. It is marked successful
            // only when the record has been built.
            _db.beginTransaction();
            _db.execSQL(CREATE_TABLE_HOTEL_NOTIFICATION);

            c = _db.rawQuery("SELECT * " + "FROM " + TABLE_HOTEL_NOTIFICATION + " WHERE " + KEY_PK_ID + " = ?", new String[]{String.valueOf(id)});

            if (c != null && c.getCount() == 1) {
                c.moveToFirst();
                notificationId = c.getString(0);
                ownerId = c.getString(1);
                ownerInfo = c.getString(2);
                updated = c.getString(3);
                inserted = c.getString(4);
                dateRead = c.getString(5);
                wasStatisticSent = c.getString(6);

                record = new NotificationRecord();
                notification = new Notification();
                notification.setId(notificationId);
                notification.setOwnerId(ownerId);
                notification.setOwnerInfo(ownerInfo);
                notification.setUpdated(Long.parseLong(updated));

                imageUrls = new ArrayList<>();
                _db.execSQL(CREATE_TABLE_IMAGE_URL);
                c2 = _db.rawQuery("SELECT * " + "FROM " + TABLE_IMAGE_URL + " WHERE " + KEY_FK_NOTIFICATION_ID + " = ?", new String[]{String.valueOf(notificationId)});
                if (c2 != null && c2.getCount() > 0) {
                    while (c2.moveToNext()) {
                        imageUrl = c2.getString(2);
                        imageUrls.add(imageUrl);
                    }
                }
                notification.setImageUrls(imageUrls);

                attachUrls = new ArrayList<>();
                _db.execSQL(CREATE_TABLE_ATTACH_URL);
                c3 = _db.rawQuery("SELECT * " + "FROM " + TABLE_ATTACH_URL + " WHERE " + KEY_FK_NOTIFICATION_ID + " = ?", new String[]{String.valueOf(notificationId)});
                if (c3 != null && c3.getCount() > 0) {
                    while (c3.moveToNext()) {
                        attachUrl = c3.getString(2);
                        attachUrls.add(attachUrl);
                    }
                }
                notification.setAttachmentUrls(attachUrls);

                attachThumbUrls = new ArrayList<>();
                _db.execSQL(CREATE_TABLE_ATTACH_THUMB_URL);
                c4 = _db.rawQuery("SELECT * " + "FROM " + TABLE_ATTACH_THUMB_URL + " WHERE " + KEY_FK_NOTIFICATION_ID + " = ?", new String[]{String.valueOf(notificationId)});
                if (c4 != null && c4.getCount() > 0) {
                    while (c4.moveToNext()) {
                        attachThumbUrl = c4.getString(2);
                        attachThumbUrls.add(attachThumbUrl);
                    }
                }
                notification.setAttachmentThumbUrls(attachThumbUrls);

                _db.execSQL(CREATE_TABLE_PUSH_AUX);
                c5 = _db.rawQuery("SELECT * " + "FROM " + TABLE_PUSH_AUX + " WHERE " + KEY_PK_ID + " = ?", new String[]{String.valueOf(notificationId)});
                if (c5 != null && c5.getCount() > 0) {
                    // pushaux has one row per id, so only the first row is read. A row is absent
                    // when nothing was stored through insertHotelNotification.
                    if (c5.moveToNext()) {
                        viewType = c5.getLong(1);
                        // Codes other than 0, 1 and 2 leave the view type as the new Notification
                        // had it.
                        if (viewType == 0) {
                            notification.setViewType(Notification.PUSH_VIEW_TYPE.DEFAULT);
                        }
                        if (viewType == 1) {
                            notification.setViewType(Notification.PUSH_VIEW_TYPE.GALLERY);
                        }
                        if (viewType == 2) {
                            notification.setViewType(Notification.PUSH_VIEW_TYPE.ATTACH);
                        }
                        title = c5.getString(3);
                        description = c5.getString(4);

                        // A NULL title or description, stored that way because the value was
                        // blank, leaves the Notification's own value unchanged.
                        if (title != null) {
                            notification.setTitle(title);
                        }
                        if (description != null) {
                            notification.setDescription(description);
                        }
                    }
                }

                record.inserted = Long.parseLong(inserted);
                try {
                    // A NULL dateRead, or the text "null", fails to parse. The record then keeps
                    // no read date, and the item is still returned.
                    record.dateRead = Long.parseLong(dateRead);

                } catch (NumberFormatException nfe) {
                    // ignore nfe
                }
                record.wasStatisticSent = Boolean.parseBoolean(wasStatisticSent);
                record.notification = notification;

                _db.setTransactionSuccessful();
                result = record;
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c != null) {
                c.close();
            }
            if (c2 != null) {
                c2.close();
            }
            if (c3 != null) {
                c3.close();
            }
            if (c4 != null) {
                c4.close();
            }
            if (c5 != null) {
                c5.close();
            }
            _db.endTransaction();
        }

        return result;
    }

    /**
     * Removes only the hotel_notification row. The URL and pushaux rows with the same id stay
     * until deleteHotelNotificationIfExist runs for that id, which insertHotelNotification does
     * before writing it again.
     */
    public void deleteHistoryHotelNotificationItem(String id) {
        String table = TABLE_HOTEL_NOTIFICATION;
        String whereClause = " " + KEY_PK_ID + " = ?";
        String[] whereArgs = new String[]{id};

        try {
            if (_db == null || !_db.isOpen())
                _db = dbHelper.getWritableDatabase();
            _db.execSQL(CREATE_TABLE_HOTEL_NOTIFICATION);

            _db.delete(table, whereClause, whereArgs);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Writes the read date and the statistic flag of an existing hotel notification. It does not
     * touch URLs, despite the name. A record whose id has no row is ignored without error.
     */
    public void updateHotelNotificationAndImageUrls(NotificationRecord record) {
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_HOTEL_NOTIFICATION);
            c = _db.rawQuery("SELECT * " + "FROM " + TABLE_HOTEL_NOTIFICATION + " WHERE " + KEY_PK_ID + " = ?", new String[]{String.valueOf(record.notification.getId())});
            // The update runs only when exactly one row holds the id, so a missing row is never
            // created here.
            if (c.getCount() == 1) {
                updateHotelNotification(record.notification.getId(), record.dateRead, record.wasStatisticSent);
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns true only when exactly one row has the id. Any error logs and returns false.
     */
    public boolean isHotelNotificationExistInDB(String id) {
        boolean exists = false;
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_HOTEL_NOTIFICATION);
            c = _db.rawQuery("SELECT * " + "FROM " + TABLE_HOTEL_NOTIFICATION + " WHERE " + KEY_PK_ID + " = ?", new String[]{String.valueOf(id)});
            if (c != null && c.getCount() == 1) {
                exists = true;
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return exists;
    }

    /********************************************************************************
     * imageurl table
     ********************************************************************************/

    private void insertImageUrl(String notificationId, String url) throws SQLException {
        // The table is created here as well, because callers reach this helper inside
        // transactions. The autoincrement id lets the same URL be stored more than once for one
        // notification.
        _db.execSQL(CREATE_TABLE_IMAGE_URL);
        ContentValues values = createContentValuesForImageUrl(notificationId, url);
        _db.insertOrThrow(TABLE_IMAGE_URL, null, values);
    }

    private ContentValues createContentValuesForImageUrl(String notificationId, String url) {
        ContentValues values = new ContentValues();
        values.put(KEY_FK_NOTIFICATION_ID, notificationId);
        values.put(COLUMN_URL, url);

        return values;
    }

    /********************************************************************************
     * attachurl table
     ********************************************************************************/

    private void insertAttachUrl(String notificationId, String url) throws SQLException {
        // Same pattern as insertImageUrl, for the attachurl table. Rows keep the order of the
        // attachment list.
        _db.execSQL(CREATE_TABLE_ATTACH_URL);
        ContentValues values = createContentValuesForAttach(notificationId, url);
        _db.insertOrThrow(TABLE_ATTACH_URL, null, values);
    }

    private ContentValues createContentValuesForAttach(String notificationId, String url) {
        ContentValues values = new ContentValues();
        values.put(KEY_FK_NOTIFICATION_ID, notificationId);
        values.put(COLUMN_URL, url);

        return values;
    }

    /********************************************************************************
     * attachthumburl table
     ********************************************************************************/

    private void insertAttachThumbUrl(String notificationId, String url) throws SQLException {
        // Same pattern as insertImageUrl, for the attachthumburl table.
        _db.execSQL(CREATE_TABLE_ATTACH_THUMB_URL);
        ContentValues values = createContentValuesForAttachThumb(notificationId, url);
        _db.insertOrThrow(TABLE_ATTACH_THUMB_URL, null, values);
    }

    private ContentValues createContentValuesForAttachThumb(String notificationId, String url) {
        ContentValues values = new ContentValues();
        values.put(KEY_FK_NOTIFICATION_ID, notificationId);
        values.put(COLUMN_URL, url);

        return values;
    }

    /********************************************************************************
     * pushaux table
     ********************************************************************************/

    private void insertPushAux(String notificationId, long viewType, String json, String title, String description) throws SQLException {
        // id is the primary key here, so a second pushaux row for one notification makes
        // insertOrThrow fail. The delete in insertHotelNotification clears the old row first.
        _db.execSQL(CREATE_TABLE_PUSH_AUX);
        ContentValues values = createContentValuesForPushAux(notificationId, viewType, json, title, description);
        _db.insertOrThrow(TABLE_PUSH_AUX, null, values);
    }

    private ContentValues createContentValuesForPushAux(String notificationId, long viewType, String json, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(KEY_PK_ID, notificationId);
        values.put(COLUMN_TYPE, viewType);
        // Blank or whitespace-only text is left out, so the column stays NULL rather than holding
        // an empty string.
        if (json != null && !json.trim().isEmpty()) {
            values.put(COLUMN_JSON, json);
        }
        if (title != null && !title.trim().isEmpty()) {
            values.put(COLUMN_TITLE, title);
        }
        if (description != null && !description.trim().isEmpty()) {
            values.put(COLUMN_DESCRIPTION, description);
        }

        return values;
    }

    /********************************************************************************
     * btdevices table
     ********************************************************************************/

    private void insertBTContacts(String time, String data1, String data2, String data3) throws SQLException {
        // The autoincrement id orders the rows by insertion. The time text is stored as given, and
        // the Datetime() queries below can only compare it when it has a layout SQLite parses.
        ContentValues values = createContentValuesForBTContacts(time, data1, data2, data3);
        _db.insertOrThrow(TABLE_CONTACTED_BT_DEVICES, null, values);
    }

    private ContentValues createContentValuesForBTContacts(String time, String data1, String data2, String data3) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIME, time);
        values.put(COLUMN_DATA_1, data1);
        values.put(COLUMN_DATA_2, data2);
        values.put(COLUMN_DATA_3, data3);

        return values;
    }

    /**
     * Inserts the contact without any duplicate check, unlike insertBTContact. Errors are logged
     * and dropped.
     */
    public void insertBTContactAsSentToServer(BTContactData data) {
        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();
            _db.execSQL(CREATE_TABLE_CONTACTED_BT_DEVICES);

            insertBTContacts(
                    data.getTime(),
                    data.getData1(),
                    data.getData2(),
                    data.getData3());

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Logs a contact unless the same data1 was already logged as unsent within the last days days.
     * This keeps a device that is seen again and again from filling the table.
     */
    public void insertBTContact(BTContactData data, int days) {
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_CONTACTED_BT_DEVICES);

            String time = data.getTime();
            String data1 = data.getData1();
            String data2 = data.getData2();
            String data3 = data.getData3();

            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
            // The 24L literal makes the product a long. Example: days 14 gives 14 × 86,400,000 =
            // 1,209,600,000 ms subtracted from now.
            Date past = new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);

            // Finds unsent rows of this data1 whose time is after the cutoff. Both texts share the
            // yyyy-MM-dd HH:mm:ss layout, so text order follows time order. A row whose time
            // Datetime() can't parse yields NULL and never matches.
            c = _db.rawQuery("SELECT * FROM " + TABLE_CONTACTED_BT_DEVICES + " where " + COLUMN_DATA_1 + " = ? and " + COLUMN_DATA_2 + " is null and Datetime(" + COLUMN_TIME + ") > '" + format.format(past) + "'", new String[]{String.valueOf(data1)});

            // Only when no recent unsent row exists is the new contact stored.
            if (c == null || c.getCount() <= 0) {
                insertBTContacts(
                        time,
                        data1,
                        data2,
                        data3);
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns the unsent contacts whose data1 has never been marked as sent, in insertion order.
     * The first query gathers the sent data1 values. The second lists the data2-NULL rows and
     * filters them against that list.
     */
    public List<BTContactData> fetchAllNotSentToServerContacts() {
        Cursor c = null;
        Cursor c2 = null;
        List<String> sentToServerRawContacts = new ArrayList<>();

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();
            _db.execSQL(CREATE_TABLE_CONTACTED_BT_DEVICES);
            // If this pass fails, the sent list stays empty and the second pass returns every
            // unsent row unfiltered.
            c2 = _db.rawQuery("SELECT * FROM " + TABLE_CONTACTED_BT_DEVICES + " WHERE " + COLUMN_DATA_2 + " = 'sent'", null);

            if (c2 != null && c2.getCount() > 0) {
                while (c2.moveToNext()) {
                    String data1 = c2.getString(2);
                    sentToServerRawContacts.add(data1);
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c2 != null) c2.close();
        }

        List<BTContactData> result = new ArrayList<>();

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();
            _db.execSQL(CREATE_TABLE_CONTACTED_BT_DEVICES);
            c = _db.rawQuery("SELECT * FROM " + TABLE_CONTACTED_BT_DEVICES + " WHERE " + COLUMN_DATA_2 + " IS NULL ORDER BY " + KEY_PK_ID, null);

            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String time = c.getString(1);
                    String data1 = c.getString(2);

                    // Each contains call scans the whole sent list. The returned BTContactData
                    // carries only time and data1.
                    if (!sentToServerRawContacts.contains(data1)) {
                        BTContactData data = new BTContactData();
                        data.setTime(time);
                        data.setData1(data1);

                        result.add(data);
                    }
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c != null) c.close();
        }

        return result;
    }

    /**
     * Deletes every contact row, sent or not, whose time is before now minus days days. Rows whose
     * time Datetime() can't parse compare as NULL and are kept.
     */
    public void deleteOldBTContacts(int days) {
        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_CONTACTED_BT_DEVICES);

            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
            Date past = new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);

            String table = TABLE_CONTACTED_BT_DEVICES;
            String whereClause = "Datetime(" + COLUMN_TIME + ") < ?";
            String[] whereArgs = new String[]{format.format(past)};

            _db.delete(table, whereClause, whereArgs);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /********************************************************************************
     * introhealthhelp table
     ********************************************************************************/

    private void insertIntroHealthHelp(String id, String title, String description, String shortcutImageUrl, String imageUrl) throws SQLException {
        // The true flag adds the id to the values. Only the insert path sets the primary key.
        ContentValues values = createContentValuesForIntroHealthHelp(id, title, description, shortcutImageUrl, imageUrl, true);
        _db.insertOrThrow(TABLE_INTRO_HEALTH_HELP, null, values);
    }

    /**
     * Returns the number of rows changed. Since id is the primary key, that number is 0 or 1.
     */
    private long updateIntroHealthHelp(String id, String title, String description, String shortcutImageUrl, String imageUrl) {
        ContentValues values = createContentValuesForIntroHealthHelp(id, title, description, shortcutImageUrl, imageUrl, false);
        String table = TABLE_INTRO_HEALTH_HELP;
        String whereClause = "id = ?";

        return _db.update(table, values, whereClause, new String[]{String.valueOf(id)});
    }

    /**
     * With the flag false the id is left out, so an update never rewrites the key it matched on.
     */
    private ContentValues createContentValuesForIntroHealthHelp(String id, String title, String description, String shortcutImageUrl, String imageUrl, boolean insertIntroHealthHelp) {
        ContentValues values = new ContentValues();
        if (insertIntroHealthHelp) {
            values.put(KEY_PK_ID, id);
        }
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_DESCRIPTION, description);
        values.put(COLUMN_SHORTCUT_URL, shortcutImageUrl);
        values.put(COLUMN_IMAGE_URL, imageUrl);

        return values;
    }

    /**
     * Has no catch, so any failure reaches the caller.
     */
    public void deleteAllRowsInIntroHealthHelp() {
        if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

        _db.execSQL(CREATE_TABLE_INTRO_HEALTH_HELP);
        _db.execSQL("delete from " + TABLE_INTRO_HEALTH_HELP);
    }

    /**
     * Inserts a help entry or updates the one with the same key. _db is used without the reopen
     * check, so it must already be open. Errors, including a failed update, are thrown to the
     * caller.
     */
    public void insertOrUpdateIntroHealthHelp(HelpData help, String infoType) throws Exception {
        Cursor c = null;

        try {
            _db.execSQL(CREATE_TABLE_INTRO_HEALTH_HELP);

            // Example: title "Sleep" with infoType "tips" gives id "Sleep_tips". The same title
            // under another infoType gets its own row, while the same pair replaces the earlier
            // entry.
            String id = help.getTitle() + "_" + infoType;
            String title = help.getTitle();
            String description = help.getDescription();
            String shortcutImageUrl = help.getShortcutImageUrl();
            String imageUrl = help.getImageUrl();
            long result;

            c = _db.rawQuery("select * from " + TABLE_INTRO_HEALTH_HELP + " where " + KEY_PK_ID + " = ?", new String[]{String.valueOf(id)});

            //if no row corresponding to the id exists insert a new one otherwise update
            if (c == null || c.getCount() == 0) {
                insertIntroHealthHelp(id, title, description, shortcutImageUrl, imageUrl);
            } else if (c.getCount() == 1) {
                result = updateIntroHealthHelp(id, title, description, shortcutImageUrl, imageUrl);
                // An update that changes no row is turned into an exception, so the caller knows
                // the entry was not stored.
                if (result == 0) {
                    throw new Exception("Failed update intro help: " + id);
                }
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The id column is not carried into HelpData, so the returned items hold only title,
     * description and the two image URLs. Rows come back in the order SQLite returns them.
     */
    public List<HelpData> getAllIntroHealthHelpRows() {
        List<HelpData> introHealthHelpList = new ArrayList<HelpData>();
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            //create table if not exists
            _db.execSQL(CREATE_TABLE_INTRO_HEALTH_HELP);
            c = _db.rawQuery("SELECT * FROM " + TABLE_INTRO_HEALTH_HELP, null);

            if (c != null && c.getCount() > 0) {
                String title;
                String description;
                String shortcutImageUrl;
                String imageUrl;
                HelpData data;

                while (c.moveToNext()) {
                    title = c.getString(1);
                    description = c.getString(2);
                    shortcutImageUrl = c.getString(3);
                    imageUrl = c.getString(4);
                    data = new HelpData();
                    data.setTitle(title);
                    data.setDescription(description);
                    data.setShortcutImageUrl(shortcutImageUrl);
                    data.setImageUrl(imageUrl);
                    introHealthHelpList.add(data);
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c != null) c.close();
        }

        return introHealthHelpList;
    }

    /**
     * Logs one push-caused visit. Returns early if either id is null. param6 holds the push id
     * instead of the stored hotel id, and this method does not check the hotel id preference.
     */
    public synchronized void insertSingleCaseOfVisitForPush(String hotelId, int visitor, String pushId) {
        if (pushId == null || hotelId == null) {
            return;
        }

        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
            long current = System.currentTimeMillis();
            String time = format.format(new Date(current));
            // The id joins the hotel id with the current milliseconds. A second event for the same
            // hotel within one millisecond hits the primary key; insertOrThrow throws and the
            // catch logs it, so that event is lost.
            String id = hotelId + "_" + current;
            _db.execSQL(CREATE_TABLE_CP_STATISTICS);
            insertPartnerStatistics(id, time, hotelId, "PUSH", "1", "" + visitor, pushId, "" + current, null);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    public synchronized void insertSingleCaseOfVisit(String hotelId, String from, int visitor) {
        // Nothing is logged while no hotel id is stored in the preferences. The same guard opens
        // insertExternalLinkCase and insertRoutesCase.
        if (AppPreferences.sInstance.getHotelId() == null) {
            return;
        }

        if (hotelId == null) {
            return;
        }

        if (from == null) {
            from = "NOT_DEFINED";
        }

        try {
            String id, time;

            // The text "hotel_location" stands for the current hotel and is replaced by the hotel
            // id from the preferences.
            if (hotelId.equals("hotel_location")) {
                hotelId = AppPreferences.sInstance.getHotelId();
            }

            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
            long current = System.currentTimeMillis();
            time = format.format(new Date(current));
            id = hotelId + "_" + current;

            _db.execSQL(CREATE_TABLE_CP_STATISTICS);
            // The from value, or "NOT_DEFINED" when it was null, goes into param3 as the event
            // source. param6 gets the stored hotel id.
            insertPartnerStatistics(id, time, hotelId, from, "1", "" + visitor, AppPreferences.sInstance.getHotelId(), "" + current, null);


        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Logs an external link opening with source "EXTERNAL_LINK". The link goes into param8 and
     * param5 stays NULL. A null link or hotel id logs nothing.
     */
    public synchronized void insertExternalLinkCase(String hotelId, String link) {
        if (AppPreferences.sInstance.getHotelId() == null) {
            return;
        }

        if (link == null || hotelId == null) {
            return;
        }

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
        long current = System.currentTimeMillis();
        String time = format.format(new Date(current));
        String id = hotelId + "_" + current;

        try {
            _db.execSQL(CREATE_TABLE_CP_STATISTICS);
            insertPartnerStatistics(id, time, hotelId, "EXTERNAL_LINK", "1", null, AppPreferences.sInstance.getHotelId(), "" + current, link);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Logs a routes event with source "ROUTES". Like insertSingleCaseOfVisit, it replaces
     * "hotel_location" with the stored hotel id.
     */
    public void insertRoutesCase(String hotelId) {
        if (AppPreferences.sInstance.getHotelId() == null) {
            return;
        }

        if (hotelId == null) {
            return;
        }

        if (hotelId.equals("hotel_location")) {
            hotelId = AppPreferences.sInstance.getHotelId();
        }

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
        long current = System.currentTimeMillis();
        String time = format.format(new Date(current));
        String id = hotelId + "_" + current;

        try {
            _db.execSQL(CREATE_TABLE_CP_STATISTICS);
            insertPartnerStatistics(id, time, hotelId, "ROUTES", "1", null, AppPreferences.sInstance.getHotelId(), "" + current, null);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    private void insertPartnerStatistics(String id, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8) throws SQLException {
        ContentValues values = createContentValuesForPartnerStatistics(id, param1, param2, param3, param4, param5, param6, param7, param8);
        // Throws SQLException on a duplicate id. Each caller catches and logs it.
        _db.insertOrThrow(TABLE_CP_STATISTICS, null, values);
    }

    private ContentValues createContentValuesForPartnerStatistics(String id, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8) {
        ContentValues values = new ContentValues();
        values.put(KEY_PK_ID, id);
        values.put(COLUMN_PARAM_1, param1);
        values.put(COLUMN_PARAM_2, param2);
        values.put(COLUMN_PARAM_3, param3);
        values.put(COLUMN_PARAM_4, param4);
        values.put(COLUMN_PARAM_5, param5);
        values.put(COLUMN_PARAM_6, param6);
        values.put(COLUMN_PARAM_7, param7);
        values.put(COLUMN_PARAM_8, param8);

        return values;
    }

    /********************************************************************************
     * introhelp table
     ********************************************************************************/

    private void insertIntroHelp(String id, String title, String description, String shortcutImageUrl, String imageUrl) throws SQLException {
        // The true flag puts the id into the values, so only the insert sets the key.
        ContentValues values = createContentValuesForIntroHelp(id, title, description, shortcutImageUrl, imageUrl, true);
        _db.insertOrThrow(TABLE_INTRO_HELP, null, values);
    }

    private long updateIntroHelp(String id, String title, String description, String shortcutImageUrl, String imageUrl) {
        ContentValues values = createContentValuesForIntroHelp(id, title, description, shortcutImageUrl, imageUrl, false);
        String table = TABLE_INTRO_HELP;
        String whereClause = "id = ?";

        return _db.update(table, values, whereClause, new String[]{String.valueOf(id)});
    }

    private ContentValues createContentValuesForIntroHelp(String id, String title, String description, String shortcutImageUrl, String imageUrl, boolean insertIntroHelp) {
        ContentValues values = new ContentValues();
        if (insertIntroHelp) {
            values.put(KEY_PK_ID, id);
        }
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_DESCRIPTION, description);
        values.put(COLUMN_SHORTCUT_URL, shortcutImageUrl);
        values.put(COLUMN_IMAGE_URL, imageUrl);

        return values;
    }

    /**
     * Has no catch, so any failure reaches the caller.
     */
    public void deleteAllRowsInIntroHelp() {
        if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

        _db.execSQL(CREATE_TABLE_INTRO_HELP);
        _db.execSQL("delete from " + TABLE_INTRO_HELP);
    }

    /**
     * Same upsert as insertOrUpdateIntroHealthHelp, but keyed by the title alone, so two help
     * entries with the same title share one row and the later one wins. _db must already be open.
     */
    public void insertOrUpdateIntroHelp(HelpData help) throws Exception {
        Cursor c = null;

        try {
            _db.execSQL(CREATE_TABLE_INTRO_HELP);

            String id = help.getTitle();
            String title = help.getTitle();
            String description = help.getDescription();
            String shortcutImageUrl = help.getShortcutImageUrl();
            String imageUrl = help.getImageUrl();
            long result;

            c = _db.rawQuery("select * from " + TABLE_INTRO_HELP + " where " + KEY_PK_ID + " = ?", new String[]{String.valueOf(id)});

            //if no row corresponding to the id exists insert a new one otherwise update
            if (c == null || c.getCount() == 0) {
                insertIntroHelp(id, title, description, shortcutImageUrl, imageUrl);
            } else if (c.getCount() == 1) {
                result = updateIntroHelp(id, title, description, shortcutImageUrl, imageUrl);
                if (result == 0) {
                    throw new Exception("Failed update intro help: " + id);
                }
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * As with the health help rows, the id is read but not passed on to HelpData.
     */
    public List<HelpData> getAllIntroHelpRows() {
        List<HelpData> introHelpList = new ArrayList<HelpData>();
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            //create table if not exists
            _db.execSQL(CREATE_TABLE_INTRO_HELP);
            c = _db.rawQuery("SELECT * FROM " + TABLE_INTRO_HELP, null);

            if (c != null && c.getCount() > 0) {
                String id;
                String title;
                String description;
                String shortcutImageUrl;
                String imageUrl;
                HelpData data;

                while (c.moveToNext()) {
                    id = c.getString(0);
                    title = c.getString(1);
                    description = c.getString(2);
                    shortcutImageUrl = c.getString(3);
                    imageUrl = c.getString(4);
                    data = new HelpData();
                    data.setTitle(title);
                    data.setDescription(description);
                    data.setShortcutImageUrl(shortcutImageUrl);
                    data.setImageUrl(imageUrl);
                    introHelpList.add(data);
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c != null) c.close();
        }

        return introHelpList;
    }

    /********************************************************************************
     * selfprotection table
     ********************************************************************************/

    private void insertSelfProtection(String id, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8) throws SQLException {
        // Sets the primary key. Throws SQLException when the id exists, so callers check for the
        // row first.
        ContentValues values = createContentValuesForSelfProtection(id, param1, param2, param3, param4, param5, param6, param7, param8, true);
        _db.insertOrThrow(TABLE_SELF_PROTECTION, null, values);
    }

    private long updateSelfProtection(String id, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8) {
        ContentValues values = createContentValuesForSelfProtection(id, param1, param2, param3, param4, param5, param6, param7, param8, false);
        String table = TABLE_SELF_PROTECTION;
        String whereClause = "id = ?";

        return _db.update(table, values, whereClause, new String[]{String.valueOf(id)});
    }

    /**
     * Every param is put, nulls included, so an update replaces all eight columns. Callers must
     * pass the values they want to keep.
     */
    private ContentValues createContentValuesForSelfProtection(String id, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, boolean insertSelfProtection) {
        ContentValues values = new ContentValues();
        if (insertSelfProtection) {
            values.put(KEY_PK_ID, id);
        }
        values.put(COLUMN_PARAM_1, param1);
        values.put(COLUMN_PARAM_2, param2);
        values.put(COLUMN_PARAM_3, param3);
        values.put(COLUMN_PARAM_4, param4);
        values.put(COLUMN_PARAM_5, param5);
        values.put(COLUMN_PARAM_6, param6);
        values.put(COLUMN_PARAM_7, param7);
        values.put(COLUMN_PARAM_8, param8);

        return values;
    }

    /**
     * Stores the current time in param3 of the single row with id event_notification, inserting
     * the row on first use. All other params are set to NULL on every call. _db must already be
     * open and errors are thrown to the caller.
     */
    public void insertOrUpdateEventNotification() throws Exception {
        Cursor c = null;

        try {
            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);

            String id = "event_notification";
            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN).format(new Date());
            long result;

            c = _db.rawQuery("select * from " + TABLE_SELF_PROTECTION + " where " + KEY_PK_ID + " = '" + id + "'", null);

            //if no row corresponding to the id exists insert a new one otherwise update
            if (c == null || c.getCount() == 0) {
                insertSelfProtection(id, null, null, currentDate, null, null, null, null, null);
            } else if (c.getCount() == 1) {
                // The count is 1 here, so the loop body runs exactly once.
                while (c.moveToNext()) {
                    result = updateSelfProtection(id, null, null, currentDate, null, null, null, null, null);
                    if (result == 0) {
                        throw new Exception("Failed update self-protection settings: " + id);
                    }
                }
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Upserts one self-protection row by id. Contact rows get extra handling: first-seen time in
     * param1, an occurrence counter in param4, and param6 blended with the stored value. _db must
     * already be open, and errors, including a failed update, are thrown to the caller.
     */
    public void insertOrUpdateSelfProtectionItem(SelfProtectionData data) throws Exception {
        Cursor c = null;

        try {
            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);

            String id = data.getId();
            String param1 = data.getParam1();
            String param2 = data.getParam2();
            String param3 = data.getParam3();
            String param4 = data.getParam4();
            String param5 = data.getParam5();
            String param6 = data.getParam6();
            String param7 = data.getParam7();
            String param8 = data.getParam8();
            long result;

            c = _db.rawQuery("select * from " + TABLE_SELF_PROTECTION + " where " + KEY_PK_ID + " = ?", new String[]{String.valueOf(id)});

            //if no row corresponding to the id exists insert a new one otherwise update
            if (c == null || c.getCount() == 0) {
                //if we insert for BT contact set counter to 1 and set the timestamp
                if (param5 != null && param5.equals("contact")) {
                    param4 = "1";
                    // Formatted in the default time zone with ASCII digits. The text must keep the
                    // yyyy-MM-dd HH:mm:ss layout that Datetime() reads in the contact queries.
                    param1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN).format(new Date());
                }

                insertSelfProtection(id, param1, param2, param3, param4, param5, param6, param7, param8);

            } else if (c.getCount() == 1) {
                while (c.moveToNext()) {
                    //if we update for BT contact, iterate contact duration and occurrences
                    if (param5 != null && param5.equals("contact")) {
                        // Index 4 is param4, the stored occurrence counter. Column 0 is the id.
                        String param4Db = c.getString(4);
                        String param6Db;
                        int countDb;
                        int durationCurrent;
                        int contactValueDb;

                        //get the stored BT contact counter
                        if (param4Db != null) {
                            try {
                                countDb = Integer.parseInt(param4Db);
                            } catch (NumberFormatException nfe) {
                                Logger2.logErrorWithCause(TAG, "Exception!!!", nfe);
                                // A counter that can't be parsed is set to -1, so the else branch
                                // below restarts it at 1.
                                countDb = -1;
                            }

                            if (countDb > 0) {
                                //get the last BT contact values
                                param6Db = c.getString(6);
                                if (param6Db != null) {
                                    // This parse sits outside the inner try. A null or non-integer
                                    // incoming param6 throws out of the method, and no update is
                                    // done.
                                    durationCurrent = Integer.parseInt(param6);
                                    try {
                                        contactValueDb = Integer.parseInt(param6Db);
                                        // Example: stored -70 with count 3 and incoming -78 gives
                                        // (-210 + -78) / 4 = -72. Stored -70 with count 2 and
                                        // incoming -75 gives -215 / 3 = -71.67, which the int cast
                                        // truncates to -71.
                                        if (contactValueDb > -84) {
                                            //if the stored value is above -84, average it with the new one,
                                            //else keep the current value
                                            param6 = "" + (int) ((((float) (contactValueDb * countDb)) + durationCurrent) / (countDb + 1));
                                        }
                                    } catch (Exception e1) {
                                        Logger2.logErrorWithCause(TAG, "Exception!!!", e1);
                                    }
                                }

                                // The counter grows by one on each update of the contact, so 3
                                // becomes 4 here.
                                countDb = countDb + 1;
                                param4 = "" + countDb;
                            } else {
                                param4 = "1";
                            }
                        } else {
                            param4 = "1";
                        }

                        // Keeps the stored param1, the time the contact was first seen, which
                        // deleteOldContacts and getContactsStartedAfterDate compare against.
                        param1 = c.getString(1);
                    }

                    // All eight params are written. Non-contact rows take the incoming values
                    // unchanged.
                    result = updateSelfProtection(id, param1, param2, param3, param4, param5, param6, param7, param8);
                    if (result == 0) {
                        throw new Exception("Failed update self-protection settings: " + id);
                    }
                }
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns every row of every kind with all eight params. Errors give an empty or partial list.
     */
    public List<SelfProtectionData> getAllSelfProtectionItems() {
        List<SelfProtectionData> selfProtectionItems = new ArrayList<SelfProtectionData>();
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            //create table if not exists
            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);
            c = _db.rawQuery("SELECT * FROM " + TABLE_SELF_PROTECTION, null);

            if (c != null && c.getCount() > 0) {
                String id;
                String param1;
                String param2;
                String param3;
                String param4;
                String param5;
                String param6;
                String param7;
                String param8;
                SelfProtectionData data;

                while (c.moveToNext()) {
                    id = c.getString(0);
                    param1 = c.getString(1);
                    param2 = c.getString(2);
                    param3 = c.getString(3);
                    param4 = c.getString(4);
                    param5 = c.getString(5);
                    param6 = c.getString(6);
                    param7 = c.getString(7);
                    param8 = c.getString(8);
                    data = new SelfProtectionData();
                    data.setId(id);
                    data.setParam1(param1);
                    data.setParam2(param2);
                    data.setParam3(param3);
                    data.setParam4(param4);
                    data.setParam5(param5);
                    data.setParam6(param6);
                    data.setParam7(param7);
                    data.setParam8(param8);
                    selfProtectionItems.add(data);
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (c != null) c.close();
        }
        return selfProtectionItems;
    }

    public List<SelfProtectionData> getAllSelfProtectionItems(String type) {
        List<SelfProtectionData> selfProtectionItems = new ArrayList<SelfProtectionData>();
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            //create table if not exists
            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);
            // Filters on the kind in param5. A null type becomes the text "null" through
            // String.valueOf, so it matches only rows holding that text, never rows where param5
            // is NULL.
            c = _db.rawQuery("SELECT * FROM " + TABLE_SELF_PROTECTION + " WHERE " + COLUMN_PARAM_5 + " = ?", new String[]{String.valueOf(type)});

            if (c != null && c.getCount() > 0) {
                String id;
                String param1;
                String param2;
                String param3;
                String param4;
                String param5;
                String param6;
                String param7;
                String param8;
                SelfProtectionData data;

                while (c.moveToNext()) {
                    id = c.getString(0);
                    param1 = c.getString(1);
                    param2 = c.getString(2);
                    param3 = c.getString(3);
                    param4 = c.getString(4);
                    param5 = c.getString(5);
                    param6 = c.getString(6);
                    param7 = c.getString(7);
                    param8 = c.getString(8);
                    data = new SelfProtectionData();
                    data.setId(id);
                    data.setParam1(param1);
                    data.setParam2(param2);
                    data.setParam3(param3);
                    data.setParam4(param4);
                    data.setParam5(param5);
                    data.setParam6(param6);
                    data.setParam7(param7);
                    data.setParam8(param8);
                    selfProtectionItems.add(data);
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (c != null) c.close();
        }
        return selfProtectionItems;
    }

    /**
     * Lists contact rows. A null date returns all of them; otherwise only those whose first-seen
     * param1 is after the date. Rows whose param1 Datetime() can't parse yield NULL and are left
     * out when a date is given.
     */
    public List<SelfProtectionData> getContactsStartedAfterDate(Date date) {
        List<SelfProtectionData> selfProtectionItems = new ArrayList<SelfProtectionData>();
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            //create table if not exists
            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);

            SelfProtectionData data;
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);

            if (date == null) {
                c = _db.rawQuery("SELECT * FROM " + TABLE_SELF_PROTECTION + " WHERE " + COLUMN_PARAM_5 + " = 'contact'", null);
            } else {
                // The formatted date uses the same layout as Datetime() output, so the text
                // comparison follows time order.
                c = _db.rawQuery("SELECT * FROM " + TABLE_SELF_PROTECTION + " WHERE " + COLUMN_PARAM_5 + " = 'contact' AND Datetime(" + COLUMN_PARAM_1 + ") > '" + format.format(date) + "'", null);
            }

            if (c != null && c.getCount() > 0) {
                String id;
                String param1;
                String param2;
                String param3;
                String param4;
                String param5;
                String param6;
                String param7;
                String param8;

                while (c.moveToNext()) {
                    id = c.getString(0);
                    param1 = c.getString(1);
                    param2 = c.getString(2);
                    param3 = c.getString(3);
                    param4 = c.getString(4);
                    param5 = c.getString(5);
                    param6 = c.getString(6);
                    param7 = c.getString(7);
                    param8 = c.getString(8);
                    data = new SelfProtectionData();
                    data.setId(id);
                    data.setParam1(param1);
                    data.setParam2(param2);
                    data.setParam3(param3);
                    data.setParam4(param4);
                    data.setParam5(param5);
                    data.setParam6(param6);
                    data.setParam7(param7);
                    data.setParam8(param8);
                    selfProtectionItems.add(data);
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (c != null) c.close();
        }
        return selfProtectionItems;
    }

    public void deleteOldReminders(int days) {
        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);

            // The cutoff has seconds, as Datetime() returns, so the text comparison removes rows
            // of the cutoff minute too (stored at second 00), and days 0 removes every reminder up to now.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
            Date past = new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);

            String table = TABLE_SELF_PROTECTION;
            // For reminders param3 holds the reminder time. A reminder whose param3 Datetime()
            // can't parse compares as NULL and is never deleted here.
            String whereClause = " " + COLUMN_PARAM_5 + " = 'reminder' and Datetime(" + COLUMN_PARAM_3 + ") <= ?";
            String[] whereArgs = new String[]{format.format(past)};

            _db.delete(table, whereClause, whereArgs);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Removes contact rows first seen more than the given minutes ago. The cutoff has minute
     * precision and is compared as text with Datetime(), so a row in the cutoff minute is kept.
     */
    public void deleteOldContacts(int minutes) {
        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);

            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.GERMAN);
            // Example: minutes 30 subtracts 1,800,000 ms. A contact first seen at 10:05:30 with a
            // cutoff of "10:05" is kept, because "10:05:30" sorts after "10:05".
            Date past = new Date(System.currentTimeMillis() - minutes * 60 * 1000);

            String table = TABLE_SELF_PROTECTION;
            String whereClause = " " + COLUMN_PARAM_5 + " = 'contact' and Datetime(" + COLUMN_PARAM_1 + ") < ?";
            String[] whereArgs = new String[]{format.format(past)};

            _db.delete(table, whereClause, whereArgs);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Deletes location rows older than the given minutes. Their age is read from the id itself, so
     * location ids need a time layout that Datetime() parses. Rows with another id give NULL and
     * are kept.
     */
    public void deleteOldLocations(int minutes) {
        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);

            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.GERMAN);
            Date past = new Date(System.currentTimeMillis() - minutes * 60 * 1000);

            String table = TABLE_SELF_PROTECTION;
            // As in deleteOldContacts, the cutoff has minute precision, so a location in the
            // cutoff minute is kept.
            String whereClause = " " + COLUMN_PARAM_5 + " = 'location' and Datetime(" + KEY_PK_ID + ") < ?";
            String[] whereArgs = new String[]{format.format(past)};

            _db.delete(table, whereClause, whereArgs);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }

    /**
     * Returns the number of deleted rows, 0 or 1 since id is the primary key. It also returns 0
     * when the delete throws.
     */
    public int deleteSelfProtectionData(String id) {
        int result = 0;
        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);

            String table = TABLE_SELF_PROTECTION;
            String whereClause = " " + KEY_PK_ID + " = ?";
            String[] whereArgs = new String[]{id};

            result = _db.delete(table, whereClause, whereArgs);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return result;
    }

    /**
     * Tells whether a pill reminder for this pill id was stored in roughly the last four minutes.
     * Any error gives false.
     */
    public boolean wasStoredPillReminderJustNow(String pillId) {
        Cursor c = null;
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Example: at 10:07:40 the cutoff text is "10:03". A reminder at 10:03:00 matches,
            // because "10:03:00" sorts after "10:03", while one at 10:02:59 does not. The window
            // therefore reaches back to the start of the minute four minutes ago.
            Date past = new Date(System.currentTimeMillis() - 4 * 60 * 1000);

            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);
            c = _db.rawQuery("SELECT * FROM " + TABLE_SELF_PROTECTION + " WHERE " + COLUMN_PARAM_5 + " = 'reminder' and " + COLUMN_PARAM_6 + " = 'pills' and " + COLUMN_PARAM_7 + " = ? AND Datetime(" + COLUMN_PARAM_3 + ") > '" + format.format(past) + "'", new String[]{String.valueOf(pillId)});

            if (c != null && c.getCount() > 0) {
                return true;
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c != null) c.close();
        }
        return false;
    }

    /**
     * Returns reminders newest first by param3. A null type returns all reminders; otherwise only
     * those whose param6 equals the type.
     */
    public List<SelfProtectionData> getReminders(String type) {
        List<SelfProtectionData> selfProtectionItems = new ArrayList<SelfProtectionData>();
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            //create table if not exists
            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);

            if (type == null) {
                c = _db.rawQuery("SELECT * FROM " + TABLE_SELF_PROTECTION + " WHERE " + COLUMN_PARAM_5 + " = 'reminder' ORDER BY Datetime(" + COLUMN_PARAM_3 + ") DESC", null);
            } else {
                c = _db.rawQuery("SELECT * FROM " + TABLE_SELF_PROTECTION + " WHERE " + COLUMN_PARAM_5 + " = 'reminder' and " + COLUMN_PARAM_6 + " = ? ORDER BY Datetime(" + COLUMN_PARAM_3 + ") DESC", new String[]{type});
            }

            if (c != null && c.getCount() > 0) {
                String id;
                String param1;
                String param2;
                String param3;
                String param4;
                String param5;
                String param6;
                String param7;
                String param8;
                SelfProtectionData data;

                while (c.moveToNext()) {
                    id = c.getString(0);
                    param1 = c.getString(1);
                    param2 = c.getString(2);
                    param3 = c.getString(3);
                    param4 = c.getString(4);
                    param5 = c.getString(5);
                    param6 = c.getString(6);
                    param7 = c.getString(7);
                    param8 = c.getString(8);
                    data = new SelfProtectionData();
                    data.setId(id);
                    data.setParam1(param1);
                    data.setParam2(param2);
                    data.setParam3(param3);
                    data.setParam4(param4);
                    data.setParam5(param5);
                    data.setParam6(param6);
                    data.setParam7(param7);
                    data.setParam8(param8);
                    selfProtectionItems.add(data);
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (c != null) c.close();
        }
        return selfProtectionItems;
    }

    /**
     * Runs the same query as getReminders and keeps only the first row, the newest reminder.
     * Returns null when none exists or on error.
     */
    public SelfProtectionData getLastReminder(String type) {
        Cursor c = null;
        SelfProtectionData data = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            //create table if not exists
            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);

            if (type == null) {
                c = _db.rawQuery("SELECT * FROM " + TABLE_SELF_PROTECTION + " WHERE " + COLUMN_PARAM_5 + " = 'reminder' ORDER BY Datetime(" + COLUMN_PARAM_3 + ") DESC", null);
            } else {
                c = _db.rawQuery("SELECT * FROM " + TABLE_SELF_PROTECTION + " WHERE " + COLUMN_PARAM_5 + " = 'reminder' and " + COLUMN_PARAM_6 + " = ? ORDER BY Datetime(" + COLUMN_PARAM_3 + ") DESC", new String[]{type});
            }

            if (c != null && c.getCount() > 0) {
                String id;
                String param1;
                String param2;
                String param3;
                String param4;
                String param5;
                String param6;
                String param7;
                String param8;

                if (c.moveToNext()) {
                    id = c.getString(0);
                    param1 = c.getString(1);
                    param2 = c.getString(2);
                    param3 = c.getString(3);
                    param4 = c.getString(4);
                    param5 = c.getString(5);
                    param6 = c.getString(6);
                    param7 = c.getString(7);
                    param8 = c.getString(8);
                    data = new SelfProtectionData();
                    data.setId(id);
                    data.setParam1(param1);
                    data.setParam2(param2);
                    data.setParam3(param3);
                    data.setParam4(param4);
                    data.setParam5(param5);
                    data.setParam6(param6);
                    data.setParam7(param7);
                    data.setParam8(param8);
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (c != null) c.close();
        }
        return data;
    }

    /**
     * Returns the row only when exactly one matches the id; otherwise, or on error, returns null.
     */
    public SelfProtectionData getSelfProtectionData(String id) {
        Cursor c = null;
        SelfProtectionData data = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            //create table if not exists
            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);

            c = _db.rawQuery("SELECT * FROM " + TABLE_SELF_PROTECTION + " WHERE " + KEY_PK_ID + " = ?", new String[]{String.valueOf(id)});

            if (c != null && c.getCount() == 1) {
                String param1;
                String param2;
                String param3;
                String param4;
                String param5;
                String param6;
                String param7;
                String param8;
                SelfProtectionData selfProtectionData;

                c.moveToFirst();
                id = c.getString(0);
                param1 = c.getString(1);
                param2 = c.getString(2);
                param3 = c.getString(3);
                param4 = c.getString(4);
                param5 = c.getString(5);
                param6 = c.getString(6);
                param7 = c.getString(7);
                param8 = c.getString(8);
                selfProtectionData = new SelfProtectionData();
                selfProtectionData.setId(id);
                selfProtectionData.setParam1(param1);
                selfProtectionData.setParam2(param2);
                selfProtectionData.setParam3(param3);
                selfProtectionData.setParam4(param4);
                selfProtectionData.setParam5(param5);
                selfProtectionData.setParam6(param6);
                selfProtectionData.setParam7(param7);
                selfProtectionData.setParam8(param8);
                data = selfProtectionData;
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (c != null) c.close();
        }
        return data;
    }

    /**
     * Returns location rows oldest first, ordered by the time parsed from their id. Rows whose id
     * Datetime() can't parse get NULL, and SQLite sorts NULL before every value in ascending
     * order.
     */
    public List<SelfProtectionData> getLocations() {
        List<SelfProtectionData> selfProtectionItems = new ArrayList<SelfProtectionData>();
        Cursor c = null;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            //create table if not exists
            _db.execSQL(CREATE_TABLE_SELF_PROTECTION);
            c = _db.rawQuery("SELECT * FROM " + TABLE_SELF_PROTECTION + " WHERE " + COLUMN_PARAM_5 + " = 'location' ORDER BY Datetime(" + KEY_PK_ID + ")", null);

            if (c != null && c.getCount() > 0) {
                String id;
                String param1;
                String param2;
                String param3;
                String param4;
                String param5;
                String param6;
                String param7;
                String param8;
                SelfProtectionData data;

                while (c.moveToNext()) {
                    id = c.getString(0);
                    param1 = c.getString(1);
                    param2 = c.getString(2);
                    param3 = c.getString(3);
                    param4 = c.getString(4);
                    param5 = c.getString(5);
                    param6 = c.getString(6);
                    param7 = c.getString(7);
                    param8 = c.getString(8);
                    data = new SelfProtectionData();
                    data.setId(id);
                    data.setParam1(param1);
                    data.setParam2(param2);
                    data.setParam3(param3);
                    data.setParam4(param4);
                    data.setParam5(param5);
                    data.setParam6(param6);
                    data.setParam7(param7);
                    data.setParam8(param8);
                    selfProtectionItems.add(data);
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (c != null) c.close();
        }
        return selfProtectionItems;
    }

    /********************************************************************************
     * cp_statistics table
     ********************************************************************************/

    public synchronized List<SelfProtectionData> getAllHotelStatisticsItems() {
        // Returns a batch of up to 40 statistic events, ordered by param7, for the caller to
        // process. Within that batch, rows whose param1 is null or shorter than 12 characters are
        // deleted instead of returned.
        List<SelfProtectionData> selfProtectionItems = new ArrayList<SelfProtectionData>();
        ArrayList<String> statisticIdsToDelete = new ArrayList<>();
        Cursor c = null;

        String param1;
        String param2;
        String param3;
        String param4;
        String param5;
        String param6;
        String param7;
        String param8;
        SelfProtectionData data;

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();

            _db.execSQL(CREATE_TABLE_CP_STATISTICS);
            // The Limit 40 caps each batch. Rows beyond it come back on later calls once earlier
            // ones have been removed.
            c = _db.rawQuery("SELECT * FROM " + TABLE_CP_STATISTICS + " ORDER BY " + COLUMN_PARAM_7 + " Limit 40", null);

            if (c != null && c.getCount() > 0) {
                String id;
                while (c.moveToNext()) {
                    id = c.getString(0);
                    param1 = c.getString(1);
                    // Skipped rows are only collected here and deleted after the loop, so the
                    // cursor is fully read before any delete runs.
                    if (param1 == null || param1.length() < 12) {
                        statisticIdsToDelete.add(id);
                        continue;

                    }
                    param2 = c.getString(2);
                    param3 = c.getString(3);
                    param4 = c.getString(4);
                    param5 = c.getString(5);
                    param6 = c.getString(6);
                    param7 = c.getString(7);
                    param8 = c.getString(8);
                    data = new SelfProtectionData();
                    data.setId(id);
                    data.setParam1(param1);
                    data.setParam2(param2);
                    data.setParam3(param3);
                    data.setParam4(param4);
                    data.setParam5(param5);
                    data.setParam6(param6);
                    data.setParam7(param7);
                    data.setParam8(param8);
                    selfProtectionItems.add(data);
                }
                if (!statisticIdsToDelete.isEmpty()) {
                    for (String idToDelete : statisticIdsToDelete) {
                        deleteHotelStatisticsItem(idToDelete);
                    }
                }
            }

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);

        } finally {
            if (c != null) c.close();
        }
        return selfProtectionItems;
    }

    /**
     * Removes one statistic event by id. A missing id deletes nothing, and errors are only logged.
     */
    public void deleteHotelStatisticsItem(String id) {
        String table = TABLE_CP_STATISTICS;
        String whereClause = " " + KEY_PK_ID + " = ?";
        String[] whereArgs = new String[]{id};

        try {
            if (_db == null || !_db.isOpen()) _db = dbHelper.getWritableDatabase();
            _db.execSQL(CREATE_TABLE_CP_STATISTICS);

            _db.delete(table, whereClause, whereArgs);

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
    }


}
