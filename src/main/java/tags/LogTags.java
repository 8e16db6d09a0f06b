package tags;

/**
 * Log tags shared by background code.
 */
public final class LogTags {
    /** Tag under which a failing task of the limited dispatcher is reported. */
    public static final String TAG = "TaskDispatcher";

    private LogTags() {
    }
}
