package com.cyrotia.audioguide.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.firebase.FirebaseRequest;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import app.prefs.AppPreferences;
import environment.NetworkUtils;

/**
 * Subscribes this device to the push messages of every owner waiting for it (the must-be push
 * owners); each owner that the service accepts moves to the enabled owners.
 */
public class SubscribeWorker extends Worker {
    public static final String SERVICE_URL = "https://service.example/rest/notifications/";

    public SubscribeWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /** The device's current push token, or null before one arrived. */
    public static String deviceToken() {
        String token = AppPreferences.sInstance.getStringPreference("current_firebase_token");
        return token == null || token.isEmpty() ? null : token;
    }

    /**
     * Sends this device and its push token for ownerId to the service's action ("subscribe",
     * "unsubscribe" or "register"); true when the service answered without an error code.
     */
    public static boolean send(String action, String ownerId) {
        String token = deviceToken();
        if (token == null) {
            return false;
        }
        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
        FirebaseRequest request = new FirebaseRequest();
        request.setDeviceCode(NetworkUtils.getDeviceCode());
        request.setDeviceToken(token);
        request.setDeviceOS("Android");
        request.setOwnerId(ownerId);
        ResponseHolder holder = HttpRequestHelper.sendHttpRequest(SERVICE_URL + action, request, ResponseData.class);
        return holder != null && holder.getResponse() != null && holder.getResponseCode() == null;
    }

    @NonNull
    @Override
    public Result doWork() {
        if (deviceToken() == null) {
            return Result.failure();
        }
        boolean allDone = true;
        synchronized (FirebaseService.subscriptionLock) {
            for (String ownerId : AppPreferences.sInstance.getMustBePushOwners()) {
                if (ownerId != null && send("subscribe", ownerId)) {
                    AppPreferences.sInstance.addEnPushOwner(ownerId);
                    AppPreferences.sInstance.removeMustBePushOwner(ownerId);
                } else {
                    allDone = false;
                }
            }
        }
        return allDone ? Result.success() : Result.retry();
    }
}
