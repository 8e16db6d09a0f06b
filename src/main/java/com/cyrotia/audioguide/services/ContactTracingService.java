/*
 * Runs as a foreground service: each start posts an ongoing notification that opens
 * HotelInfoStartPageActivity, with text taken from the inputExtra string of the starting intent.
 * Binding returns no binder.
 */
package com.cyrotia.audioguide.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;

import java.util.HashMap;
import java.util.Map;

import app.actions.NotificationChannels;

public class ContactTracingService extends Service {
	private static Handler dispatchHandler = new Handler();
	private static Map<String, Long> pushidToInsertTime = new HashMap<String, Long>();


	@Override
	public IBinder onBind(Intent p0) {
		return null;
	}


	@Override
	public void onCreate() {
		// Calls PushHistoryDB.getInstance() before anything else runs in the service.
		PushHistoryDB.getInstance();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String input = intent.getStringExtra("inputExtra");
			// Notification channels exist only from API 26, where every notification must be
			// posted to one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel serviceChannel = NotificationChannels.createForegroundChannel();
				NotificationManager manager = getSystemService(NotificationManager.class);
				manager.createNotificationChannel(serviceChannel);
			}
			Intent notificationIntent = new Intent(this, HotelInfoStartPageActivity.class);
			// FLAG_IMMUTABLE is required for PendingIntents from API 31.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			// Posted to the ForegroundServiceChannel id, which on API 26 and above must name an
			// existing channel.
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ForegroundServiceChannel");
			notificationBuilder.setContentTitle(getResources().getString(R.string.self_protection_service_runs));
			notificationBuilder.setContentText(input);
			notificationBuilder.setSmallIcon(R.drawable.heart_58_48);
			notificationBuilder.setContentIntent(pendingIntent);
			Notification notification = notificationBuilder.build();
			// Notification id 1; a failure anywhere above is only logged.
			startForeground(1, notification);
		} catch (Exception ex) {
			Logger2.logErrorWithCause("ContactTracingService", "Exception!!!", ex);
		}
		// The system does not recreate the service after killing its process.
		return START_NOT_STICKY;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
