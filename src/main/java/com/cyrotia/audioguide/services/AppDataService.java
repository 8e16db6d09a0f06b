/*
 * Keeps a started service that fetches the AppData singleton once on its start action and logs
 * when that singleton's destination or container is missing. A stop action, or removal of the
 * app's task, stops it.
 */
package com.cyrotia.audioguide.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyrotia.audioguide.data.AppData;

import app.log.Logger2;

public class AppDataService extends Service {
    public AppData appData = null;
    @Override
    public IBinder onBind(Intent arg0) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered when the system recreates a sticky service, is handled as a
        // start.
        final String intentAction = intent == null ? "start_foreground_appd" : intent.getAction();
        if (intentAction.equals("start_foreground_appd")) {
            // AppData is fetched only the first time; later starts reuse it until stopService
            // clears the field.
            if (appData == null) {
                appData = AppData.getInstance();
                if (appData != null) {
                    if (appData.getDestination() == null) {
                        Logger2.logError("AppDataService", "APPDATA DESTINATION IS NULL !!!!!!!!!!!");
                    }
                    if (appData.getContainer() == null) {
                        Logger2.logError("AppDataService", "APPDATA CONTAINER IS NULL !!!!!!!!!!!");
                    }
                }
            }
        } else {
            Logger2.logError("AppDataService", "NOT A START !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");

            if (intentAction.equals("stop_foreground_appd")) {
                stopForeground(true);
                stopSelf();
            }
        }
        // Asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        stopSelf();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopForeground(true);
        stopSelf();
    }

    /**
     * Clears the cached AppData so the next start fetches it again.
     */
    @Override
    public boolean stopService(Intent name) {
        appData = null;
        return super.stopService(name);
    }
}
