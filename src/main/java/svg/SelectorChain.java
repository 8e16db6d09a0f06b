package svg;

import java.util.ArrayList;

/**
 * A full selector: its parts from left to right and its specificity.
 */
public final class SelectorChain {
    public ArrayList<SelectorPart> parts;
    public int specificity;
}
