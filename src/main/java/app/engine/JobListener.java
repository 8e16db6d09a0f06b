package app.engine;

/** Told when a load job ends. */
public interface JobListener {
}
