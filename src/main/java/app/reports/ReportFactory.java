/*
 * Builds crash reports in two ways: fromFile reads a saved JSON report back into a ReportFile, and
 * fromThrowable records a throwable's text and printed stack trace under the current time in
 * seconds. Neither one writes to disk; that is left to ReportFile.save.
 */
package app.reports;

import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.reportdata.ReportFile;
import app.reportdata.ReportType;

public final class ReportFactory {
    private ReportFactory() {
    }

    /** The report saved in file; one that cannot be read comes back not valid. */
    public static ReportFile fromFile(File file) {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // A missing timestamp or callstack key becomes null, which makes the report fail
            // isValid.
            return new ReportFile(file, json.has("timestamp") ? json.getLong("timestamp") : null, json.optString("reason", null), json.optString("callstack", null));
        } catch (Exception e) {
            return new ReportFile(file, null, null, null);
        }
    }

    /** A new report of the throwable, to be saved in the reports directory. */
    public static ReportFile fromThrowable(Throwable throwable, ReportType type) {
        // The time is in seconds, and the same value names the file and fills the timestamp; for
        // example, prefix crash_log_ and time 42 give crash_log_42.json, which CrashFileFilter
        // accepts.
        long now = System.currentTimeMillis() / 1000;
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        File dir = CrashReportUtils.getReportsDirectory();
        // A null dir is only logged; new File(null, name) then names a path relative to the
        // working directory.
        if (dir == null) {
            Log.w("ReportFactory", "No reports directory");
        }
        return new ReportFile(new File(dir, type.prefix + now + ".json"), now, String.valueOf(throwable), stack.toString());
    }
}
