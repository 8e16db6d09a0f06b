// Stand-in for FragmentActivity's and FragmentManager's package-private save/restore steps, handing on to them.
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.Lifecycle;

public final class FragmentStates {
    static final String FRAGMENTS_TAG = "android:support:fragments";

    private FragmentStates() {
    }

    /** Stops the activity's fragments and returns their saved state. */
    public static Bundle save(FragmentActivity activity) {
        Bundle outState = new Bundle();
        activity.markFragmentsCreated();
        activity.mFragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        Parcelable state = activity.mFragments.saveAllState();
        if (state != null) {
            outState.putParcelable(FRAGMENTS_TAG, state);
        }
        return outState;
    }

    /** Attaches the activity's fragment host and restores the state saved by save(). */
    public static void restore(FragmentActivity activity) {
        activity.mFragments.attachHost(null);
        Bundle savedState = activity.getSavedStateRegistry().consumeRestoredStateForKey(FRAGMENTS_TAG);
        if (savedState != null) {
            activity.mFragments.restoreSaveState(savedState.getParcelable(FRAGMENTS_TAG));
        }
    }

    /** The manager's own saved state. */
    public static Bundle save(FragmentManager manager) {
        Bundle outState = new Bundle();
        Parcelable state = manager.saveAllState();
        if (state != null) {
            outState.putParcelable(FRAGMENTS_TAG, state);
        }
        return outState;
    }
}
