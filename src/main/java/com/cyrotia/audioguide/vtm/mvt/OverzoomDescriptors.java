package com.cyrotia.audioguide.vtm.mvt;

import org.oscim.core.MercatorProjection;
import org.oscim.core.Tile;

import java.util.ArrayList;
import java.util.List;

/**
 * Areas of a map file with their own overzoom level, read from the file's metadata as JSON.
 * Above that level a tile is cut from its parent tile instead of being read.
 */
public class OverzoomDescriptors {
    public List<Descriptor> descriptors = new ArrayList<>();

    public static class Descriptor {
        public double minLat;
        public double minLon;
        public double maxLat;
        public double maxLon;
        public int overzoom;
    }

    /**
     * The overzoom level of the first area that holds the tile's centre, else the given default.
     */
    public int overzoomFor(Tile tile, int defaultOverzoom) {
        if (descriptors == null || descriptors.isEmpty())
            return defaultOverzoom;
        double lat = MercatorProjection.tileYToLatitude(tile.tileY, tile.zoomLevel)
                + MercatorProjection.tileYToLatitude(tile.tileY + 1, tile.zoomLevel);
        double lon = MercatorProjection.tileXToLongitude(tile.tileX, tile.zoomLevel)
                + MercatorProjection.tileXToLongitude(tile.tileX + 1, tile.zoomLevel);
        lat /= 2;
        lon /= 2;
        for (Descriptor d : descriptors) {
            if (lat >= d.minLat && lat <= d.maxLat && lon >= d.minLon && lon <= d.maxLon)
                return d.overzoom;
        }
        return defaultOverzoom;
    }
}
