/*
 * Fetches the destination list for the current app language by sending the builder's text through
 * HttpRequestHelper when call() runs, and returns whatever that helper returns. Both switch
 * branches send the same request, so the result does not depend on mode.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import app.prefs.AppPreferences;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import java.util.concurrent.Callable;

public final class CitiesCallable implements Callable {
    public final int mode;
    public final StringBuilder builder;

    public CitiesCallable(StringBuilder builder, int mode) {
        this.mode = mode;
        this.builder = builder;
    }

    @Override
    public final Object call() {
        StringBuilder initialBuilder;
        switch (mode) {
            case 0:
                initialBuilder = builder;
                // The builder and the language path segment are both read at call time, not at
                // construction, so text appended to the builder after the callable was created is
                // still sent.
                return HttpRequestHelper.sendHttpRequestForCities("https://app.example/rest/datapub/mobdestinations/" + AppPreferences.sInstance.getCurrentLanguage(), initialBuilder.toString());
            default:
                initialBuilder = builder;
                return HttpRequestHelper.sendHttpRequestForCities("https://app.example/rest/datapub/mobdestinations/" + AppPreferences.sInstance.getCurrentLanguage(), initialBuilder.toString());
        }
    }
}
