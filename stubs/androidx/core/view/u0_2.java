// Stand-in for core's CompoundButtonCompat under its renamed name (androidx.core.view.u0_2): q() sets the button tint.
package androidx.core.view;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

import androidx.core.widget.CompoundButtonCompat;

public final class u0_2 {
    private u0_2() {
    }

    public static void q(CompoundButton button, ColorStateList tint) {
        CompoundButtonCompat.setButtonTintList(button, tint);
    }
}
