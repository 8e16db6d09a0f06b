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
}
