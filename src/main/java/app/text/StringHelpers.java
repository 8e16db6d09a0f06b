/*
 * A null-tolerant startsWith: a null text gives false instead of throwing.
 */
package app.text;

public final class StringHelpers {
    private StringHelpers() {
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && text.startsWith(prefix);
    }
}
