/*
 * Answers tile queries from an MBTiles database. It first tries the tile source's cache, then
 * looks up tile_data by zoom, column and row. The raw blob is copied to the cache writer and then
 * decoded into the sink, with gzip applied on both the cache and database paths when configured.
 * The database opens in the constructor and stays open until dispose. The static maps tileLoads
 * and tileThreads are shared by all instances and record, per tile string, how many queries asked
 * for it and from which thread ids.
 */
package com.cyrotia.audioguide.vtm.mvt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrotia.audioguide.AGApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.oscim.layers.tile.MapTile;
import org.oscim.tiling.ITileCache;
import org.oscim.tiling.ITileDataSink;
import org.oscim.tiling.ITileDataSource;
import org.oscim.tiling.QueryResult;
import org.oscim.tiling.TileSource;
import org.oscim.tiling.source.ITileDecoder;
import org.oscim.utils.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBTilesDataSource implements ITileDataSource {
    static final Logger log = LoggerFactory.getLogger(MBTilesDataSource.class);

    /**
     * Request count per tile id; it grows by one entry for each distinct tile string and is
     * guarded together with tileThreads by locking tileLoads.
     */
    public static Map<String, Integer> tileLoads = new HashMap<>();
    public static Map<String, Set<String>> tileThreads = new HashMap<>();

    public class SQLiteMapHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 1;
        public SQLiteMapHelper(Context context, String db_name) {
            //name value for createIfNotExist
            super(context, db_name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onDowngrade(SQLiteDatabase db,int oldVersion,int newVersion){
            onUpgrade(db,oldVersion,newVersion);
        }
    }
    protected final TileSource mTileSource;
    private SQLiteOpenHelper dbHelper;
    protected final ITileDecoder mTileDecoder;
    private SQLiteDatabase mDatabase;
    protected final boolean mUseCache;
    protected final boolean mInverted;
    protected final boolean mUseGZIP;

    public MBTilesDataSource(TileSource tileSource, ITileDecoder tileDecoder,
                             String fileName, boolean inverted,
                             boolean useGZIP) {
        mTileDecoder = tileDecoder;
        mTileSource = tileSource;
        // Cache use is decided once here; the write step in query reads tileSource.tileCache
        // again.
        mUseCache = tileSource.tileCache != null;
        mInverted = inverted;
        mUseGZIP = useGZIP;
        dbHelper = new SQLiteMapHelper(AGApplication.appContext, fileName);
        // This single connection is reused by every query until dispose closes it.
        mDatabase = dbHelper.getReadableDatabase();
    }

    @Override
    public void dispose() {
        // The isOpen check makes a second dispose call harmless.
        if (mDatabase.isOpen())
            mDatabase.close();
    }

    @Override
    public void query(MapTile tile, ITileDataSink sink) {
        ITileCache.TileWriter cacheWriter = null;
        Cursor c = null;
        long tileY;
        byte[] blo = null;

        ITileCache tileCache = mTileSource.tileCache;

        if (mUseCache) {
            // A null reader is a cache miss and falls through to the database.
            ITileCache.TileReader cacheReader = tileCache.getTile(tile);

            if (cacheReader != null) {
                InputStream is = cacheReader.getInputStream();

                try {
                    InputStream decoderIs = is;
                    // Cached bytes are the raw database blob, still compressed when gzip is on, so
                    // the same flag governs both read paths.
                    if (mUseGZIP)
                        decoderIs = new GZIPInputStream(is);

                    // a cached tile that cannot be decoded is read again from the database
                    if (mTileDecoder.decode(tile, sink, decoderIs)) {
                        sink.completed(QueryResult.SUCCESS);
                        return;
                    }

                } catch (IOException e) {
                    log.error("{} Cache read: {}", tile, e);
                } finally {
                    IOUtils.closeQuietly(is);
                }
            }
        }

        // Stays FAILED unless the decoder returns true below.
        QueryResult result = QueryResult.FAILED;

        try {
            tileY = tile.tileY;
            if (mInverted)
                tileY = ((int) Math.pow(2, tile.zoomLevel) - 1) - tileY;

            String tileId = tile.toString();
            // Example: the first query for a tile stores count 1 and a set holding the current
            // thread id; a later query from another thread raises the count to 2 and adds that
            // thread's id.
            synchronized (tileLoads) {
                if (tileLoads.containsKey(tileId)) {
                    tileLoads.put(tileId, tileLoads.get(tileId) + 1);
                    tileThreads.get(tileId).add(String.valueOf(Thread.currentThread().getId()));
                } else {
                    tileLoads.put(tileId, 1);
                    Set<String> threadsRequested = new HashSet<String>();
                    threadsRequested.add(String.valueOf(Thread.currentThread().getId()));
                    tileThreads.put(tileId, threadsRequested);
                }
            }

            c = mDatabase.query(
                    "tiles",
                    new String[] { "tile_data" },
                    "zoom_level = ? AND tile_column = ? AND tile_row = ?",
                    new String[] { tile.zoomLevel + "", tile.tileX + "", tileY + "" },
                    null,
                    null,
                    null
            );

            // With no stored row, getBlob throws a runtime exception that the IOException catch
            // does not take; the finally block still closes the cursor and reports FAILED to the
            // sink before the exception propagates.
            c.moveToFirst();
            blo = c.getBlob(c.getColumnIndex("tile_data"));

            // A writer is opened only when caching is on, before decoding, so the finally block
            // can tell it whether the decode worked.
            if (mUseCache)
                cacheWriter = tileCache.writeTile(tile);

            if (mTileSource.tileCache != null) {
                // Stores the undecoded blob so a later cache hit goes through the same
                // decompress-and-decode path.
                cacheWriter.getOutputStream().write(blo);
            }

            InputStream tileIs = mUseGZIP ? new GZIPInputStream(new ByteArrayInputStream(blo)) : new ByteArrayInputStream(blo);
            try {
                if(mTileDecoder.decode(tile, sink, tileIs))
                    result = QueryResult.SUCCESS;
            } finally {
                IOUtils.closeQuietly(tileIs);
            }

        } catch (IOException e) {
            log.error("{} IO Error: {}", e);
        }
        finally {
            if (c != null)
                c.close();

            // Any outcome other than SUCCESS is reported as FAILED, both to the cache writer and
            // to the sink.
            final boolean success = result == QueryResult.SUCCESS;
            if (!success)
                result = QueryResult.FAILED;

            if (cacheWriter != null)
                cacheWriter.complete(success);

            // The sink is completed once on this path; a cache hit has already completed and
            // returned above.
            sink.completed(result);
        }

    }

    @Override
    public void cancel() {
        // do nothing
    }
}
