// Stand-in for a renamed runnable class (com.google.androidbrowserhelper.trusted.b_2): kinds 1 and 2 download a
// city's databases and files (value is the city id); kinds 3 to 6 preload a web page (value is its url) in an
// off-screen WebView, on the UI thread, so the page opens from the cache later.
package com.google.androidbrowserhelper.trusted;

import android.webkit.WebView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.json.JsonRequestHelper;

import app.prefs.AppPreferences;

public class b_2 implements Runnable {
    private final String value;
    private final int kind;

    public b_2(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind <= 2) {
            JsonRequestHelper.downloadCityBasesAndFiles(value, AppPreferences.sInstance.getCurrentLanguage());
            return;
        }
        if (value == null || value.isEmpty()) {
            return;
        }
        WebView preload = new WebView(AGApplication.appContext);
        preload.getSettings().setJavaScriptEnabled(true);
        preload.loadUrl(value);
    }
}
