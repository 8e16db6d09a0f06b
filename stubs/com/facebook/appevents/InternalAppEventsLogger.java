// Stand-in for the Facebook SDK's InternalAppEventsLogger: loggerImpl logs the app events.
package com.facebook.appevents;

import android.content.Context;

public class InternalAppEventsLogger {
    public final AppEventsLoggerImpl loggerImpl;

    public InternalAppEventsLogger(Context context) {
        this.loggerImpl = new AppEventsLoggerImpl();
    }
}
