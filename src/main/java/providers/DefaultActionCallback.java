package providers;

import app.coroutine.ActionCallback;

/**
 * The Android provider of the main dispatcher: the main looper.
 */
public final class DefaultActionCallback implements ActionCallback {
    @Override
    public int getLoadPriority() {
        return Integer.MAX_VALUE / 2;
    }
}
