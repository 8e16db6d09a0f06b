package text;

/**
 * Null-safe text tests.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }

    /**
     * Throws IllegalArgumentException for a negative split limit.
     */
    public static void requireNonNegativeLimit(int limit) {
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must be non-negative, but was " + limit);
        }
    }

    /**
     * The text without leading and trailing whitespace.
     */
    public static CharSequence trim(String text) {
        return text.trim();
    }
}
