package nav;

/**
 * What a navigation request starts from.
 */
public interface NavigationContext {
}
