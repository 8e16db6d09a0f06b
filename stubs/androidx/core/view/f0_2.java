// Stand-in for core's SoftwareKeyboardControllerCompat.Impl under its renamed name (androidx.core.view.f0_2): shows
// and hides the soft keyboard for a view.
package androidx.core.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class f0_2 {
    public final View view;

    public f0_2(View view) {
        this.view = view;
    }

    public void show() {
        if (view != null) {
            view.requestFocus();
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }

    public void hide() {
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
