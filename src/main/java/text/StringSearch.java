/*
 * Forwards to StringHelper's null-safe tests, which return false whenever the text or the searched
 * part is null.
 */
package text;

/**
 * Null-safe text search.
 */
public final class StringSearch {

    private StringSearch() {
    }

    public static boolean startsWith(String text, String prefix) {
        return StringHelper.startsWith(text, prefix);
    }

    public static boolean contains(String text, String part) {
        return StringHelper.contains(text, part);
    }
}
