/*
 * Keeps a local SQLite store of comments, journals, text resources, trackers with their
 * containers, object estimations and date lists, and turns its rows into the app's model objects
 * and back. One lazily built instance opens a writable database through the helper and shares that
 * single handle with every method; most public methods reopen it when it is null or closed and run
 * CREATE TABLE IF NOT EXISTS before most reads and writes, so tables appear on first use. Writes
 * follow a select, then insert or update, pattern keyed on the id column. The writes and deletes
 * that span several tables wrap their steps in one transaction, so a thrown exception rolls all of
 * them back. Booleans are kept as the strings "true" and "false" and numbers as decimal strings,
 * and reads pick columns by position, so the column order in the CREATE statements is part of the
 * contract.
 */
package com.cyrotia.audioguide.data.sqllite;

import util.StringUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.guide.PoiItem;
import app.log.Logger2;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.CommentHelper;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.model.Journal;
import com.cyrotia.audioguide.data.couch.data.ObjectEstimation;
import com.cyrotia.audioguide.data.couch.data.TextResource;
import com.cyrotia.audioguide.data.couch.data.TrackersContainer;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Tracker;

import environment.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The private constructor and getInstance keep a single instance per class loader, and through it
 * one SQLiteDatabase handle; callers reach every table only through that instance.
 */
public class CommentDB {
	
	// =================================
	// PATH AND DATABASE
	// =================================
	
	private static final String PATH = NetworkUtils.getStorageDirectory()+File.separator;
	/**
	 * Joined with PATH and the ".sqlite" suffix to build DATABASE_FULL_NAME.
	 */
	private static final String DATABASE_NAME = "myguidecommentsdb";
	/**
	 * Read only by isDBFileExist within this class; the database handle itself is opened through
	 * dbHelper.
	 */
	private static final String DATABASE_FULL_NAME=StringUtils.concat(PATH, DATABASE_NAME + ".sqlite");
	
	// =================================
	// TABLES
	// =================================

	private static final String TABLE_COMMENT_HEADER = "commentheader";
	/**
	 * Each item row names its header in commentHeaderId, and trackers of type "comment" point at
	 * an item through objectId, which is why the item deletes also clear those trackers.
	 */
	private static final String TABLE_COMMENT_ITEM = "commentitem";
	/**
	 * Journal rows are keyed by the journal id and hold the flags deletedByUser and sync as text.
	 */
	private static final String TABLE_JOURNAL = "journal";
	/**
	 * Text resources share their id with the comment item they title; getComment and
	 * getAllCommentsForHeader look a title up by the comment id.
	 */
	private static final String TABLE_TEXT_RES = "textres";
	/**
	 * Tracker rows belong to a container through trackerContainerId and are looked up either by
	 * container or by their time value.
	 */
	private static final String TABLE_TRACKER = "tracker";
	/**
	 * Container rows carry deviceId, journalId and a sync flag; their trackers live in
	 * TABLE_TRACKER.
	 */
	private static final String TABLE_TRACKER_CONTAINER = "trackercontainer";
	/**
	 * One header row per estimation; its answers are rows of TABLE_ESTIMATION_ITEM whose id is the
	 * header id, a hyphen and the question id.
	 */
	private static final String TABLE_ESTIMATION_HEADER = "estimationheader";
	/**
	 * Item rows point back to their header through estimationHeaderId.
	 */
	private static final String TABLE_ESTIMATION_ITEM = "estimationitem";
	
	/**
	 * Container rows group date rows through datesContainerId; getAllDateContainerIds reports only
	 * containers that have at least one date.
	 */
	private static final String TABLE_DATES_CONTAINER = "datescontainer";
	/**
	 * Each row holds one date as a decimal string, read back with Long.valueOf.
	 */
	private static final String TABLE_DATES = "dates";
	/**
	 * Same shape as TABLE_DATES_CONTAINER, kept as a separate table for the deleted-date rows.
	 */
	private static final String TABLE_DATES_DELETED_CONTAINER = "datesdeletedcontainer";
	/**
	 * Same shape as TABLE_DATES, linked to TABLE_DATES_DELETED_CONTAINER instead.
	 */
	private static final String TABLE_DATES_DELETED = "datesdeleted";
	
	// =================================
	// COLUMNS
	// =================================
	
	// primary key
	private static final String KEY_PK_ID = "id";
	
	// foreign keys
	private static final String KEY_FK_COMMENT_HEADER_ID = "commentHeaderId";
	/**
	 * The link columns below are plain VARCHAR with no FOREIGN KEY constraint, so child rows are
	 * removed by the delete methods here, not by the database.
	 */
	private static final String KEY_FK_TRACKER_CONTAINER_ID = "trackerContainerId";
	/**
	 * Filled with the header id when items are written through insertOrUpdateEstimation.
	 */
	private static final String KEY_FK_ESTIMATION_HEADER_ID = "estimationHeaderId";
	/**
	 * getAllDatesForDestination matches this value by substring against a destination id.
	 */
	private static final String KEY_FK_DATES_CONTAINER_ID = "datesContainerId";
	/**
	 * Set by insertDatesDeletedIfNotExist from its container argument.
	 */
	private static final String KEY_FK_DATES_DELETED_CONTAINER_ID = "datesDeletedContainerId";

	// COMMENT HEADER TABLE - column names
	private static final String COLUMN_WHOLE_DOC_SYNC = "wholeDocSync";
	/**
	 * Present in the header, dates containers, journal and estimation header tables.
	 */
	private static final String COLUMN_USER_ID = "userId";
	
	// COMMENT ITEM TABLE - column names
	private static final String COLUMN_DEVICE_ID = "deviceId";
	/**
	 * isCommentItemWithThisExtIdExist matches on this column and updateExtIdForCommentItem
	 * rewrites it in place.
	 */
	private static final String COLUMN_EXT_ID = "extId";
	/**
	 * Also a column of TABLE_TRACKER_CONTAINER, where it holds the container's journal.
	 */
	private static final String COLUMN_JOURNAL_ID = "journalId";
	/**
	 * Latitude and longitude are stored as the text form of a double and parsed back with
	 * Double.parseDouble; a value that does not parse makes the reading method fail.
	 */
	private static final String COLUMN_LAT = "lat";
	/**
	 * Written from the same double-to-string conversion as COLUMN_LAT.
	 */
	private static final String COLUMN_LNG = "lng";
	/**
	 * Tracker rows also have a time column; insertOrUpdateTracker and updateTracker locate
	 * trackers by it rather than by id.
	 */
	private static final String COLUMN_TIME = "time"; //for comment it is the same as id!!!
	/**
	 * Shares the SQL name "type" with COLUMN_TYPE and COLUMN_TRACKER_TYPE; each belongs to a
	 * different table, so the name never clashes within one statement.
	 */
	private static final String COLUMN_COMMENT_TYPE = "type";
	/**
	 * Used by comment items, trackers and estimation headers; for "comment" trackers it holds a
	 * comment item id, which the delete methods match on.
	 */
	private static final String COLUMN_OBJECT_ID = "objectId";
	/**
	 * Copied straight into Comment.setFileName when a comment is read.
	 */
	private static final String COLUMN_FILE_NAME = "fileName";
	/**
	 * Reads compare against the exact string "true"; any other value, such as "false", counts as
	 * false.
	 */
	private static final String COLUMN_DELETED_BY_USER = "deletedByUser";
	/**
	 * Same "true"/"false" text convention as COLUMN_DELETED_BY_USER; syncCommentItems rewrites it
	 * for a set of items.
	 */
	private static final String COLUMN_SYNC = "sync";
	
	// JOURNAL TABLE - column names
	private static final String COLUMN_DESTINATION_ID = "destinationId";
	/**
	 * The journal model's objectId is written into this column and read back from it by
	 * getJournal.
	 */
	private static final String COLUMN_HOTEL_ID = "hotelId";
	/**
	 * Holds a decimal string in journal, dates and estimation tables; readers parse it as a long.
	 */
	private static final String COLUMN_DATE = "date";
	
	// TEXT RESOURCE TABLE column names
	private static final String COLUMN_TYPE = "type";
	/**
	 * Column 2 in the text resource table and column 8 in the tracker table; readers rely on these
	 * positions.
	 */
	private static final String COLUMN_TITLE = "title";
	/**
	 * Column 3 of the text resource table; getTextResource copies it into text1.
	 */
	private static final String COLUMN_TEXT_1 = "text1";
	/**
	 * Column 4 of the text resource table, written on every insert and update.
	 */
	private static final String COLUMN_TEXT_2 = "text2";
	
	// TRACKER TABLE - column names
	private static final String COLUMN_END = "endOfTrack";
	/**
	 * Written from Tracker.TYPE.toString() and turned back into the enum by getTrackerType.
	 */
	private static final String COLUMN_TRACKER_TYPE = "type";
	
	// ESTIMATION TABLE - column names
	private static final String COLUMN_STAY_ID = "stayId";
	/**
	 * setEstimationStatus rewrites only this column of an existing header.
	 */
	private static final String COLUMN_STATUS = "status";
	/**
	 * Column 2 of the estimation item table; becomes the map key in getObjectEstimation.
	 */
	private static final String COLUMN_QUESTION_ID = "questionId";
	/**
	 * Column 3 of the estimation item table; becomes the map value for its question.
	 */
	private static final String COLUMN_ESTIMATE = "estimate";
	
	// COMMENT TABLES - CREATE COMMANDS
	private static final String CREATE_TABLE_COMMENT_HEADER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_COMMENT_HEADER +" (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			COLUMN_WHOLE_DOC_SYNC + " VARCHAR, " + // "true" or "false"
			COLUMN_USER_ID + " VARCHAR" + 
			");";
	/**
	 * Readers use positional indexes into this layout: 0 id, 1 header id, 2 device, 3 extId, 4
	 * journal, 5 lat, 6 lng, 7 time, 8 type, 9 objectId, 10 file name, 11 deletedByUser, 12 sync;
	 * reordering columns shifts every getString call.
	 */
	private static final String CREATE_TABLE_COMMENT_ITEM = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_COMMENT_ITEM + " (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			KEY_FK_COMMENT_HEADER_ID + " VARCHAR, " +
			COLUMN_DEVICE_ID + " VARCHAR, " +
			COLUMN_EXT_ID + " VARCHAR, " +
			COLUMN_JOURNAL_ID + " VARCHAR, " +
			COLUMN_LAT + " VARCHAR, " +
			COLUMN_LNG + " VARCHAR, " +
			COLUMN_TIME + " VARCHAR, " +
			COLUMN_COMMENT_TYPE + " VARCHAR, " +
			COLUMN_OBJECT_ID + " VARCHAR, " +
			COLUMN_FILE_NAME + " VARCHAR, " +
			COLUMN_DELETED_BY_USER + " VARCHAR, " + // "true" or "false"
			COLUMN_SYNC + " VARCHAR" + // "true" or "false"
			");";

	/**
	 * Layout 0 id, 1 destination, 2 device, 3 user; getAllDateContainerIds reads only column 0.
	 */
	private static final String CREATE_TABLE_DATES_CONTAINER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DATES_CONTAINER + " (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			COLUMN_DESTINATION_ID + " VARCHAR, " +
			COLUMN_DEVICE_ID + " VARCHAR, " +
			COLUMN_USER_ID + " VARCHAR" + 
			");";
	
