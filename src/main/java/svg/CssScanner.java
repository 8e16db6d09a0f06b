package svg;

import text.CharTests;

/**
 * Reads the text of a style sheet one token at a time; position is the index of the next unread
 * character.
 */
public final class CssScanner {
    public final Object input;
    public int position;
    private final int length;

    public CssScanner(String input) {
        this.input = input;
        this.length = input.length();
    }

    private String text() {
        return (String) input;
    }

    public boolean atEnd() {
        return position >= length;
    }

    public void skipWhitespace() {
        while (position < length && CharTests.isWhitespace(text().charAt(position))) {
            position++;
        }
    }

    /** Skips whitespace around an optional comma. Returns true when a comma was read. */
    public boolean skipCommaWhitespace() {
        skipWhitespace();
        if (position < length && text().charAt(position) == ',') {
            position++;
            skipWhitespace();
            return true;
        }
        return false;
    }

    public boolean consumeChar(char ch) {
        if (position < length && text().charAt(position) == ch) {
            position++;
            return true;
        }
        return false;
    }

    public boolean consumeText(String str) {
        if (text().startsWith(str, position)) {
            position += str.length();
            return true;
        }
        return false;
    }

    /** Returns the next character and moves past it, or -1 at the end. */
    public int nextChar() {
        if (position >= length) {
            return -1;
        }
        return text().charAt(position++);
    }

    /** Moves one character on and returns the character now at the position, or -1 at the end. */
    public int advance() {
        if (position < length) {
            position++;
        }
        return position < length ? text().charAt(position) : -1;
    }

    /**
     * Reads a CSS identifier: an optional '-', then a letter or '_', then letters, digits, '-'
     * and '_'. Returns null, without moving, when none starts here.
     */
    public String nextIdentifier() {
        int start = position;
        int i = position;
        if (i < length && text().charAt(i) == '-') {
            i++;
        }
        if (i >= length || !isNameStart(text().charAt(i))) {
            return null;
        }
        i++;
        while (i < length && (isNameStart(text().charAt(i)) || text().charAt(i) == '-'
                || Character.isDigit(text().charAt(i)))) {
            i++;
        }
        position = i;
        return text().substring(start, i);
    }

    private static boolean isNameStart(char ch) {
        return Character.isLetter(ch) || ch == '_' || ch >= 0x80;
    }

    /**
     * Reads the text up to the given delimiter or whitespace. Returns null, without moving, when
     * it is empty.
     */
    public String nextToken(char delimiter) {
        int start = position;
        while (position < length) {
            char ch = text().charAt(position);
            if (ch == delimiter || CharTests.isWhitespace(ch) || ch == '{') {
                break;
            }
            position++;
        }
        return position > start ? text().substring(start, position) : null;
    }

    /**
     * Reads a string in single or double quotes and returns it without them. Returns null,
     * without moving, when no quote starts here or the string is not closed.
     */
    public String nextQuoted() {
        if (position >= length) {
            return null;
        }
        char quote = text().charAt(position);
        if (quote != '"' && quote != '\'') {
            return null;
        }
        int end = text().indexOf(quote, position + 1);
        if (end < 0) {
            return null;
        }
        String value = text().substring(position + 1, end);
        position = end + 1;
        return value;
    }
}
