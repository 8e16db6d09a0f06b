/*
 * When run, casts the holder's target to a font callback and passes the failure status to it.
 */
package app.tasks;

import androidx.core.content.res.ResourcesCompat;

import com.cyrotia.utils.hotels.GuideEventHandler;

/**
 * Tells a font request's callback that retrieval failed with the given status.
 */
public final class ResultRunnable implements Runnable {
    public final Object owner;
    public final GuideEventHandler holder;
    public final int status;
    public final int kind;

    public ResultRunnable(Object owner, GuideEventHandler holder, int status, int kind) {
        this.owner = owner;
        this.holder = holder;
        this.status = status;
        this.kind = kind;
    }

    /**
     * The cast throws ClassCastException when holder.target is not a ResourcesCompat.FontCallback.
     */
    @Override
    public void run() {
        ((ResourcesCompat.FontCallback) holder.target).onFontRetrievalFailed(status);
    }
}
