/*
 * When called, mode 0 asks the QR resolver for the last mobile-app query with an empty body and
 * parses the reply as a QRResponseDataHolder. Any other mode returns SchedulerHolder.DEFAULT
 * without touching the network.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import rx.SchedulerHolder;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import java.util.concurrent.Callable;

public final class QrQueryCallable implements Callable {
    public final int mode;

    public QrQueryCallable(int mode) {
        this.mode = mode;
    }

    @Override
    public Object call() {
        return runOne();
    }

    private Object runOne() {
        switch (mode) {
            case 0:
                // The request runs on the calling thread, so this callable belongs on a background
                // scheduler.
                return HttpRequestHelper.sendHttpRequest("https://app.example/rest/qrresolver/lastmobileappquery", "", QRResponseDataHolder.class, false);
            default:
                return SchedulerHolder.DEFAULT;
        }
    }
}
