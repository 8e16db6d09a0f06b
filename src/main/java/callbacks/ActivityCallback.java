package callbacks;

/**
 * The activity and the request kind of an activity result the activity waits for.
 */
public final class ActivityCallback {
    public final Object activity;
    public final int kind;

    public ActivityCallback(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }
}
