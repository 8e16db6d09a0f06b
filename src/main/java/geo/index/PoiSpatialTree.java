/*
 * Spatial index over POIs. A node either holds items directly, in two lists sorted by different
 * comparators, or holds child nodes, and a rectangle bounds each node. findNearby turns a circle
 * in metres into a rectangle in degrees and gathers items from nodes whose bounds pass helper.q.
 * It then maps them through an ActionHandler that holds the circle.
 */
package geo.index;

import androidx.appcompat.widget.q_2;

import app.actions.ActionHandler;
import app.collections.CollectionUtils;
import app.geometry.Circle;
import app.geometry.Rectangle;

import geo.search.NearbySearch;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PoiSpatialTree implements NearbySearch {
    
    /**
     * A non-null value marks a leaf; collectMatches and count then use this list and ignore
     * children.
     */
    public List itemsByFirstAxis;
    public List itemsBySecondAxis;
    public q_2 helper;
    /**
     * Used only when itemsByFirstAxis is null, and must be non-null in that case.
     */
    public ArrayList children;
    public Rectangle bounds;

    public PoiSpatialTree(Rectangle bounds, List itemsByFirstAxis, List itemsBySecondAxis) {
        this.helper = new q_2();
        this.itemsByFirstAxis = itemsByFirstAxis;
        this.itemsBySecondAxis = itemsBySecondAxis;
        this.bounds = bounds;
    }

    public PoiSpatialTree() {}

    // The radius (metres) is turned into degrees using the mean Earth radius.
	public final ArrayList findNearby(Circle searchRegion) {
		// The latitude offset is widened by 1/cos(latitude) for longitude. Example: 150 m / 6371008.8 = 2.354e-5 rad,
		// about 0.00135 degrees north and south.
		Double north = 	Double.valueOf(searchRegion.center.getY().doubleValue() + Math.toDegrees(searchRegion.radius.doubleValue() / 6371008.8d));
        Double south =	Double.valueOf(searchRegion.center.getY().doubleValue() - Math.toDegrees(searchRegion.radius.doubleValue() / 6371008.8d));
		// Example: at latitude 60 the cosine is 0.5, so the east and west offsets are twice the
		// north and south ones, about 0.0027 degrees for 150 m.
		Double east =	Double.valueOf(searchRegion.center.getX().doubleValue() + Math.toDegrees(searchRegion.radius.doubleValue() / 6371008.8d) / Math.cos(Math.toRadians(searchRegion.center.getY().doubleValue())));
		Double west = 	Double.valueOf(searchRegion.center.getX().doubleValue() - Math.toDegrees(searchRegion.radius.doubleValue() / 6371008.8d) / Math.cos(Math.toRadians(searchRegion.center.getY().doubleValue())));
		// Arguments go west, south, east, north, the same order as the whole-world rectangle built
		// in NavigationEngine.
		Rectangle queryRegion = new Rectangle(west, south, east, north);
		queryRegion.toString();
		List list = collectMatches(queryRegion);
		list.size();
		// collectMatches returns whole leaves without testing single items, so every match goes
		// through CollectionUtils.mapAll with an ActionHandler holding the circle.
		return CollectionUtils.mapAll(list, new ActionHandler(this, searchRegion, 10));
	}

	/**
	 * A leaf that passes helper.q returns its own itemsByFirstAxis list itself, so callers must
	 * not modify the result. An inner node that passes returns a new list of its children's
	 * matches, and a node that fails returns an empty list.
	 */
	public final List collectMatches(Rectangle queryRegion) {
		List list = new ArrayList();
		List list2 = list;
		boolean overlaps = this.helper.q(queryRegion, this.bounds, false);
		Objects.toString(this.bounds);
		queryRegion.toString();
		if (overlaps) {
			List list3 = this.itemsByFirstAxis;
			if (list3 != null) {
				list2 = list3;
			} else {
				Iterator it = this.children.iterator();
				while (it.hasNext()) {
					list.addAll(((PoiSpatialTree) it.next()).collectMatches(queryRegion));
				}
			}
		}
		return list2;
	}

    /**
     * Counts items recursively: a leaf gives its list size, and an inner node gives the sum over
     * its children.
     */
    public final int count() {
        List list = this.itemsByFirstAxis;
        if (list != null) {
            return list.size();
        }
        int iCount = 0;
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            iCount += ((PoiSpatialTree) it.next()).count();
        }
        return iCount;
    }

}
