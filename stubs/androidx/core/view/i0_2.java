// Stand-in for core's SoftwareKeyboardControllerCompat.Impl30 under its renamed name (androidx.core.view.i0_2) (API 30+);
// f is the view whose window's insets controller is used.
package androidx.core.view;

import android.view.View;

public class i0_2 extends f0_2 {
    public View f;
    /** The window's insets controller, when known. */
    public android.view.WindowInsetsController g;

    public i0_2(View view) {
        super(view);
    }
}
