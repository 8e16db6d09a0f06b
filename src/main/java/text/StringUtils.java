package text;

public class StringUtils {

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Appends each part to the builder and returns the whole text. */
    public static String joinPath(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** A builder holding the text followed by the separator, ready for the next entry. */
    public static StringBuilder appendWithSeparator(String text, String separator) {
        return new StringBuilder(text).append(separator);
    }

    public static String joinPath(String path, String name) {
        return path + name;
    }

    public static String concat(StringBuilder builder, String second, String third) {
        return builder.append(second).append(third).toString();
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    public static String append3(StringBuilder builder, String second, String third) {
        return builder.append(second).append(third).toString();
    }

    public static String append3(String first, String second, String third) {
        return first + second + third;
    }

    /** A builder holding the two texts, ready for more. */
    public static StringBuilder newBuilderWith(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** Checks that a value is there; a missing value throws NullPointerException. */
    public static void checkValue(Object value) {
        if (value == null) {
            throw new NullPointerException("value is null");
        }
    }

    /** A builder holding the two texts, ready for more. */
    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** The text followed by the number. */
    public static String concatWithIndex(String text, int index) {
        return text + index;
    }

    public static String concat2(String first, String second) {
        return first + second;
    }

    /** Appends each part to the builder and returns the whole path. */
    public static String buildPath(StringBuilder builder, String... parts) {
        return joinPath(builder, parts);
    }

    /** Appends the separator and the file name to the builder and returns the whole path. */
    public static String buildFilePath(StringBuilder builder, String separator, String name) {
        return builder.append(separator).append(name).toString();
    }
}
