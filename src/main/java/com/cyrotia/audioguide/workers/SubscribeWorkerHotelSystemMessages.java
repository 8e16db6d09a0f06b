/*
 * Work job that subscribes to "system_" plus the id of each partner in "partnersData" and of the
 * current hotel, skipping ids already recorded. Each accepted id is stored with the current time
 * under "partnersSubscribedOnSystemMessages", and the job asks to be retried while any
 * subscription fails.
 */
package com.cyrotia.audioguide.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.services.FirebaseService;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import app.prefs.AppPreferences;

/**
 * Subscribes this device to the system messages (context values, chat, calls) of each loaded
 * partner and of the current hotel, and records them in "partnersSubscribedOnSystemMessages".
 */
public class SubscribeWorkerHotelSystemMessages extends Worker {
    public SubscribeWorkerHotelSystemMessages(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (SubscribeWorker.deviceToken() == null) {
            return Result.failure();
        }
        AppPreferences preferences = AppPreferences.sInstance;
        // A LinkedHashSet keeps the partner order and drops the hotel id when it is also a
        // partner, so it is sent only once.
        Set<String> partners = new LinkedHashSet<>();
        for (String partnerId : preferences.getStringMap("partnersData").keySet()) {
            partners.add(partnerId);
        }
        if (preferences.getHotelId() != null) {
            partners.add(preferences.getHotelId());
        }
        boolean allDone = true;
        // Held with the shared subscription lock, so this map is read, updated and written back
        // without another subscribe or unsubscribe job running in between.
        synchronized (FirebaseService.subscriptionLock) {
            HashMap<String, String> subscribed = preferences.getStringMap("partnersSubscribedOnSystemMessages");
            for (String partnerId : partners) {
                if (partnerId == null || subscribed.containsKey(partnerId)) {
                    continue;
                }
                if (SubscribeWorker.send("subscribe", "system_" + partnerId)) {
                    // The value is the subscription time in milliseconds; only the key is checked
                    // on later runs.
                    subscribed.put(partnerId, String.valueOf(System.currentTimeMillis()));
                } else {
                    allDone = false;
                }
            }
            // Saved even when some sends failed, so a retry sends only the partners still missing.
            preferences.putStringMap("partnersSubscribedOnSystemMessages", subscribed);
        }
        return allDone ? Result.success() : Result.retry();
    }
}
