package app.reportdata;

import java.io.FilenameFilter;

/** Accepts the files that crash reports are saved in: crash_log_<time>.json. */
public final class CrashFileFilter {
    public static final FilenameFilter FILTER = (dir, name) -> name.matches("crash_log_[0-9]+\\.json");

    private CrashFileFilter() {
    }
}
