package app.work;

import app.util.CallbackHolder;

/**
 * Runs the piece of background work a token names, with its extras.
 */
public interface WorkProcessor {
    void process(Token token, CallbackHolder extras);
}
