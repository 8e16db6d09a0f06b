/*
 * Every public join method funnels into one private join, and they differ only in what they pass
 * as its first argument. When a StringBuilder comes first, join appends to it and returns its
 * whole content. Any other first value is turned into text and starts a fresh builder.
 */
package strings;

/**
 * String building helpers: each joins its parts in order, a null part giving "null".
 */
public final class StringUtils {

    private StringUtils() {
    }

    private static String join(Object first, Object... rest) {
        // Reusing the caller's builder changes its content in place: appendPair(new
        // StringBuilder("a/"), "b", 1) leaves the builder holding "a/b1" and also returns "a/b1".
        StringBuilder builder = first instanceof StringBuilder ? (StringBuilder) first : new StringBuilder(String.valueOf(first));
        for (Object part : rest) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(Object first, Object... rest) {
        return join(first, rest);
    }

    public static String concatAll(Object first, Object... rest) {
        return join(first, rest);
    }

    public static String concatPair(Object first, Object second) {
        return join(first, second);
    }

    public static String concatInt(String prefix, int value) {
        // Passing value into the varargs boxes it to an Integer, so concatInt("id=", 7) gives
        // "id=7".
        return join(prefix, value);
    }

    public static String appendSuffix(String text, String suffix) {
        return join(text, suffix);
    }

    public static String appendAll(Object first, Object... rest) {
        return join(first, rest);
    }

    public static String appendPair(StringBuilder builder, Object first, Object second) {
        return join(builder, first, second);
    }

    public static String appendTwo(StringBuilder builder, Object first, Object second) {
        return join(builder, first, second);
    }

    public static String appendThree(StringBuilder builder, Object first, Object second, Object third) {
        return join(builder, first, second, third);
    }

    public static String appendPath(StringBuilder builder, Object... parts) {
        // parts arrives as the whole rest array, so its elements are appended one by one rather
        // than the array itself.
        return join(builder, parts);
    }

    public static String joinPath(StringBuilder builder, Object... parts) {
        return join(builder, parts);
    }

    public static String joinParts(StringBuilder builder, Object... parts) {
        return join(builder, parts);
    }

    public static String buildString(StringBuilder builder, Object... parts) {
        return join(builder, parts);
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
