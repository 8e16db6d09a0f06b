/*
 * A started service that drives location tracking while it runs. onCreate resets the tracker and,
 * for a logged-in user, replaces any timer held by the shared ActionHandler with one that runs
 * LocationTrackerTask after 5 s and then every 3 s. It also asks for location updates every 10 s,
 * or every 5 s in frequent mode. onDestroy cancels that timer and sets the interval back to 60 s,
 * or 5 s in frequent mode.
 */
package com.cyrotia.audioguide.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;

import java.util.Timer;

import environment.NetworkUtils;

import app.location.LocationTracker;

import app.actions.LocationTrackerTask;
import app.actions.ActionHandler;

public class JournalTracker extends Service {

    @Override
    public final void onCreate() {
        super.onCreate();
        UserDb.resetTracker();
        if (!HotelInfoPreferences.getLogin().isEmpty()) {
            ActionHandler handler = ActionHandler.getInstance();
            Timer timer = (Timer) handler.timer;
            // Cancelling the old timer first keeps a repeated onCreate from leaving two timers
            // running the task.
            if (timer != null) {
                timer.cancel();
                handler.timer = null;
            }
            handler.timer = new Timer();
            LocationTrackerTask task = new LocationTrackerTask();
            handler.timerTask = task;
            ((Timer) handler.timer).schedule(task, 5000L, 3000L);
        }

        LocationTracker.instance.requestUpdates(NetworkUtils.instance.frequentUpdates ? 5000L : 10000L);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (!HotelInfoPreferences.getLogin().isEmpty()) {
            ActionHandler handler = ActionHandler.getInstance();
            Timer timer = (Timer) handler.timer;
            if (timer != null) {
                timer.cancel();
                handler.timer = null;
            }
        }

        LocationTracker.instance.requestUpdates(NetworkUtils.instance.frequentUpdates ? 5000L : 60000L);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
