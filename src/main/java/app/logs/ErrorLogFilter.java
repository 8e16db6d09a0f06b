/*
 * Accepts file names that start with "error_log_", followed by one or more digits and then "json"
 * after one more character, for example error_log_42.json. The directory argument is ignored, and
 * the pattern is compiled again on every call.
 */
package app.logs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class ErrorLogFilter implements FilenameFilter {
    public static final ErrorLogFilter instance;

    static {
        instance = new ErrorLogFilter();
    }

    @Override
    public final boolean accept(File file, String name) {
        String regex = String.format("^%s[0-9]+.json$", new Object[]{"error_log_"});
        return Pattern.compile(regex).matcher(name).matches();
    }
}
