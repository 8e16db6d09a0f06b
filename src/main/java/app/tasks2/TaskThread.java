/*
 * A Thread whose run does one of several jobs chosen by kind, with target carrying that job's
 * input. Kind 0 runs a wrapped Runnable at lowered priority, can forbid network calls, and handles
 * throwables by the mode of ExecutorSettings.POLICY. Kind 1 sends hotel statistics, kind 2 POSTs a
 * JSON string, and kind 5 starts a help video. Kinds 3 and 4 poll FirebaseService's notification
 * state under partnerLock for up to ten seconds and hand results to an activity's UI thread. Any
 * other kind invokes an Invokable. launchNotification opens NotificationActivity from the activity
 * held by a kind 3 or 4 thread.
 */
package app.tasks2;

import android.content.Intent;
import android.os.StrictMode;
import android.util.Log;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.NotificationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowVideoHelpActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowVideoViews;

import app.functions.Invokable;
import app.log.Logger2;
import environment.NetworkUtils;
import app.prefs.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TaskThread extends Thread {
    /** Notification screens waiting to be opened once the current one closes. */
    public static volatile int pendingCount = 0;
    /**
     * The kind set by the three-argument constructor; it selects the wrapped-runnable branch of
     * run.
     */
    public static final int DEFAULT_KIND = 0;

    /**
     * Its type depends on kind: PolicyConfig for 0, the JSON body String for 2,
     * HotelInfoHotelAndCityEnterActivity for 3, HotelInfoStartPageActivity for 4,
     * SlideShowVideoHelpActivity for 5 and Invokable for kinds above 5; kind 1 never reads it.
     */
    public final Object target;
    public final int kind;

    /**
     * The runnable goes to Thread so that super.run() in kind 0 executes it, while target keeps
     * the policy.
     */
    public TaskThread(PolicyConfig policy, Runnable target, String name) {
        super(target, name);
        this.kind = DEFAULT_KIND;
        this.target = policy;
    }

    /**
     * Thread gets no runnable here, so kind and target alone decide what run does.
     */
    public TaskThread(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(kind){
            case 0:
                // A higher niceness value means lower scheduling priority on Android, so this work
                // runs below the default of 0.
                android.os.Process.setThreadPriority(9);
                // With this flag set, StrictMode's penaltyDeath ends the process if the wrapped
                // work touches the network on this thread.
                if (((PolicyConfig)target).preventNetworkOperations) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    super.run();
                } catch (Throwable e) {
                    // Mode 8 drops the throwable and mode 9 logs it only when the tag allows level
                    // 6, which is Log.ERROR. Any other mode rethrows it wrapped, so the thread
                    // dies with an uncaught exception.
                    switch(ExecutorSettings.POLICY.mode){
                        case 8:
                            break;
                        case 9:
                            if (Log.isLoggable("GlideExecutor", 6)) {
                                Log.e("GlideExecutor", "Request threw uncaught throwable", e);
                            }
                            break;
                        default:
                            throw new RuntimeException("Request threw uncaught throwable", e);
                    }
                }
                break;
            case 1:
                try {
                    // Statistics are sent only when a network is available, and any Exception is
                    // swallowed so the thread ends quietly.
                    if (NetworkUtils.isNetworkAvailable()) {
                        AppData.performHotelStatistics2();
                    }
                } catch (Exception e) {
                }
                break;
            case 2:
                HttpURLConnection urlConnection = null;
                OutputStream os = null;
                InputStream is = null;

                try {
                    // Kind 2 sends target as the POST body to the address returned by
                    // GuideServerSetting.url for the log path. Opening the input stream completes
                    // the exchange, but the response is not read.
                    URL url = new URL(com.cyrotia.utils.hotels.GuideServerSetting.url("https://logs.example/rest/site/anylog"));
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setRequestMethod("POST");
                    // The length comes from the same default-charset getBytes() call that is
                    // written below, so it matches the body byte for byte.
                    urlConnection.addRequestProperty("Content-Length", String.valueOf(((String)target).getBytes().length));
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    os = urlConnection.getOutputStream();
                    os.write(((String)target).getBytes());
                    os.flush();
                    is = urlConnection.getInputStream();
                } catch (Exception e) {
                    Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                } finally {
                    // Runs after success or failure; the connection is disconnected and then each
                    // stream is closed, and an IOException from either close is ignored.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
                break;
            case 3:
                pollFirebaseService();
                break;
            case 4:
                // Kind 4 runs the same loop as pollFirebaseService, but it posts code 24 to a
                // HotelInfoStartPageActivity.
                int i = 0;
                while (i < 10) {
                    try {
                        // i only grows after a full sleep, so an interrupted sleep is not counted
                        // and lengthens the wait. With no interrupts the state is checked at most
                        // ten times, once per second.
                        Thread.sleep(1000);
                        i++;

                        // The state is read and reset while holding partnerLock, so no other
                        // holder of that lock can change it between the get and the set.
                        synchronized(FirebaseService.partnerLock) {
                            // A value of 0 ends polling. A value of 3 is reset to 0 and, only if
                            // stored notification ids are non-empty, a runnable is posted to the
                            // activity's UI thread. Any other value keeps the loop going.
                            if (FirebaseService.notificationsUpdateState.get() == 0) {
                                return;
                            } else if (FirebaseService.notificationsUpdateState.get() == 3) {
                                FirebaseService.notificationsUpdateState.set(0);
                                String ids = AppPreferences.sInstance.getNotificationIds();
                                if (!ids.isEmpty()) {
                                    ((HotelInfoStartPageActivity)target).runOnUiThread(new androidx.activity.d_2(this, 24));
                                    return;
                                }
                                return;
                            }
                        }
                    } catch (InterruptedException e) {
                    } catch (Exception e) {
                        // Any other exception is logged and stops polling at once.
                        Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                        return;
                    }
                }
                break;
            case 5:
                boolean needPlay = true;
                try {
                    // After two seconds, the video starts only if the first page's views exist and
                    // are not already playing. An empty page list or a wrong type throws and is
                    // swallowed.
                    Thread.sleep(2000);
                    SlideShowVideoViews views = (SlideShowVideoViews) ((SlideShowVideoHelpActivity)target).pages.get(0);
                    if ((views == null) || (views.videoView.isPlaying())) {
                        needPlay = false;
                    }
                    if (needPlay) {
                        ((SlideShowVideoHelpActivity)target).playVideo();
                    }
                } catch (Exception e) {
                }
                break;
            default:
                ((Invokable)target).invoke();
                break;
        }
    }

    // Waits up to ten seconds for the notifications update state to settle.
    private void pollFirebaseService() {
        // Follows the protocol of kind 4, but for a HotelInfoHotelAndCityEnterActivity with code
        // 22.
        int i = 0;
        while (i < 10) {
            try {
                Thread.sleep(1000);
                i++;

                synchronized(FirebaseService.partnerLock) {
                    if (FirebaseService.notificationsUpdateState.get() == 0) {
                        return;
                    } else if (FirebaseService.notificationsUpdateState.get() == 3) {
                        FirebaseService.notificationsUpdateState.set(0);
                        String ids = AppPreferences.sInstance.getNotificationIds();
                        if (!ids.isEmpty()) {
                            ((HotelInfoHotelAndCityEnterActivity)target).runOnUiThread(new androidx.activity.d_2(this, 22));
                            return;
                        }
                        return;
                    }
                }
            } catch (InterruptedException e) {
            } catch (Exception e) {
                Logger2.logErrorWithCause("HotelInfoHotelAndCityEnterActivity", "Exception!!!", e);
                return;
            }
        }
    }

    /**
     * The activity comes from target, so this works only for kind 3 and kind 4 threads, and other
     * kinds throw ClassCastException. CLEAR_TOP with SINGLE_TOP reuses a NotificationActivity
     * already on top rather than stacking a new one.
     */
    public final void launchNotification() {
        Intent intent;
        switch(kind){
            case 3:
                intent = new Intent(AGApplication.appContext, NotificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((HotelInfoHotelAndCityEnterActivity)target).startActivity(intent);
                break;
            default:
                intent = new Intent(AGApplication.appContext, NotificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ((HotelInfoStartPageActivity)target).startActivity(intent);
        }
    }
}
