package helper;

import com.cyrotia.mtg.codec.IDaLogger;

/**
 * Small logging helper of the instruction codecs.
 */
public class ViewInflater {

    /**
     * Logs the value between the prefix and the suffix as a debug message.
     */
    public static void log(String prefix, String value, String suffix, IDaLogger logger, String tag) {
        logger.d(tag, prefix + value + suffix);
    }
}
