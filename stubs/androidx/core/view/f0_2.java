// Stand-in for core's SoftwareKeyboardControllerCompat.Impl under its renamed name (androidx.core.view.f0_2): the view
// whose soft keyboard it controls.
package androidx.core.view;

import android.view.View;

public class f0_2 {
    public final View view;

    public f0_2(View view) {
        this.view = view;
    }
}
