package controls;

/**
 * Holds whether a control is active; update sets it when a task finishes.
 */
public final class StateController {
    public static volatile StateController instance;
    public boolean active;

    public void update(boolean active) {
        this.active = active;
    }
}
