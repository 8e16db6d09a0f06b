/*
 * Runnable that shows one of two fixed toasts from the application's resources, chosen by kind
 * when it runs.
 */
package app.actions;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

/**
 * Shows a toast telling whether saving failed (kind 0) or the video was saved.
 */

public final class MessageToast implements Runnable {
    public final int kind;

    public MessageToast(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0 shows the save-failed message. Every other value, not only 1, shows the
        // video-saved message.
        switch (kind) {
            case 0:
                AGActionBarActivity.showToast(AGApplication.context.getResources().getString(R.string.save_comment_failed));
                break;
            default:
                AGActionBarActivity.showToast(AGApplication.context.getResources().getString(R.string.video_saved));
                break;
        }




    }
}
