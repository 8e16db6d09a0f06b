package sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyrotia.audioguide.AGApplication;

import java.util.HashSet;

/**
 * The social-login SDK's shared state: the logging behaviours switched on (entries), the app's
 * context and the application id it signs in with.
 */
public final class TokenTrackerRegistry {
    public static final HashSet<String> entries = new HashSet<>();

    private TokenTrackerRegistry() {
    }

    public static Context getContext() {
        return AGApplication.appContext;
    }

    /** The id from the manifest's "com.facebook.sdk.ApplicationId" meta-data, or null. */
    public static String getApplicationId() {
        Context context = getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object id = metaData == null ? null : metaData.get("com.facebook.sdk.ApplicationId");
            return id == null ? null : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
