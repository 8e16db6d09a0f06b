package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import app.tabs.CustomTabHolder;

/**
 * Opens a page in a custom tab when a browser supports them, else in the default browser.
 */
public final class CustomTabLauncher {
    private CustomTabLauncher() {
    }

    /** fallback names what replaces the tab; without a custom-tab browser the page opens outside. */
    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, Object fallback) {
        String packageName = CustomTabHolder.getPackageNameToUse(activity);
        if (packageName == null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.launchUrl(activity, uri);
    }
}
