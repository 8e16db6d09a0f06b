package source;

/**
 * Loads the data of one kind of model, such as an asset path or a resource id.
 */
public interface DataSource {
}
