package loader;

/** Builds the loader of one kind of model. */
public interface SourceProvider {
    SourceLoader createLoader(ServiceLocator locator);

    void teardown();
}