	/**
	 * Layout 0 id, 1 container id, 2 date; getAllDatesForDestination reads columns 1 and 2 by
	 * position.
	 */
	private static final String CREATE_TABLE_DATES = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DATES + " (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			KEY_FK_DATES_CONTAINER_ID + " VARCHAR, " +
			COLUMN_DATE + " VARCHAR" + 
			");";
	
	/**
	 * Mirrors CREATE_TABLE_DATES_CONTAINER column for column under a different table name.
	 */
	private static final String CREATE_TABLE_DATES_DELETED_CONTAINER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DATES_DELETED_CONTAINER + " (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			COLUMN_DESTINATION_ID + " VARCHAR, " +
			COLUMN_DEVICE_ID + " VARCHAR, " +
			COLUMN_USER_ID + " VARCHAR" + 
			");";
	
	/**
	 * Mirrors CREATE_TABLE_DATES, with the link column pointing at the deleted-dates container.
	 */
	private static final String CREATE_TABLE_DATES_DELETED = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DATES_DELETED + " (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			KEY_FK_DATES_DELETED_CONTAINER_ID + " VARCHAR, " +
			COLUMN_DATE + " VARCHAR" + 
			");";
	
	// JOURNAL TABLE - CREATE COMMANDS
	private static final String CREATE_TABLE_JOURNAL = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_JOURNAL + " (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			COLUMN_EXT_ID + " VARCHAR, " +
			COLUMN_USER_ID + " VARCHAR, " +
			COLUMN_DESTINATION_ID + " VARCHAR, " +
			COLUMN_HOTEL_ID + " VARCHAR, " +
			COLUMN_DEVICE_ID + " VARCHAR, " +
			COLUMN_DATE + " VARCHAR, " +
			COLUMN_DELETED_BY_USER + " VARCHAR, " + // "true" or "false"
			COLUMN_SYNC + " VARCHAR" + // "true" or "false"
			");";
	
	// TEXT RESOURCE TABLE - CREATE COMMANDS
	private static final String CREATE_TABLE_TEXT_RES = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TEXT_RES + " (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			COLUMN_TYPE + " VARCHAR, " +
			COLUMN_TITLE + " VARCHAR, " +
			COLUMN_TEXT_1 + " VARCHAR, " +
			COLUMN_TEXT_2 + " VARCHAR" + 
			");";
	
	// TRACKER TABLE - CREATE COMMANDS
	private static final String CREATE_TABLE_TRACKER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TRACKER + " (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			KEY_FK_TRACKER_CONTAINER_ID + " VARCHAR, " +
			COLUMN_TIME + " VARCHAR, " +
			COLUMN_END + " VARCHAR, " +
			COLUMN_LAT + " VARCHAR, " +
			COLUMN_LNG + " VARCHAR, " +
			COLUMN_TRACKER_TYPE + " VARCHAR, " + // "general","faw","poi","note","route","start","comment"
			COLUMN_OBJECT_ID + " VARCHAR, " +
			COLUMN_TITLE + " VARCHAR" +
			");";
	
	// TRACKER CONTAINER TABLE - CREATE COMMANDS
	private static final String CREATE_TABLE_TRACKER_CONTAINER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TRACKER_CONTAINER + " (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			COLUMN_DEVICE_ID + " VARCHAR, " +
			COLUMN_JOURNAL_ID + " VARCHAR, " +
			COLUMN_SYNC + " VARCHAR" + // "true" or "false"
			");";
	
	// ESTIMATION HEADER TABLE - CREATE COMMANDS
	private static final String CREATE_TABLE_ESTIMATION_HEADER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_ESTIMATION_HEADER + " (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			COLUMN_STAY_ID + " VARCHAR, " +
			COLUMN_USER_ID + " VARCHAR, " +
			COLUMN_OBJECT_ID + " VARCHAR, " +
			COLUMN_DATE + " VARCHAR, " +
			COLUMN_STATUS + " VARCHAR" +
			");";
	
	// ESTIMATION ITEM TABLE - CREATE COMMANDS
	private static final String CREATE_TABLE_ESTIMATION_ITEM = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_ESTIMATION_ITEM + " (" + 
			KEY_PK_ID + " VARCHAR primary key, " +
			KEY_FK_ESTIMATION_HEADER_ID + " VARCHAR, " +
			COLUMN_QUESTION_ID + " VARCHAR, " +
			COLUMN_ESTIMATE + " VARCHAR" + 
			");";
	
	/**
	 * Tag passed to every Logger2 error call in this class.
	 */
	private static String TAG = "CommentDB";
	
	/**
	 * Set once by getInstance and kept for the life of the process.
	 */
	private static CommentDB instance;
	/**
	 * Field initializers run inside the private constructor, so the first getInstance call builds
	 * the helper from the application context held by AGApplication.
	 */
	private CommentDBHelper dbHelper = new CommentDBHelper(AGApplication.appContext);
	/**
	 * Opened at construction and shared by every method; methods that find it null or closed
	 * reassign this field with a new handle from dbHelper, and later calls then use that handle.
	 */
	private SQLiteDatabase _db = dbHelper.getWritableDatabase();

	/**
	 * Empty because both fields above open the database during construction; only getInstance
	 * calls this.
	 */
	private CommentDB() {
	}

	// =================================
	// UPDATE / INSERT CommentHeader
	// =================================
	
	private long updateCommentHeader(String id, String wholeDocSync, String userId) {
		
		// With forInsert false the id is left out of the values, so the key is never rewritten;
		// the WHERE clause below picks the row by that id instead.
		ContentValues values = createContentValuesForCommentHeader(id, wholeDocSync, userId, false);

		// Bound as a parameter, so ids containing quotes need no escaping.
		String updateQuery = KEY_PK_ID + " = ?";

		// Issue the update operation
		return _db.update(TABLE_COMMENT_HEADER, values, updateQuery, new String[]{String.valueOf(id)});
	}
	
	/**
	 * A null wholeDocSync leaves the column out, so an update keeps the stored value and an insert
	 * stores NULL; userId is always written, null included.
	 */
	private ContentValues createContentValuesForCommentHeader(String id, String wholeDocSync, String userId, boolean forInsert) {
		ContentValues values = new ContentValues();
		
		// The key is added only on insert because update statements select by id and must not
		// change it.
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		if (wholeDocSync!=null) {
			values.put(COLUMN_WHOLE_DOC_SYNC, wholeDocSync);
		}

		values.put(COLUMN_USER_ID, userId);

		return values;
	}
	
	// =================================
	// UPDATE / INSERT CommentItem
	// =================================
	
	private long updateCommentItem(String id, String headerId, String deviceId,
			String extId, String journalId, String lat, String lng, String time,
			String type, String objectId, String fileName, String deletedByUser, String sync) {
		
		// Every column except id is rewritten, so a null argument clears the stored value to NULL.
		ContentValues values = createContentValuesForCommentItem(id, headerId, deviceId, extId,
				journalId, lat, lng, time, type, objectId, fileName, deletedByUser, sync, false);

		String updateQuery = KEY_PK_ID + " = ?";

		// Issue the update operation
		return _db.update(TABLE_COMMENT_ITEM, values, updateQuery, new String[]{String.valueOf(id)});
	}
	
	/**
	 * Puts all twelve non-key columns unconditionally; ContentValues stores a null argument as SQL
	 * NULL.
	 */
	private ContentValues createContentValuesForCommentItem(String id, String headerId, String deviceId,
									String extId, String journalId, String lat, String lng, String time,
									String type, String objectId, String fileName, String deletedByUser, String sync, boolean forInsert) {
		ContentValues values = new ContentValues();
		
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		values.put(KEY_FK_COMMENT_HEADER_ID, headerId);
		values.put(COLUMN_DEVICE_ID, deviceId);
		values.put(COLUMN_EXT_ID, extId);
		values.put(COLUMN_JOURNAL_ID, journalId);
		values.put(COLUMN_LAT, lat);
		values.put(COLUMN_LNG, lng);
		values.put(COLUMN_TIME, time);
		values.put(COLUMN_COMMENT_TYPE, type);
		values.put(COLUMN_OBJECT_ID, objectId);
		values.put(COLUMN_FILE_NAME, fileName);
		values.put(COLUMN_DELETED_BY_USER, deletedByUser);
		values.put(COLUMN_SYNC, sync);

		return values;
	}
	
	// =================================
	// UPDATE / INSERT DatesContainer and Dates
	// =================================
	
	private ContentValues createContentValuesForDatesContainer(String id, String destinationId,
			String deviceId, String userId, boolean forInsert) {
		// Same forInsert rule as the other builders: id only on insert, other columns always.
		ContentValues values = new ContentValues();
		
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		values.put(COLUMN_DESTINATION_ID, destinationId);
		values.put(COLUMN_DEVICE_ID, deviceId);
		values.put(COLUMN_USER_ID, userId);
		
		return values;
	}
	
	/**
	 * Builds the values for one date row; the date string is stored as given.
	 */
	private ContentValues createContentValuesForDates(String id, String containerId, String date, boolean forInsert) {
		
		ContentValues values = new ContentValues();
		
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		values.put(KEY_FK_DATES_CONTAINER_ID, containerId);
		values.put(COLUMN_DATE, date);
		
		return values;
	}
	
	// =================================
	// UPDATE / INSERT DatesDeletedContainer and DatesDeleted
	// =================================
	
	private ContentValues createContentValuesForDatesDeletedContainer(String id, String destinationId,
			String deviceId, String userId, boolean forInsert) {
		// Same layout as the dates container builder, aimed at the deleted-dates container table.
		ContentValues values = new ContentValues();
		
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		values.put(COLUMN_DESTINATION_ID, destinationId);
		values.put(COLUMN_DEVICE_ID, deviceId);
		values.put(COLUMN_USER_ID, userId);
		
		return values;
	}
	
	/**
	 * Same as createContentValuesForDates but with the deleted-container link column.
	 */
	private ContentValues createContentValuesForDatesDeleted(String id, String containerId, String date, boolean forInsert) {
		
		ContentValues values = new ContentValues();
		
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		values.put(KEY_FK_DATES_DELETED_CONTAINER_ID, containerId);
		values.put(COLUMN_DATE, date);
		
		return values;
	}
	
	
	// =================================
	// UPDATE / INSERT Journal
	// =================================
	
	private long updateJournal(String id, String extId, String userId,
			String destinationId, String hotelId, String deviceId,
			String date, String deletedByUser, String sync) {
		
		// Every journal column except id is rewritten, so null arguments clear stored values.
		ContentValues values = createContentValuesForJournal(id, extId, userId,
				destinationId, hotelId, deviceId, date, deletedByUser, sync, false);

		String updateQuery = KEY_PK_ID + " = ?";

		// Issue the update operation
		return _db.update(TABLE_JOURNAL, values, updateQuery, new String[]{String.valueOf(id)});
	}
	
