/*
 * Work job that runs a KeyedTask for the logged-in user and the current push token. It then judges
 * success by whether the user id now appears among the registered user ids.
 */
package com.cyrotia.audioguide.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.questions.KeyedTask;

import app.prefs.AppPreferences;

/**
 * Subscribes this device to the messages sent to the logged-in user, once per user id.
 */
public class SubscribeWorkerUserMessages extends Worker {
    public SubscribeWorkerUserMessages(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String userId = HotelInfoPreferences.getUserId();
        String token = SubscribeWorker.deviceToken();
        // Without a user or a token the work fails for good instead of retrying.
        if (userId == null || userId.isEmpty() || token == null) {
            return Result.failure();
        }
        new KeyedTask(1, userId, token).run();
        // The task's own outcome is not read; the stored list decides, so a user already
        // registered counts as success too.
        return AppPreferences.sInstance.getRegisteredUsersIds().contains(userId) ? Result.success() : Result.retry();
    }
}
