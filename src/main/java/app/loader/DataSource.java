package app.loader;

/** Loads the data of a model, such as an image's bytes. */
public interface DataSource {
}
