package app.ui;

import app.ui.ActionCallback;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

/**
 * A beacon listener's action code and activity; onComplete runs the action.
 */
public final class ActivityActionListener implements ActionCallback {

    public final int action;
    public final AGActionBarActivity activity;

    public ActivityActionListener(final AGActionBarActivity activity, int i) {
        action = i;
        this.activity = activity;
    }

    /**
     * Runs this listener's action on the activity's UI thread: action 0 through the shared
     * runnable, any other action refreshes the beacon item grid.
     */
    @Override
    public final void onComplete() {
        if (action == 0) {
            activity.runOnUiThread(new androidx.activity.i_2(this, 25));
        } else {
            activity.runOnUiThread(new UiTaskRunner(this, 8));
        }
    }
}
