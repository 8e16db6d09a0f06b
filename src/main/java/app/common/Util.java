package app.common;

public final class Util {
    private Util() {
    }

    /** A hash code combining an int with an object's hash code. */
    public static int hash(int value, Object object) {
        return 31 * (object == null ? 0 : object.hashCode()) + value;
    }
}
