package app.workers;

import android.util.Log;

/** Logger of the work plumbing; messages below level are dropped. */
public final class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();
    public int level = Log.INFO;

    public static WorkLogger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public void error(String tag, String message) {
        if (level <= Log.ERROR) {
            Log.e(tag, message);
        }
    }
}
