/*
 * Builds the Twitter sign-in state when constructed, taking the consumer key and secret from the
 * app's manifest meta-data, which it reads through the package manager of
 * AGApplication.appContext.
 */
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
 * Starts Twitter sign-in: authState authorizes (one flow at a time), sessionManager keeps the
 * signed-in session, authConfig holds the app's keys from the manifest meta-data
 * com.twitter.sdk.android.CONSUMER_KEY/SECRET.
 */
public final class TwitterAuthClient {
    public final TransportPresenter authState = new TransportPresenter();
    public final SessionManager sessionManager = new SessionManager();
    public final TwitterAuthConfig authConfig;

    public TwitterAuthClient() {
        Bundle metaData = null;
        Context context = AGApplication.appContext;
        // A missing package or any runtime failure, including an unset appContext, is swallowed
        // and leaves metaData null, so construction does not throw.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }
        // Each key is null when there is no meta-data bundle or it lacks that entry, so the config
        // can hold null credentials.
        authConfig = new TwitterAuthConfig(metaData == null ? null : metaData.getString("com.twitter.sdk.android.CONSUMER_KEY"),
                metaData == null ? null : metaData.getString("com.twitter.sdk.android.CONSUMER_SECRET"));
    }
}
