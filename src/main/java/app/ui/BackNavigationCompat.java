/*
 * Static helpers for the platform back-navigation and package-manager APIs.
 */
package app.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackNavigationCompat {
    public static OnBackInvokedCallback toBackCallback(Object obj) {
        // Throws ClassCastException if obj is not an OnBackInvokedCallback.
        return (OnBackInvokedCallback) obj;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, androidx.activity.r_2 callback) {
        // This callback runs before callbacks with default priority.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static PackageInfo getAppPackageInfo(PackageManager packageManager, PackageManager.PackageInfoFlags packageInfoFlags) throws PackageManager.NameNotFoundException {
        // The package name is fixed; if no such package is installed, NameNotFoundException
        // reaches the caller.
        return packageManager.getPackageInfo("com.cyrotia.audioguide", packageInfoFlags);
    }
}
