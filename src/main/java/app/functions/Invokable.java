package app.functions;

/**
 * A deferred call that gives back a result (null when there is none).
 */
public interface Invokable {
    Object invoke();
}
