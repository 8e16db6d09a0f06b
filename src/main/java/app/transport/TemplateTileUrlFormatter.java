/*
 * Builds a tile URL path by walking the source's tile-path segments. Single-character segments Z,
 * X and Y become the tile's zoom, x and y after the source's own conversion, and every other
 * segment is appended as is. For example, segments "/", "Z", "/", "X", "/", "Y", ".png" for tile
 * 5/10/12 with unchanged conversion give "/5/10/12.png".
 */
package app.transport;

import org.oscim.core.Tile;
import org.oscim.tiling.source.UrlTileSource;

public final class TemplateTileUrlFormatter implements UrlTileSource.TileUrlFormatter {
  @Override
  public String formatTilePath(UrlTileSource source, Tile tile) {
    StringBuilder path = new StringBuilder();

    for (String seg : source.getTilePath()) {
      if (seg.length() == 1) {
        int chunk;
        switch (seg.charAt(0)) {
          case 'Z':
            chunk = source.tileZToUrlZ(tile.zoomLevel);
            path.append(chunk);
            continue;
          case 'X':
            chunk = source.tileXToUrlX(tile.tileX);
            path.append(chunk);
            continue;
          case 'Y':
            chunk = source.tileYToUrlY(tile.tileY);
            path.append(chunk);
            continue;
          // Any other one-character segment falls through to the literal append below.
          default:
        }
      }

      path.append(seg);
    }
    return path.toString();
  }
}
