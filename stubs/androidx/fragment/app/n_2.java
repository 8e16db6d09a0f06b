// Stand-in for fragment's DefaultSpecialEffectsController under its renamed name (androidx.fragment.app.n_2):
// applyContainerChanges() applies an operation's final visibility to its fragment's view.
package androidx.fragment.app;

import android.view.View;

public final class n_2 {
    private n_2() {
    }

    public static void applyContainerChanges(r1_2 operation) {
        View view = operation.fragment.getView();
        if (view != null) {
            view.setVisibility(operation.finalVisibility);
        }
    }
}
