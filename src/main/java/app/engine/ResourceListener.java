package app.engine;

/** Told when a loaded resource is released by its last user. */
public interface ResourceListener {
}
