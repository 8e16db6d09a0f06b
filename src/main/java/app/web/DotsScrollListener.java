package app.web;

/**
 * Small checks shared by the web and crash report code.
 */
public final class DotsScrollListener {
    // set while crash reports must not be sent
    public static volatile boolean disabled;

    private DotsScrollListener() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isDisabled() {
        return disabled;
    }
}
