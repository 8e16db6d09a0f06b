package app.twitter.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.hotels.TransportPresenter;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;

/**
 * Starts Twitter sign-in: a authorizes (one flow at a time), b keeps the signed-in session, c
 * holds the app's keys from the manifest meta-data com.twitter.sdk.android.CONSUMER_KEY/SECRET.
 */
public final class TwitterAuthClient {
    public final TransportPresenter a = new TransportPresenter();
    public final SessionManager b = new SessionManager();
    public final TwitterAuthConfig c;

    public TwitterAuthClient() {
        Bundle metaData = null;
        Context context = AGApplication.appContext;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }
        c = new TwitterAuthConfig(metaData == null ? null : metaData.getString("com.twitter.sdk.android.CONSUMER_KEY"),
                metaData == null ? null : metaData.getString("com.twitter.sdk.android.CONSUMER_SECRET"));
    }
}
