package nav;

/**
 * Where a navigation request leads.
 */
public interface NavigationTarget {
}
