/*
 * An uncaught-exception handler that wraps the previously installed handler. It saves a crash
 * report when any throwable in the cause chain has a stack frame from a class under
 * "com.facebook". Whether or not such a frame is found, it then passes the crash on to the wrapped
 * handler.
 */
package app.crashreport;

import app.text.StringHelpers;

import app.reportdata.ReportType;

import beacons.BeaconGridHolder;

import app.reports.CrashReportUtils;
import app.reports.ReportFactory;

public final class FacebookCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * May be null, in which case the crash is not forwarded anywhere after the check.
     */
    public final Thread.UncaughtExceptionHandler previousHandler;
    public static FacebookCrashHandler sInstance = null;
    public static final CrashReportSender crashReportSender = new CrashReportSender();

    public FacebookCrashHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.previousHandler = uncaughtExceptionHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable th) {
        boolean found;
        CrashReportUtils.checkNotNullParameter(thread, "t");
        CrashReportUtils.checkNotNullParameter(th, "e");
        Throwable previous = null;
        Throwable current = th;
        // Walk the cause chain looking for a frame from the Facebook SDK
        while (current != null && current != previous) {
            StackTraceElement[] stackTrace = current.getStackTrace();
            int length = stackTrace.length;
            int i = 0;
            found = false;
            // Scans the frames in order and stops at the first class name with the prefix. A match
            // at any depth of the chain is enough.
            while (i < length) {
                StackTraceElement stackTraceElement = stackTrace[i];
                CrashReportUtils.checkNotNullExpressionValue(stackTraceElement, "element");
                String className = stackTraceElement.getClassName();
                CrashReportUtils.checkNotNullExpressionValue(className, "element.className");
                if (!StringHelpers.startsWith(className, "com.facebook")) {
                    i++;
                } else {
                    // The top-level throwable is handled and saved, not the cause whose frame
                    // matched, so the report keeps the full chain.
                    BeaconGridHolder.handleThrowable(th);
                    ReportFactory.fromThrowable(th, ReportType.CrashReport).save();
                    found = true;
                    break;
                }
            }
            // One report at most is saved per crash, because the outer loop ends on the first
            // match.
            if (found) {
                break;
            }
            previous = current;
            current = current.getCause();
        }
        // Forwarding happens on every path, so the earlier handler still sees each crash.
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.previousHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        }
    }
}
