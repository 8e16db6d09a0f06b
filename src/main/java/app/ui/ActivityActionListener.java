package app.ui;

import app.beacon.ActionCallback;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

/**
 * Only stores the action code and the activity.
 */
public final class ActivityActionListener implements ActionCallback {

    public final int action;
    public final AGActionBarActivity activity;

    public ActivityActionListener(final AGActionBarActivity activity, int i) {
        action = i;
        this.activity = activity;
    }
}
