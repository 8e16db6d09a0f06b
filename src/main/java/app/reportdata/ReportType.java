package app.reportdata;

/** Kinds of saved reports and the file-name prefix of each. */
public enum ReportType {
    CrashReport("crash_log_");

    public final String prefix;

    ReportType(String prefix) {
        this.prefix = prefix;
    }
}
