/*
 * Produces a saved-state Bundle for one of three owners, chosen by kind. Kind 0 writes a
 * ComponentActivity's activity-result registry into a new Bundle. Kind 1 saves a
 * FragmentActivity's fragment state, and any other kind saves a FragmentManager's state, both
 * through FragmentStates.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStates;

import app.state.StateSaver;

public final class f_2 implements StateSaver {
    public final int kind;
    public final Object owner;

    public f_2(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Bundle saveState() {
        int kind = this.kind;
        Object obj = this.owner;
        switch (kind) {
            case 0:
                Bundle results = new Bundle();
                ((ComponentActivity) obj).getActivityResultRegistry().onSaveInstanceState(results);
                return results;
            case 1:
                return FragmentStates.save((FragmentActivity) obj);
            default:
                return FragmentStates.save((FragmentManager) obj);
        }
    }
}
