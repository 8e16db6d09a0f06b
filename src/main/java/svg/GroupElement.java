package svg;

import java.util.ArrayList;
import java.util.List;

/**
 * The "g" element: a styled element that groups its children.
 */
public class GroupElement extends StyledElement implements ElementContainer {
    public final List<SvgNode> children = new ArrayList<>();

    @Override
    public List<SvgNode> getChildren() {
        return children;
    }

}
