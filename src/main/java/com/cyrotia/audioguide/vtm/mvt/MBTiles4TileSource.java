/*
 * Serves vector tiles from an MBTiles SQLite file. The builder collects the file name, locale, row
 * inversion, gzip flag and a default overzoom. getDataSource reads the "overzoomDescriptors" JSON
 * row from the file's metadata table with Gson. It then wraps an MBTilesDataSource, which decodes
 * with MvtTileDecoder, in an MBTilesOverzoomTileDataSource. open and close do nothing, so the file
 * is first touched when a data source is requested, and each such call opens and closes its own
 * metadata connection.
 */
package com.cyrotia.audioguide.vtm.mvt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.cyrotia.audioguide.AGApplication;

import org.oscim.tiling.ITileDataSource;
import org.oscim.tiling.TileSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBTiles4TileSource extends TileSource {
    public static final Logger log = LoggerFactory.getLogger(MBTiles4TileSource.class);
    /**
     * Opens the named database through SQLiteOpenHelper with empty create and upgrade hooks, so no
     * schema is ever added or changed. A file that does not exist yet would be created with no
     * tables, and the metadata query below would then fail and fall back to empty descriptors.
     */
    public class SQLiteMetadataHelper extends SQLiteOpenHelper {
        private static final int DATABASE_VERSION = 1;
        public SQLiteMetadataHelper(Context context, String db_name) {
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
            // Routes downgrades to the empty upgrade hook, so a file whose stored version is above
            // 1 still opens instead of hitting SQLiteOpenHelper's default downgrade, which throws.
            onUpgrade(db,oldVersion,newVersion);
        }
    }
    private final String locale;
    private final String fileName;
    private final boolean inverted;
    private final boolean useGZIP;
    private final int defaultOverzoom;

    @Override
    public ITileDataSource getDataSource() {
        SQLiteMetadataHelper metadataHelper = new SQLiteMetadataHelper(AGApplication.appContext, fileName);
        final SQLiteDatabase db = metadataHelper.getReadableDatabase();

        Cursor c = null;
        OverzoomDescriptors v = null;
        try {
            // The helper hands back its already open database, so this query runs on the same
            // connection that the finally block closes.
            c = metadataHelper.getReadableDatabase().rawQuery("select value from metadata where name  =  ?", new String[]{"overzoomDescriptors"});
            // With no matching row, moveToFirst returns false and getString throws a runtime
            // exception; the catch below absorbs it and v stays null.
            c.moveToFirst();
            String descriptors = c.getString(c.getColumnIndex("value"));
            v = new Gson().fromJson(descriptors, OverzoomDescriptors.class);
        } catch(Exception e) {
            log.error("{} DB Error: {}", e);
        }
        finally {
            if(c != null)
                c.close();
            db.close();
            // Gives v a value on every path, including a missing row, a failed parse, or JSON text
            // that Gson turns into null, so the overzoom source never receives null descriptors.
            if(v == null)
                v = new OverzoomDescriptors();
        }

        return new MBTilesOverzoomTileDataSource(new MBTilesDataSource(this, new MvtTileDecoder(
                locale), fileName, inverted, useGZIP), defaultOverzoom, v);
    }

    public MBTiles4TileSource(Builder<?> b) {
        super(b);
        locale = b.locale;
        fileName = b.fileName;
        inverted = b.inverted;
        useGZIP = b.useGZIP;
        defaultOverzoom = b.defaultOverzoom;
    }

    public MBTiles4TileSource() {
        this(MBTiles4TileSource.builder());
    }
    public MBTiles4TileSource(String fileName) {
        this(MBTiles4TileSource.builder()
                .fileName(fileName));
    }

    /**
     * Reports success without checking that the file exists; any problem shows up later in
     * getDataSource or in tile queries.
     */
    @Override
    public OpenResult open() {
        return OpenResult.SUCCESS;
    }

    @Override
    public void close() {
    }

    /** Usage hint: To create new instance, use following
     * </p>MySource.builder()
     * </p>	.fileName(filename)
     * </p>	.locale(locale)
     * </p> .inverted(inverted)
     * </p> .useGZIP(useGzip)
     * ...
     * </p> .build();
     */
    public static Builder<?> builder() {
        return new Builder<>();
    }

    /**
     * Self-typed generic builder, so setters called through a subclass builder keep returning that
     * subclass type for chaining.
     */
    public static class Builder<T extends Builder<T>> extends TileSource.Builder<T> {
        /**
         * Defaults when a setter is not called: empty locale and file name, inversion and gzip
         * off, default overzoom 0.
         */
        private String locale = "";
        private boolean inverted;
        private boolean useGZIP;
        private String fileName = "";
        private int defaultOverzoom;

        public T defaultOverzoom(int defaultOverzoom) {
            this.defaultOverzoom = defaultOverzoom;

            return self();

        }
        public T fileName(String fileName){
            this.fileName = fileName;
            return self();
        }

        public T locale(final String locale) {
            this.locale = locale;
            return self();
        }

        public T inverted(boolean inverted) {
            this.inverted = inverted;
            return self();
        }

        public T useGZIP(boolean useGZIP) {
            this.useGZIP = useGZIP;
            return self();
        }

        @Override
        public MBTiles4TileSource build() {
            return new MBTiles4TileSource(this);
        }

        public Builder() {
            overZoom(defaultOverzoom);
        }
    }

}
