/*
 * Fetches a page on a background thread and hands its text back to GreenWebActivity on the UI
 * thread. run reads the response line by line, then posts a DispatchRunnable with kind 3 that
 * calls onDescriptionLoaded. On any exception it posts an IndexedRunnable with kind 2 that calls
 * onLoadFailed instead. Both callbacks hide the activity's spinner, so loading ends visibly
 * whichever way the download goes.
 */
package com.cyrotia.audioguide.ui.activities.green;

import android.app.Activity;
import android.view.View;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the terms page and shows it in the second web view.
 */
class TermsDownloadThread extends Thread {
    /**
     * GreenWebActivity passes the same object for activity and webActivity. activity is used only
     * for runOnUiThread.
     */
    final Activity activity;
    final String urlAsString;
    final GreenWebActivity webActivity;

    public TermsDownloadThread(GreenWebActivity webActivity, String str, Activity activity) {
        super();
        this.webActivity = webActivity;
        this.urlAsString = str;
        this.activity = activity;
    }

    /**
     * Runs on the UI thread. Even when fillDescription ignores a null or empty result, the spinner
     * is still hidden.
     */
    void onDescriptionLoaded(String result) {
        webActivity.fillDescription(result);
        if (webActivity.spinnerRL != null) {
            webActivity.spinnerRL.setVisibility(View.GONE);
        }
    }

    void onLoadFailed() {
        AGActionBarActivity.showToast(webActivity.getResources().getString(R.string.object_not_found));
        if (webActivity.spinnerRL != null) {
            webActivity.spinnerRL.setVisibility(View.GONE);
        }
    }

    @Override
    public void run() {
        HttpURLConnection connect = null;
        BufferedReader br = null;
        try {
            StringBuilder result1 = new StringBuilder("");
            // The address goes through GuideServerSetting.url before it is opened. The request
            // uses the default GET method, and the JSON content type header is sent without any
            // body.
            connect = (HttpURLConnection) new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(this.urlAsString)).openConnection();
            connect.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connect.setDoInput(true);
            connect.connect();
            br = new BufferedReader(new InputStreamReader(connect.getInputStream()));
            while (true) {
                String line = br.readLine();
                if (line != null) {
                    // readLine strips line endings, so a newline is appended after every line,
                    // including the last one.
                    result1.append(line).append("\n");
                } else {
                    br.close();
                    this.activity.runOnUiThread(new DispatchRunnable(3, this, result1.toString()));
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("WebActivity", "Exception!!!", e);
            // Any failure lands here, including an HTTP error status, since getInputStream throws
            // IOException for it.
            this.activity.runOnUiThread(new IndexedRunnable(this, 2));
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignored) {
                }
            }
            // Runs after both success and failure, releasing the connection.
            if (connect != null) {
                connect.disconnect();
            }
        }
    }
}
