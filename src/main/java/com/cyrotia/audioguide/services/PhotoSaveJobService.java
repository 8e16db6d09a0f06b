/*
 * JobScheduler service for content-triggered jobs. For each URI that triggered the job, one job id
 * hands it to a new PictureTakenReceiver and another to a new VideoTakenReceiver, called directly
 * from onStartJob on the main thread. Jobs seen outside the app's own AGApplication context are
 * returned from untouched. Otherwise it calls jobFinished without a reschedule, so the system does
 * not retry. An IllegalStateException from a receiver is logged and skips the remaining URIs.
 */
package com.cyrotia.audioguide.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.cyrotia.audioguide.AGApplication;

import app.log.Logger2;

import java.util.Objects;

@TargetApi(value = 24)
public class PhotoSaveJobService extends JobService {
    static {
        new Handler();
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        Context context = getApplicationContext();
        if (!(context instanceof AGApplication))
            return true;

        Objects.toString(params);

        // getTriggeredContentUris returns null when the job was not content-triggered or too many
        // URIs changed to list, and in that case nothing is handled.
        Uri[] uris = params.getTriggeredContentUris();
        if (uris != null && uris.length != 0) {
            if (uris.length != 0) {
                StringBuilder sb = new StringBuilder(uris.length * 30);
                for (int i = 0; i < uris.length; i++) {
                    String result = uris[i].toString();
                }
            }

            try {
                if (params.getJobId() == 7863457) {
                    for (int i = 0; i < uris.length; i++) {
                        if (uris.length > 0 && uris[i] != null) {
                            PictureTakenReceiver pictureTakenReceiver = new PictureTakenReceiver();
                            pictureTakenReceiver.handlePictureTaken(context, uris[i]);
                        }
                    }
                } else if (params.getJobId() == 4566456) {
                    for (int i = 0; i < uris.length; i++) {
                        if (uris.length > 0 && uris[i] != null) {
                            VideoTakenReceiver videoTakenReceiver = new VideoTakenReceiver();
                            videoTakenReceiver.handleVideoTaken(context, uris[i]);
                        }
                    }
                }
            } catch (IllegalStateException e) {
                Logger2.logErrorWithCause("com.cyrotia.audioguide.services.PhotoSaveJobService", "IllegalStateException @53", e);
            }
        }
        jobFinished(params, false);
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return true;
    }
}
