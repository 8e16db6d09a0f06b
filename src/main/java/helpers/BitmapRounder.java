package helpers;

import android.database.Cursor;

import database.Database;
import database.SqlQuery;

public final class BitmapRounder {
    private BitmapRounder() {
    }

    /** Runs the query on the database. */
    public static Cursor query(Database database, SqlQuery query) {
        return database.query(query);
    }
}
