/*
 * Serves map tiles by first trying the tile cache and then the HTTP connection, passing the bytes
 * to the tile decoder and reporting one result to the sink. The bytes are stored in the cache
 * exactly as they arrived, so when gzip is on, both cached and fetched bytes are unzipped at
 * decode time. A cached tile that fails to read or decode falls through to a network fetch. The
 * cache writer and the connection are finished in a finally block with the same success flag the
 * sink receives.
 */
package com.cyrotia.audioguide.vtm.mvt;

import org.oscim.layers.tile.MapTile;
import org.oscim.tiling.ITileCache;
import org.oscim.tiling.ITileDataSink;
import org.oscim.tiling.ITileDataSource;
import org.oscim.tiling.QueryResult;
import org.oscim.tiling.source.HttpEngine;
import org.oscim.tiling.source.ITileDecoder;
import org.oscim.tiling.source.UrlTileSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Fetches tiles from the tile server, optionally gzip-compressed, through the tile cache when
 * the source has one.
 */
public class UrlTileGZIPDataSource implements ITileDataSource {
    static final Logger log = LoggerFactory.getLogger(UrlTileGZIPDataSource.class);

    protected final UrlTileSource mTileSource;
    protected final ITileDecoder mTileDecoder;
    protected final HttpEngine mConn;
    protected final boolean mUseGZIP;

    public UrlTileGZIPDataSource(UrlTileSource tileSource, ITileDecoder tileDecoder, HttpEngine conn, boolean useGZIP) {
        mTileSource = tileSource;
        mTileDecoder = tileDecoder;
        mConn = conn;
        mUseGZIP = useGZIP;
    }

    /**
     * Buffers the whole stream into memory and closes it, so the decoder gets a fresh stream over
     * the bytes and the same bytes can later be written to the cache.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = is.read(buf)) > 0; )
            out.write(buf, 0, n);
        is.close();
        return out.toByteArray();
    }

    private boolean decode(MapTile tile, ITileDataSink sink, byte[] data) throws IOException {
        InputStream is = new ByteArrayInputStream(data);
        // The gzip wrapper is added per call, because the data is kept compressed both on the wire
        // and in the cache.
        return mTileDecoder.decode(tile, sink, mUseGZIP ? new GZIPInputStream(is) : is);
    }

    @Override
    public void query(MapTile tile, ITileDataSink sink) {
        ITileCache cache = mTileSource.tileCache;
        if (cache != null) {
            ITileCache.TileReader reader = cache.getTile(tile);
            if (reader != null) {
                try {
                    if (decode(tile, sink, readAll(reader.getInputStream()))) {
                        sink.completed(QueryResult.SUCCESS);
                        // Returning here skips the finally block below, so the connection is
                        // neither used nor completed for a cache hit.
                        return;
                    }
                } catch (IOException e) {
                    log.debug("{} cache read: {}", tile, e.getMessage());
                }
            }
        }
        // Starts as FAILED, so an exception or a false decode reports failure to the writer, the
        // connection and the sink alike.
        QueryResult result = QueryResult.FAILED;
        ITileCache.TileWriter writer = null;
        try {
            mConn.sendRequest(tile);
            byte[] data = readAll(mConn.read());
            if (decode(tile, sink, data)) {
                result = QueryResult.SUCCESS;
                if (cache != null) {
                    // The tile is cached only after it decoded, so undecodable responses never
                    // enter the cache.
                    writer = cache.writeTile(tile);
                    writer.getOutputStream().write(data);
                }
            }
        } catch (IOException e) {
            log.debug("{} network error: {}", tile, e.getMessage());
        } finally {
            boolean success = result == QueryResult.SUCCESS;
            if (writer != null)
                writer.complete(success);
            mConn.requestCompleted(success);
            sink.completed(result);
        }
    }

    @Override
    public void dispose() {
        // Both dispose and cancel just close the connection; neither touches the cache or a sink.
        mConn.close();
    }

    @Override
    public void cancel() {
        mConn.close();
    }
}
