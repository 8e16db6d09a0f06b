package app.context;

import android.content.Context;

/** Told once its owner has a context. */
public interface ContextReadyListener {
    void onContextReady(Context context);
}
