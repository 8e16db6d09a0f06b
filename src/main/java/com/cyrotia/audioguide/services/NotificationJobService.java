/*
 * JobScheduler entry point that, only inside the app's own AGApplication process, starts an
 * AdClickUploadTask for the one job id it recognises and ignores every other id. It always returns
 * true, telling the system the job is still running, so any jobFinished call must come from the
 * task, which receives the params. onStopJob also returns true, asking the system to reschedule.
 */
package com.cyrotia.audioguide.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.cyrotia.audioguide.AGApplication;

import app.log.Logger2;

import java.util.Objects;

import app.actions.AdClickUploadTask;

@TargetApi(value = 21)
public class NotificationJobService extends JobService {
    @Override
    public final boolean onStartJob(JobParameters params) {
        Context context = getApplicationContext();
        if (!(context instanceof AGApplication))
            return true;

        Objects.toString(params);

        try {
            switch (params.getJobId()) {
                case 46732123:
                    new AdClickUploadTask(this, params).execute("");
                    break;
            }
        } catch (IllegalStateException e) {
            Logger2.logErrorWithCause("com.cyrotia.audioguide.services.NotificationJobService", "IllegalStateException @53", e);
        }

        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return true;
    }
}
