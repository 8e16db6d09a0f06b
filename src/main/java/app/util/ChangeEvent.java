package app.util;

/**
 * Reports that the constraints of a piece of background work changed.
 */
public final class ChangeEvent {
    public final String workSpecId;

    public ChangeEvent(String workSpecId) {
        this.workSpecId = workSpecId;
    }
}
