/*
 * Worker-thread job that builds the hotel services item list from a map of boolean conditions
 * keyed by name, or otherwise notifies change listeners. Conditions are cached as a single string
 * under hotelId + "_cv" in the "partnersInAlterMode" preference map, and every read or write of
 * that map happens under FirebaseService.partnerLock. Mode 0 loads the cache, can replace it with
 * a server fetch, waits for the activity, rebuilds the list and posts status codes to the UI
 * thread. If that load throws, it sets activity.isLoadPending, and a mode 1 task then polls every
 * five seconds to refill the conditions. pendingText holds the last serialized string so that
 * polling rebuilds only on a change, and partnerContextReady is cleared after each attempt.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.os.HandlerThread;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import app.log.Logger2;
import environment.NetworkUtils;
import app.prefs.AppPreferences;
import app.util.ChangeEvent;
import app.work.ChangeListener;
import app.work.ListenerHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class HotelInfoLoadTask implements Runnable {

    /**
     * Selects the job in run(): 0 is loadHotelInfo, 1 is pollConditions, and any other value is
     * listener notification.
     */
    public final int mode;
    /**
     * A HotelInfoServicesActivity in modes 0 and 1, otherwise a ListenerHolder.
     */
    public final Object activity;
    /**
     * In mode 0, true also fetches from the server. In mode 1, false polls the server and true
     * waits for partnerContextReady. In other modes it is passed to each listener.
     */
    public final boolean refresh;
    /**
     * The HandlerThread this task runs on in modes 0 and 1, which is quit when the job ends; in
     * other modes a ChangeEvent.
     */
    public final Object thread;

    /**
     * Shortcut that always creates a mode 0 load task.
     */
    public HotelInfoLoadTask(HandlerThread handlerThread, HotelInfoServicesActivity servicesActivity, boolean refresh) {
        this.mode = 0;
        this.activity = servicesActivity;
        this.refresh = refresh;
        this.thread = handlerThread;
    }

    public HotelInfoLoadTask(Object activity, int mode, Object thread, boolean refresh) {
        this.mode = mode;
        this.activity = activity;
        this.thread = thread;
        this.refresh = refresh;
    }

    /**
     * Builds the item list once, then posts code 0 and a final status: 1 on success, 2 when an
     * Exception was caught, 3 when something else escaped.
     */
    private void loadHotelInfo() {
        HotelInfoServicesActivity activity = (HotelInfoServicesActivity) this.activity;
        boolean refresh = this.refresh;
        HandlerThread handlerThread = (HandlerThread) this.thread;
        // Assigned on both inner paths and posted only after cleanup, so the UI gets the final
        // code after code 0.
        int uiUpdate;

        try {
            try {
                // Starts empty, so without a hotel id or child conditions the list is built from
                // an empty map.
                HashMap<String, Boolean> conditions = new HashMap<>();
                if (AppPreferences.sInstance.getHotelId() != null && activity.currentNode.isHasChildConditions()) {
                    synchronized (FirebaseService.partnerLock) {
                        // cached context values are stored as "key:value@@key:value"
                        String cached = AppPreferences.sInstance.getStringMap("partnersInAlterMode")
                                .get(AppPreferences.sInstance.getHotelId() + "_cv");
                        if (cached != null && !cached.isEmpty()) {
                            try {
                                // Example: "wifi:true@@spa:false" gives wifi=true and spa=false; a
                                // part such as "x" or "a:b:c" is skipped, and any value but "true"
                                // becomes false.
                                for (String part : cached.split("@@")) {
                                    if (!part.isEmpty()) {
                                        String[] tokens = part.split(":");
                                        if (tokens.length == 2) {
                                            boolean conditionValue = tokens[1].equals("true");
                                            conditions.put(tokens[0], conditionValue);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("HotelInfoServicesActivity", "Exception!!!", e);
                            }
                        }
                    }
                }

                // The server is asked only on refresh, and only under the same hotel-id and
                // child-condition test as the cache read.
                if (AppPreferences.sInstance.getHotelId() != null && activity.currentNode.isHasChildConditions() && refresh) {
                    try {
                        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                        ResponseData response = HttpRequestHelper.sendGetRequestInOwnThread("https://api.example/rest/partner/contextvalues/" + AppPreferences.sInstance.getHotelId());
                        // Only a 200 response with a non-empty body replaces the cached
                        // conditions; anything else keeps the values read above.
                        if (response != null && response.getCode() == 200) {
                            Map body = response.getBody();
                            if (body != null && !body.isEmpty()) {
                                // Sorting by key makes the serialized string the same for the same
                                // values, so pollConditions can compare it with pendingText; for
                                // example, {wifi=true, spa=false} becomes "spa:false@@wifi:true".
                                TreeMap sorted = new TreeMap(body);
                                StringBuilder builder = new StringBuilder();
                                HashMap<String, Boolean> newConditions = new HashMap<>();
                                try {
                                    for (Object item : sorted.entrySet()) {
                                        Map.Entry entry = (Map.Entry) item;
                                        String key = (String) entry.getKey();
                                        // Null or empty keys are dropped. A null value still
                                        // enters the map as false but is left out of the
                                        // serialized string.
                                        if (key != null && !key.isEmpty()) {
                                            boolean value;
                                            if (entry.getValue() != null) {
                                                String text = entry.getValue().toString();
                                                value = text.equals("true");
                                                // The separator goes only between entries, so the
                                                // string never starts with "@@".
                                                if (!builder.toString().isEmpty()) {
                                                    builder.append("@@");
                                                }
                                                builder.append(key);
                                                builder.append(":");
                                                builder.append(text);
                                            } else {
                                                value = false;
                                            }
                                            newConditions.put(key, value);
                                        }
                                    }

                                    // An empty result keeps the cached conditions and leaves the
                                    // stored string untouched.
                                    if (!newConditions.isEmpty()) {
                                        // pendingText keeps the stored string as the baseline that
                                        // pollConditions compares against later.
                                        String contextValues = activity.pendingText = builder.toString();
                                        conditions = newConditions;
                                        try {
                                            // The preference map is read, changed and written back
                                            // under the lock, so a concurrent writer cannot
                                            // overwrite this entry in between.
                                            synchronized (FirebaseService.partnerLock) {
                                                HashMap stored = AppPreferences.sInstance.getStringMap("partnersInAlterMode");
                                                stored.put(AppPreferences.sInstance.getHotelId() + "_cv", contextValues);
                                                AppPreferences.sInstance.putStringMap("partnersInAlterMode", stored);
                                            }
                                        } catch (Exception e) {
                                            Logger2.logErrorWithCause("HotelInfoServicesActivity", "Exception!!!", e);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger2.logErrorWithCause("HotelInfoServicesActivity", "Exception!!!", e);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("HotelInfoServicesActivity", "Exception!!!", e);
                    }
                }

                // wait up to 8 rounds of 500 ms for the activity to become ready
                int attempts = 0;
                while (true) {
                    attempts++;
                    // The check comes before the sleep, so at most eight sleeps happen: attempt 9
                    // fails the limit after about four seconds, and the list is built even if the
                    // activity never became ready.
                    if (activity.isReserved || attempts > 8) {
                        activity.buildItemList(conditions);
                        // Code 0 follows the rebuilt list; the final status code comes after
                        // cleanup.
                        activity.activeInstance.runOnUiThread(new HotelInfoUiUpdate(activity, 0));
                        break;
                    }
                    try {
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        // an interrupted wait simply starts the next round
                    }
                }
                uiUpdate = 1;
            } catch (Exception e) {
                // Marks the load as unfinished so a pollConditions task will retry it.
                activity.isLoadPending = true;
                Logger2.logErrorWithCause("HotelInfoServicesActivity", "Exception!!!", e);
                uiUpdate = 2;
            }
        } catch (Throwable t) {
            FirebaseService.partnerContextReady = false;
            handlerThread.quit();
            activity.activeInstance.runOnUiThread(new HotelInfoUiUpdate(activity, 3));
            throw t;
        }

        // The ready flag is cleared and the thread quit on every normal exit, so this worker's
        // looper ends with the load.
        FirebaseService.partnerContextReady = false;
        handlerThread.quit();
        activity.activeInstance.runOnUiThread(new HotelInfoUiUpdate(activity, uiUpdate));
    }

    /**
     * Retry loop for a load left pending: each round sleeps first, does nothing unless
     * isLoadPending is set, then fetches from the server or waits for partnerContextReady
     * depending on refresh.
     */
    private void pollConditions() {
        HotelInfoServicesActivity activity = (HotelInfoServicesActivity) this.activity;
        HandlerThread handlerThread = (HandlerThread) this.thread;
        boolean refresh = this.refresh;

        try {
            // keeps polling while this is still the most recent worker thread
            while (!activity.isStopped
                    && handlerThread.getName().contains(AppData.getInstance().getLastThreadName_1())) {
                try {
                    // The sleep comes first, so even the first check happens five seconds after
                    // the start.
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    // an interrupted wait simply polls earlier
                }

                // While nothing is pending, rounds only keep the thread alive and recheck the exit
                // condition.
                if (!activity.isLoadPending) {
                    continue;
                }

                try {
                    try {
                        // With refresh false, the server is asked directly; with refresh true, the
                        // loop waits for partnerContextReady.
                        if (!refresh) {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                // Code 8 when offline; isLoadPending stays true, so the next round
                                // tries again.
                                activity.activeInstance.runOnUiThread(new HotelInfoUiUpdate(activity, 8));
                            } else {
                                try {
                                    HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                                    ResponseData response = HttpRequestHelper.sendGetRequestInOwnThread("https://api.example/rest/partner/contextvalues/" + AppPreferences.sInstance.getHotelId());
                                    if (response != null && response.getCode() == 200) {
                                        Map body = response.getBody();
                                        if (body != null && !body.isEmpty()) {
                                            TreeMap sorted = new TreeMap(body);
                                            boolean changed;
                                            synchronized (FirebaseService.partnerLock) {
                                                HashMap stored = AppPreferences.sInstance.getStringMap("partnersInAlterMode");
                                                StringBuilder builder = new StringBuilder();
                                                for (Object item : sorted.entrySet()) {
                                                    Map.Entry entry = (Map.Entry) item;
                                                    // Unlike loadHotelInfo, entries with a null value
                                                    // are skipped here entirely.
                                                    if (entry.getKey() != null && entry.getValue() != null) {
                                                        String text = entry.getValue().toString();
                                                        if (!builder.toString().isEmpty()) {
                                                            builder.append("@@");
                                                        }
                                                        builder.append((String) entry.getKey());
                                                        builder.append(":");
                                                        builder.append(text);
                                                    }
                                                }
                                                String contextValues = builder.toString();
                                                // A null baseline counts as "", so any non-empty
                                                // fetch counts as a change.
                                                if (activity.pendingText == null) {
                                                    activity.pendingText = "";
                                                }
                                                // Only a differing string rewrites the cache and
                                                // triggers a rebuild; an equal one leaves
                                                // isLoadPending true, so polling goes on.
                                                if (!contextValues.equals(activity.pendingText)) {
                                                    stored.put(AppPreferences.sInstance.getHotelId() + "_cv", contextValues);
                                                    AppPreferences.sInstance.putStringMap("partnersInAlterMode", stored);
                                                    activity.pendingText = contextValues;
                                                    changed = true;
                                                } else {
                                                    changed = false;
                                                }
                                            }

                                            if (changed) {
                                                // Conditions are read back from the string just
                                                // stored, so the same parse rules apply as for the
                                                // cache: any value but "true" becomes false, and a
                                                // part without exactly two tokens is dropped.
                                                HashMap<String, Boolean> conditions = new HashMap<>();
                                                synchronized (FirebaseService.partnerLock) {
                                                    String cached = AppPreferences.sInstance.getStringMap("partnersInAlterMode")
                                                            .get(AppPreferences.sInstance.getHotelId() + "_cv");
                                                    if (cached != null && !cached.isEmpty()) {
                                                        try {
                                                            for (String part : cached.split("@@")) {
                                                                if (!part.isEmpty()) {
                                                                    String[] tokens = part.split(":");
                                                                    if (tokens.length == 2) {
                                                                        boolean conditionValue = tokens[1].equals("true");
                                                                        conditions.put(tokens[0], conditionValue);
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            Logger2.logErrorWithCause("HotelInfoServicesActivity", "Exception!!!", e);
                                                        }
                                                    }
                                                }
                                                // The pending flag is cleared before the rebuild,
                                                // and code 7 reports the changed data.
                                                activity.isLoadPending = false;
                                                activity.buildItemList(conditions);
                                                activity.activeInstance.runOnUiThread(new HotelInfoUiUpdate(activity, 7));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger2.logErrorWithCause("HotelInfoServicesActivity", "Exception!!!", e);
                                }
                            }
                        } else if (FirebaseService.partnerContextReady) {
                            HashMap<String, Boolean> conditions = new HashMap<>();
                            synchronized (FirebaseService.partnerLock) {
                                String cached = AppPreferences.sInstance.getStringMap("partnersInAlterMode")
                                        .get(AppPreferences.sInstance.getHotelId() + "_cv");
                                if (cached != null && !cached.isEmpty()) {
                                    try {
                                        for (String part : cached.split("@@")) {
                                            if (!part.isEmpty()) {
                                                String[] tokens = part.split(":");
                                                if (tokens.length == 2) {
                                                    boolean conditionValue = tokens[1].equals("true");
                                                    conditions.put(tokens[0], conditionValue);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger2.logErrorWithCause("HotelInfoServicesActivity", "Exception!!!", e);
                                    }
                                }
                            }
                            activity.isLoadPending = false;
                            activity.buildItemList(conditions);
                            activity.activeInstance.runOnUiThread(new HotelInfoUiUpdate(activity, 5));
                        } else if (!NetworkUtils.isNetworkAvailable()) {
                            activity.activeInstance.runOnUiThread(new HotelInfoUiUpdate(activity, 6));
                        }
                    } catch (Exception error) {
                        Logger2.logErrorWithCause("HotelInfoServicesActivity", "Exception!!!", error);
                    }
                } finally {
                    // Cleared after every pending round, so one ready signal serves a single
                    // round, even on the server path where it is not read.
                    FirebaseService.partnerContextReady = false;
                }
            }
        } catch (Exception error) {
            Logger2.logErrorWithCause("HotelInfoServicesActivity", "Exception!!!", error);
        } finally {
            handlerThread.quit();
        }
    }

    @Override
    public void run() {
        // Modes 0 and 1 read activity and thread as the services activity and its HandlerThread;
        // any other mode reinterprets them, as cast below.
        switch (this.mode) {
            case 0:
                this.loadHotelInfo();
                break;
            case 1:
                this.pollConditions();
                break;
            default:
                ListenerHolder holder = (ListenerHolder) this.activity;
                ChangeEvent event = (ChangeEvent) this.thread;
                boolean flag = this.refresh;
                // Every listener is called while holder.lock is held, so the callbacks run one
                // after another on this thread, and other code taking that lock waits until all of
                // them return.
                synchronized (holder.lock) {
                    for (ChangeListener listener : holder.listeners) {
                        listener.onChanged(event, flag);
                    }
                }
                break;
        }
    }
}
