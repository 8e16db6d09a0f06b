// Stand-in for activity's OnBackInvokedCallback adapter under its renamed name (androidx.activity.r_2): runs the back action (API 33+).
package androidx.activity;

import android.window.OnBackInvokedCallback;

public class r_2 implements OnBackInvokedCallback {
    private final Runnable onBack;

    public r_2(Runnable onBack) {
        this.onBack = onBack;
    }

    @Override
    public void onBackInvoked() {
        onBack.run();
    }
}
