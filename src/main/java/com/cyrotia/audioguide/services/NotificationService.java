/*
 * A sticky service that keeps re-posting a runnable on the main thread. On API 26 and later it
 * creates a background channel and calls startForeground with a notification, which the system
 * requires soon after a foreground service is started. onCreate and each onStartCommand remove any
 * pending post of the runnable before posting it again 10 ms later, so repeated starts never queue
 * it twice. onDestroy sends a RestartSensor broadcast.
 */
package com.cyrotia.audioguide.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.activity.i_2;

import com.vontobelcoaching.guide.R;

import compat.NotificationBuilder;

import app.actions.NotificationChannels;

public class NotificationService extends Service {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true on every start; this class never sets it to false.
     */
    public boolean updatesRunning = true;
    public final i_2 updateRunnable = new i_2(this, 24);

    @Override
    public final IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public final void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "1874639816923457816349578";
            NotificationChannel channel = NotificationChannels.createBackgroundServiceChannel();
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            NotificationBuilder notificationBuilder = new NotificationBuilder(this, NOTIFICATION_CHANNEL_ID);
            notificationBuilder.setFlag(2, true);
            notificationBuilder.notification.icon = R.drawable.ic_launcher_any;
            startForeground(1, notificationBuilder.build());
        }
        Log.d("NotificationService", "startNotificationsUpdate()");
        mainHandler.removeCallbacks(updateRunnable);
        updatesRunning = true;
        mainHandler.postDelayed(updateRunnable, 10);
        super.onCreate();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // обновления
        Log.d("NotificationService", "startNotificationsUpdate()");
        mainHandler.removeCallbacks(updateRunnable);
        updatesRunning = true;
        mainHandler.postDelayed(updateRunnable, 10);

        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        Log.i("EXIT", "ondestroy!");
        Intent localIntent = new Intent("RestartSensor");
        sendBroadcast(localIntent);
        super.onDestroy();
    }
}
