package svg;

import java.util.List;

/**
 * A node that holds child nodes, in document order.
 */
public interface ElementContainer {
    List<SvgNode> getChildren();
}
