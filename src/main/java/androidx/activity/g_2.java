/*
 * Restores state when a context becomes available, choosing the action by kind. Kind 0 takes the
 * bundle saved under the activity-result key and hands it to the activity's result registry. Any
 * other kind restores the FragmentActivity's fragment state through FragmentStates.
 */
package androidx.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStates;

import app.context.ContextReadyListener;

public final class g_2 implements ContextReadyListener {
    public final int kind;
    public final ComponentActivity activity;

    public g_2(FragmentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onContextReady(Context context) {
        int kind = this.kind;
        ComponentActivity componentActivity = this.activity;
        switch (kind) {
            case 0:
                Bundle results = componentActivity.getSavedStateRegistry().consumeRestoredStateForKey("android:support:activity-result");
                // A null bundle, meaning nothing was saved under this key, leaves the result
                // registry as it is.
                if (results != null) {
                    componentActivity.getActivityResultRegistry().onRestoreInstanceState(results);
                }
                break;
            default:
                FragmentStates.restore((FragmentActivity) componentActivity);
                break;
        }
    }
}
