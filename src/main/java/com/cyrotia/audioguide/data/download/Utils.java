/*
 * Static helpers for download handling: reading the status of a DownloadManager cursor row, and
 * creating directories before files are written into them.
 */
package com.cyrotia.audioguide.data.download;

import android.app.DownloadManager;
import android.database.Cursor;

import app.log.Logger2;

import java.io.File;

public class Utils
{
	private static final String TAG = "Utils";

	/**
	 * The cursor must come from a DownloadManager query and already sit on a row; the method
	 * returns that row's COLUMN_STATUS value, such as STATUS_SUCCESSFUL.
	 */
	public static int checkStatus( Cursor c )
	{
		int status = c.getInt( c.getColumnIndex(DownloadManager.COLUMN_STATUS) );
		c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

		String lf = c.getString( c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME) );

		if ( status != DownloadManager.STATUS_PAUSED && status == DownloadManager.STATUS_SUCCESSFUL )
			new StringBuilder( "Filename:\n" ).append( lf );
			
		return status;
	}
	
	/**
	 * Creates the directory and any missing parents. A path that already exists returns true at
	 * once; otherwise true needs both mkdirs to succeed and a directory to be present afterwards.
	 */
	public static boolean createFolder( String filename )
	{
		File file = new File( filename );
		if ( !file.exists() &&  !file.exists() )
		{
			boolean created = file.mkdirs();
			if ( !file.isDirectory() )
			{
				file.getAbsolutePath();
				return false;
			}
			if ( !created )
			{
				Logger2.logError( TAG, "mkdirs failed" );
				return false;
			}
		}
		return true;
	}

	public static boolean createFolderForFile( String filename )
	{
		// Cuts off the last separator and the name after it, so "/data/a/b.mp3" yields "/data/a";
		// a name with no separator makes lastIndexOf return -1 and substring throw.
		String filedir = filename.substring( 0, filename.lastIndexOf( File.separator ) );
		return createFolder( filedir );
	}
}
