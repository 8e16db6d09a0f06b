// Stand-in for activity's fully-drawn reporter: a() runs the report once.
package androidx.activity;

public final class n_2 {
    private final Runnable report;
    private boolean reported;

    public n_2(Runnable report) {
        this.report = report;
    }

    public static void a(n_2 reporter) {
        synchronized (reporter) {
            if (reporter.reported) {
                return;
            }
            reporter.reported = true;
        }
        reporter.report.run();
    }
}
