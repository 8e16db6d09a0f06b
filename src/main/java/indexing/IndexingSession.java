package indexing;

import androidx.activity.i_2;

/**
 * Asks the server whether app indexing is on for appId; at most one check runs at a time.
 */
public final class IndexingSession {
    public final String appId;

    public IndexingSession(String appId) {
        this.appId = appId;
    }

    public void check() {
        if (IndexingManager.sessionCheckRunning) {
            return;
        }
        IndexingManager.sessionCheckRunning = true;
        new Thread(new i_2(appId, 13)).start();
    }
}
