package app.errors;

/** Something that failed and can tell why. */
public interface ErrorSource {
}
