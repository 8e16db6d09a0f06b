package app.callbacks;

import org.json.JSONObject;

import java.util.List;

import app.reportdata.ReportFile;

/**
 * Handles the answer to sending crash reports: kind 1 deletes the sent reports once the server
 * confirms them.
 */
public final class CrashReportCallback {
    public final List reports;
    public final int kind;

    public CrashReportCallback(List reports, int kind) {
        this.reports = reports;
        this.kind = kind;
    }

    public void onCompleted(JSONObject response) {
        if (kind == 1 && response != null && response.optBoolean("success")) {
            for (Object report : reports) {
                ((ReportFile) report).delete();
            }
        }
    }
}
