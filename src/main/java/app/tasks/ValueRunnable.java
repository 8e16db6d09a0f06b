package app.tasks;

import android.app.Activity;
import android.widget.Toast;

/** Shows a value to the user on the activity's screen; kind says what the value is. */
public final class ValueRunnable implements Runnable {
    public final Object value;
    public final int kind;
    public final Activity activity;

    public ValueRunnable(Object value, int kind, Activity activity) {
        this.value = value;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, String.valueOf(value), Toast.LENGTH_SHORT).show();
    }
}
