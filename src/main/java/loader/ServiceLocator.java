package loader;

/** Hands loaders the other loaders they build on. */
public interface ServiceLocator {
}