	/**
	 * The date arrives already as a string; getJournal later parses it with Long.parseLong, so it
	 * must be a decimal number.
	 */
	private ContentValues createContentValuesForJournal(String id, String extId, String userId,
			String destinationId, String hotelId, String deviceId, String date,
			String deletedByUser, String sync, boolean forInsert) {
		ContentValues values = new ContentValues();
		
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		values.put(COLUMN_EXT_ID, extId);
		values.put(COLUMN_USER_ID, userId);
		values.put(COLUMN_DESTINATION_ID, destinationId);
		values.put(COLUMN_HOTEL_ID, hotelId);
		values.put(COLUMN_DEVICE_ID, deviceId);
		values.put(COLUMN_DATE, date);
		values.put(COLUMN_DELETED_BY_USER, deletedByUser);
		values.put(COLUMN_SYNC, sync);
		
		return values;
	}
	
	// =================================
	// UPDATE / INSERT TextResource
	// =================================
	
	private long updateTextResource(String id, String type, String title,
			String text1, String text2) throws SQLException {
		
		ContentValues values = createContentValuesForTextResources(id, type,
				title, text1, "", false, text2);

		String updateQuery = KEY_PK_ID + " = ?";

		// Issue the update operation
		return _db.update(TABLE_TEXT_RES, values, updateQuery, new String[]{String.valueOf(id)});
	}
	
	/**
	 * The last parameter decides which one of title and text1 is written: equal to "title" sets
	 * only title, anything else sets only text1; the other column keeps its stored value on update
	 * or stays NULL on insert. A null selector throws NullPointerException at the equals call.
	 */
	private ContentValues createContentValuesForTextResources(String id, String type, String title,
			String text1, String text2, boolean forInsert, String fillerKey) {
		ContentValues values = new ContentValues();
		
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		values.put(COLUMN_TYPE, type);
		
		if (fillerKey.equals(COLUMN_TITLE)) {
			values.put(COLUMN_TITLE, title);	
		} else {
			values.put(COLUMN_TEXT_1, text1);
		}
		
		values.put(COLUMN_TEXT_2, text2);

		return values;
	}
	
	// =================================
	// UPDATE / INSERT Tracker
	// =================================
	
	private long updateTracker(String id, String trackerContainerId,
			String time, String end, String lat, String lng, String type,
			String objectId, String title) {
		
		// Builds values with the time key unchanged so the row keeps matching the WHERE clause
		// below.
		ContentValues values = createContentValuesForTracker(id, trackerContainerId,
				time, end, lat, lng, type, objectId, title, false);

		// Rows are matched on the exact time value, not on the id argument, so every tracker with
		// that time, whatever its container, receives these values.
		String updateQuery = COLUMN_TIME + " = ?";

		// Issue the update operation
		return _db.update(TABLE_TRACKER, values, updateQuery, new String[]{String.valueOf(time)});
	}
	
	/**
	 * Writes all eight non-key tracker columns; lat, lng and end arrive as strings already.
	 */
	private ContentValues createContentValuesForTracker(String id, String trackerContainerId,
			String time, String end, String lat, String lng, String type,
			String objectId, String title, boolean forInsert) {
		ContentValues values = new ContentValues();
		
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		values.put(KEY_FK_TRACKER_CONTAINER_ID, trackerContainerId);
		values.put(COLUMN_TIME, time);
		values.put(COLUMN_END, end);
		values.put(COLUMN_LAT, lat);
		values.put(COLUMN_LNG, lng);
		values.put(COLUMN_TRACKER_TYPE, type);
		values.put(COLUMN_OBJECT_ID, objectId);
		values.put(COLUMN_TITLE, title);
		
		return values;
	}
	
	// =================================
	// UPDATE / INSERT TrackerContainer
	// =================================
	
