package compat;

public final class ObjectHelper {

    private ObjectHelper() {
    }

    /** Throws NullPointerException when the value is null. */
    public static void inspect(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
