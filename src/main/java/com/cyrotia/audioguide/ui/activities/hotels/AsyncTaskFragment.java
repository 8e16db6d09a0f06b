/*
 * Keeps an AGAsyncTask and the activity that receives its callbacks connected across activity
 * recreation. The fragment is retained, startTask gives the task the current callbacks and runs
 * it, and onAttach and onDetach set or clear those callbacks as the host activity comes and goes.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyrotia.audioguide.data.hotels.AGAsyncTask;

public class AsyncTaskFragment<Params, Progress, Result> extends
		Fragment {
	public AGAsyncTask task;
	public AGAsyncTask.TaskCallbacks callbacks;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps task alive across configuration changes, so onAttach can
		// point a running task at the new activity.
		setRetainInstance(true);
	}

	public final void startTask(@NonNull final AGAsyncTask task,
			@NonNull final Object params) {
		this.task = task;
		// Tags that start with task_fragment leave the task's id untouched, and any other tag
		// becomes its id; getTag() must be non-null here.
		if (!getTag().startsWith("task_fragment")) {
					this.task.setId(getTag());
		}
		this.task.setCallbacks(callbacks);
		this.task.execute(params);
	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		// The host activity must implement TaskCallbacks, or this cast throws ClassCastException.
		callbacks = (AGAsyncTask.TaskCallbacks) activity;
		if (task != null) {
			if (!getTag().startsWith("task_fragment")) {
					task.setId(getTag());
			}
			task.setCallbacks(callbacks);
		}
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		callbacks = null;
		if (task != null) {
			task.setCallbacks(null);
		}
	}
}
