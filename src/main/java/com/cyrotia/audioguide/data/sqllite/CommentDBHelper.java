/*
 * Opens myguidecommentsdb.sqlite in the app data directory at version 1 and creates no tables in
 * it. onCreate runs only when the file is first created; it initializes the UserDb singleton and
 * starts PullUserDataTask, which calls UserDb's tryOneShotPushPullViaRest on a background thread.
 * onUpgrade does nothing.
 */
package com.cyrotia.audioguide.data.sqllite;

import text.StringUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import app.log.Logger2;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;

import environment.NetworkUtils;

import java.io.File;

public class CommentDBHelper extends SQLiteOpenHelper
{
	private static final String TAG = "HotelInfoLoginActivity";


	private static final String PATH = NetworkUtils.getDataDirectory() + File.separator;
	private static final String DATABASE_FULL_NAME = StringUtils.joinPath(PATH, "myguidecommentsdb.sqlite");

	private static final String DATABASE_NAME = "myguidecommentsdb";
	private static final int DATABASE_VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Initialize UserDB
		UserDb.getInstance(AGApplication.instance.getApplicationContext());
		// The constructor arguments are ignored, and execute gets no parameters.
		new PullUserDataTask(null, null, null).execute();
	}

	public CommentDBHelper(Context context)
	{
		super(context, DATABASE_FULL_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

	public class PullUserDataTask extends AsyncTask<Void, Void, Void>
	{
		/**
		 * All three arguments are ignored.
		 */
		public PullUserDataTask(Void param, Void progress, Void result)
		{
		}

		@Override
		public void onPreExecute()
		{
		}

		@Override
		public Void doInBackground(Void... params)
		{
			try
			{
				Context ctx = AGApplication.instance.getApplicationContext();
				// The push and pull runs only when UserDb hands back an instance.
				if(UserDb.getInstance(ctx) != null)
					UserDb.getInstance(ctx).tryOneShotPushPullViaRest();
			}
			catch(Exception e)
			{
				// Errors are logged and swallowed, so the task ends quietly and returns null.
				Logger2.logErrorWithCause(TAG, "Exception!!!", e);
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Void... values)
		{
		}

		@Override
		public void onPostExecute(Void result)
		{
		}
	}
}
