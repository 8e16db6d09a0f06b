/*
 * query looks up the overzoom level for each tile's area. It sends a tile at or above that level
 * straight to the wrapped source. For a deeper tile it asks for the ancestor tile at that level
 * instead, through an OverzoomDataSink that is given both tiles. dispose and cancel pass straight
 * through to the wrapped source.
 */
package com.cyrotia.audioguide.vtm.mvt;

import org.oscim.layers.tile.MapTile;
import org.oscim.tiling.ITileDataSink;
import org.oscim.tiling.ITileDataSource;

/**
 * Reads tiles up to the overzoom level of their area; a deeper tile is cut and scaled from its
 * ancestor at that level.
 */
public class MBTilesOverzoomTileDataSource implements ITileDataSource {
    private final ITileDataSource dataSource;
    private final int overZoom;
    private final OverzoomDescriptors descriptors;

    public MBTilesOverzoomTileDataSource(ITileDataSource dataSource, int overZoom, OverzoomDescriptors descriptors) {
        this.dataSource = dataSource;
        this.overZoom = overZoom;
        // With no descriptors, overzoomFor returns overZoom for every tile.
        this.descriptors = descriptors != null ? descriptors : new OverzoomDescriptors();
    }

    @Override
    public void query(MapTile tile, ITileDataSink sink) {
        int zoom = descriptors.overzoomFor(tile, overZoom);
        // A level of zero or less turns overzoom off for that tile.
        if (zoom <= 0 || tile.zoomLevel <= zoom) {
            dataSource.query(tile, sink);
            return;
        }
        int diff = tile.zoomLevel - zoom;
        // Shifting by the zoom gap finds the ancestor; for example, a tile at zoom 16 with x 35000
        // and overzoom 14 has diff 2, so its parent x is 8750.
        MapTile parent = new MapTile(null, tile.tileX >> diff, tile.tileY >> diff, zoom);
        dataSource.query(parent, new OverzoomDataSink(sink, parent, tile));
    }

    @Override
    public void dispose() {
        dataSource.dispose();
    }

    @Override
    public void cancel() {
        dataSource.cancel();
    }
}
