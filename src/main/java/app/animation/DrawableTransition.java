package app.animation;

/**
 * An animation between two drawable states that can be started, stopped and, when it supports it,
 * played backwards.
 */
public abstract class DrawableTransition {
    public abstract void start();

    public abstract void stop();

    public boolean isReversible() {
        return false;
    }

    public void reverse() {
        throw new UnsupportedOperationException("This transition cannot be reversed");
    }
}
