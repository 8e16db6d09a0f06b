package svg;

/**
 * How a selector part relates to the part before it: any ancestor, the parent, or the previous
 * sibling.
 */
public enum CombinatorKind {
    DESCENDANT,
    CHILD,
    FOLLOWS
}
