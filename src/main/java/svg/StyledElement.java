package svg;

import java.util.List;

/**
 * An element that style rules can select: by its type, its id and its class names.
 */
public abstract class StyledElement extends SvgNode {
    public ElementContainer parent;
    public String id;
    public List<String> classNames;
}
