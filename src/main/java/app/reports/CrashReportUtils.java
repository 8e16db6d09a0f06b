package app.reports;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;

import java.io.File;

import app.callbacks.CrashReportCallback;
import runtime.Checks;
import sdk.GraphCall;
import sdk.GraphCallFactory;
import sdk.TokenTrackerRegistry;

/** Where crash reports are kept and how they are sent. */
public final class CrashReportUtils {
    private CrashReportUtils() {
    }

    /** The reports directory in the app's cache, made on first use; null without a context. */
    public static File getReportsDirectory() {
        Context context = TokenTrackerRegistry.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "instrument");
        return dir.exists() || dir.mkdirs() ? dir : null;
    }

    /** Sends the reports under key to the graph service and hands the answer to the callback. */
    public static void sendReports(String key, JSONArray reports, CrashReportCallback callback) {
        Bundle parameters = new Bundle();
        parameters.putString(key, reports.toString());
        GraphCall call = GraphCallFactory.newRequest(null, TokenTrackerRegistry.getApplicationId() + "/instruments", parameters, null);
        callback.onCompleted(call.execute().jsonObject);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Checks.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Checks.checkNotNullExpressionValue(value, expression);
    }
}
