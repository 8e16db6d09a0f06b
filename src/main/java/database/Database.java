/*
 * Wraps an SQLiteDatabase. checkAccess rejects calls made on the main thread. query turns an
 * SqlQuery into a raw query, writing NULL into the SQL text for null arguments and binding the
 * rest.
 */
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

/** A database that is only read off the main thread. */
public final class Database {
    public final SQLiteDatabase db;

    public Database(SQLiteDatabase db) {
        this.db = db;
    }

    public void checkAccess() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /** Runs the query; a NULL argument matches nothing, as in SQL. */
    public Cursor query(SqlQuery query) {
        StringBuilder sql = new StringBuilder();
        java.util.ArrayList<String> bound = new java.util.ArrayList<>();
        // The -1 limit keeps trailing empty parts, so "a = ?" splits into two parts and its final
        // placeholder is still counted.
        String[] parts = query.sql.split("\\?", -1);
        for (int i = 0; i < parts.length; i++) {
            sql.append(parts[i]);
            if (i < parts.length - 1) {
                String arg = query.args[i];
                // Each '?' takes the argument at its own position. For example, "a = ? AND b = ?"
                // with args {"x", null} runs "a = ? AND b = NULL" with only "x" bound.
                if (arg == null) {
                    sql.append("NULL");
                } else {
                    sql.append('?');
                    bound.add(arg);
                }
            }
        }
        return db.rawQuery(sql.toString(), bound.toArray(new String[0]));
    }
}
