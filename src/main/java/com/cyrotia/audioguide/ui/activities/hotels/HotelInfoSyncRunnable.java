/*
 * Background job run on a HandlerThread. It first refreshes chat messages when the chat conditions
 * hold, then refills the shared app data container. Both modes run the same chat step: mode 0
 * passes false and any other mode passes true as the second fillAppDataContainer argument.
 * Afterwards the thread is always asked to quit, so it stops once this run ends.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.os.HandlerThread;

import app.log.Logger2;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessagesFetcher;
import com.cyrotia.audioguide.ui.activities.chat.ChatHotel;

import environment.NetworkUtils;

public final class HotelInfoSyncRunnable implements Runnable {

    public final int mode;
    public final HandlerThread thread;

    public HotelInfoSyncRunnable(HandlerThread thread, int mode) {
        this.mode = mode;
        this.thread = thread;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    // Three gates must pass: a non-empty token, a network connection, and the
                    // value from getHotelsWithActiveChatExist. Below 2, messages are fetched
                    // directly; at 2 or more, the current hotel is checked first. With an empty
                    // token or no network the chat step is skipped and only the data refill runs.
                    if (AppPreferences.sInstance.getHotelsWithActiveChatExist() < 2 && !HotelInfoPreferences.getToken().isEmpty() && NetworkUtils.isNetworkAvailable()) {
                        try {
                            // Chat failures are caught here so the data container is still
                            // refilled afterwards.
                            new ChatMessagesFetcher().call();
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!!", e);
                        }
                    } else if (AppPreferences.sInstance.getHotelsWithActiveChatExist() >= 2 && !HotelInfoPreferences.getToken().isEmpty() && NetworkUtils.isNetworkAvailable()) {
                        // With no current hotel ID there is nothing to compare, so no fetch
                        // happens.
                        if (AppPreferences.sInstance.getHotelId() != null) {
                            try {
                                // Fetch only when the current hotel is not among the allowed chat hotels
                                boolean found = false;
                                // Example: current hotel A with allowed hotels A and B sets found
                                // and skips the fetch. With allowed hotels B and C the loop ends
                                // without a match and messages are fetched.
                                for (ChatHotel room : ChatDB.getInstance().getAllAllowedHotels()) {
                                    if (AppPreferences.sInstance.getHotelId().equals(room.id)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    new ChatMessagesFetcher().call();
                                }
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!!", e);
                            }
                        }
                    }
                    // Runs after the chat step whether or not it fetched; false here is what
                    // separates mode 0 from the other mode.
                    JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), false, false);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!!", e);
                } finally {
                    // quitSafely lets messages already due on the looper finish and then stops it.
                    // It runs even after a logged exception, so the thread does not outlive this
                    // job.
                    this.thread.quitSafely();
                }
                return;
            default:
                try {
                    if (AppPreferences.sInstance.getHotelsWithActiveChatExist() < 2 && !HotelInfoPreferences.getToken().isEmpty() && NetworkUtils.isNetworkAvailable()) {
                        try {
                            new ChatMessagesFetcher().call();
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!!", e);
                        }
                    } else if (AppPreferences.sInstance.getHotelsWithActiveChatExist() >= 2 && !HotelInfoPreferences.getToken().isEmpty() && NetworkUtils.isNetworkAvailable()) {
                        if (AppPreferences.sInstance.getHotelId() != null) {
                            try {
                                // Fetch only when the current hotel is not among the allowed chat hotels
                                boolean found = false;
                                for (ChatHotel room : ChatDB.getInstance().getAllAllowedHotels()) {
                                    if (AppPreferences.sInstance.getHotelId().equals(room.id)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    new ChatMessagesFetcher().call();
                                }
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!!", e);
                            }
                        }
                    }
                    // Same sequence as mode 0, except that true is passed as the second argument.
                    JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), true, false);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoQRScanActivity", "Exception!!!", e);
                } finally {
                    this.thread.quitSafely();
                }
                return;
        }
    }
}
