package com.cyrotia.audioguide.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/**
 * Subscribes to all partners queued while the partner list was rebuilt, in one run.
 */
public class SubscribeWorkerBatch extends SubscribeWorker {
    public SubscribeWorkerBatch(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }
}
