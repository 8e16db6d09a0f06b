package async;

public final class BitmapRounder {
    private BitmapRounder() {
    }

    /** Class name and identity hash of the object, for log lines. */
    public static String toDebugString(Object value) {
        return value == null ? "null" : value.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(value));
    }
}
