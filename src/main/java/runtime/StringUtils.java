package runtime;

import java.util.Objects;

/**
 * Null checks and equality used by the read-only collections.
 */
public class StringUtils {

    /**
     * Whether both are null or equal.
     */
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /**
     * Throws NullPointerException naming the parameter when the value is null.
     */
    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
