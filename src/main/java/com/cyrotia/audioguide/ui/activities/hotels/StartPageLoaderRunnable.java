/*
 * Does background work for the start page, chosen by mode. Mode 0 and every value other than 1
 * refill the shared AppData container through JsonRequestHelper; they differ only in the second
 * flag, false for mode 0 and true otherwise. Mode 1 picks a localized city page address and a
 * terms address and posts each to the UI thread through selfActivity. Each of those two steps has
 * its own try, so a failure in the first still lets the second run.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import app.log.Logger2;
import app.prefs.AppPreferences;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public final class StartPageLoaderRunnable implements Runnable {
    public final int mode;
    public final HotelInfoStartPageActivity activity;

    public StartPageLoaderRunnable(HotelInfoStartPageActivity hotelInfoStartPageActivity, int i) {
        this.mode = i;
        this.activity = hotelInfoStartPageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), false, false);
                return;
            case 1:
                HotelInfoStartPageActivity hotelInfoStartPageActivity = this.activity;
                try {
                    String str = "https://app-host.example/assets/city-page/index.html";
                    // English keeps the base page. Other languages switch to the page with the
                    // language suffix only when urlExists returns true, so a missing translation
                    // falls back to the base page.
                    String currentLanguage = AppPreferences.sInstance.getCurrentLanguage();
                    if (!currentLanguage.equals("en")) {
                        String str2 = "https://app-host.example/assets/city-page/index_" + currentLanguage + ".html";
                        if (AGActionBarActivity.urlExists(str2)) {
                            str = str2;
                        }
                    }
                    // The chosen address is handed to a task on the UI thread rather than used on
                    // this thread.
                    hotelInfoStartPageActivity.selfActivity.runOnUiThread(new com.google.androidbrowserhelper.trusted.b_2(str, 5));
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                }
                try {
                    String string = hotelInfoStartPageActivity.getString(R.string.terms_address);
                    // A null, empty or blank terms_address skips the terms step, and nothing is
                    // posted.
                    if (string != null && !string.trim().isEmpty()) {
                        String[] split = string.trim().split(",");
                        String currentLanguage2 = AppPreferences.sInstance.getCurrentLanguage();
                        boolean z = false;
                        String str3 = "";
                        // Entries are comma-separated, and an entry matches when it contains "_" +
                        // language + "." (language de matches an entry containing "_de."). The
                        // loop does not stop early, so the last matching entry wins.
                        for (String str4 : split) {
                            if (str4.contains("_" + currentLanguage2 + ".")) {
                                str3 = str4.trim();
                                z = true;
                            }
                        }
                        // With no match, the first entry, trimmed, is used; a value with no commas
                        // is itself that first entry.
                        if (!z) {
                            str3 = split[0].trim();
                        }
                        hotelInfoStartPageActivity.selfActivity.runOnUiThread(new com.google.androidbrowserhelper.trusted.b_2(str3, 6));
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e2);
                    return;
                }
            default:
                JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), true, false);
                return;
        }
    }
}
