/*
 * Keeps key/value records in SQLite tables that each have a text "id" primary key and a "json"
 * text column. Every public method first gets an open database from getValidDB, which caches one
 * connection per database name in a static map. Most methods use the two-argument form, which also
 * creates the table if it is missing, so callers need no separate setup step. Writes are
 * single-row upserts or deletes inside a transaction, and reads scan the table into a map or list,
 * optionally turning each json value into an object with Gson. Failures are logged and swallowed,
 * so callers get empty maps, null, false or 0 instead of exceptions.
 */
package com.cyrotia.audioguide.data.sqllite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.cyrotia.audioguide.AGApplication;

import app.log.Logger2;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLiteHelper {
    private static final String TAG = "SQLiteHelper";

    /**
     * Open connections keyed by database name. getValidDB reads and writes this map, and it
     * replaces an entry whose connection has been closed.
     */
    private static final Map<String, SQLiteDatabase> databaseMap = new ConcurrentHashMap<>();

    /**
     * dataSetId names the database and dataBaseName is used as the table name. A row whose id
     * already exists is replaced, so saving key "a" twice leaves one row holding the second value.
     */
    public static void saveItemToTable(String dataSetId, String dataBaseName, Object value, String key) {
        SQLiteDatabase db = getValidDB(dataSetId, dataBaseName);
        final Gson gson = new Gson();

        // Any object, including a String, is turned into Gson text here. A String typed as Object
        // would be stored quoted, for example abc becomes "abc", while the String overload below
        // stores it as is.
        String jValue = gson.toJson(value);
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("id", key);
            values.put("json", jValue);
            db.insertWithOnConflict(dataBaseName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            // If getValidDB returned null, the NullPointerException from beginTransaction is
            // caught above, and this null check keeps the cleanup from throwing again.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Java picks this overload at compile time for a String argument, so the value goes into the
     * json column without any Gson encoding.
     */
    public static void saveItemToTable(String dataSetId, String dataBaseName, String value, String key) {
        SQLiteDatabase db = getValidDB(dataSetId, dataBaseName);

        String jValue = value;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("id", key);
            values.put("json", jValue);
            db.insertWithOnConflict(dataBaseName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }


    /**
     * The result is keyed by row id, with each json value parsed into deserializedClass. If one
     * row fails to parse, the exception ends the loop, so the map holds only the rows read before
     * it.
     */
    public static <T> Map<String, T> getAllItemsFromTable(String dataSetId, String dataBaseName, Class<T> deserializedClass) {
        final Gson gson = new Gson();
        Map<String, T> responseMap = new HashMap<>();
        String jsonKey;
        String jsonData;
        Cursor cursor = null;
        SQLiteDatabase db = getValidDB(dataSetId, dataBaseName);
        try {
            cursor = db.rawQuery("SELECT id,json FROM " + dataBaseName, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    jsonKey = cursor.getString(0);
                    jsonData = cursor.getString(1);
                    T rs = gson.fromJson(jsonData, deserializedClass);
                    responseMap.put(jsonKey, rs);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return responseMap;
    }


    /**
     * Returns the raw json text for each id without parsing it. An empty or missing table gives an
     * empty map.
     */
    public static Map<String, String> getAllItemsFromTable(String dataSetId, String dataBaseName) {
        Map<String, String> responseMap = new HashMap<>();
        String jsonKey;
        String jsonData;
        SQLiteDatabase db = getValidDB(dataSetId, dataBaseName);
        // try-with-resources closes the cursor on every path, including the early exit through the
        // catch block.
        try (Cursor cursor = db.rawQuery("SELECT id, json FROM " + dataBaseName, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    jsonKey = cursor.getString(0);
                    jsonData = cursor.getString(1);
                    responseMap.put(jsonKey, jsonData);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return responseMap;
    }

    /**
     * Checks every id in the table against key and returns true on the first match. It returns
     * false when nothing matches and also when any error occurs.
     */
    public static boolean isNodeInSkipTableExist(String dataSetId, String dataBaseName, String key) {
        SQLiteDatabase db = getValidDB(dataSetId, dataBaseName);
        try (Cursor cursor = db.rawQuery("SELECT id, json FROM " + dataBaseName, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String jsonKey = cursor.getString(0);
                    if (jsonKey.equals(key)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return false;
    }


    /**
     * Looks up one row by id and returns it parsed into deserializedClass. It returns null when
     * the key is absent or when reading or parsing fails.
     */
    public static <T> T getItemFromTable(String dataSetId, String dataBaseName, Class<T> deserializedClass, String key) {
        SQLiteDatabase db = getValidDB(dataSetId, dataBaseName);
        String jsonData = null;
        T rs = null;
        Cursor cursor = null;
        final Gson gson = new Gson();
        try {
            cursor = db.rawQuery("SELECT id,json FROM " + dataBaseName + " WHERE id=?", new String[]{key});
            if (cursor != null && cursor.getCount() > 0) {
                // Because id is the primary key, at most one row matches. The loop keeps the json
                // of the last row it reads.
                while (cursor.moveToNext()) {
                    jsonData = cursor.getString(1);
                }
            }

            if (jsonData != null) {
                rs = gson.fromJson(jsonData, deserializedClass);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rs;
    }


    /**
     * Same upsert as saveItemToTable, ending the transaction in finally only if one is open.
     */
    public static void saveItemToAnswerTable(String dataSetId, String dataBaseName, String value, String key) {
        SQLiteDatabase db = getValidDB(dataSetId, dataBaseName);

        String jValue = value;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("id", key);
            values.put("json", jValue);
            db.insertWithOnConflict(dataBaseName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Upserts a raw string into the table in the same way as the String overload of
     * saveItemToTable.
     */
    public static void saveItemToSkipTable(String dataSetId, String dataBaseName, String value, String key) {
        SQLiteDatabase db = getValidDB(dataSetId, dataBaseName);

        String jValue = value;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("id", key);
            values.put("json", jValue);
            db.insertWithOnConflict(dataBaseName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Deletes the row whose id equals itemKey. A key that is not present deletes nothing and
     * raises no error.
     */
    public static void removeObjectFromTable(String dataSetId, String dataBaseName, String itemKey) {

        SQLiteDatabase db = getValidDB(dataSetId, dataBaseName);
        try {
            db.beginTransaction();
            db.delete(dataBaseName, "id=?", new String[]{itemKey});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns every id with its json text unparsed, the same as the two-argument
     * getAllItemsFromTable.
     */
    public static Map<String, String> getAllItemsFromSkipTable(String dataSetId, String dataBaseName) {
        Map<String, String> responseMap = new HashMap<>();
        String jsonKey;
        String jsonData;
        SQLiteDatabase db = getValidDB(dataSetId, dataBaseName);

        try (Cursor cursor = db.rawQuery("SELECT id, json FROM " + dataBaseName, null)) {

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    jsonKey = cursor.getString(0);
                    jsonData = cursor.getString(1);
                    responseMap.put(jsonKey, jsonData);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return responseMap;
    }

    /**
     * Returns every id with its json text unparsed. An empty table or any failure gives an empty
     * map.
     */
    public static Map<String, String> getAllItemsFromAnswerTable(String dataSetId, String dataBaseName) {
        Map<String, String> responseMap = new HashMap<>();
        String jsonKey;
        String jsonData;
        SQLiteDatabase db = getValidDB(dataSetId, dataBaseName);
        try (Cursor cursor = db.rawQuery("SELECT id, json FROM " + dataBaseName, null)) {

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    jsonKey = cursor.getString(0);
                    jsonData = cursor.getString(1);
                    responseMap.put(jsonKey, jsonData);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        }
        return responseMap;
    }

    /**
     * Counts the table's rows by how many rows the cursor holds. It returns 0 for an empty table
     * or when the query fails.
     */
    public static int getRowCount(String dataSetId, String dbName) {
        Cursor cursor = null;
        SQLiteDatabase db = getValidDB(dataSetId, dbName);
        int count = 0;
        try {
            cursor = db.rawQuery("SELECT id FROM " + dbName, null);
            if (cursor != null)
                count = cursor.getCount();

        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Uses the one-argument getValidDB, so unlike the other methods it creates no table.
     */
    public static List<String> listOfTableNames(String dbName) {
        List<String> tables = new ArrayList<>();
        String jsonKey;
        Cursor cursor = null;
        SQLiteDatabase db = getValidDB(dbName);
        try {
            // Skips the android_metadata table and sorts the remaining table names alphabetically.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name!='android_metadata' order by name", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    jsonKey = cursor.getString(0);
                    tables.add(jsonKey);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tables;
    }

    /**
     * Drops the whole table. getValidDB creates it first if it is missing, so DROP TABLE always
     * has a table to remove. The next call that uses this table name creates it again, empty.
     */
    @SuppressLint("Recycle")
    public static void clearTable(String dbName, String tableName) {
        SQLiteDatabase db = getValidDB(dbName, tableName);
        try {
            db.beginTransaction();
            // The table name is joined straight into the SQL text because SQLite cannot bind
            // identifiers as parameters.
            db.execSQL("DROP TABLE " + tableName);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    // Returns the cached open database for the given name, opening it if needed.
    private static synchronized SQLiteDatabase getValidDB(String dbName) {
        SQLiteDatabase db = null;
        try {
            if (databaseMap.containsKey(dbName)) {
                db = databaseMap.get(dbName);
            }
            // A cached connection that has been closed is treated the same as a missing one. A new
            // writable connection is opened through SQLiteDBHelper and replaces the old entry in
            // the map.
            if (db == null || !db.isOpen()) {
                SQLiteDBHelper hlp = new SQLiteDBHelper(AGApplication.appContext, dbName);
                db = hlp.getWritableDatabase();
                databaseMap.put(dbName, db);
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        }
        return db;
    }

    // Same as above, and also creates the id/json table if it does not exist yet.
    private static synchronized SQLiteDatabase getValidDB(String dbName, String tableName) {
        SQLiteDatabase db = null;
        try {
            if (databaseMap.containsKey(dbName)) {
                db = databaseMap.get(dbName);
            }
            if (db == null || !db.isOpen()) {
                SQLiteDBHelper hlp = new SQLiteDBHelper(AGApplication.appContext, dbName);
                db = hlp.getWritableDatabase();
                databaseMap.put(dbName, db);
            }
            // The CREATE TABLE runs inside its own transaction, which the finally block always
            // ends. If opening the database failed, the error is caught and null is returned to
            // the caller.
            db.beginTransaction();
            String query = "CREATE TABLE IF NOT EXISTS " + tableName
                    + "("
                    + "id" + " VARCHAR primary key, "
                    + "json" + " TEXT"
                    + ")";
            db.execSQL(query);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", ex);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return db;
    }
}
