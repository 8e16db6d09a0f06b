/*
 * Work job that sends "unsubscribe" for each owner in the disabled push owners, under the shared
 * subscription lock, and asks for a retry if any send fails.
 */
package com.cyrotia.audioguide.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.services.FirebaseService;

import app.prefs.AppPreferences;

/**
 * Unsubscribes this device from every owner the user turned push messages off for.
 */
public class UnsubscribeWorker extends Worker {
    public UnsubscribeWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (SubscribeWorker.deviceToken() == null) {
            return Result.failure();
        }
        boolean allDone = true;
        synchronized (FirebaseService.subscriptionLock) {
            for (String ownerId : AppPreferences.sInstance.getDisPushOwners()) {
                // Owners are left in the list after a successful send, so a retry sends
                // "unsubscribe" again for every owner, not only for those that failed.
                if (ownerId != null && !SubscribeWorker.send("unsubscribe", ownerId)) {
                    allDone = false;
                }
            }
        }
        return allDone ? Result.success() : Result.retry();
    }
}
