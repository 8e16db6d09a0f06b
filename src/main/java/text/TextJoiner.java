package text;

/**
 * Joins texts with a separator.
 */
public final class TextJoiner {

    private TextJoiner() {
    }

    /**
     * The two texts joined by the separator; an empty or missing text is left out with its
     * separator.
     */
    public static String join(String first, String separator, String second) {
        boolean hasFirst = first != null && !first.isEmpty();
        boolean hasSecond = second != null && !second.isEmpty();
        if (hasFirst && hasSecond) {
            return first + separator + second;
        }
        return hasFirst ? first : hasSecond ? second : "";
    }
}
