package backend;

/**
 * What a decoder task runs its work on.
 */
public interface TaskBackend {
}
