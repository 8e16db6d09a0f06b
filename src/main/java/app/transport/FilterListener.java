package app.transport;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the sub-filter list that one tag's toggle opened: its items and the child tags by id.
 */
public final class FilterListener {
    public final FilterToggleListener toggle;
    public final ArrayList items;
    public final HashMap childTagsById;

    public FilterListener(FilterToggleListener toggle, ArrayList items, HashMap childTagsById) {
        this.toggle = toggle;
        this.items = items;
        this.childTagsById = childTagsById;
    }
}
