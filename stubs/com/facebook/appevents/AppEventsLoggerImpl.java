// Stand-in for the Facebook SDK's AppEventsLoggerImpl: logEvent() logs an app event - to the Android log only, as
// the Facebook SDK is not rebuilt.
package com.facebook.appevents;

import android.os.Bundle;
import android.util.Log;

public final class AppEventsLoggerImpl {
    public void logEvent(String eventName, Bundle parameters) {
        Log.d("AppEvents", eventName + (parameters == null ? "" : " " + parameters));
    }
}
