package app.loader;

/** Makes the loader of one kind of model, using the locator for the loaders it builds on. */
public interface SourceProvider {
    DataSource newLoader(ServiceLocator locator);
}
