/*
 * Makes a DataSource from a ServiceLocator, which maps a model class and a data class to a source.
 */
package source;

public interface SourceFactory {
    DataSource createSource(ServiceLocator serviceLocator);
}
