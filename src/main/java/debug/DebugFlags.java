package debug;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.adapter.MultiAdapter;

import com.cyrotia.model.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Test switches and state of the wifi access tool, kept for the whole process. Started as a service
 * by the app's start, it marks that the tool's state is alive.
 */
public final class DebugFlags extends Service {
    public static volatile boolean running;
    public static boolean enabled;
    public static boolean testMode;
    public static boolean ignoreWan;
    public static boolean fakeTicket;
    public static boolean fakeSms;
    /** The wifi screen's helper while its log switch is on; null turns logging off. */
    public static MultiAdapter helper;
    /** The saved networks the wifi screen lists. */
    public static List wifiNets = new ArrayList<>();
    /** The user the server last sent. */
    public static User user;

    public static void print(String message) {
        if (helper != null) {
            Log.i("DebugFlags", message);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
