// Stand-in for vtm-android's org.oscim.android.cache.TileCache: keeps fetched tiles in a SQLite file.
package org.oscim.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.oscim.core.Tile;
import org.oscim.tiling.ITileCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class TileCache implements ITileCache {
    private final SQLiteDatabase db;
    private long cacheSize;

    public TileCache(Context context, String cacheDirectory, String dbName) {
        File dir = cacheDirectory != null ? new File(cacheDirectory) : context.getCacheDir();
        dir.mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tiles (x INTEGER, y INTEGER, z INTEGER, time INTEGER, data BLOB, PRIMARY KEY (x, y, z))");
    }

    @Override
    public TileWriter writeTile(final Tile tile) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream(32 * 1024);
        return new TileWriter() {
            @Override
            public Tile getTile() {
                return tile;
            }

            @Override
            public OutputStream getOutputStream() {
                return out;
            }

            @Override
            public void complete(boolean success) {
                if (success)
                    saveTile(tile, out.toByteArray());
            }
        };
    }

    private synchronized void saveTile(Tile tile, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("x", tile.tileX);
        values.put("y", tile.tileY);
        values.put("z", tile.zoomLevel);
        values.put("time", System.currentTimeMillis());
        values.put("data", data);
        db.insertWithOnConflict("tiles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (cacheSize > 0)
            db.execSQL("DELETE FROM tiles WHERE rowid IN (SELECT rowid FROM tiles ORDER BY time DESC LIMIT -1 OFFSET ?)",
                    new Object[]{Math.max(1, cacheSize / Math.max(1, data.length))});
    }

    @Override
    public synchronized TileReader getTile(final Tile tile) {
        try (Cursor c = db.rawQuery("SELECT data FROM tiles WHERE x = ? AND y = ? AND z = ?",
                new String[]{String.valueOf(tile.tileX), String.valueOf(tile.tileY), String.valueOf(tile.zoomLevel)})) {
            if (!c.moveToFirst())
                return null;
            final byte[] data = c.getBlob(0);
            return new TileReader() {
                @Override
                public Tile getTile() {
                    return tile;
                }

                @Override
                public InputStream getInputStream() {
                    return new ByteArrayInputStream(data);
                }
            };
        }
    }

    /** Caps the cache at about this many bytes; the oldest tiles go first. */
    @Override
    public void setCacheSize(long size) {
        cacheSize = size;
    }
}
