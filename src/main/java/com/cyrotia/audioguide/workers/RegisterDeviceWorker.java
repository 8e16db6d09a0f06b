package com.cyrotia.audioguide.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.services.FirebaseService;

import app.prefs.AppPreferences;

/**
 * Registers this device's current push token with the service. The subscriptions belong to the
 * token, so after a new token the enabled owners are subscribed again.
 */
public class RegisterDeviceWorker extends Worker {
    public RegisterDeviceWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Called once a new token is stored under "current_firebase_token": the registration runs as
     * work, off the calling thread, once a network is there.
     */
    public static void registerDevice(String token) {
        if (token != null && !token.isEmpty()) {
            FirebaseService.enqueueWorker(RegisterDeviceWorker.class);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        if (SubscribeWorker.deviceToken() == null) {
            return Result.failure();
        }
        if (!SubscribeWorker.send("register", null)) {
            return Result.retry();
        }
        AppPreferences preferences = AppPreferences.sInstance;
        String previous = preferences.getStringPreference("previous_firebase_token");
        if (previous != null && !previous.equals(preferences.getStringPreference("current_firebase_token"))) {
            for (String ownerId : preferences.getEnPushOwners()) {
                preferences.addMustBePushOwner(ownerId);
            }
            preferences.setPreference("previous_firebase_token", preferences.getStringPreference("current_firebase_token"));
            FirebaseService.enqueueSubscribe();
        }
        return Result.success();
    }
}
