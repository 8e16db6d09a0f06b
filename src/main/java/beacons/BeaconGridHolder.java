package beacons;

import android.content.Context;

import app.crashreport.FacebookCrashHandler;

/**
 * Puts the crash handler for the sign-in SDK's code in front of the app's default one, once, and
 * keeps the last throwable that handler reported.
 */
public final class BeaconGridHolder {
    public static volatile Throwable lastThrowable;

    private BeaconGridHolder() {
    }

    public static synchronized void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof FacebookCrashHandler)) {
            FacebookCrashHandler.sInstance = new FacebookCrashHandler(current);
            Thread.setDefaultUncaughtExceptionHandler(FacebookCrashHandler.sInstance);
        }
    }

    public static void handleThrowable(Throwable throwable) {
        lastThrowable = throwable;
    }
}
