/*
 * Runs one of two background jobs, chosen by action. Action 0 hands the user id and device token
 * to QuestionsHelper.sendSkippedNodesFromTable. Any other value subscribes the device token to
 * notifications for that user, unless the id is already in the registered-users set kept in
 * AppPreferences. The check, the request and the recording of success all happen under
 * FirebaseService.subscriptionLock, so two such tasks for one user cannot both pass the check
 * before the first records its success.
 */
package com.cyrotia.audioguide.data.questions;

import android.content.SharedPreferences;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.firebase.FirebaseRequest;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.chat.ChatRoomHelper;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import environment.NetworkUtils;

import java.util.Set;

public final class KeyedTask implements Runnable {

    public KeyedTask(final int action, final String userId, final String deviceToken) {
        this.action = action;
        this.userId = userId;
        this.deviceToken = deviceToken;
    }

    public void run() {
        switch (action) {
            case 0:
                QuestionsHelper.sendSkippedNodesFromTable(userId, deviceToken);
                break;
            default:
                Object lock = ChatRoomHelper.lock;
                // Subscribes the user to notifications once per user id
                synchronized (FirebaseService.subscriptionLock) {
                    // Only a user id missing from the registered set goes on to the request.
                    if (!AppPreferences.sInstance.getRegisteredUsersIds().contains(userId)) {
                        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                        FirebaseRequest request = new FirebaseRequest();
                        request.setDeviceCode(NetworkUtils.getDeviceCode());
                        request.setDeviceToken(deviceToken);
                        request.setDeviceOS("Android");
                        // User id "42" gives owner id "user_42".
                        request.setOwnerId("user_" + userId);
                        ResponseHolder holder = HttpRequestHelper.sendHttpRequest("https://service.example/rest/notifications/subscribe",
                                request, ResponseData.class);
                        // Success means a holder with a response and no response code. Only then
                        // is the id added and the whole set written back under
                        // "registered_users_ids", so after a failed request a later task tries
                        // again.
                        if (holder != null && holder.getResponse() != null && holder.getResponseCode() == null) {
                            Set set = AppPreferences.sInstance.getRegisteredUsersIds();
                            set.add(userId);
                            ((SharedPreferences) AppPreferences.sInstance.source).edit().putStringSet("registered_users_ids", set).apply();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 0 selects the skipped-node upload; every other value selects the subscription.
     */
    public final int action;
    public final String userId;
    public final String deviceToken;
}
