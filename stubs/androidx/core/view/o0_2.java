// Stand-in for core's ViewCompat helpers under its renamed name (androidx.core.view.o0_2).
package androidx.core.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class o0_2 {
    private o0_2() {
    }

    /** postOnAnimation. */
    public static void m(View view, Runnable action) {
        ViewCompat.postOnAnimation(view, action);
    }

    /** setBackground. */
    public static void q(View view, Drawable background) {
        ViewCompat.setBackground(view, background);
    }
}
