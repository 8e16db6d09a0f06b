// Stand-in for a renamed helper class (androidx.appcompat.widget.q_2): the spatial-index helper of PoiSpatialTree
// (q tests two rectangles for overlap, u splits a tree node into children), p reads a child element's text, and as
// an item decoration it spaces the RSS grid's items by RssActivity.gridSpacing on every side.
package androidx.appcompat.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.ui.activities.rss.RssActivity;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.geometry.Point2;
import app.geometry.Rectangle;
import geo.index.PoiSpatialTree;

public class q_2 extends RecyclerView.ItemDecoration {
    /** A node holding at most this many points stays a leaf. */
    public static final int LEAF_SIZE = 32;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spacing = RssActivity.gridSpacing;
        outRect.set(spacing, spacing, spacing, spacing);
    }

    /** True when the rectangles share any point (edges included). */
    public boolean q(Rectangle a, Rectangle b, boolean unused) {
        return a.min.getX() <= b.max.getX() && b.min.getX() <= a.max.getX()
                && a.min.getY() <= b.max.getY() && b.min.getY() <= a.max.getY();
    }

    /**
     * Splits the node at the median of its points along x (splitOnX) or y, gives each half its own
     * bounds and sorted lists, and splits the halves again on the other axis, until each leaf holds
     * at most LEAF_SIZE points. Inner nodes keep only their children.
     */
    public static void u(PoiSpatialTree tree, boolean splitOnX) {
        List byX = tree.itemsByFirstAxis;
        List byY = tree.itemsBySecondAxis;
        if (byX == null || byX.size() <= LEAF_SIZE) {
            return;
        }
        List axis = splitOnX ? byX : byY;
        int median = axis.size() / 2;
        Map<Object, Boolean> lower = new IdentityHashMap<>();
        for (int i = 0; i < median; i++) {
            lower.put(axis.get(i), Boolean.TRUE);
        }
        Point2 cut = (Point2) axis.get(median);
        Rectangle bounds = tree.bounds;
        Rectangle lowerBounds = splitOnX
                ? new Rectangle(bounds.min.getX(), bounds.min.getY(), cut.getX(), bounds.max.getY())
                : new Rectangle(bounds.min.getX(), bounds.min.getY(), bounds.max.getX(), cut.getY());
        Rectangle upperBounds = splitOnX
                ? new Rectangle(cut.getX(), bounds.min.getY(), bounds.max.getX(), bounds.max.getY())
                : new Rectangle(bounds.min.getX(), cut.getY(), bounds.max.getX(), bounds.max.getY());
        PoiSpatialTree low = new PoiSpatialTree(lowerBounds, part(byX, lower, true), part(byY, lower, true));
        PoiSpatialTree high = new PoiSpatialTree(upperBounds, part(byX, lower, false), part(byY, lower, false));
        u(low, !splitOnX);
        u(high, !splitOnX);
        tree.children = new ArrayList(2);
        Collections.addAll(tree.children, low, high);
        tree.itemsByFirstAxis = null;
        tree.itemsBySecondAxis = null;
    }

    private static List part(List items, Map<Object, Boolean> lower, boolean inLower) {
        List result = new ArrayList();
        for (Object item : items) {
            if (lower.containsKey(item) == inLower) {
                result.add(item);
            }
        }
        return result;
    }

    /** Text of the first child element named tag, or null when there is none. */
    public static String p(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        if (nodes.getLength() == 0 || nodes.item(0) == null) {
            return null;
        }
        return nodes.item(0).getTextContent();
    }
}