	public List<String> getAllTrackerContainerIds() {
		// Returns every container id in table order; any error is logged and the ids collected so
		// far are returned, so an empty list can mean no rows or a failure.
		List<String> trackerContainerIds = new ArrayList<String>();
		Cursor cursor = null;

		try {
			// Reopens a closed or missing handle before the table is touched.
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_TRACKER_CONTAINER);

			cursor = _db.rawQuery("SELECT " + KEY_PK_ID + " FROM " + TABLE_TRACKER_CONTAINER, null);

			// On an empty cursor moveToNext is already false, so the count check only skips the
			// loop early.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					trackerContainerIds.add(id);
				}
			}
			
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return trackerContainerIds;

	}
	
	/**
	 * Turns the model's two flags into "true"/"false" and its date into its string form, then
	 * stores through the string overload; the model's objectId goes into the hotelId column, where
	 * getJournal reads it back.
	 */
	public void insertOrUpdateJournal(Journal journal) throws Exception {
		String deletedByUser = "false";
		String sync = "false";
		
		if (journal.isDeletedByUser())
			deletedByUser = "true";
		
		if (journal.isSync())
			sync = "true";
			
		this.insertOrUpdateJournal(journal.getId(), journal.getExtId(), journal.getUserId(), 
				journal.getDestinationId(), journal.getObjectId(), journal.getDeviceId(), journal.getDate()+"",
				deletedByUser, sync);
	}
	
	/**
	 * Returns the number of rows changed, 0 when no container has this id; unlike most public
	 * methods here it neither reopens _db nor creates the table first.
	 */
	public long updateTrackerContainer(String id, String deviceId,
			String journalId, String sync) {
		
		ContentValues values = createContentValuesForTrackerContainer(id,
				deviceId, journalId, sync, false);

		String updateQuery = KEY_PK_ID + " = ?";

		// Issue the update operation
		return _db.update(TABLE_TRACKER_CONTAINER, values, updateQuery, new String[]{String.valueOf(id)});
	}
	
	/**
	 * With false this just delegates to the unfiltered list. With true a container is kept only if
	 * at least one of its "comment" trackers leads to a comment item whose deletedByUser is
	 * "false"; errors are logged and the ids found so far are returned.
	 */
	public List<String> getAllTrackerContainerIds(boolean onlyWithComments) {
		
		if (!onlyWithComments)
			return getAllTrackerContainerIds();
		
		List<String> trackerContainerIds = new ArrayList<String>();
		Cursor cursor = null;
		Cursor cursorTracker = null;
		Cursor cursorComment = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create container table if not exist
			_db.execSQL(CREATE_TABLE_TRACKER_CONTAINER);

			cursor = _db.rawQuery("SELECT " + KEY_PK_ID + " FROM " + TABLE_TRACKER_CONTAINER, null);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					
					boolean found = false;
					String id = cursor.getString(0);
					
					// Runs once per container; IF NOT EXISTS makes every repeat a no-op.
					_db.execSQL(CREATE_TABLE_TRACKER);

					// Only trackers of this container with type "comment" are candidates for the
					// check.
					String trackerSql = "SELECT * FROM " + TABLE_TRACKER + " WHERE " + 
							KEY_FK_TRACKER_CONTAINER_ID + " = ? and " + 
							COLUMN_TRACKER_TYPE + " = 'comment'";
					cursorTracker = _db.rawQuery(trackerSql, new String[]{String.valueOf(id)});
					
					if (cursorTracker != null && cursorTracker.getCount() > 0) {
						while (cursorTracker.moveToNext()) {
							// Column 2 of the tracker layout is time, which for comment trackers
							// follows the comment's id.
							String commentIdWithPrefix = cursorTracker.getString(2);
							// Drops the last three characters and matches comment ids by prefix:
							// time "1234567" gives "1234%", matching ids such as "1234000" or
							// "1234999"; a time shorter than three characters or null throws, and
							// the outer catch ends the whole scan.
							String commentIdWithoutPrefix = commentIdWithPrefix.substring(0, commentIdWithPrefix.length()-3);
							_db.execSQL(CREATE_TABLE_COMMENT_ITEM);
							String commentSql = "SELECT * FROM " + TABLE_COMMENT_ITEM + " WHERE " +
									KEY_PK_ID + " like ? and " +
									COLUMN_DELETED_BY_USER + " = 'false'";
							
							// The previous comment cursor is closed before reassignment so at most
							// one stays open.
							if (cursorComment != null) {
								cursorComment.close();
							}
							cursorComment = _db.rawQuery(commentSql, new String[]{commentIdWithoutPrefix + "%"});
							
							if (cursorComment != null && cursorComment.getCount() > 0) {
								found = true;
								// The first live comment is enough, so the scan of this
								// container's trackers stops here.
								break;
							}
						}
					}
					
					// Per-container cursors are closed before the next container is read; the
					// finally block covers the path where an exception skips these lines.
					if (cursorTracker != null) {
						cursorTracker.close();
					}
					
					if (cursorComment != null) {
						cursorComment.close();
					}
					
					if (found)
						trackerContainerIds.add(id);
				}
			}
			
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			if (cursorTracker != null) {
				cursorTracker.close();
			}
			
			if (cursorComment != null) {
				cursorComment.close();
			}
		}

		return trackerContainerIds;

	}
	
	/**
	 * Does not reopen _db. Inserts when no row has this id, updates when exactly one does, and
	 * throws when that update changes no row; a count above one writes nothing. Insert failures
	 * surface as SQLException from insertOrThrow, and the cursor is closed on every path.
	 */
	public void insertOrUpdateJournal(String id, String extId, String userId,
			String destinationId, String hotelId, String deviceId,
			String date, String deletedByUser, String sync) throws Exception {
		Cursor cursor = null;
		String sql = null;

		try {
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_JOURNAL);
			
			// Only the count of matches is used; the row contents are not read.
			sql = "select * from journal where id = ?";

			cursor = _db.rawQuery(sql, new String[]{String.valueOf(id)});

			if (cursor != null && cursor.getCount() != 0) {
				
				if (cursor.getCount() == 1) {
					
					long retVal = this.updateJournal(id, extId, userId, destinationId, hotelId, deviceId, date,
							deletedByUser, sync);
					if (retVal == 0) {
						throw new Exception("Failed update journal: " + id);
					}
				}

			} else {
				insertJournal(id, extId, userId, destinationId, hotelId, deviceId, date,
						deletedByUser, sync);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Builds the three non-key container columns; sync is stored as the string given, expected
	 * "true" or "false" by getTrackersContainer.
	 */
	private ContentValues createContentValuesForTrackerContainer(String id,
			String deviceId, String journalId, String sync, boolean forInsert) {
		ContentValues values = new ContentValues();
		
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		values.put(COLUMN_DEVICE_ID, deviceId);
		values.put(COLUMN_JOURNAL_ID, journalId);
		values.put(COLUMN_SYNC, sync);

		return values;
	}

	/**
	 * Accesses and returns the latest instance of <code>CommentDB</code>.
	 * @return The latest instance of <code>CommentDB</code>.
	 */
	public static synchronized CommentDB getInstance() {
		// The method is synchronized so two threads arriving first at once don't build two
		// instances, each opening its own database handle.
		if (instance == null)
			instance = new CommentDB();
		return instance;
	}
	
	// =================================
	// INSERT CommentHeader
	// =================================

	private void insertCommentHeader(String id, String wholeDocSync, String userId) throws SQLException {
		
		ContentValues values = createContentValuesForCommentHeader(id, wholeDocSync, "", true);

		// Issue the insert operation
		_db.insertOrThrow(TABLE_COMMENT_HEADER, null, values);
	}
	
	// =================================
	// INSERT CommentItem
	// =================================
	
	private void insertCommentItem(String id, String headerId, String deviceId,
			String extId, String journalId, String lat, String lng, String time,
			String type, String objectId, String fileName, String deletedByUser, String sync) throws SQLException {
		
		// insertOrThrow raises SQLException on a failed insert, such as a duplicate id, instead of
		// returning -1 as insert does; the insertOrUpdate callers let it propagate.
		ContentValues values = createContentValuesForCommentItem(id, headerId, deviceId, extId,
				journalId, lat, lng, time, type, objectId, fileName, deletedByUser, sync, true);

		// Issue the insert operation
		_db.insertOrThrow(TABLE_COMMENT_ITEM, null, values);
	}
	
	// =================================
	// INSERT DatesContainer and Dates
	// =================================
	
	private void insertDate(String id, String containerId, String date) throws SQLException {
		
		// Called only when insertDateIfNotExist has found no row with this id.
		ContentValues values = createContentValuesForDates(id, containerId, date, true);

		// Issue the insert operation
		_db.insertOrThrow(TABLE_DATES, null, values);
	}
	
	private void insertDatesContainer(String id, String destinationId, String deviceId, String userId) throws SQLException {
		
		// Called only after insertDatesContainerIfNotExist found no row with this id.
		ContentValues values = createContentValuesForDatesContainer(id, destinationId, deviceId, userId, true);

		// Issue the insert operation
		_db.insertOrThrow(TABLE_DATES_CONTAINER, null, values);
	}
	
	// =================================
	// INSERT DatesDeleted and ContainerDeleted
	// =================================
	
	private void insertDateDeleted(String id, String containerId, String date) throws SQLException {
		
		// Called only after insertDatesDeletedIfNotExist found no row with this id.
		ContentValues values = createContentValuesForDatesDeleted(id, containerId, date, true);

		// Issue the insert operation
		_db.insertOrThrow(TABLE_DATES_DELETED, null, values);
	}
	
	private void insertDatesDeletedContainer(String id, String destinationId, String deviceId, String userId) throws SQLException {
		
		// Called only after insertDatesDeletedContainerIfNotExist found no row with this id.
		ContentValues values = createContentValuesForDatesDeletedContainer(id, destinationId, deviceId, userId, true);

		// Issue the insert operation
		_db.insertOrThrow(TABLE_DATES_DELETED_CONTAINER, null, values);
	}
	
	// =================================
	// INSERT Journal
	// =================================

	private void insertJournal(String id, String extId, String userId,
			String destinationId, String hotelId, String deviceId, String date,
			String deletedByUser, String sync) throws SQLException {
		
		// Puts the id as well, because this path creates the row.
		ContentValues values = createContentValuesForJournal(id, extId, userId, destinationId,
				hotelId, deviceId, date, deletedByUser, sync, true);
				 
		// Issue the insert operation
		_db.insertOrThrow(TABLE_JOURNAL, null, values);
	}
	
	// =================================
	// INSERT OR UPDATE CommentHeader
	// =================================

	private void insertOrUpdateCommentHeader(String id, String wholeDocSync, String userId) throws Exception {
		// Runs inside the caller's transaction in insertOrUpdateCommentHeaderAndItem, so an
		// exception here rolls back that whole write.
		Cursor cursor = null;
		String sql = null;

		try {
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_HEADER);
			
			// Matches the key exactly; the count decides between update and insert below.
			sql = "select * from commentheader where id = ?";

			cursor = _db.rawQuery(sql, new String[]{String.valueOf(id)});

			if (cursor != null && cursor.getCount() != 0) {
				
				if (cursor.getCount() == 1) {
				
					long retVal = this.updateCommentHeader(id, wholeDocSync, userId);
					if (retVal == 0) {
						throw new Exception("Failed update comment header: " + id);
					}
				}

			} else {
				insertCommentHeader(id, wholeDocSync, userId);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	// =================================
	// INSERT OR UPDATE CommentItem
	// =================================
	
	private void insertOrUpdateCommentItem(String id, String headerId, String deviceId,
			String extId, String journalId, String lat, String lng, String time,
			String type, String objectId, String fileName, String deletedByUser, String sync) throws Exception {
		
		// Same select, update or insert flow as the header, on the comment item table and inside
		// the same transaction.
		Cursor cursor = null;
		String sql = null;

		try {
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_ITEM);
			
			// Looks up by the comment's own id, which also serves as its time.
			sql = "select * from commentitem where id = ?";

			cursor = _db.rawQuery(sql, new String[]{String.valueOf(id)});

			if (cursor != null && cursor.getCount() != 0) {
				
				if (cursor.getCount() == 1) {
					
					long retVal = this.updateCommentItem(id, headerId, deviceId, extId, journalId,
							lat, lng, time, type, objectId, fileName, deletedByUser, sync);
					if (retVal == 0) {
						throw new Exception("Failed update comment item: " + id);
					}
				}

			} else {
				insertCommentItem(id, headerId, deviceId, extId, journalId, lat, lng, time,
						type, objectId, fileName, deletedByUser, sync);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	// =================================
	// INSERT TextResource
	// =================================

	private void insertTextResource(String id, String type, String title,
			String text1, String text2) throws SQLException {
		
		ContentValues values = createContentValuesForTextResources(id, type,
				title, text1, "", true, text2);
		
		// Issue the insert operation
		_db.insertOrThrow(TABLE_TEXT_RES, null, values);
	}
	
	// =================================
	// INSERT Tracker
	// =================================
	
	private void insertTracker(String id, String trackerContainerId,
			String time, String end, String lat, String lng, String type,
			String objectId, String title) throws SQLException {
		
		// Called only when no tracker of the same container matches the time prefix.
		ContentValues values = createContentValuesForTracker(id, trackerContainerId,
				time, end, lat, lng, type, objectId, title, true);

		// Issue the insert operation
		_db.insertOrThrow(TABLE_TRACKER, null, values);
	}
	
	// =================================
	// INSERT TrackerContainer
	// =================================
	
	private void insertTrackerContainer(String id, String deviceId,
			String journalId, String sync) throws SQLException {
		
		// Called only when no container row has this id.
		ContentValues values = createContentValuesForTrackerContainer(id,
				deviceId, journalId, sync, true);

		// Issue the insert operation
		_db.insertOrThrow(TABLE_TRACKER_CONTAINER, null, values);
	}
	
	// =================================
	// INSERT OR UPDATE Tracker
	// =================================
	
	private void insertOrUpdateTracker(String id, String trackerContainerId,
			String time, String end, String lat, String lng, String type,
			String objectId, String title) throws Exception {
		
		// Inserts a tracker unless the same container already has one with a matching time prefix;
		// an existing match is left untouched, so only new times add rows.
		Cursor cursor = null;
		String sql = null;

		try {
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_TRACKER);
			
			// The existence check drops the last three characters of time and appends a LIKE
			// wildcard. For example, time "1234567" gives the pattern "1234%", which matches any
			// stored tracker whose time starts with "1234"; only one of the same container counts.
			// A time shorter than three characters throws StringIndexOutOfBoundsException.
			String timeWithoutLastDigit = time.substring(0, time.length()-3);
			
			sql = "select * from " + TABLE_TRACKER + " where " + 
					COLUMN_TIME + " like ?";

			// The pattern is the shortened time plus "%", matched with LIKE against the time
			// column.
			cursor = _db.rawQuery(sql, new String[]{timeWithoutLastDigit + "%"});
			boolean found = false;
			// found becomes true when any prefix match belongs to this container; matches from
			// other containers do not block the insert.
			while (cursor != null && cursor.moveToNext()) {
				found |= trackerContainerId.equals(cursor.getString(cursor.getColumnIndexOrThrow(KEY_FK_TRACKER_CONTAINER_ID)));
			}

			if (found) {
				cursor.getCount();
			} else {
				insertTracker(id, trackerContainerId,
						time, end, lat, lng, type, objectId, title);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	// =================================
	// INSERT OR UPDATE TrackerContainer
	// =================================
	
	private void insertOrUpdateTrackerContainer(String id, String deviceId,
			String journalId, String sync) throws Exception {
		
		// Runs inside the transaction opened by insertOrUpdateTrackerContainerWithTracks, so a
		// failure here rolls back the trackers too.
		Cursor cursor = null;
		String sql = null;

		try {
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_TRACKER_CONTAINER);
			// The id is the primary key, so the count below is the number of containers with it.
			sql = "select * from " + TABLE_TRACKER_CONTAINER + " where "
					+ KEY_PK_ID + " = ?";

			cursor = _db.rawQuery(sql, new String[]{String.valueOf(id)});

			if (cursor != null && cursor.getCount() != 0) {
				
				if (cursor.getCount() == 1) {
				
					//UPDATE Tracker Container
					long retVal = this.updateTrackerContainer(id, deviceId, journalId, sync);
					if (retVal == 0) {
						throw new Exception("Failed update tracker container: " + id);
					}
				}

			} else {
				
				insertTrackerContainer(id, deviceId, journalId, sync);
				
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	// =================================
	// DELETE
	// =================================
	
	/**
	 * Checks whether the database file exists on storage.
	 */
	public static boolean isDBFileExist() {
		// Static, so it can be called without building the instance and therefore without opening
		// the database.
		File file = new File(DATABASE_FULL_NAME);

	    if(file.exists())
	    	return true;
	    return false;
	}
	
	/**
	 * Removes a header, every item under it, and every "comment" tracker whose objectId is one of
	 * those item ids, in one transaction; any exception is logged, rethrown, and undoes all the
	 * deletes.
	 */
	public void deleteCommentHeaderAndAllItsItems(String headerId) {
		
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}
		
		try {
			//Create tables if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_ITEM);
			_db.execSQL(CREATE_TABLE_TRACKER);
			_db.execSQL(CREATE_TABLE_COMMENT_HEADER);

			_db.beginTransaction();
			
			// Read inside the transaction; that method swallows its own errors and returns an
			// empty list, in which case only the header row is deleted.
			List<String> itemsIds = this.getAllCommentIdsForHeader(headerId);
			
			for (String itemsId : itemsIds) {
				// For each item, its comment trackers are deleted first and then the item row
				// itself.
				_db.delete(TABLE_TRACKER, 
						COLUMN_TRACKER_TYPE + " = 'comment' and " 
						+ COLUMN_OBJECT_ID + " = ?", new String[]{String.valueOf(itemsId)});
				_db.delete(TABLE_COMMENT_ITEM, KEY_PK_ID + " = ?", new String[]{String.valueOf(itemsId)});
			}
			
			_db.delete(TABLE_COMMENT_HEADER, KEY_PK_ID + " = ?", new String[]{String.valueOf(headerId)});
			
			// Without this call endTransaction rolls back every delete above.
			_db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
			throw ex;
		} finally {
			// Runs on success and failure alike; it commits only if setTransactionSuccessful was
			// reached.
			_db.endTransaction();
		}
    }
	
	/**
	 * Deletes each listed item and its "comment" trackers in one transaction; an empty set commits
	 * nothing, and a null set throws inside the try, so it is logged, rethrown and rolled back.
	 */
	public void deleteCommentItems(Set<String> itemsIds) {
		
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}
		
		try {
			//Create tables if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_ITEM);
			_db.execSQL(CREATE_TABLE_TRACKER);

			_db.beginTransaction();
			
			// Ids with no matching rows delete nothing and raise no error.
			for (String itemsId : itemsIds) {
				_db.delete(TABLE_TRACKER, 
						COLUMN_TRACKER_TYPE + " = 'comment' and " 
						+ COLUMN_OBJECT_ID + " = ?", new String[]{String.valueOf(itemsId)});
				_db.delete(TABLE_COMMENT_ITEM, KEY_PK_ID + " = ?", new String[]{String.valueOf(itemsId)});
			}
			
			_db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
			throw ex;
		} finally {
			_db.endTransaction();
		}
    }
	
	/**
	 * Deletes all trackers of the container and then the container row in one transaction; errors
	 * are rethrown without logging.
	 */
	public void deleteTrackerContainer(String containerId) {
		
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}
		
		try {
			_db.beginTransaction();
			
			// The CREATE statement runs inside the transaction, so a rollback also undoes a table
			// it just created.
			_db.execSQL(CREATE_TABLE_TRACKER);
			_db.delete(TABLE_TRACKER, KEY_FK_TRACKER_CONTAINER_ID + " = ?", new String[]{String.valueOf(containerId)});
			
			_db.execSQL(CREATE_TABLE_TRACKER_CONTAINER);
			_db.delete(TABLE_TRACKER_CONTAINER, KEY_PK_ID + " = ?", new String[]{String.valueOf(containerId)});
			
			_db.setTransactionSuccessful();
		} catch (Exception ex) {
			throw ex;
		} finally {
			_db.endTransaction();
		}
	}
	
	/**
	 * Returns the number of rows deleted: 1 for an existing id, 0 when none matched or when an
	 * error was logged.
	 */
	public int deleteDate(String id) {
		int rowsDeleted = 0;
		
		try {
			if (_db == null || !_db.isOpen()) {
				_db = dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_DATES);
			
			rowsDeleted = _db.delete(TABLE_DATES, KEY_PK_ID + " = ?", new String[]{String.valueOf(id)});
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		}
		
		return rowsDeleted;
	}
	
	/**
	 * Same as deleteDate, against the deleted-dates table.
	 */
	public int deleteDateDeleted(String id) {
		int rowsDeleted = 0;
		
		try {
			if (_db == null || !_db.isOpen()) {
				_db = dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_DATES_DELETED);
			
			rowsDeleted = _db.delete(TABLE_DATES_DELETED, KEY_PK_ID + " = ?", new String[]{String.valueOf(id)});
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		}
		
		return rowsDeleted;
	}
	
	/**
	 * Errors are logged and not passed on, so the caller cannot tell a failure from a missing id.
	 */
	public void deleteJournal(String id) {
		
		try {
			if (_db == null || !_db.isOpen()) {
				_db = dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_JOURNAL);
			
			_db.delete(TABLE_JOURNAL, KEY_PK_ID + " = ?", new String[]{String.valueOf(id)});
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		}
	}
	
 	// =================================
	// MISC
	// =================================

	public List<PoiItem> getAllAGPOIsForDestination(String destinationId) {
		// Builds a PoiItem for every live comment whose header id contains destinationId; a row
		// whose lat, lng, id or sync does not parse throws, ending the scan and returning the
		// items gathered so far.
		List<PoiItem> poiItems = new ArrayList<PoiItem>();
		Cursor cursor = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_ITEM);

			// Only comments not deleted by the user and with a type are turned into points.
			cursor = _db.rawQuery("SELECT * FROM " + TABLE_COMMENT_ITEM + " WHERE " + 
					COLUMN_DELETED_BY_USER + " = 'false' AND " +
					COLUMN_COMMENT_TYPE + " IS NOT NULL", null);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					String commentHeaderId = cursor.getString(1);
					String deviceId = cursor.getString(2);
					String extId = cursor.getString(3);
					String journalId = cursor.getString(4);
					String lat = cursor.getString(5);
					String lng = cursor.getString(6);
					// Column 8 is the type; column 7, time, is skipped because the date comes from
					// the id.
					String mimeType = cursor.getString(8);
					String objectId = cursor.getString(9);
					String fileName = cursor.getString(10);
					String deletedByUser = cursor.getString(11);
					String sync = cursor.getString(12);

					Comment comment = new Comment();

					comment.setId(id);
					comment.setJournalId(journalId);
					comment.setExtId(extId);
					comment.setObjectId(objectId);
					comment.setDeviceId(deviceId);
					comment.setMimeType(Comment.CommentMimeType.findByType(mimeType));
					comment.setFileName(fileName);

					// Both coordinates must be numeric text; Double.parseDouble throws on null or
					// anything else.
					LatLng location = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

					comment.setLocation(location);

					// The id holds the comment's time as digits, so it is parsed as the date; a
					// non-numeric id throws and ends the scan.
					comment.setDate(Long.parseLong(id)); //CORRECT!!

					// The query already limits rows to "false", so this always sets false here.
					if (deletedByUser.equals("true"))
						comment.setDeletedByUser(true);
					else
						comment.setDeletedByUser(false);

					if (sync.equals("true"))
						comment.setSync(true);
					else
						comment.setSync(false);

					// A null result from the conversion is skipped without adding an item.
					Poi agPOI = CommentHelper.convertToPoi(comment);
					
					if (agPOI != null) {
							PoiItem poiItem = new PoiItem(agPOI);

							// Header ids are matched by substring, so destination "12" matches
							// header "x123" as well as "12"; conversion happens before this check.
							if (commentHeaderId.contains(destinationId))
								poiItems.add(poiItem);
					}
				}
			}
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return poiItems;

	}
	
	public List<String> getAllCommentHeaderIds() {
		// Returns all header ids; errors are logged and the ids read so far are returned.
		List<String> headerIds = new ArrayList<String>();
		Cursor cursor = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_HEADER);

			cursor = _db.rawQuery("SELECT " + KEY_PK_ID + " FROM " + TABLE_COMMENT_HEADER, null);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					headerIds.add(id);
				}
			}
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return headerIds;

	}
	
	public List<String> getAllCommentIdsForHeader(String headerId) {
		// Returns the ids of all items under one header; used by
		// deleteCommentHeaderAndAllItsItems, which sees an empty list on error.
		List<String> commentIds = new ArrayList<String>();
		Cursor cursor = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_ITEM);

			cursor = _db.rawQuery("SELECT " + KEY_PK_ID + " FROM " + TABLE_COMMENT_ITEM +
					" WHERE " + KEY_FK_COMMENT_HEADER_ID + " = ?", new String[]{String.valueOf(headerId)});

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					commentIds.add(id);
				}
			}
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return commentIds;

	}
	
	/**
	 * Returns the dates of one container in table order; a non-numeric date throws in Long.valueOf
	 * and ends the read with the dates collected so far.
	 */
	public List<Long> getAllDatesForContainer(String containerId) {

		List<Long> dates = new ArrayList<Long>();
		Cursor cursor = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_DATES);
			
			cursor = _db.rawQuery("SELECT * FROM " + TABLE_DATES + " WHERE " + KEY_FK_DATES_CONTAINER_ID + " = ?",
					new String[]{String.valueOf(containerId)});

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					// Column 2 of the dates layout is the date string.
					String date = cursor.getString(2);

					dates.add(Long.valueOf(date));
				}
			}
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return dates;

	}
	
	/**
	 * Returns only containers that own at least one date row; containers without dates are left
	 * out.
	 */
	public List<String> getAllDateContainerIds() {

		List<String> containerIds = new ArrayList<String>();
		Cursor cursor = null;
        Cursor cursorDates = null;
         
		try {
            if (_db == null || !(_db.isOpen())) {
                _db = dbHelper.getWritableDatabase();
            }
            
            //Create table if not exist
			_db.execSQL(CREATE_TABLE_DATES_CONTAINER);

			cursor = _db.rawQuery("SELECT * FROM " + TABLE_DATES_CONTAINER, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                     
                    String id = cursor.getString(0);
                    
                    //Create table if not exist
        			_db.execSQL(CREATE_TABLE_DATES);
                    
                    //check for array of dates to be larger than 0
                    cursorDates = _db.rawQuery("SELECT * FROM " + TABLE_DATES + " WHERE " + KEY_FK_DATES_CONTAINER_ID + " = ?",
                    		new String[]{String.valueOf(id)});
                    if (cursorDates!=null && cursorDates.getCount() > 0) {
                    	containerIds.add(id);
                    }
                    
                    // Closed each pass so only the current container's cursor is open; the finally
                    // block closes the last one again after an error.
                    if (cursorDates!=null) {
                    	cursorDates.close();
                    }
                }
            }
             
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
        	if (cursor!=null) {
        		cursor.close();
        	}
        	
        	if (cursorDates!=null) {
        		cursorDates.close();
        	}
        }
		return containerIds;
	}
	
	/**
	 * Returns the dates of every container whose id contains destinationId, in the order the query
	 * sorts them.
	 */
	public List<Long> getAllDatesForDestination(String destinationId) {

		List<Long> dates = new ArrayList<Long>();
		Cursor cursor = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_DATES);
			
			// The date column is VARCHAR, so ORDER BY compares text: dates of equal length sort
			// numerically, but "900" sorts after "1000".
			cursor = _db.rawQuery("SELECT * FROM " + TABLE_DATES + " ORDER BY " + COLUMN_DATE, null);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					// Column 1 is the container id; the destination filter is a substring match,
					// so "12" also matches a container id containing "123".
					String datesContainerId = cursor.getString(1);
					String date = cursor.getString(2);
					
					if (datesContainerId.contains(destinationId)) {
						dates.add(Long.valueOf(date));
					}
				}
			}
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return dates;

	}
	
	/**
	 * Returns all journal ids; errors are logged and the ids read so far are returned.
	 */
	public List<String> getAllJournalIds() {
		List<String> journalIds = new ArrayList<String>();
		Cursor cursor = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_JOURNAL);

			cursor = _db.rawQuery("SELECT " + KEY_PK_ID + " FROM " + TABLE_JOURNAL, null);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					journalIds.add(id);
				}
			}
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return journalIds;

	}
	
	/**
	 * Returns all comment item ids, deleted ones included, since no filter is applied.
	 */
	public List<String> getAllCommentItemIds() {
		List<String> commentItemIds = new ArrayList<String>();
		Cursor cursor = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_ITEM);

			cursor = _db.rawQuery("SELECT " + KEY_PK_ID + " FROM " + TABLE_COMMENT_ITEM, null);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					commentItemIds.add(id);
				}
			}
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return commentItemIds;

	}
	
	/**
	 * Returns all estimation header ids; errors are logged and the ids read so far are returned.
	 */
	public List<String> getAllEstimationHeaderIds() {
		List<String> headerIds = new ArrayList<String>();
		Cursor cursor = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_ESTIMATION_HEADER);

			cursor = _db.rawQuery("SELECT " + KEY_PK_ID + " FROM " + TABLE_ESTIMATION_HEADER, null);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					headerIds.add(id);
				}
			}
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return headerIds;

	}
	
	/**
	 * Builds a Comment only when exactly one row has this id; none gives null, and any exception,
	 * such as a non-numeric lat or id, is logged and also gives null.
	 */
	public Comment getComment(String id) {
		Comment comment = null;
		Cursor cursor = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_ITEM);
			
			cursor = _db.rawQuery("SELECT * FROM " + TABLE_COMMENT_ITEM + " WHERE " + KEY_PK_ID + " = ?",
					new String[]{String.valueOf(id)});

			if (cursor != null && cursor.getCount() == 1) {
				while (cursor.moveToNext()) {
					String deviceId = cursor.getString(2);
					String extId = cursor.getString(3);
					String journalId = cursor.getString(4);
					String lat = cursor.getString(5);
					String lng = cursor.getString(6);
					String mimeType = cursor.getString(8);
					String objectId = cursor.getString(9);
					String fileName = cursor.getString(10);
					String deletedByUser = cursor.getString(11);
					String sync = cursor.getString(12);
					
					comment = new Comment();
			        
					comment.setId(id);
					comment.setJournalId(journalId);
					comment.setExtId(extId);
					comment.setObjectId(objectId);
					comment.setDeviceId(deviceId);
					// The title comes from the text resource with the same id; that lookup uses
					// the same handle and its own cursor, and a null result leaves the title
					// unset.
					TextResource textRes = this.getTextResource(id);
					if (textRes!=null) {
						comment.setTitle(textRes.getTitle());
					}
					comment.setMimeType(Comment.CommentMimeType.findByType(mimeType));
					comment.setFileName(fileName);
				
					// Null or non-numeric coordinates throw here, and the method then returns
					// null.
					LatLng location = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				
					comment.setLocation(location);
				
					comment.setDate(Long.parseLong(id)); //CORRECT!!
				
					if (deletedByUser.equals("true"))
						comment.setDeletedByUser(true);
					else
						comment.setDeletedByUser(false);
				
					if (sync.equals("true"))
						comment.setSync(true);
					else
						comment.setSync(false);
				}
			}

			// Returning inside the try still runs the finally block, so the cursor is closed.
			return comment;

		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;

	}
	
	/**
	 * Returns the header's comments sorted by id as text, which follows time order for ids of
	 * equal length; an exception ends the read with the comments built so far.
	 */
	public List<Comment> getAllCommentsForHeader(String headerId) {

		List<Comment> comments = new ArrayList<Comment>();
		Cursor cursor = null;
		Cursor cursorTitle = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_ITEM);
			
			String commentSql = "SELECT * FROM " + TABLE_COMMENT_ITEM + " WHERE " + 
					KEY_FK_COMMENT_HEADER_ID + " = ? order by " + KEY_PK_ID;
			
			cursor = _db.rawQuery(commentSql, new String[]{String.valueOf(headerId)});

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					String deviceId = cursor.getString(2);
					String extId = cursor.getString(3);
					String journalId = cursor.getString(4);
					String lat = cursor.getString(5);
					String lng = cursor.getString(6);
					String mimeType = cursor.getString(8);
					String objectId = cursor.getString(9);
					String fileName = cursor.getString(10);
					String deletedByUser = cursor.getString(11);
					String sync = cursor.getString(12);
					
					Comment comment = new Comment();
			        
					comment.setId(id);
					comment.setJournalId(journalId);
					comment.setExtId(extId);
					comment.setObjectId(objectId);
					comment.setDeviceId(deviceId);
					// A null type leaves the comment's mime type at its default instead of looking
					// it up.
					if (mimeType!=null) {
						comment.setMimeType(Comment.CommentMimeType.findByType(mimeType));
					}
					comment.setFileName(fileName);
				
					LatLng location = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				
					comment.setLocation(location);
				
					comment.setDate(Long.parseLong(id)); //CORRECT!!
				
					if (deletedByUser.equals("true"))
						comment.setDeletedByUser(true);
					else
						comment.setDeletedByUser(false);
				
					if (sync.equals("true"))
						comment.setSync(true);
					else
						comment.setSync(false);
					
					//Create table if not exist
					_db.execSQL(CREATE_TABLE_TEXT_RES);
					
					//FIND TEXT RESOURCE
					String textSql = "SELECT * FROM " + TABLE_TEXT_RES + " WHERE " + KEY_PK_ID + 
							" = ?";
					
					// One title lookup per comment, keyed by the comment id.
					cursorTitle = _db.rawQuery(textSql, new String[]{String.valueOf(id)});

					if (cursorTitle != null && cursorTitle.getCount() > 0 && cursorTitle.moveToNext()) {
						comment.setTitle(cursorTitle.getString(2)); //TODO: fix hard wiring!
					}
					
					// Each title cursor is closed before the next comment, so they don't pile up
					// during the loop.
					if (cursorTitle != null) {
						cursorTitle.close();
					}
					
					comments.add(comment);
				}
			}

		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			if (cursorTitle != null) {
				cursorTitle.close();
			}
		}

		return comments;

	}
	
	/**
	 * Returns the item count for the header, or -1 when the query failed, which keeps a failure
	 * apart from a true zero.
	 */
	public long getItemsNbrForHeader(String headerId) {
		long numOfItems = -1;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_ITEM);
			
			String commentSql = "SELECT COUNT(*) FROM " + TABLE_COMMENT_ITEM + " WHERE " + 
					KEY_FK_COMMENT_HEADER_ID + " = ?";
			
			// longForQuery reads the first column of the first row, which for COUNT(*) is the
			// count.
			numOfItems = DatabaseUtils.longForQuery(_db, commentSql, new String[]{String.valueOf(headerId)});

		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} 

		return numOfItems;

	}
	
	/**
	 * Returns a Journal only when exactly one row matches; none or any exception, such as a
	 * non-numeric date, gives null.
	 */
	public Journal getJournal(String id) {
		Journal journal = null;
		Cursor cursor = null;

		try {
			if (_db == null || !(_db.isOpen())) {
				_db = dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_JOURNAL);
			
			String commentSql = "SELECT * FROM " + TABLE_JOURNAL+ " WHERE " + 
					KEY_PK_ID + " = ?";

			cursor = _db.rawQuery(commentSql, new String[]{String.valueOf(id)});

			if (cursor != null && cursor.getCount() == 1) {
				
				journal = new Journal();
				
				// A fresh cursor sits before the first row, so moveToFirst is needed before
				// reading.
				cursor.moveToFirst();
				
				journal.setId(cursor.getString(0));
				journal.setExtId(cursor.getString(1));
				journal.setUserId(cursor.getString(2));
				journal.setDestinationId(cursor.getString(3));
				// Column 4 is hotelId; it goes into objectId, matching how
				// insertOrUpdateJournal(Journal) writes it.
				journal.setObjectId(cursor.getString(4));
				journal.setDeviceId(cursor.getString(5));
				journal.setDate(Long.parseLong(cursor.getString(6)));
				
				String deletedByUser = cursor.getString(7);
				
				// A null flag counts as false here, unlike the comment readers, which would throw
				// on null.
				if (deletedByUser!=null && deletedByUser.equals("true"))
					journal.setDeletedByUser(true);
				else
					journal.setDeletedByUser(false);
				
				String sync = cursor.getString(8);
				
				if (sync!=null && sync.equals("true"))
					journal.setSync(true);
				else
					journal.setSync(false);
			}

		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
			journal = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return journal;

	}
	
	/**
	 * Returns a filled estimation when exactly one header matches, an empty ObjectEstimation when
	 * none does, and null when an exception occurs.
	 */
	public ObjectEstimation getObjectEstimation(String id) {
		ObjectEstimation objectEstimation = new ObjectEstimation();
		Cursor cursor = null;
		Cursor cursorEstimationItemcursor = null;

		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_ESTIMATION_HEADER);
			
			String estimationSql = "SELECT * FROM " + TABLE_ESTIMATION_HEADER + " WHERE " + 
					KEY_PK_ID + " = ?";

			cursor = _db.rawQuery(estimationSql, new String[]{String.valueOf(id)});

			if (cursor != null && cursor.getCount() == 1) {
				
				cursor.moveToFirst();
					
				// Columns 1 to 5 follow the header layout: stayId, userId, objectId, date, status.
				objectEstimation.setStayId(cursor.getString(1));
				objectEstimation.setUserId(cursor.getString(2));
				objectEstimation.setObjectId(cursor.getString(3));
				long date = 0;
				try {
					date = Long.parseLong(cursor.getString(4));
				} catch (Exception ex) {
					// unparsable date is stored as 0
				}
				objectEstimation.setDate(date);
				objectEstimation.setStatus(cursor.getString(5));
				
				HashMap<String, String> estimations = new HashMap<String, String>();

				//Create table if not exist
				_db.execSQL(CREATE_TABLE_ESTIMATION_ITEM);
					
				// Loads every answer row that points at this header.
				cursorEstimationItemcursor = _db.rawQuery("SELECT * FROM " + TABLE_ESTIMATION_ITEM + " WHERE " + 
						KEY_FK_ESTIMATION_HEADER_ID  + " = ?", new String[]{String.valueOf(id)});
					
				if (cursorEstimationItemcursor != null && cursorEstimationItemcursor.getCount() > 0) {
					while (cursorEstimationItemcursor.moveToNext()) {
						String questionId = cursorEstimationItemcursor.getString(2);
						String estimate = cursorEstimationItemcursor.getString(3);

						// put replaces any earlier value for the same questionId, keeping the last
						// row read.
						estimations.put(questionId, estimate);
					}
				}
					
				objectEstimation.setEstimations(estimations);
			}

		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
			objectEstimation = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			if (cursorEstimationItemcursor!=null) {
				cursorEstimationItemcursor.close();
			}
		}

		return objectEstimation;

	}
	
	/**
	 * Returns the resource when exactly one row matches, filling id, type, title and text1; none
	 * or an error gives null.
	 */
	public TextResource getTextResource(String id) {
		TextResource textRes = null;
		Cursor cursor = null;
		
		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_TEXT_RES);
			
			String textResSql = "SELECT * FROM " + TABLE_TEXT_RES + " WHERE " + KEY_PK_ID + 
					" = ?";
			
			cursor = _db.rawQuery(textResSql, new String[]{String.valueOf(id)});

			if (cursor != null && cursor.getCount() == 1) {
				textRes = new TextResource();
				cursor.moveToFirst();
				textRes.setId(cursor.getString(0));
				textRes.setType(cursor.getString(1));
				textRes.setTitle(cursor.getString(2));
				textRes.setText1(cursor.getString(3));
			}
			
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
			textRes = null;
		} finally {	
			if (cursor != null) {
				cursor.close();
			}
		}
		return textRes;
	}
	
	/**
	 * Maps the stored text back to the enum: null gives null, each of the seven known names gives
	 * its constant, and anything else, such as "Poi" or "", gives general.
	 */
	public Tracker.TYPE getTrackerType(String typeStr) {
		
		if (typeStr==null) {
			return null;
		}
		
		switch (typeStr) {
		        case "general":
		            return Tracker.TYPE.general;
		        case "faw":
		            return Tracker.TYPE.faw;
		        case "poi":
		            return Tracker.TYPE.poi;
		        case "note":
		            return Tracker.TYPE.note;
		        case "route":
		            return Tracker.TYPE.route;
		        case "start":
		            return Tracker.TYPE.start;
		        case "comment":
		            return Tracker.TYPE.comment;
		        default:
		            return Tracker.TYPE.general;
		}
	}
	
	/**
	 * Returns the container with its trackers when exactly one row matches, null when none does or
	 * when the container row cannot be read.
	 */
	public TrackersContainer getTrackersContainer(String id) {

		TrackersContainer trackersContainer = null;
		Cursor cursor = null;
		Cursor cursorTracker = null;

		try {
			if(_db==null || !_db.isOpen()){
				_db=dbHelper.getWritableDatabase();
			}
			
			//Create table if not exist			
			_db.execSQL(CREATE_TABLE_TRACKER_CONTAINER);
			
			String cursorTrackerContainerSql = "SELECT * FROM " + TABLE_TRACKER_CONTAINER + " WHERE " + 
					KEY_PK_ID + " = ?";
			
			cursor = _db.rawQuery(cursorTrackerContainerSql, new String[]{String.valueOf(id)});

			if (cursor != null && cursor.getCount() == 1) {
				
				trackersContainer = new TrackersContainer();
				cursor.moveToFirst();
					
				trackersContainer.setId(cursor.getString(0));
				trackersContainer.setDeviceId(cursor.getString(1));
				trackersContainer.setJournalId(cursor.getString(2));	
				// A null sync value throws here, which the outer catch turns into a null result.
				if (cursor.getString(3).equals("true"))
					trackersContainer.setSync(true);
				else
					trackersContainer.setSync(false);
				
				HashMap<String, Tracker> trackerList = new HashMap<String, Tracker>();
					
				_db.execSQL(CREATE_TABLE_TRACKER);
					
				cursorTracker = _db.rawQuery("SELECT * FROM " + TABLE_TRACKER + " WHERE " + 
						KEY_FK_TRACKER_CONTAINER_ID  + " = ?", new String[]{String.valueOf(id)});
					
				if (cursorTracker != null && cursorTracker.getCount() > 0) {
					
					while (cursorTracker.moveToNext()) {
						// Each tracker row has its own try, so one unparsable row is logged and
						// skipped while the others still load.
						try {
							String time = cursorTracker.getString(2);
					
							String endOfTrack = cursorTracker.getString(3);
							String lat = cursorTracker.getString(4);
							String lng = cursorTracker.getString(5);
							String type = cursorTracker.getString(6);
							String objectId = cursorTracker.getString(7);
							String title = cursorTracker.getString(8);
							
							Tracker tracker = new Tracker();
							tracker.setTime(Long.parseLong(time));
							tracker.setEnd(Long.parseLong(endOfTrack));
							tracker.setLat(Double.parseDouble(lat));
							tracker.setLng(Double.parseDouble(lng));
							tracker.setType(this.getTrackerType(type));
							tracker.setObjectId(objectId);
							tracker.setTitle(title);
								
							// Keyed by the time string, so two rows with the same time leave only
							// the later one in the map.
							trackerList.put(time, tracker);
						} catch (Exception ex) {
							Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
						}
					}
					
					// The map is attached only when the container has tracker rows; with none, the
					// track stays as the new TrackersContainer left it.
					trackersContainer.setTrack(trackerList);
				}
			}

		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
			trackersContainer = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			
			if (cursorTracker!=null) {
				cursorTracker.close();
			}
		}

		return trackersContainer;

	}
	
	/**
	 * Inserts date to local db if not exist
	 */
	public void insertDateIfNotExist(
			String dateId,
			String datesContainerId,
			String date) throws Exception {
		// Inserts the date row only when its id is absent; an existing row is left unchanged, and
		// insert errors propagate to the caller.
		Cursor checkForExistence = null;
		String sql = null;
		
		try {
			if (_db == null || !(_db.isOpen())) {
				_db = dbHelper.getWritableDatabase();
			}
			
			//Create if not exists
			_db.execSQL(CREATE_TABLE_DATES);
			
			sql = "select * from " + TABLE_DATES + " where " + KEY_PK_ID + " = ?";

			checkForExistence = _db.rawQuery(sql, new String[]{String.valueOf(dateId)});

			// When the id already exists, nothing is written.
			if (checkForExistence != null && checkForExistence.getCount() != 0) {
				
				if (checkForExistence.getCount() == 1) {
					//TODO: implement update
				}
				
			} else {
				this.insertDate(dateId, datesContainerId, date);
			}
		} finally {
			if (checkForExistence != null) {
				checkForExistence.close();
			}
		}
	}
	
	/**
	 * Inserts dates container to local db if not exist
	 */
	public void insertDatesContainerIfNotExist(
			String containerId,
			String destinationId,
			String deviceId,
			String userId) throws Exception {
		// Inserts the container only when its id is absent; an existing container keeps its stored
		// values, and errors propagate.
		Cursor checkForExistence = null;
		String sql = null;
		
		try {
			if (_db == null || !(_db.isOpen())) {
				_db = dbHelper.getWritableDatabase();
			}
			
			//Create if not exists
			_db.execSQL(CREATE_TABLE_DATES_CONTAINER);
			
			sql = "select * from " + TABLE_DATES_CONTAINER + " where " + KEY_PK_ID + " = ?";

			checkForExistence = _db.rawQuery(sql, new String[]{String.valueOf(containerId)});

			if (checkForExistence != null && checkForExistence.getCount() != 0) {
				
				if (checkForExistence.getCount() == 1) {
					//TODO: implement update
				}
				
			} else {
				this.insertDatesContainer(containerId, destinationId, deviceId, userId);
			}
		} finally {
			if (checkForExistence != null) {
				checkForExistence.close();
			}
		}
	}
	
	/**
	 * Inserts deleted date to local db if not exist
	 */
	public void insertDatesDeletedIfNotExist(
			String dateDeletedId,
			String datesDeletedContainerId,
			String date) throws Exception {
		// Same check-then-insert as insertDateIfNotExist, but errors are logged and not passed on,
		// even though the signature allows throwing.
		Cursor checkForExistence = null;
		String sql = null;
		
		try {
			if (_db == null || !(_db.isOpen())) {
				_db = dbHelper.getWritableDatabase();
			}
			
			//Create if not exists
			_db.execSQL(CREATE_TABLE_DATES_DELETED);
			
			sql = "select * from " + TABLE_DATES_DELETED + " where " + KEY_PK_ID + " = ?";

			checkForExistence = _db.rawQuery(sql, new String[]{String.valueOf(dateDeletedId)});

			if (checkForExistence != null && checkForExistence.getCount() != 0) {
				
				if (checkForExistence.getCount() == 1) {
					//TODO: implement update
				}
				
			} else {
				this.insertDateDeleted(dateDeletedId, datesDeletedContainerId, date);
			}
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (checkForExistence != null) {
				checkForExistence.close();
			}
		}
	}
	
	/**
	 * Inserts dates deleted container to local db if not exist
	 */
	public void insertDatesDeletedContainerIfNotExist(
			String containerId,
			String destinationId,
			String deviceId,
			String userId) throws Exception {
		// Inserts the deleted-dates container only when its id is absent; errors are logged and
		// not passed on.
		Cursor checkForExistence = null;
		String sql = null;
		
		try {
			if (_db == null || !(_db.isOpen())) {
				_db = dbHelper.getWritableDatabase();
			}
			
			//Create if not exists
			_db.execSQL(CREATE_TABLE_DATES_DELETED_CONTAINER);
			
			sql = "select * from " + TABLE_DATES_DELETED_CONTAINER + " where " + KEY_PK_ID + " = ?";

			checkForExistence = _db.rawQuery(sql, new String[]{String.valueOf(containerId)});

			if (checkForExistence != null && checkForExistence.getCount() != 0) {
				if (checkForExistence.getCount() == 1) {
					//TODO: implement update
				}
				
			} else {
				this.insertDatesDeletedContainer(containerId, destinationId, deviceId, userId);
			}
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		} finally {
			if (checkForExistence != null) {
				checkForExistence.close();
			}
		}
	}
	
	/**
	 * Writes the header and, if comment is non-null, its item in one transaction, header first;
	 * any exception is logged, rethrown and undoes both writes.
	 */
	public void insertOrUpdateCommentHeaderAndItem(String headerId,
			String wholeDocSync, Comment comment) throws Exception {
		
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}
		
		try {
			_db.beginTransaction();
		
			this.insertOrUpdateCommentHeader(headerId, wholeDocSync, "");
			
			if (comment!=null) {
				
				// getLocation and getMimeType must be non-null; a null one throws here and rolls
				// back the header write as well.
				String lat = comment.getLocation().getLat()+"";
				String lng = comment.getLocation().getLng()+"";
				// The comment's date becomes the time column, while the item's key is
				// comment.getId().
				String time = comment.getDate()+"";
				String type = comment.getMimeType().getValue();
				// Flags are turned into the "true"/"false" strings that the readers compare
				// against.
				String sync = (comment.isSync() ? "true" : "false");
				String deletedByUser = (comment.isDeletedByUser() ? "true" : "false");
				
				this.insertOrUpdateCommentItem(comment.getId(), headerId, comment.getDeviceId(),
						comment.getExtId(), comment.getJournalId(), lat, lng, time, type, 
						comment.getObjectId(), comment.getFileName(), deletedByUser, sync);
			}
			
			_db.setTransactionSuccessful();
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
			throw ex;
		} finally {
			_db.endTransaction();
		}
    }
		
	/**
	 * Writes the header and then each answer in one transaction; a null or empty map writes the
	 * header alone, and any exception is rethrown and undoes everything.
	 */
	public void insertOrUpdateEstimation(String id, String stayId, String userId,
			String objectId, String date, String status, HashMap<String, String> estimations) throws Exception {
		
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}

		try {
			_db.beginTransaction();

			this.insertOrUpdateEstimationHeader(id, stayId, userId, objectId, date, status);

			if (estimations!=null && !estimations.isEmpty()) {
				Set<String> keySet = estimations.keySet();
				Iterator<String> it = keySet.iterator();
				while(it.hasNext()) {
					String questionId = it.next();
					// Item ids combine header and question: id "e1" and question "q7" give
					// "e1-q7", so each question has at most one row per estimation.
					this.insertOrUpdateEstimationItem(id + "-" + questionId, id, 
							questionId, estimations.get(questionId));
				}
			}

			_db.setTransactionSuccessful();
		} catch (Exception ex) {
			throw ex;
		} finally {
			_db.endTransaction();
		}
	}
	
	// =================================
	// INSERT OR UPDATE EstimationHeader
	// =================================

	private void insertOrUpdateEstimationHeader(String id, String stayId, String userId,
			String objectId, String date, String status) throws Exception {
		// Runs within insertOrUpdateEstimation's transaction; a failed update throws and rolls
		// back the answers too.
		Cursor cursor = null;
		String sql = null;

		try {
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_ESTIMATION_HEADER);
			
			sql = "select * from " + TABLE_ESTIMATION_HEADER + " where " + KEY_PK_ID + " = ?";

			cursor = _db.rawQuery(sql, new String[]{String.valueOf(id)});

			if (cursor != null && cursor.getCount() != 0) {
				
				if (cursor.getCount() == 1) {
					
					//UPDATE Estimation Header
					long retVal = this.updateEstimationHeader(id, stayId, userId, objectId, date, status);
					if (retVal == 0) {
						// The message names the object and stay rather than the header id.
						throw new Exception("Failed update estimation header for object: " + objectId + " and stay: " + stayId);
					}
				}

			} else {
				
				this.insertEstimationHeader(id, stayId, userId, objectId, date, status);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	// =================================
		// INSERT OR UPDATE EstimationItem
		// =================================

		private void insertOrUpdateEstimationItem(String id, String headerId, String questionId,
				String estimate) throws Exception {
			// Same select, update or insert flow for one answer row.
			Cursor cursor = null;
			String sql = null;

			try {
				//Create table if not exist
				_db.execSQL(CREATE_TABLE_ESTIMATION_ITEM);
				
				sql = "select * from " + TABLE_ESTIMATION_ITEM + " where " + KEY_PK_ID + " = ?";

				cursor = _db.rawQuery(sql, new String[]{String.valueOf(id)});

				if (cursor != null && cursor.getCount() != 0) {
					
					if (cursor.getCount() == 1) {
						
						//UPDATE Estimation Item
						long retVal = this.updateEstimationItem(id, headerId, questionId, estimate);
						if (retVal == 0) {
							throw new Exception("Failed update estimation item: " + questionId + " for header: " + headerId);
						}
					}

				} else {
					
					this.insertEstimationItem(id, headerId, questionId, estimate);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	
	// =================================
	// INSERT EstimationHeader
	// =================================

	private void insertEstimationHeader(
			String id,
			String stayId,
			String userId,
			String objectId,
			String date,
			String status) throws SQLException {
		// Puts the id because this path creates the row.
		ContentValues values = createContentValuesForEstimationHeader(id, stayId, userId, objectId, date, status, true);

		// Issue the insert operation
		_db.insertOrThrow(TABLE_ESTIMATION_HEADER, null, values);
	}
	
	// =================================
	// INSERT EstimationItem
	// =================================

	private void insertEstimationItem(
			String id,
			String headerId,
			String questionId,
			String estimate) throws SQLException {
		// Puts the composed item id as the key.
		ContentValues values = createContentValuesForEstimationItem(id, headerId, questionId, estimate, true);

		// Issue the insert operation
		_db.insertOrThrow(TABLE_ESTIMATION_ITEM, null, values);
	}
	
	/**
	 * Writes all five non-key header columns; null arguments become NULL.
	 */
	private ContentValues createContentValuesForEstimationHeader(String id, 
			String stayId, String userId, String objectId, String date, String status, boolean forInsert) {
		ContentValues values = new ContentValues();
		
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		values.put(COLUMN_STAY_ID, stayId);
		values.put(COLUMN_USER_ID, userId);
		values.put(COLUMN_OBJECT_ID, objectId);
		values.put(COLUMN_DATE, date);
		values.put(COLUMN_STATUS, status);

		return values;
	}
	
	/**
	 * Writes the header link, question and answer; the key is added only on insert.
	 */
	private ContentValues createContentValuesForEstimationItem(String id, 
			String headerId, String questionId, String estimate, boolean forInsert) {
		ContentValues values = new ContentValues();
		
		if (forInsert) {
			values.put(KEY_PK_ID, id);
		}
		
		values.put(KEY_FK_ESTIMATION_HEADER_ID, headerId);
		values.put(COLUMN_QUESTION_ID, questionId);
		values.put(COLUMN_ESTIMATE, estimate);
	
		return values;
	}
		
	// =================================
	// UPDATE EstimationHeader
	// =================================
	
	private long updateEstimationHeader(String id, String stayId, String userId,
			String objectId, String date, String status) {
		
		// Every non-key column is rewritten, so a null status clears the stored one.
		ContentValues values = createContentValuesForEstimationHeader(id, stayId,
				userId, objectId, date, status, false);

		String updateQuery = KEY_PK_ID + " = ?";

		// Issue the update operation
		return _db.update(TABLE_ESTIMATION_HEADER, values, updateQuery, new String[]{String.valueOf(id)});
	}
	
	// =================================
	// UPDATE EstimationItem
	// =================================
	
	private long updateEstimationItem(String id, String headerId, String questionId,
			String estimate) {
		
		// Rewrites link, question and answer for the row with this composed id.
		ContentValues values = createContentValuesForEstimationItem(id, headerId,
				questionId, estimate, false);

		String updateQuery = KEY_PK_ID + " = ?";

		// Issue the update operation
		return _db.update(TABLE_ESTIMATION_ITEM, values, updateQuery, new String[]{String.valueOf(id)});
	}
		
	/**
	 * Does not reopen _db. Inserts when the id is absent, updates when one row has it, and throws
	 * when that update changes no row.
	 */
	public void insertOrUpdateTextResource(String id, String type, String title,
			String text1, String text2) throws Exception {
		Cursor cursor = null;
		String sql = null;

		try {
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_TEXT_RES);
			
			sql = "select * from " + TABLE_TEXT_RES + " where " + KEY_PK_ID + " = ?";

			cursor = _db.rawQuery(sql, new String[]{String.valueOf(id)});

			if (cursor != null && cursor.getCount() != 0) {
				
				if (cursor.getCount() == 1) {
					
					//UPDATE TextResource
					long retVal = this.updateTextResource(id, type, title, text1, text2);
					if (retVal == 0) {
						throw new Exception("Failed update text resource: " + id);
					}
				}

			} else {
				
				this.insertTextResource(id, type, title, text1, text2);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Writes the container and then each tracker of the map in one transaction; trackers whose
	 * time prefix already exists in this container are skipped, and any exception is rethrown and
	 * undoes every write.
	 */
	public void insertOrUpdateTrackerContainerWithTracks(String id,
			String deviceId, String journalId, String sync, Map<String, Tracker> track) throws Exception {
		
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}

		try {
			_db.beginTransaction();

			this.insertOrUpdateTrackerContainer(id, deviceId, journalId, sync);

			if (track!=null && !track.isEmpty()) {
				Set<String> keySet = track.keySet();
				Iterator<String> it = keySet.iterator();
				while(it.hasNext()) {
					String time = it.next();
					// A null tracker value throws on getEnd below and rolls back the whole
					// transaction.
					Tracker tracker = track.get(time);
					
					// Tracker ids combine container and time: container "c1" and time "1234567"
					// give "c1-1234567".
					String trackerId = id + "-" + time;
					String trackerContainerId = id;
					String trackerTime = time;
					String end = tracker.getEnd()+"";
					String lat = tracker.getLat()+"";
					String lng = tracker.getLng()+"";
					String type = null;
					
					// A null type is stored as NULL, which getTrackerType later turns back into
					// null.
					if (tracker.getType() == null)
						type = null;
					else	
						type = tracker.getType().toString();
					String objectId = tracker.getObjectId();
					String title = tracker.getTitle();
					
					this.insertOrUpdateTracker(trackerId, trackerContainerId,
							trackerTime, end, lat, lng, type, objectId, title);
				}
			}

			_db.setTransactionSuccessful();
		} catch (Exception ex) {
			throw ex;
		} finally {
			_db.endTransaction();
		}
	}

	/**
	 * Returns true only when exactly one header has this id; errors propagate because there is no
	 * catch.
	 */
	public boolean isCommentHeaderExist(String headerId) {

		boolean isHeaderExist = false;
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}
		
		Cursor cursor = null;
		String sql = null;

		try {
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_HEADER);
			sql = "select * from " + TABLE_COMMENT_HEADER + " where " + KEY_PK_ID + " = ?";

			cursor = _db.rawQuery(sql, new String[]{String.valueOf(headerId)});

			if (cursor != null && cursor.getCount() != 0) {
				if (cursor.getCount() == 1) {
					isHeaderExist = true;
				} 
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isHeaderExist;
	}
	
	/**
	 * Returns true only when exactly one header matches and its wholeDocSync is the string "true".
	 */
	public boolean isCommentHeaderInSync(String headerId) {

		boolean isHeaderDocSync = false;
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}
		
		Cursor cursor = null;
		String sql = null;

		try {
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_HEADER);
			sql = "select * from " + TABLE_COMMENT_HEADER + " where " + KEY_PK_ID + " = ?";

			cursor = _db.rawQuery(sql, new String[]{String.valueOf(headerId)});

			if (cursor != null && cursor.getCount() != 0) {
				if (cursor.getCount() == 1) {
					
					while(cursor.moveToNext()) { //There should be only one
					
						// Column 1 is wholeDocSync; a header stored without it holds NULL, and
						// equals on it throws NullPointerException, which propagates.
						String wholeDocSync = cursor.getString(1);
						
						if (wholeDocSync.equals("true")) {
							isHeaderDocSync = true;
						}
					}
				} 
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isHeaderDocSync;
	}
	
	/**
	 * Returns true only when exactly one item has this extId: two items sharing it give false, as
	 * does none.
	 */
	public boolean isCommentItemWithThisExtIdExist(String extId) {

		boolean isExWiththisExtIdExist = false;
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}
		
		Cursor cursor = null;
		String sql = null;

		try {
			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_ITEM);
			sql = "select * from " + TABLE_COMMENT_ITEM + " where " + COLUMN_EXT_ID + " = ?";

			cursor = _db.rawQuery(sql, new String[]{String.valueOf(extId)});

			if (cursor != null && cursor.getCount() != 0) {
				if (cursor.getCount() == 1) {
					isExWiththisExtIdExist = true;
				} 
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isExWiththisExtIdExist;
	}
	
	/**
	 * Rewrites only the status of one header; it does not create the table, so a missing table or
	 * any error is logged and not passed on, and an unknown id changes nothing.
	 */
	public void setEstimationStatus(String estimationId, String status) {
		
		try {
			if(_db==null || !(_db.isOpen())){
				_db=dbHelper.getWritableDatabase();
			}
			
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATUS, status);

			String updateQuery = KEY_PK_ID + " = ?";

			// Issue the update operation
			_db.update(TABLE_ESTIMATION_HEADER, values, updateQuery, new String[]{String.valueOf(estimationId)});
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
		}
	}
	
	/**
	 * Rewrites only wholeDocSync of the header; an unknown id changes nothing, and errors are
	 * logged and rethrown.
	 */
	public void syncCommentHeader(String headerId, String sync) {
		
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}
		
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_WHOLE_DOC_SYNC, sync);

			String updateQuery = KEY_PK_ID + " = ?";

			// Issue the update operation
			_db.update(TABLE_COMMENT_HEADER, values, updateQuery, new String[]{String.valueOf(headerId)});
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
			throw ex;
		} 
    }
	
	/**
	 * Each item is updated on its own without a transaction, so a failure midway leaves the
	 * earlier items already changed.
	 */
	public void syncCommentItems(Set<String> itemsIds, String sync) {
		
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}
		
		try {
			for (String itemId : itemsIds) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_SYNC, sync);

				String updateQuery = KEY_PK_ID + " = ?";

				// Issue the update operation
				_db.update(TABLE_COMMENT_ITEM, values, updateQuery, new String[]{String.valueOf(itemId)});
			}
		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
			throw ex;
		} 
    }
	
	/**
	 * Rewrites only the extId of the item with this id; other columns stay as stored, and errors
	 * are logged and rethrown.
	 */
	public void updateExtIdForCommentItem(String id, String extId) throws Exception {
		
		if (_db == null || !_db.isOpen()) {
			_db = dbHelper.getWritableDatabase();
		}
				
		try {

			//Create table if not exist
			_db.execSQL(CREATE_TABLE_COMMENT_ITEM);
			
			ContentValues values = new ContentValues();
			values.put(COLUMN_EXT_ID, extId);

			// Issue the update operation
			_db.update(TABLE_COMMENT_ITEM, values, KEY_PK_ID + " = ?", new String[]{String.valueOf(id)});

		} catch (Exception ex) {
			Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
			throw ex;
		}
	}
}
