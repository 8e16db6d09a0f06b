/*
 * Checks TemplateTileUrlFormatter's tile paths: {Z}, {X} and {Y} become the tile's zoom, x and y,
 * and letters outside braces stay as written.
 */
package app.transport;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.oscim.core.Tile;
import org.oscim.tiling.ITileDataSource;
import org.oscim.tiling.source.UrlTileSource;

public class TemplateTileUrlFormatterTest {
    private static UrlTileSource source(String tilePath) {
        // An anonymous source whose data source is null, since only the URL formatter is
        // exercised.
        UrlTileSource source = new UrlTileSource("http://localhost/tiles", tilePath) {
            @Override
            public ITileDataSource getDataSource() {
                return null;
            }
        };
        source.setUrlFormatter(new TemplateTileUrlFormatter());
        return source;
    }

    @Test
    public void mapTilePathTakesZoomXAndYOfTheTile() {
        UrlTileSource source = source("/{Z}/{X}/{Y}.png");
        // Tile(10, 12, 5) has x 10, y 12 and zoom 5, which gives "/5/10/12.png".
        assertEquals("/5/10/12.png", source.getUrlFormatter().formatTilePath(source, new Tile(10, 12, (byte) 5)));
    }

    @Test
    public void onlyWholeLetterSegmentsAreReplaced() {
        UrlTileSource source = source("/{Z}/XY{X}/{Y}");
        // In "XY{X}" only the braced part changes, so with x 1 it becomes "XY1".
        assertEquals("/3/XY1/2", source.getUrlFormatter().formatTilePath(source, new Tile(1, 2, (byte) 3)));
    }
}
