package app.filter;

/**
 * Receiver of a filter popup's changes; the popup's click handlers tell it to apply the filters.
 */
public interface FilterTarget {
}
