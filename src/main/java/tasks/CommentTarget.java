package tasks;

import android.app.Activity;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatTaskRunnable;

/**
 * Run in the background when a journal grid starts again while a photo or video comment is being
 * saved: waits for the saved comment and hands it to the grid on the UI thread (kind 1: the
 * comments grid, any other kind: the POI grid).
 */
public final class CommentTarget implements Runnable {
    /** How long to wait for the comment once the capture is over. */
    private static final long WAIT_AFTER_CAPTURE_MS = 10000L;
    private static final long POLL_MS = 100L;

    public final Object owner;
    public final int kind;

    public CommentTarget(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        Activity activity = (Activity) owner;
        long deadline = Long.MAX_VALUE;
        Comment comment;
        while ((comment = AppData.getInstance().getJustMadeComment()) == null) {
            if (activity.isFinishing()) {
                return;
            }
            if (!AGActionBarActivity.mediaCaptureInProgress && deadline == Long.MAX_VALUE) {
                deadline = System.currentTimeMillis() + WAIT_AFTER_CAPTURE_MS;
            }
            if (System.currentTimeMillis() > deadline) {
                return;
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
        // The comment is handed on once.
        AppData.getInstance().setJustMadeComment(null);
        activity.runOnUiThread(new ChatTaskRunnable(kind == 1 ? 5 : 6, this, comment));
    }
}
