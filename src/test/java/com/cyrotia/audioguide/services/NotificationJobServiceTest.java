/*
 * Checks that NotificationJobService accepts any job but reports a finish with a reschedule
 * request only for job id 46732123. The async task executor is replaced by a direct run so the
 * background work happens inside onStartJob, and idling the main looper then delivers what the
 * task posts back.
 */
package com.cyrotia.audioguide.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobServiceTest {
    @Test
    public void theNotificationJobFinishesAndAsksToBeRescheduled() {
        // Runs async tasks on the calling thread instead of a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NotificationJobService service = Robolectric.buildService(NotificationJobService.class).create().get();
        // Only the job id differs between the two parameter sets; every other argument is empty or
        // false.
        JobParameters other = new JobParameters(null, null, 5, null, null, null, 0, false, false, false, null, null, null);
        assertTrue(service.onStartJob(other));
        shadowOf(Looper.getMainLooper()).idle();
        // Job 5 is accepted, yet it is never reported finished.
        assertFalse(shadowOf(service).getIsJobFinished());

        JobParameters job = new JobParameters(null, null, 46732123, null, null, null, 0, false, false, false, null, null, null);
        assertTrue(service.onStartJob(job));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).getIsJobFinished());
        // The finished job asks to be rescheduled.
        assertTrue(shadowOf(service).getIsRescheduleNeeded());
    }
}
