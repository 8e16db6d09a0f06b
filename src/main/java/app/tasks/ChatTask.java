package app.tasks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.cyrotia.audioguide.ui.activities.FastMapActivity;

import app.tooltip.ClickListener;

/**
 * Result callback of FastMapActivity's launcher (mode 10): back from the system location
 * settings, the map goes on with its setup as after the GPS notice, with the Bundle it kept.
 */
public final class ChatTask implements ActivityResultCallback<ActivityResult> {
    public final Object target;
    public final int mode;

    public ChatTask(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        FastMapActivity map = (FastMapActivity) target;
        new ClickListener(4, map, map.savedInstanceState).onClick(null, 0);
    }
}
