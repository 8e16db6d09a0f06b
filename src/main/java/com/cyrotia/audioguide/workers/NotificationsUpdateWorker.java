/*
 * Work job that asks FirebaseService to refresh the notifications, passing false.
 */
package com.cyrotia.audioguide.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.services.FirebaseService;

/**
 * Fetches the hotel notifications that a push message announced.
 */
public class NotificationsUpdateWorker extends Worker {
    public NotificationsUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        FirebaseService.updateNotifications(false);
        // Always reports success, so the work is never retried, whatever the update did.
        return Result.success();
    }
}
