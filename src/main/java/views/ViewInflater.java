package views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/** Inflating item views, short messages to the user, and small text and number helpers. */
public final class ViewInflater {
    private ViewInflater() {
    }

    /** Inflates the layout with the inflater of the parent's context. */
    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /** Logs the error under the tag and tells the user with the message. */
    public static void showErrorToast(Context context, int messageId, String tag, String logMessage, Throwable error) {
        Log.e(tag, logMessage, error);
        showToast(context, messageId);
    }

    public static void showError(Context context, int messageId, String tag, String logMessage, Throwable error) {
        showErrorToast(context, messageId, tag, logMessage, error);
    }

    /** The text without its last count characters. */
    public static String truncate(String text, int count, int unused) {
        return text.length() <= count ? "" : text.substring(0, text.length() - count);
    }

    public static String joinFive(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    public static StringBuilder appendPath(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /** The mean of three values; divisor is their count. */
    public static float weightedSum(float a, float b, float c, float divisor) {
        return (a + b + c) / divisor;
    }
}
