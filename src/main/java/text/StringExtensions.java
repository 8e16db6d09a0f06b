/*
 * Forwards to StringHelper: a negative split limit throws IllegalArgumentException, and contains
 * returns false when either text is null.
 */
package text;

/**
 * Text helpers used when splitting and searching.
 */
public final class StringExtensions {

    private StringExtensions() {
    }

    public static void requireNonNegativeLimit(int limit) {
        StringHelper.requireNonNegativeLimit(limit);
    }

    public static boolean contains(String text, String part) {
        return StringHelper.contains(text, part);
    }
}
