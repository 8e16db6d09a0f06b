package suggestions;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Watches one activity's views for suggested events; androidx.activity.i_2 kind 16 does a pass.
 */
public final class ViewObserver {
    public static final HashMap<Integer, ViewObserver> observers = new HashMap<>();
    public final WeakReference<Activity> activityReference;

    public ViewObserver(Activity activity) {
        this.activityReference = new WeakReference<>(activity);
    }
}
