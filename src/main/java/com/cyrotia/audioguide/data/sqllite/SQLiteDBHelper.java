package com.cyrotia.audioguide.data.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens (creating if needed) a key/value database file by name; its tables are made by
 * SQLiteHelper when first used.
 */
public class SQLiteDBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public SQLiteDBHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
