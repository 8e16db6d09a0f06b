package geo.search;

import app.geometry.Circle;
import app.geometry.Rectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * A spatial index of POIs that answers area and radius queries.
 */
public interface NearbySearch {
    ArrayList findNearby(Circle searchRegion);

    List collectMatches(Rectangle queryRegion);
}
