/*
 * Base activity that runs background tasks through an AsyncTaskFragment, which it adds by tag with
 * no container. If a fragment already exists under that tag, it is reused instead of adding
 * another. The three run methods differ in how they handle a fragment manager whose state is
 * already saved. All task callbacks are empty defaults, and only the two onPostExecute overloads
 * are non-final, so subclasses override those to get results.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import com.cyrotia.audioguide.data.hotels.AGAsyncTask;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

public abstract class AsyncTaskActivity extends AGActionBarActivity implements AGAsyncTask.TaskCallbacks {
    /**
     * Holds the fragment from the latest run call; each run method overwrites it before starting
     * the task.
     */
    public AsyncTaskFragment fragment;

    public final void runTaskInFragment(AGAsyncTask aGAsyncTask, Object obj, String str) {
        // With no tag given, the task's canonical class name is appended to "task_fragment", so
        // each task class gets its own fragment; a task class com.x.FooTask yields
        // "task_fragmentcom.x.FooTask".
        if (str == null) {
            str = "task_fragment" + aGAsyncTask.getClass().getCanonicalName();
        }
        androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.fragment = (AsyncTaskFragment) supportFragmentManager.findFragmentByTag(str);
        if (this.fragment == null) {
            this.fragment = new AsyncTaskFragment<>();
            try {
                supportFragmentManager.beginTransaction().add(this.fragment, str).commit();
            } catch (IllegalStateException unused) {
                // commit() throws IllegalStateException once state is saved. The retry goes
                // through commitAllowingStateLoss, so the task still starts, but the fragment add
                // may not survive a restore.
                runTaskInFragmentNow(aGAsyncTask, obj, str);
                return;
            }
        }
        this.fragment.startTask(aGAsyncTask, obj);
    }

    /**
     * Unlike runTaskInFragment, a null tag is passed through unchanged here, and an
     * IllegalStateException from startTask is caught as well.
     */
    public final void runTaskInFragmentSafely(HotelServerTask hotelServerTask, Object obj, String str) {
        androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.fragment = (AsyncTaskFragment) supportFragmentManager.findFragmentByTag(str);
        if (this.fragment == null) {
            this.fragment = new AsyncTaskFragment<>();
            try {
                supportFragmentManager.beginTransaction().add(this.fragment, str).commit();
            } catch (IllegalStateException e2) {
                e2.toString();
                runTaskInFragmentNow(hotelServerTask, obj, str);
                return;
            }
        }
        try {
            this.fragment.startTask(hotelServerTask, obj);
        } catch (IllegalStateException e3) {
            e3.toString();
        }
    }

    public final void runTaskInFragmentNow(AGAsyncTask aGAsyncTask, Object obj, String str) {
        if (str == null) {
            str = "task_fragment" + aGAsyncTask.getClass().getCanonicalName();
        }
        androidx.fragment.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.fragment = (AsyncTaskFragment) supportFragmentManager.findFragmentByTag(str);
        if (this.fragment == null) {
            this.fragment = new AsyncTaskFragment<>();
            // commitAllowingStateLoss does not throw when state is already saved, so this path has
            // no catch.
            supportFragmentManager.beginTransaction().add(this.fragment, str).commitAllowingStateLoss();
        }
        this.fragment.startTask(aGAsyncTask, obj);
    }

    @Override // com.cyrotia.audioguide.data.hotels.AGAsyncTask.TaskCallbacks
    public void onPostExecute(Object obj) {
    }

    @Override // com.cyrotia.audioguide.data.hotels.AGAsyncTask.TaskCallbacks
    public final void onCancelled() {
    }

    @Override // com.cyrotia.audioguide.data.hotels.AGAsyncTask.TaskCallbacks
    public final void onPreExecute() {
    }

    @Override // com.cyrotia.audioguide.data.hotels.AGAsyncTask.TaskCallbacks
    public final void onProgressUpdate(Object obj) {
    }

    @Override // com.cyrotia.audioguide.data.hotels.AGAsyncTask.TaskCallbacks
    public final void onCancelled(String str) {
    }

    @Override // com.cyrotia.audioguide.data.hotels.AGAsyncTask.TaskCallbacks
    public void onPostExecute(Object obj, String str) {
    }

    @Override // com.cyrotia.audioguide.data.hotels.AGAsyncTask.TaskCallbacks
    public final void onPreExecute(String str) {
    }

    @Override // com.cyrotia.audioguide.data.hotels.AGAsyncTask.TaskCallbacks
    public final void onProgressUpdate(Object obj, String str) {
    }
}
