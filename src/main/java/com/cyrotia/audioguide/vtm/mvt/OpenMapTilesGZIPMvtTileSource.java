/*
 * Fetches vector tiles over HTTP using the {Z}/{X}/{Y}.pbf.pict path pattern.
 * UrlTileGZIPDataSource downloads them, decompressing when gZip is set, and MvtTileDecoder decodes
 * them. Each data source is wrapped in MBTilesOverzoomTileDataSource together with the builder's
 * overzoom level and descriptors.
 */
package com.cyrotia.audioguide.vtm.mvt;

import org.oscim.tiling.ITileDataSource;
import org.oscim.tiling.source.UrlTileSource;

public class OpenMapTilesGZIPMvtTileSource extends UrlTileSource {

    private static final String DEFAULT_URL = "https://free.tilehosting.com/data/v3";
    private static final String DEFAULT_PATH = "/{Z}/{X}/{Y}.pbf.pict";

    private final String locale;
    private OverzoomDescriptors overzoomDescriptors;
    private boolean gZip;

    public OpenMapTilesGZIPMvtTileSource(Builder<?> b) {
        super(b);
        locale = b.locale;
        gZip = b.gZip;
        overzoomDescriptors = b.overzoomDescriptors;
    }

    public OpenMapTilesGZIPMvtTileSource() {
        this(OpenMapTilesGZIPMvtTileSource.builder());
    }
    public OpenMapTilesGZIPMvtTileSource(String url) {
        this(OpenMapTilesGZIPMvtTileSource.builder()
                .url(com.cyrotia.utils.hotels.GuideServerSetting.url(url)));
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    @Override
    public ITileDataSource getDataSource() {
        // Every call builds a fresh decoder and HTTP data source, but all of them share the one
        // descriptors object taken from the builder.
        return new MBTilesOverzoomTileDataSource(new UrlTileGZIPDataSource(this, new MvtTileDecoder(locale),
                getHttpEngine(), gZip), mOverZoom, overzoomDescriptors);
    }

    public static class Builder<T extends Builder<T>> extends UrlTileSource.Builder<T> {

        private String locale = "";
        private boolean gZip = false;
        /**
         * Defaults to empty descriptors, so getDataSource has a value even if overzoomDescriptors
         * is never called.
         */
        private OverzoomDescriptors overzoomDescriptors = new OverzoomDescriptors();

        public Builder() {
            super(DEFAULT_URL, DEFAULT_PATH);
            // Sets the base builder's overzoom level to 14; getDataSource passes it on as
            // mOverZoom.
            overZoom(14);
        }

        public T locale(final String locale) {
            this.locale = locale;
            return self();
        }

        public T useGzip(boolean gZip) {
            this.gZip = gZip;
            return self();
        }

        public T overzoomDescriptors(OverzoomDescriptors overzoomDescriptors) {
            this.overzoomDescriptors = overzoomDescriptors;
            return self();
        }

        @Override
        public OpenMapTilesGZIPMvtTileSource build() {
            return new OpenMapTilesGZIPMvtTileSource(this);
        }

    }

}
