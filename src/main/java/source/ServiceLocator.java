package source;

/**
 * Finds the DataSource that turns one model class into one data class.
 */
public interface ServiceLocator {
    DataSource build(Class modelClass, Class dataClass);
}
