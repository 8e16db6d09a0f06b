/*
 * Sorts report files by timestamp, largest first.
 */
package app.crashreport;

import java.util.Comparator;

import app.reportdata.ReportFile;

/** Orders crash reports newest first. */
public final class CrashReportComparator implements Comparator<ReportFile> {
    public static final CrashReportComparator INSTANCE = new CrashReportComparator();

    @Override
    public int compare(ReportFile a, ReportFile b) {
        // The arguments are swapped. With timestamps 200 and 100 the result is negative, so the
        // report with 200 sorts first.
        return Long.compare(b.timestamp, a.timestamp);
    }
}
