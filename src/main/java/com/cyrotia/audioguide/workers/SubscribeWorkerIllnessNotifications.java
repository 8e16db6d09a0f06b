/*
 * Work job that subscribes this device to the fixed owner "illness_notifications", failing without
 * a token and retrying while the service refuses.
 */
package com.cyrotia.audioguide.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Subscribes this device to the warnings sent when a contact reports an illness.
 */
public class SubscribeWorkerIllnessNotifications extends Worker {
    public SubscribeWorkerIllnessNotifications(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (SubscribeWorker.deviceToken() == null) {
            return Result.failure();
        }
        // A refused or failed request gives retry rather than failure, since the token is known to
        // exist at this point.
        return SubscribeWorker.send("subscribe", "illness_notifications") ? Result.success() : Result.retry();
    }
}
