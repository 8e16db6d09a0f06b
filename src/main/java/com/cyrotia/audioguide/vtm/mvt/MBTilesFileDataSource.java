/*
 * Decodes vector tiles from loose files on disk laid out as map/zoom/column/row.pbf.pict under
 * NetworkUtils.getBaseDir(). A decompression step is added when gzip is configured. The
 * constructor opens the named SQLite database and dispose closes it, but query reads only from
 * these files. Each query reports exactly one result to the sink.
 */
package com.cyrotia.audioguide.vtm.mvt;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrotia.audioguide.AGApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import environment.NetworkUtils;

import org.oscim.layers.tile.MapTile;
import org.oscim.tiling.ITileDataSink;
import org.oscim.tiling.ITileDataSource;
import org.oscim.tiling.QueryResult;
import org.oscim.tiling.TileSource;
import org.oscim.tiling.source.ITileDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBTilesFileDataSource implements ITileDataSource {
    static final Logger log = LoggerFactory.getLogger(MBTilesFileDataSource.class);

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

    public MBTilesFileDataSource(TileSource tileSource, ITileDecoder tileDecoder,
                             String fileName, boolean inverted,
                             boolean useGZIP) {
        mTileDecoder = tileDecoder;
        mTileSource = tileSource;
        mUseCache = tileSource.tileCache != null;
        mInverted = inverted;
        mUseGZIP = useGZIP;
        dbHelper = new SQLiteMapHelper(AGApplication.appContext, fileName);
        mDatabase = dbHelper.getReadableDatabase();
    }

    @Override
    public void dispose() {
        // The isOpen check makes repeated dispose calls harmless.
        if (mDatabase.isOpen())
            mDatabase.close();
    }

    @Override
    public void query(MapTile tile, ITileDataSink sink) {

        QueryResult result = QueryResult.FAILED;

        try {
            long tileY = tile.tileY;
            if (mInverted)
                tileY = ((int) Math.pow(2, tile.zoomLevel) - 1) - tileY;

            // Example: zoom 14, column 8800, row 5373 resolves to base/map/14/8800/5373.pbf.pict.
            File cacheFile = new File(NetworkUtils.getBaseDir() + File.separator + "map" + File.separator + tile.zoomLevel + File.separator + tile.tileX + File.separator + tileY + ".pbf.pict");
            // A missing file throws FileNotFoundException, which is an IOException, so it is
            // logged and the tile completes as FAILED.
            InputStream decoderIs = mUseGZIP ? new GZIPInputStream(new FileInputStream(cacheFile)) : new FileInputStream(cacheFile);

            try {
                // the tile counts as loaded only when the decoder reports success
                if (mTileDecoder.decode(tile, sink, decoderIs))
                    result = QueryResult.SUCCESS;
            } finally {
                // Closing the outer stream also closes the file stream beneath a gzip wrapper.
                decoderIs.close();
            }

        } catch (IOException e) {
            log.error("{} IO Error: {}", e);
        }
        finally {
            final boolean success = result == QueryResult.SUCCESS;
            if (!success)
                result = QueryResult.FAILED;

            // Runs on success, decode failure and IO error alike, so the sink always hears back.
            sink.completed(result);
        }

    }

    @Override
    public void cancel() {
        // do nothing
    }
}
