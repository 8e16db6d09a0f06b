package com.cyrotia.audioguide.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the app is started, to learn when the user swipes its task away: the background
 * services that only serve the open app are then stopped.
 */
public class ExitListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopService(new Intent(this, AppDataService.class));
        stopService(new Intent(this, JournalTracker.class));
        stopSelf();
    }
}
