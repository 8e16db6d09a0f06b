// Stand-in for a renamed API helper (com.google.android.material.textfield.e_2): t() checks that notification
// channels exist here (API 26+).
package com.google.android.material.textfield;

import android.os.Build;

public final class e_2 {
    private e_2() {
    }

    public static void t() {
        if (Build.VERSION.SDK_INT < 26) {
            throw new IllegalStateException("Notification channels need API 26");
        }
    }
}
