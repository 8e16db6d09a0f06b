package com.stfalcon.chatkit.sample.utils;

import java.util.Locale;

/**
 * Text forms of media lengths.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /**
     * A length in bytes as megabytes with two decimals, for example 1572864 gives "1.50 MB".
     */
    public static String getSizeStringInMb(long bytes) {
        return String.format(Locale.US, "%.2f MB", bytes / 1048576.0);
    }

    /**
     * A length in seconds as minutes and seconds, with hours when there are any, for example 75
     * gives "01:15" and 3725 gives "1:02:05".
     */
    public static String getDurationString(long seconds) {
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
