/*
 * Runs one of two small UI actions for a TaskThread, chosen by mode. Mode 0 shows the generic
 * error toast through the SlideShowCommentActivity held in target. Any other mode hides the
 * RelativeLayout held in extra. target and extra are read at run time, so they must be set before
 * this runs; in mode 0 a target of another type throws ClassCastException.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;
import android.widget.RelativeLayout;

import app.ui.TaskThread;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public final class SlideShowUiRunnable implements Runnable {
    public final int mode;
    public final TaskThread holder;

    public SlideShowUiRunnable(TaskThread taskThread, int i) {
        this.mode = i;
        this.holder = taskThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        TaskThread taskThread = this.holder;
        switch (i) {
            case 0:
                AGActionBarActivity.showToast(((SlideShowCommentActivity) taskThread.target).getString(R.string.something_went_wrong));
                return;
            default:
                RelativeLayout relativeLayout = (RelativeLayout) taskThread.extra;
                if (relativeLayout != null) {
                    // GONE means the layout also stops taking space. A null extra is
                    // ignored.
                    relativeLayout.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
