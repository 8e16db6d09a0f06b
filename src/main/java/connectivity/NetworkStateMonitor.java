package connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util.RecorderTickListener;

/**
 * Last known connectivity state, updated by an ActionReceiver of kind 2; on reconnection the
 * listener's recorder resumes.
 */
public final class NetworkStateMonitor {
    public final RecorderTickListener listener;
    public boolean connected;

    public NetworkStateMonitor(Context context, RecorderTickListener listener) {
        this.listener = listener;
        this.connected = isConnected(context);
    }

    /**
     * True when the active network is connected. Without permission to ask, the device counts as
     * connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        try {
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            return true;
        }
    }
}
