/*
 * Opens the chat database chatdb.sqlite in the app data directory, holding hotels, users, rooms,
 * room membership and messages at schema version 4. onConfigure turns on foreign-key enforcement
 * for each connection. onCreate builds all five tables in their version-4 layout. onUpgrade adds
 * the columns introduced in versions 2, 3 and 4 to older files, then fills the new room type
 * column from the general flag.
 */
package com.cyrotia.audioguide.data.sqllite;

import text.StringUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.Logger2;

import environment.NetworkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ChatDBHelper extends SQLiteOpenHelper
{
	private static final String TAG = "ChatDBHelper";


	private static final String PATH = NetworkUtils.getDataDirectory() + File.separator;
	/**
	 * Passed to the superclass as the database name, so the file is opened at this full path.
	 */
	public static final String DATABASE_FULL_NAME = StringUtils.joinPath(PATH, "chatdb.sqlite");

	private static final String DATABASE_NAME = "chatdb";
	/**
	 * Raising this needs a matching onUpgrade branch and the same columns added to the CREATE
	 * statements, since new installs never run onUpgrade.
	 */
	private static final int DATABASE_VERSION = 4;

	// Table Names
	private static final String TABLE_CHAT_HOTELS = "chat_hotels";
	private static final String TABLE_USER = "user";
	private static final String TABLE_CHAT_ROOM = "chatroom";
	private static final String TABLE_MESSAGE = "message";
	private static final String TABLE_CHAT_ROOM_USER = "chatroom_user";

	// Table create statement
	private static final String CREATE_TABLE_CHAT_HOTELS = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_HOTELS +
			" (id VARCHAR primary key, name VARCHAR, allowed VARCHAR, last_message Long, call_allowed VARCHAR);";

	/**
	 * first_name, last_name and company came with version 2 and admin_by_hotel_id with version 4;
	 * onUpgrade adds them to older files.
	 */
	private static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_USER +
			" (id VARCHAR primary key, nickname VARCHAR, customnickname VARCHAR, datecreated Long, " +
			"me VARCHAR, public_key VARCHAR, " +
			" sent VARCHAR, first_name VARCHAR, last_name VARCHAR, company VARCHAR, admin_by_hotel_id VARCHAR);";

	/**
	 * status and type came with version 4; for upgraded rooms, type is filled as 1 or 2 from
	 * general.
	 */
	private static final String CREATE_TABLE_CHAT_ROOM = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_ROOM +
			" (id VARCHAR primary key, name VARCHAR, customname VARCHAR, general VARCHAR, datecreated Long, " +
			" owner_id VARCHAR, hotel_id VARCHAR, sent VARCHAR, public_key VARCHAR, status Long default 0, type Long default 0, " +
			" FOREIGN KEY (hotel_id) REFERENCES " + TABLE_CHAT_HOTELS + " (id)" + ");";

	/**
	 * removed came with version 4.
	 */
	private static final String CREATE_TABLE_MESSAGE = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE +
			" (id VARCHAR primary key, datecreated Long, datereceived Long, datereceivedlocal Long, content VARCHAR, type VARCHAR, duration VARCHAR, " +
			" chatroom_id VARCHAR, sender_id VARCHAR, hotel_id VARCHAR, sent VARCHAR, sent_media VARCHAR, read VARCHAR, decrypted VARCHAR, removed VARCHAR, " +
			" FOREIGN KEY (sender_id) REFERENCES " + TABLE_USER + " (id), " +
			" FOREIGN KEY (chatroom_id) REFERENCES " + TABLE_CHAT_ROOM + " (id)" + ", FOREIGN KEY (hotel_id) REFERENCES " + TABLE_CHAT_HOTELS + " (id)" + ");";


	/**
	 * No primary key, so nothing here stops duplicate membership rows; status came with version 4.
	 */
	private static final String CREATE_TABLE_CHAT_ROOM_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_ROOM_USER +
			" (chatroom_id VARCHAR, user_id VARCHAR, datetime Long, hotel_id VARCHAR, sent VARCHAR, private_chatroom_key VARCHAR, status Long default 0, " +
			" FOREIGN KEY (chatroom_id) REFERENCES " + TABLE_CHAT_ROOM + " (id)" + ", FOREIGN KEY (user_id) REFERENCES " + TABLE_USER + " (id)" + ",  FOREIGN KEY (hotel_id) REFERENCES " + TABLE_CHAT_HOTELS + " (id)" + ");";



	public ChatDBHelper(Context context)
	{
		super(context, DATABASE_FULL_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onConfigure(SQLiteDatabase db)
	{
		// Runs before onCreate and onUpgrade, so foreign keys are enforced for those steps too.
		super.onConfigure(db);

		// Enables foreign key constraints.
		db.setForeignKeyConstraintsEnabled(true);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Parents come first: each table's foreign keys point only at tables created on earlier
		// lines.
		db.execSQL(CREATE_TABLE_CHAT_HOTELS);
		db.execSQL(CREATE_TABLE_USER);
		db.execSQL(CREATE_TABLE_CHAT_ROOM);
		db.execSQL(CREATE_TABLE_CHAT_ROOM_USER);
		db.execSQL(CREATE_TABLE_MESSAGE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The blocks run in order and stack: upgrading 1 to 4 runs all three, 2 to 4 the last two,
		// and 3 to 4 only the last.
		if(oldVersion == 1 && (newVersion == 2 || newVersion == 3 || newVersion == 4))
		{
			db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN first_name VARCHAR");
			db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN last_name VARCHAR");
			db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN company VARCHAR");
		}

		// Adds call_allowed to hotels for files older than version 3.
		if((oldVersion == 1 || oldVersion == 2) && (newVersion == 3 || newVersion == 4))
		{
			db.execSQL("ALTER TABLE " + TABLE_CHAT_HOTELS + " ADD COLUMN call_allowed VARCHAR");
		}

		if(oldVersion < 4 && newVersion == 4)
		{
			db.execSQL("ALTER TABLE " + TABLE_CHAT_ROOM_USER + " ADD COLUMN status Long DEFAULT 0");

			db.execSQL("ALTER TABLE " + TABLE_CHAT_ROOM + " ADD COLUMN status Long DEFAULT 0");
			db.execSQL("ALTER TABLE " + TABLE_CHAT_ROOM + " ADD COLUMN type Long DEFAULT 0");

			db.execSQL("ALTER TABLE " + TABLE_MESSAGE + " ADD COLUMN removed VARCHAR");

			db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN admin_by_hotel_id VARCHAR");


			Map<String, String> forUpgrade = new HashMap<String, String>();

			String searchQuery = "SELECT * FROM " + TABLE_CHAT_ROOM;

			// In upgraded files the added columns come at the end of the table, so index 0 is
			// still id and index 3 is still general.
			Cursor c = db.rawQuery(searchQuery, null);

			try
			{
				if(c.moveToFirst())
				{
					do
					{
						// Rows are gathered into a map first, so the cursor is closed before any
						// row is updated.
						forUpgrade.put(c.getString(0), c.getString(3));
					}
					while(c.moveToNext());
				}
			}
			catch(Exception e)
			{
				Logger2.logErrorWithCause(TAG, "Exception!!!", e);
			}
			finally
			{
				if(c != null && !c.isClosed())
				{
					c.close();
				}
			}

			ContentValues values = new ContentValues();

			// All type updates share one transaction; if one throws, setTransactionSuccessful is
			// skipped and endTransaction rolls them all back.
			db.beginTransaction();

			try
			{
				for(String roomId : forUpgrade.keySet())
				{
					values.clear();
					String isGeneral = forUpgrade.get(roomId);
					if(isGeneral != null)
					{
						// "true" gives type 1 and any other non-null text gives 2; a null flag
						// leaves the default 0.
						values.put("type", isGeneral.equals("true") ? 1L : 2L);
						db.update(TABLE_CHAT_ROOM, values, "id = ?", new String[]{roomId});
					}
				}
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				Logger2.logErrorWithCause(TAG, "Exception!!!", e);
			}
			finally
			{
				db.endTransaction();
			}

		}
	}
}
