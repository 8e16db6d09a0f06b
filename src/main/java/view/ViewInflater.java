package view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.log.Logger2;

public final class ViewInflater {

    private ViewInflater() {
    }

    /** Inflates layoutId with the context of parent. */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /** Shows the string as a short toast on the activity's UI thread. */
    public static void showMessage(final Activity activity, final int messageId) {
        activity.runOnUiThread(() -> Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show());
    }

    /** Logs the exception under tag and shows the string as a toast. */
    public static void showError(Activity activity, int messageId, String tag, String message, Exception exception) {
        Logger2.logErrorWithCause(tag, message, exception);
        showMessage(activity, messageId);
    }
}
