/*
 * Starts and stops the beacon search service and runs a repeating timer that posts queued
 * callbacks to their activities' UI threads. startScanning starts the service and, on its first
 * call, creates a Timer that runs BeaconDispatchTask every ten seconds. stopScanning may switch
 * Bluetooth off, stops ranging, unbinds and stops the service, clears the listeners, cancels the
 * timer and then dispatches one more time. All state lives in static fields shared by every
 * caller, so the timer and the task list are the same across the app.
 */
package app.beacon;

import app.prefs.AppPreferences;
import app.ui.ActionCallback;
import app.ui.ActivityActionListener;
import app.ui.UiTaskRunner;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import androidx.activity.i_2;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.services.BeaconSearchService;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoBeaconItemsGridActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.altbeacon.beacon.BeaconManager;

public abstract class BeaconServiceController {
    /**
     * Each non-null entry must be an ActivityActionListener, because dispatchPending casts it
     * without checking; null entries are skipped.
     */
    public static final ArrayList<ActionCallback> pendingTasks;
    public static Timer timer;
    public static final BeaconSearchService service;
    /**
     * Emptied by stopScanning.
     */
    public static List listeners;
    public static final HashMap<String, Double> registry;

    static {
        pendingTasks = new ArrayList<>();
        service = new BeaconSearchService();
        listeners = new ArrayList();
        registry = new HashMap<>();
    }

    /**
     * Asks ActivityManager for its list of running services and returns true at the first entry
     * whose class name equals BeaconSearchService's; if no entry matches, it returns false.
     */
    public static boolean isServiceRunning() {
        boolean running = false;
        Iterator iterator = ((ActivityManager) AGApplication.appContext.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE).iterator();
        while (true) {
            if (iterator.hasNext()) {
                if (!BeaconSearchService.class.getName().equals(((ActivityManager.RunningServiceInfo) iterator.next()).service.getClassName()))
                    continue;
                running = true;
            }
            return running;
        }
    }

    /**
     * Walks pendingTasks on the calling thread and posts each task to its activity's UI thread:
     * action 0 posts an i_2 built with 25, and any other action posts a UiTaskRunner built with 8.
     * For a non-zero action the activity must be a HotelInfoBeaconItemsGridActivity, or the cast
     * throws ClassCastException. Tasks are not removed, so every later call posts them again.
     */
    public static void dispatchPending() {
        for (Object task : pendingTasks) {
            if (task != null) {
                ActivityActionListener listener = (ActivityActionListener) task;
                int action = listener.action;
                Activity activity = listener.activity;
                switch (action) {
                    case 0:
                        activity.runOnUiThread(new i_2(listener, 25));
                        continue;
                    default:
                        ((HotelInfoBeaconItemsGridActivity) activity).runOnUiThread(new UiTaskRunner(listener, 8));
                        continue;
                }
            }
        }
    }

    public static void startScanning() {
        BeaconSearchService searchService = service;
        Intent intent = new Intent(AGApplication.appContext, searchService.getClass());
        AGApplication.appContext.startService(intent);
        // The timer is kept between calls, so calling this twice schedules only one dispatch task.
        if (timer == null) {
            timer = new Timer();
            // The first run comes after 10 000 ms and then every 10 000 ms, on the Timer's own
            // background thread. That is why dispatchPending passes the work through
            // runOnUiThread.
            timer.schedule(new BeaconDispatchTask(), 10000L, 10000L);
        }
    }

    public static void stopScanning() {
        BeaconSearchService searchService = service;
        AppPreferences preferences = AppPreferences.sInstance;
        // Bluetooth is switched off only when the preference holds exactly the string "true". The
        // flag is removed only if the adapter was still enabled; otherwise it stays set for the
        // next stop.
        if ("true".equals(preferences.getStringPreference("bluetoothOnByService"))) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter.isEnabled()) {
                adapter.disable();
                ((SharedPreferences) preferences.source).edit().remove("bluetoothOnByService").apply();
            }
        }

        BeaconManager manager = BeaconSearchService.beaconManager;
        if (manager != null) {
            try {
                // A RemoteException is only logged, so unbinding and stopping the service still
                // happen.
                manager.stopRangingBeaconsInRegion(BeaconSearchService.allBeaconsRegion);
            } catch (RemoteException e) {
                Log.d("BeaconSearchService", "stopRangingBeaconsInRegion: " + e);
            }

            // The service is unbound only while it is still bound to the manager.
            if (BeaconSearchService.beaconManager.isBound(searchService)) {
                BeaconSearchService.beaconManager.unbind(searchService);
            }
        }

        Intent intent = new Intent(AGApplication.appContext, searchService.getClass());
        AGApplication.appContext.stopService(intent);

        listeners.clear();
        // A cancelled java.util.Timer cannot take new tasks, so the field is cleared and the next
        // startScanning builds a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Makes one more pass over pendingTasks after the timer is gone, this time on the caller's
        // thread.
        dispatchPending();
    }
}
