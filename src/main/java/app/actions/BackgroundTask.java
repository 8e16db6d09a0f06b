/*
 * Runs one of several background jobs on a HandlerThread, chosen by mode, and quits that thread in
 * a finally block when the job ends. Mode 0 fetches the hotel's context values, waits for the app
 * data container to be updated, then rewrites the partner state and the joined context-value
 * string kept in preferences, under FirebaseService.partnerLock. Modes 1 and 2 run a chat fetch or
 * a chat sync. Mode 3 and any other mode fetch chat messages depending on how many hotels have
 * active chat, then refill the app data container. Each branch catches and logs its own exceptions
 * instead of throwing them to the caller.
 */
package app.actions;

import android.os.HandlerThread;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatMessagesFetcher;
import com.cyrotia.audioguide.ui.activities.chat.ChatHotel;
import com.cyrotia.audioguide.ui.activities.chat.ChatSyncTask;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoParentForLoadPartnerActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import app.log.Logger2;
import app.prefs.AppPreferences;
import environment.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BackgroundTask implements Runnable {

    /**
     * The thread this runnable runs on; every branch quits it when done, so the thread serves a
     * single task.
     */
    public final HandlerThread thread;
    /**
     * Selects the job: 0 context values, 1 chat fetch, 2 chat sync, 3 and any other value chat
     * fetch plus container refill, those last two differing only in log tag.
     */
    public final int mode;

    public BackgroundTask(HandlerThread thread, int mode) {
        this.mode = mode;
        this.thread = thread;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                HandlerThread localThread = thread;
                try {
                    // The shared request token is set from the stored hotel token before the GET
                    // is sent.
                    HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                    final ResponseData result = com.cyrotia.utils.hotels.HttpRequestHelper.sendGetRequestInOwnThread("https://api.example/rest/partner/contextvalues/" + AppPreferences.sInstance.getHotelId());
                    // A null result is treated as code 0, so it skips straight to the finally
                    // block like any non-200 answer.
                    final int responseCode = result != null ? result.getCode() : 0;
                    if (responseCode == 200) {
                        final Map<String, String> r = (Map) result.getBody();
                        if (r != null && !r.isEmpty()) {
                            // Copying into a TreeMap makes iteration follow key order, so the
                            // built string is stable: for example {b=1, a=true} becomes
                            // "a:true@@b:1".
                            TreeMap<String, String> contextValues = new TreeMap<>(r);
                            int tries = 0;
                            // Wait up to 100 seconds for the app data container to be updated
                            while (tries < 100) {
                                tries++;
                                // Polled once per second; only when the container exists and is
                                // marked updated does the work run. After 100 failed tries the
                                // loop ends without touching preferences and without setting
                                // partnerContextReady.
                                if (AppData.getInstance().getContainer() != null && AppData.getInstance().getWasContainerUpdated()) {
                                    // The preference maps are read, changed and written back while
                                    // holding partnerLock, the same lock NotificationSyncTask
                                    // holds while reading and writing preferences.
                                    synchronized (FirebaseService.partnerLock) {
                                        HashMap<String, String> timersMap = AppPreferences.sInstance.getStringMap("secondsConditionsMap");
                                        String timerId = null;
                                        // timerId stays null when secondsConditionsMap has no
                                        // entry for this hotel, and then sameValue can never
                                        // become true.
                                        if (timersMap.get(AppPreferences.sInstance.getHotelId()) != null) {
                                            timerId = timersMap.get(AppPreferences.sInstance.getHotelId());
                                        }
                                        HashMap<String, String> partnersMap = AppPreferences.sInstance.getStringMap("partnersInAlterMode");
                                        StringBuilder cvBuilder = new StringBuilder();
                                        boolean sameValue = false;
                                        for (Map.Entry<String, String> cv : contextValues.entrySet()) {
                                            // Entries with a null value are left out of the joined
                                            // string entirely.
                                            if (cv.getKey() == null || cv.getValue() == null) {
                                                continue;
                                            }

                                            String curValue = cv.getValue().toString();
                                            String prevValue = cvBuilder.toString();
                                            // The "@@" separator is placed only between entries,
                                            // never before the first one.
                                            if (!prevValue.isEmpty())
                                                cvBuilder.append("@@");

                                            cvBuilder.append(cv.getKey());
                                            cvBuilder.append(":");
                                            cvBuilder.append(curValue);
                                            // sameValue is set only when the timer key's value is
                                            // exactly the string "true"; values such as "True" or
                                            // "1" leave it false.
                                            if (timerId != null && cv.getKey().equals(timerId) && curValue.equals("true"))
                                                sameValue = true;

                                        }
                                        String partnerState = partnersMap.get(AppPreferences.sInstance.getHotelId());
                                        // State transitions: state_0 becomes state_1 when
                                        // sameValue is true, state_2 becomes state_3 when it is
                                        // false; any other state, or none, is left unchanged.
                                        if (sameValue) {
                                            if (partnerState != null && partnerState.equals("state_0"))
                                                partnersMap.put(AppPreferences.sInstance.getHotelId(), "state_1");
                                        } else {
                                            if (partnerState != null && partnerState.equals("state_2"))
                                                partnersMap.put(AppPreferences.sInstance.getHotelId(), "state_3");
                                        }

                                        // The joined values are stored in the same map under the
                                        // hotel id plus "_cv", so hotel "h1" gets the key "h1_cv".
                                        partnersMap.put(AppPreferences.sInstance.getHotelId() + "_cv", cvBuilder.toString());

                                        AppPreferences.sInstance.putStringMap("partnersInAlterMode", partnersMap);
                                    }
                                    // Set outside the lock and only on the path where the
                                    // container was ready; a timeout or failure leaves it
                                    // unchanged.
                                    FirebaseService.partnerContextReady = true;
                                    break;
                                }
                                try {
                                    // An interrupt during the pause is swallowed and polling
                                    // continues.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("FirebaseService", "Exception!!!", e);
                } finally {
                    // partnerContextState becomes 3 after every outcome of mode 0, whether
                    // success, timeout or exception.
                    FirebaseService.partnerContextState.set(3);
                    // quit() drops any pending messages, whereas modes 2, 3 and the default use
                    // quitSafely(), which first delivers messages that are already due.
                    localThread.quit();
                }
                break;
            }
            case 1: {
                HandlerThread localThread = thread;
                try {
                    new ChatMessagesFetcher().call();
                } catch (Exception e) {
                    Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                } finally {
                    localThread.quit();
                }
                break;
            }
            case 2: {
                HandlerThread localThread = thread;
                try {
                    ChatSyncTask syncTask = new ChatSyncTask(null);
                    syncTask.call();
                } catch (Exception e) {
                    Logger2.logErrorWithCause("ChatUserProfileActivity", "Exception!!!", e);
                } finally {
                    localThread.quitSafely();
                }
                break;
            }
            case 3: {
                HandlerThread localThread = thread;
                try {
                    // Connectivity is checked once and reused by both branches below.
                    boolean connectionExist = NetworkUtils.isConnected();
                    // With fewer than two hotels having active chat, messages are fetched whenever
                    // a token and a connection exist; with two or more, the current hotel id must
                    // also be set, and the fetch happens only if that hotel is missing from the
                    // allowed list.
                    if (AppPreferences.sInstance.getHotelsWithActiveChatExist() < 2
                            && !HotelInfoPreferences.getToken().isEmpty()
                            && connectionExist) {
                        try {
                            new ChatMessagesFetcher().call();
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HotelInfoParentForLoadPartnerActivity", "Exception!!!", e);
                        }
                    } else if (AppPreferences.sInstance.getHotelsWithActiveChatExist() >= 2
                            && !HotelInfoPreferences.getToken().isEmpty()
                            && connectionExist
                            && AppPreferences.sInstance.getHotelId() != null) {
                        try {
                            // An empty allowed list leaves hotelAllowed false, so the fetch runs.
                            List<ChatHotel> hotelInfos = ChatDB.getInstance().getAllAllowedHotels();
                            boolean hotelAllowed = false;
                            for (ChatHotel info : hotelInfos) {
                                if (AppPreferences.sInstance.getHotelId().equals(info.id)) {
                                    hotelAllowed = true;
                                    break;
                                }
                            }
                            // Fetch messages only when the current hotel is not among the allowed ones
                            if (!hotelAllowed) {
                                new ChatMessagesFetcher().call();
                            }
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HotelInfoParentForLoadPartnerActivity", "Exception!!!", e);
                        }
                    }

                    // The refill runs whether or not a fetch happened, because fetch errors are
                    // caught in the inner blocks; only exceptions from the checks above or from
                    // the refill itself reach the outer catch.
                    JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), true, false);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoParentForLoadPartnerActivity", "Exception!!!", e);
                } finally {
                    localThread.quitSafely();
                }
                break;
            }
            // Any mode other than 0 to 3 lands here; the steps match mode 3, and only the log tag
            // differs.
            default: {
                HandlerThread localThread = thread;
                try {
                    boolean connectionExist = NetworkUtils.isConnected();
                    if (AppPreferences.sInstance.getHotelsWithActiveChatExist() < 2
                            && !HotelInfoPreferences.getToken().isEmpty()
                            && connectionExist) {
                        try {
                            new ChatMessagesFetcher().call();
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                        }
                    } else if (AppPreferences.sInstance.getHotelsWithActiveChatExist() >= 2
                            && !HotelInfoPreferences.getToken().isEmpty()
                            && connectionExist
                            && AppPreferences.sInstance.getHotelId() != null) {
                        try {
                            List<ChatHotel> hotelInfos = ChatDB.getInstance().getAllAllowedHotels();
                            boolean hotelAllowed = false;
                            for (ChatHotel info : hotelInfos) {
                                if (AppPreferences.sInstance.getHotelId().equals(info.id)) {
                                    hotelAllowed = true;
                                    break;
                                }
                            }
                            // Fetch messages only when the current hotel is not among the allowed ones
                            if (!hotelAllowed) {
                                new ChatMessagesFetcher().call();
                            }
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                        }
                    }
                    JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), true, false);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                } finally {
                    localThread.quitSafely();
                }
                break;
            }
        }
    }

}
