package util;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;

import notifications.RequestTask;

/** String building, null checks and small shared helpers. */
public final class StringUtils {
    private static final String TAG = "StringUtils";

    private StringUtils() {
    }

    // ---- null checks ----

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** A parsed object must exist. */
    public static void validate(Object value) {
        requireNonNull(value);
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    // ---- building ----

    public static String concat(Object a, Object b) {
        return String.valueOf(a) + b;
    }

    public static String concatInt(String text, int value) {
        return text + value;
    }

    /** All parts one after the other; a leading StringBuilder is appended to. */
    public static String concat(Object first, Object... rest) {
        return appendAll(first instanceof StringBuilder ? (StringBuilder) first : new StringBuilder(String.valueOf(first)), rest);
    }

    /** The value unchanged, for a cast that follows. */
    public static Object checkCast(Object value) {
        return value;
    }

    public static String withPrefix(String prefix, Object value) {
        return prefix + value;
    }

    /** A builder holding text followed by separator, to append more to. */
    public static StringBuilder builder(String text, String separator) {
        return withSeparator(text, separator);
    }

    public static StringBuilder concatToBuilder(String text, String suffix) {
        return new StringBuilder().append(text).append(suffix);
    }

    public static StringBuilder withSeparator(String text, String separator) {
        return new StringBuilder().append(text).append(separator);
    }

    /** Appends every part to the builder and returns its text. */
    public static String appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String appendAndBuild(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    public static String appendStrings(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    public static String join(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    public static String joinPath(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    public static String buildPath(StringBuilder builder, Object... parts) {
        return appendAll(builder, parts);
    }

    public static String appendPair(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }

    public static String concatFourStrings(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String joinWithSeparator(String list, String separator, String item) {
        return list + separator + item;
    }

    public static String wrap(String prefix, String body, String suffix) {
        return prefix + body + suffix;
    }

    public static String wrapWithTags(String prefix, String body, String suffix) {
        return wrap(prefix, body, suffix);
    }

    // ---- fragments and preferences ----

    /** A new transaction on the manager; both arguments are the same manager. */
    public static androidx.fragment.app.FragmentTransaction beginTransaction(FragmentManager manager, FragmentManager same) {
        return manager.beginTransaction();
    }

    public static androidx.fragment.app.FragmentTransaction createTransaction(FragmentManager manager, FragmentManager same) {
        return beginTransaction(manager, same);
    }

    public static androidx.fragment.app.FragmentTransaction newTransaction(FragmentManager manager, FragmentManager same) {
        return beginTransaction(manager, same);
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // ---- app helpers ----

    /** Nothing needs preparing before the first use; kept for the start sequence that calls it. */
    public static void initialize() {
        Log.d(TAG, "ready");
    }

    public static void logUnhandled(Object event) {
        Log.w(TAG, "Unhandled event: " + event);
    }

    /** An event a listener receives but has nothing to do for. */
    public static void handle(Object event) {
        logUnhandled(event);
    }

    /** The images of the current destination, or null when none is open. */
    public static String[] getDestinationImages() {
        AppData data = AppData.getInstance();
        return data.getDestination() == null ? null : data.getDestination().getLogo();
    }

    public static String[] getDestinationMainImages() {
        return getDestinationImages();
    }

    public static String[] getDestinationNames() {
        return getDestinationImages();
    }

    public static String[] getStoredNames() {
        return getDestinationImages();
    }

    /** Stores each notification of a history response in the push history database. */
    public static void handleResponse(Object response) {
        if (!(response instanceof Object[])) {
            return;
        }
        PushHistoryDB db = PushHistoryDB.getInstance();
        for (Object item : (Object[]) response) {
            if (item instanceof RequestTask) {
                db.insertNotificationAndImageUrls((RequestTask) item);
            }
        }
    }
}
