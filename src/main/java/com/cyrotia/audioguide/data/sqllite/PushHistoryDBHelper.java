/*
 * Opens pushhistorydb.sqlite in the app data directory at version 1. onCreate and onUpgrade do
 * nothing, so this helper creates no tables and changes no schema.
 */
package com.cyrotia.audioguide.data.sqllite;

import text.StringUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import environment.NetworkUtils;

import java.io.File;

public class PushHistoryDBHelper extends SQLiteOpenHelper
{
	private static final String PATH = NetworkUtils.getDataDirectory() + File.separator;
	private static final String DATABASE_FULL_NAME = StringUtils.joinPath(PATH, "pushhistorydb.sqlite");

	private static final String DATABASE_NAME = "pushhistorydb";
	private static final int DATABASE_VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	public PushHistoryDBHelper(Context context)
	{
		// The full path goes in as the name, so the file is opened there.
		super(context, DATABASE_FULL_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}
