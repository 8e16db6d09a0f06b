package decode;

/**
 * Where a decoder task gets its work from.
 */
public interface TaskSource {
}
