/*
 * Callback for an earlier OpenVidu session request that, on any response, posts an empty JSON body
 * to that session's connection endpoint and hands the reply on to WebRtcSetupCallback.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.util.Log;

import java.io.IOException;

public final class ConnectionRequestCallback implements okhttp3.f_2 {
    public final ChatSessionActivity activity;
    public final String sessionId;

    @Override
    public final void onFailure(IOException exception) {
        Log.e("ChatSessionActivity", "Exception!!!", exception);
        this.activity.showErrorOnUi();
    }

    @Override
    public final void onResponse(okhttp3.Response response) {
        // The body is never read, so any status code leads to the connection request.
        response.close();
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json; charset=utf-8"), "{}");
        String path = "/openvidu/api/sessions/" + this.sessionId + "/connection";
        this.activity.openViduClient.sendRequest(path, "POST", body, new WebRtcSetupCallback(this));
    }

    public ConnectionRequestCallback(ChatSessionActivity activity, String sessionId) {
        this.activity = activity;
        this.sessionId = sessionId;
    }
}
