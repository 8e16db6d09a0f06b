/*
 * Gives the listener at most one result per connection: onServiceConnected sets running, and
 * deliverResult clears it before calling back, so later results, or ones arriving before a
 * connection, are ignored.
 */
package platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Connection to a platform service that answers one request with one reply message; the reply's
 * data, or null for an error, goes to the listener.
 */
public final class PlatformServiceConnection implements ServiceConnection {
    public interface ResultListener {
        void onResult(Bundle result);
    }

    public final Context context;
    public final int replyMessageType;
    public final ResultListener listener;
    public boolean running;

    public PlatformServiceConnection(Context context, int replyMessageType, ResultListener listener) {
        // Stores the application context when there is one, so the connection does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.replyMessageType = replyMessageType;
        this.listener = listener;
    }

    public void deliverResult(Bundle result) {
        if (!running) {
            return;
        }
        // Cleared before the callback, so a callback that delivers again does nothing.
        running = false;
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        running = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A disconnect before any reply reports null, the error result; after a result has been
        // delivered it does nothing.
        deliverResult(null);
    }
}
