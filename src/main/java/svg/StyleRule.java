package svg;

/**
 * A selector together with the declarations it applies.
 */
public final class StyleRule {
    public SelectorChain selector;
    public StyleProperties properties;
}
