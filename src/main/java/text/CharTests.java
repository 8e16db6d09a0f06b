package text;

/**
 * Character tests.
 */
public final class CharTests {

    private CharTests() {
    }

    public static boolean isWhitespace(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }

    /** The same test for a character read as an int; -1 (end of input) is not whitespace. */
    public static boolean isWhitespace(int ch) {
        return ch >= 0 && isWhitespace((char) ch);
    }
}
