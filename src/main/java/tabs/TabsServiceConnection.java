package tabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

/**
 * Connection to the browser's custom-tabs service: keeps the client on the activity, warmed up,
 * marks custom tabs ready, and drops the client and its session when the service goes away.
 */
public final class TabsServiceConnection extends CustomTabsServiceConnection {
    public final AGActionBarActivity activity;

    public TabsServiceConnection(AGActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        activity.customTabsClient = client;
        activity.customTabsReady = true;
        client.warmup(0L);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.customTabsClient = null;
        activity.customTabsSession = null;
        activity.customTabsReady = false;
    }
}
