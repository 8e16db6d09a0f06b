/*
 * Feeds MovementDetectorListener one activity recognition result the way the system delivers it,
 * inside an intent extra, and listens for the local broadcast the service sends. The receiver is
 * registered on the application's LocalBroadcastManager for the action the service uses. The main
 * looper is then idled so the broadcast arrives before the checks. The moving figure and the list
 * of activities are read from the broadcast's extras.
 */
package com.cyrotia.audioguide.hardware.gps;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MovementDetectorListenerTest {
    @Test
    public void movementIsTheSummedConfidenceOfVehicleBicycleRunningAndWalking() {
        List<Intent> sent = new ArrayList<>();
        // Registered before the service runs, since a local broadcast reaches only receivers
        // registered when it is sent.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("tg.BROADCAST_ACTION"));
        // Confidences 40, 25, 30 and 5; only vehicle and walking are among the summed kinds here,
        // so 40 + 25 = 65.
        ActivityRecognitionResult result = new ActivityRecognitionResult(new ArrayList<>(Arrays.asList(
                new DetectedActivity(DetectedActivity.IN_VEHICLE, 40), new DetectedActivity(DetectedActivity.WALKING, 25),
                new DetectedActivity(DetectedActivity.ON_FOOT, 30), new DetectedActivity(DetectedActivity.STILL, 5))), 1000L, 1000L);
        // as activity recognition hands its result to the service
        Intent update = new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", result);
        // onHandleIntent is called directly on the built service, so it runs on the test thread.
        Robolectric.buildIntentService(MovementDetectorListener.class, update).create().get().onHandleIntent(update);
        ShadowLooper.idleMainLooper(); // local broadcasts are delivered on the main thread
        assertEquals(1, sent.size());
        assertEquals(65, sent.get(0).getIntExtra("tg.ACTIVITY_MOVING", -1)); // on foot and still add nothing
        // The list carries all four activities, the still one included, not only the moving ones.
        assertEquals(4, ((List<?>) sent.get(0).getSerializableExtra("tg.ACTIVITY_EXTRA")).size());
    }
}
