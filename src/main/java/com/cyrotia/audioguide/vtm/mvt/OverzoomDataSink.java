/*
 * Turns elements of a parent tile into elements of a deeper child tile. It keeps only elements
 * that fall in the child's area, then scales and shifts them into child coordinates. What is left
 * goes to the wrapped sink, while completion and tile images pass straight through.
 */
package com.cyrotia.audioguide.vtm.mvt;

import b0.ViewInflater;

import org.oscim.backend.CanvasAdapter;
import org.oscim.backend.canvas.Bitmap;
import org.oscim.core.MapElement;
import org.oscim.core.Tile;
import org.oscim.tiling.ITileDataSink;
import org.oscim.tiling.QueryResult;
import org.oscim.utils.geom.TileClipper;
import org.oscim.utils.geom.TileSeparator;

public class OverzoomDataSink implements ITileDataSink {
    private final TileClipper clipper;
    private final float scale;
    private final float dx;
    private final float dy;
    private final ITileDataSink sink;
    private final TileSeparator separator;

    public OverzoomDataSink(ITileDataSink sink,
                            Tile parent,
                            Tile tile) {
        this.sink = sink;

        // Number of zoom levels between parent and child; each level doubles the scale.
        int zoom = tile.zoomLevel - parent.zoomLevel;

        // With S = Tile.SIZE, a parent at column 3 and a child two levels deeper at column 13 give
        // 3 << 2 = 12, so dx = (13 - 12) * S = S and scale = 4.
        dx = (tile.tileX - (parent.tileX << zoom)) * Tile.SIZE;
        dy = (tile.tileY - (parent.tileY << zoom)) * Tile.SIZE;
        scale = 1 << zoom;

        int extents = Tile.SIZE;
        // Margin of 32 pixels times the display scale, added around the child area for clipping.
        float ext = CanvasAdapter.getScale() * 32.0F;

        // Bounds are in parent coordinates: child offsets are divided by scale, and the left and
        // top edges are pushed out by the margin.
        clipper = new TileClipper((dx - ext) / scale,
                (dy - ext) / scale,
                ViewInflater.scaledBound(dx, extents, ext, scale),
                ViewInflater.scaledBound(dy, extents, ext, scale));
        // Buildings are tested against the exact child bounds, with no margin.
        separator = new TileSeparator(dx / scale,
                dy / scale,
                (dx + extents) / scale,
                (dy + extents) / scale);
    }

    @Override
    public void completed(QueryResult result) {
        this.sink.completed(result);
    }

    @Override
    public void process(MapElement element) {
        // Buildings and building parts go through the separator and everything else through the
        // clipper; a false result drops the element.
        if (!(element.isBuilding() || element.isBuildingPart())) {
            if (!this.clipper.clip(element))
                return;
        } else {
            if (!this.separator.separate(element))
                return;
        }

        // Scaling comes before translating: a parent point at dx / scale becomes dx, and
        // subtracting dx puts it at the child's left edge, 0.
        element.scale(this.scale, this.scale);
        element.translate(-this.dx, -this.dy);

        this.sink.process(element);
    }

    @Override
    public void setTileImage(Bitmap bitmap) {
        sink.setTileImage(bitmap);
    }
}
