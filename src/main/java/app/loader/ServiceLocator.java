package app.loader;

/** Finds the loader that turns models of one class into data of another. */
public interface ServiceLocator {
    DataSource build(Class modelClass, Class dataClass);
}
