package svg;

/**
 * A node of an SVG document tree.
 */
public abstract class SvgNode {
}
