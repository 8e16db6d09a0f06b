/*
 * Wraps one SQLiteDatabase for an invalidation tracker. getOpenHelper returns the object itself,
 * and getWritableDatabase hands out the single SqlDatabase made in the constructor. query runs raw
 * SQL on that same handle, so every call reaches the same underlying database.
 */
package room;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import sqlite.SimpleQuery;
import sqlite.SqlDatabase;

/**
 * Database watched by an InvalidationTracker; closeLock keeps it open while the tracker reads.
 */
public final class TrackedDatabase {
    public final ReentrantReadWriteLock closeLock = new ReentrantReadWriteLock();
    private final SqlDatabase writable;

    public TrackedDatabase(SQLiteDatabase db) {
        this.writable = new SqlDatabase(db);
    }

    public TrackedDatabase getOpenHelper() {
        return this;
    }

    public SqlDatabase getWritableDatabase() {
        return writable;
    }

    public boolean isOpen() {
        return writable.db.isOpen();
    }

    public Cursor query(SimpleQuery query, CancellationSignal signal) {
        // The selection arguments passed are null, so the SQL must carry no ? placeholders.
        return writable.db.rawQuery(query.sql, null, signal);
    }
}
