/*
 * Receives the FilterOption the user picks from a filter list.
 */
package app.filter;

public interface SelectionCallback {
    void onSelected(FilterOption selectedOption);
}
