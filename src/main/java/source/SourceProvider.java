/*
 * Has the same shape as SourceFactory: it creates a delegate DataSource from the given locator.
 */
package source;

public interface SourceProvider {
    DataSource createDelegate(ServiceLocator serviceLocator);
}
