/*
 * Receives activity-recognition results as intents on the IntentService worker thread and adds up
 * the confidence of the movement activities. It then rebroadcasts the probable-activity list and
 * that total within the app as a "tg.BROADCAST_ACTION" intent, with the extras "tg.ACTIVITY_EXTRA"
 * and "tg.ACTIVITY_MOVING".
 */
package com.cyrotia.audioguide.hardware.gps;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.Objects;

import java.util.ArrayList;

public class MovementDetectorListener extends IntentService {

    public MovementDetectorListener() {
        super("MovementDetectorListener");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onHandleIntent(Intent workIntent) {

        Objects.toString(workIntent);
        // Precondition: the intent carries an activity-recognition result, because result is
        // dereferenced below without a null check.
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(workIntent);
        Intent localIntent = new Intent("tg.BROADCAST_ACTION");
        // The cast requires getProbableActivities to return an ArrayList, and this same list
        // object is what goes into the broadcast.
        ArrayList<DetectedActivity> probArr = (ArrayList<DetectedActivity>) result.getProbableActivities();
        probArr.size();
        int motionValue =0;
        for(DetectedActivity det_activity : probArr) {
            // ON_FOOT is skipped and only the four listed types add to the total, so WALKING at 60
            // and IN_VEHICLE at 20 give 80, while STILL adds nothing.
            if(det_activity.getType() == DetectedActivity.ON_FOOT
                 ){
                continue;
            }

            if(det_activity.getType() == DetectedActivity.IN_VEHICLE
                    || det_activity.getType() == DetectedActivity.ON_BICYCLE
                    || det_activity.getType() == DetectedActivity.RUNNING
                    || det_activity.getType() == DetectedActivity.WALKING){
                motionValue+=det_activity.getConfidence();
            }
            det_activity.getType();
            det_activity.getConfidence();
        }
        localIntent.putExtra("tg.ACTIVITY_EXTRA", probArr);
        localIntent.putExtra("tg.ACTIVITY_MOVING", motionValue);

        // Broadcasts the detected activities and the summed movement confidence.
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }
}
