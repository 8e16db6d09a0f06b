/*
 * A TimerTask whose run, called on the Timer's own thread, hands an action built from this task
 * and the constant 26 to the activity's UI thread.
 */
package app.ui;

import android.widget.ProgressBar;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

import java.util.TimerTask;

public final class ProgressUpdateTask extends TimerTask {
    public final AGActionBarActivity activity;
    public final ProgressBar progressBar;
    public final String text;

    public ProgressUpdateTask(AGActionBarActivity activity, String text, ProgressBar progressBar) {
        super();
        this.activity = activity;
        this.text = text;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        androidx.activity.i_2 action = new androidx.activity.i_2(this, 26);
        // runOnUiThread runs the action at once if already on the UI thread, otherwise posts it to
        // the activity's main looper.
        this.activity.runOnUiThread(action);
    }
}
