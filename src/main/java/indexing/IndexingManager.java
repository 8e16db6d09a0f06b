package indexing;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared state of app indexing: whether the server enabled it, the device session id it runs
 * under, and whether a session check (androidx.activity.i_2 kind 13) is under way.
 */
public final class IndexingManager {
    public static final AtomicBoolean indexingEnabled = new AtomicBoolean(false);
    public static ViewIndexer viewIndexer = new ViewIndexer();
    public static String deviceSessionId;
    public static IndexingListener listener;
    public static volatile boolean sessionCheckRunning;

    private IndexingManager() {
    }

    /** The current device session id, made on first use and after a reset. */
    public static synchronized String getDeviceSessionId() {
        if (deviceSessionId == null) {
            deviceSessionId = UUID.randomUUID().toString();
        }
        return deviceSessionId;
    }
}
