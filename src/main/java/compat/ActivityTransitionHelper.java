package compat;

import android.app.Activity;

public final class ActivityTransitionHelper {

    private ActivityTransitionHelper() {
    }

    /** Finishes the activity together with the activities below it in its task. */
    public static void finishTask(Activity activity) {
        activity.finishAffinity();
    }
}
