package session;

/** An activity going to the background: its name and the time it happened. */
public final class DeactivationEvent {
    public final long startTime;
    public final String activityName;

    public DeactivationEvent(long startTime, String activityName) {
        this.startTime = startTime;
        this.activityName = activityName;
    }
}
