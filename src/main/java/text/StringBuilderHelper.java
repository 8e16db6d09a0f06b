package text;

/**
 * Finishing a text built in a StringBuilder.
 */
public final class StringBuilderHelper {

    private StringBuilderHelper() {
    }

    /**
     * Appends the number and the closing character and returns the text.
     */
    public static String appendAndClose(StringBuilder builder, int value, char close) {
        return builder.append(value).append(close).toString();
    }
}
