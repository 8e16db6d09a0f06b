package room;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import maps.ObserverIterator;
import sqlite.SqlDatabase;
import sqlite.SqlStatement;

/**
 * Keeps room_table_modification_log and hands invalidated table ids to its observers; the refresh
 * itself is androidx.activity.i_2 kind 7.
 */
public final class InvalidationTracker {
    public final TrackedDatabase database;
    public final AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    public final ObserverMap observerMap = new ObserverMap();
    public SqlStatement cleanupStatement;

    public InvalidationTracker(TrackedDatabase database) {
        this.database = database;
    }

    /** Creates the log table and the cleanup statement once; false while the database is closed. */
    public boolean ensureInitialized() {
        if (!database.isOpen()) {
            return false;
        }
        if (cleanupStatement == null) {
            SqlDatabase db = database.getWritableDatabase();
            db.execSQL("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
            cleanupStatement = db.compileStatement("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1");
        }
        return true;
    }

    /** Observers by their key, iterated as ObserverIterator entries. */
    public static final class ObserverMap implements Iterable<Map.Entry> {
        public final Map<Object, ObserverWrapper> entries = new LinkedHashMap<>();

        @Override
        public Iterator<Map.Entry> iterator() {
            return new ObserverIterator(entries.entrySet().iterator());
        }
    }
}
