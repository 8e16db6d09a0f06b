// Stand-in for fragment's SpecialEffectsController.Operation under its renamed name (androidx.fragment.app.r1_2):
// a pending change of a fragment's view to a final visibility.
package androidx.fragment.app;

import android.view.View;

public class r1_2 {
    public final Fragment fragment;
    public final int finalVisibility;

    public r1_2(Fragment fragment, int finalVisibility) {
        this.fragment = fragment;
        this.finalVisibility = finalVisibility;
    }

    @Override
    public String toString() {
        return "Operation {" + Integer.toHexString(System.identityHashCode(this)) + "} {fragment = " + fragment + "}";
    }
}
