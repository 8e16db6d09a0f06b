package app.tabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;

import java.lang.ref.Reference;

/**
 * What the app's custom tabs share: the open session, which the tab's bottom-bar receiver reaches
 * through a reference that does not keep it alive, and the browser that shows the tabs.
 */
public final class CustomTabHolder {
    public static Reference sessionReference;

    private CustomTabHolder() {
    }

    /** The package of a browser that supports custom tabs, or null when there is none. */
    public static String getPackageNameToUse(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }

    /** Sends the tab intent to the custom-tabs browser and names this app as the referrer. */
    public static void prepareIntent(Context context, Intent intent) {
        String packageName = getPackageNameToUse(context);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + context.getPackageName()));
    }
}
