/*
 * Runs one of two HTTP requests in the background, chosen by mode. Mode 0 hands the stored token
 * to HttpRequestHelper and fetches push notification history for params[0]. Any other mode
 * registers an anonymous user and parses the reply as a TokenHolder. doInBackground calls
 * runRequest on AGAsyncTask's worker, so params[0] must be present.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import com.cyrotia.audioguide.data.PushHistoryResponse;
import com.cyrotia.audioguide.data.hotels.AGAsyncTask;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolder;
import com.cyrotia.utils.hotels.HttpRequestHelper;

public final class HttpRequestTask extends AGAsyncTask {
    public int mode;

    public HttpRequestTask(int mode) {
        // Any value other than 1 becomes mode 0, so only 1 selects anonymous registration.
        this(mode == 1 ? 1 : 0, 0);
    }

    // the second argument is not used
    public HttpRequestTask(int mode, int ignored) {
        super();
        this.mode = mode;
    }

    public final ResponseHolder runRequest(Object... params) {
        switch (mode) {
            case 0: {
                // The token from HotelInfoPreferences is given to the helper before the history
                // request is sent.
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                ResponseHolder holder = null;
                // Both a thrown exception and a null response make this branch return null, so
                // callers must handle null.
                try {
                    ResponseHolder<PushHistoryResponse> response = HttpRequestHelper.sendHttpRequestForPushHistory("https://app.example/rest/notifications/getall",
                            (String) params[0]);
                    if (response != null) {
                        holder = response;
                    }
                } catch (Exception e) {
                    // a failed request yields no result
                }
                return holder;
            }
            default:
                // This request is not wrapped in a try, so its exceptions propagate out of
                // doInBackground.
                return HttpRequestHelper.sendHttpRequest("https://app.example/rest/auth/registerAnonym", params[0],
                        TokenHolder.class);
        }
    }

    @Override
    public final Object doInBackground(Object... params) {
        Object response;
        switch (mode) {
            case 0:
                response = runRequest(params);
                break;
            default:
                response = runRequest(params);
                break;
        }
        return response;
    }

}
