package com.cyrotia.audioguide.data.hotels;

import android.os.AsyncTask;

/**
 * A background task whose steps are reported to callbacks (usually the screen that started it),
 * with the task's id when it has one. The callbacks can be swapped while the task runs, so a
 * recreated screen still gets the result.
 */
public abstract class AGAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * What a task reports; the variants with a text get the task's id.
     */
    public interface TaskCallbacks {
        void onPreExecute();

        void onPreExecute(String id);

        void onProgressUpdate(Object progress);

        void onProgressUpdate(Object progress, String id);

        void onPostExecute(Object result);

        void onPostExecute(Object result, String id);

        void onCancelled();

        void onCancelled(String id);
    }

    private volatile TaskCallbacks callbacks;
    private String id;

    public void setCallbacks(TaskCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected void onPreExecute() {
        TaskCallbacks cb = callbacks;
        if (cb != null) {
            if (id != null) {
                cb.onPreExecute(id);
            } else {
                cb.onPreExecute();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        TaskCallbacks cb = callbacks;
        Object progress = values != null && values.length > 0 ? values[0] : null;
        if (cb != null) {
            if (id != null) {
                cb.onProgressUpdate(progress, id);
            } else {
                cb.onProgressUpdate(progress);
            }
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        TaskCallbacks cb = callbacks;
        if (cb != null) {
            if (id != null) {
                cb.onPostExecute(result, id);
            } else {
                cb.onPostExecute(result);
            }
        }
    }

    @Override
    protected void onCancelled() {
        TaskCallbacks cb = callbacks;
        if (cb != null) {
            if (id != null) {
                cb.onCancelled(id);
            } else {
                cb.onCancelled();
            }
        }
    }
}
