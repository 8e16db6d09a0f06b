/*
 * Adapts a FragmentActivity to Invokable: invoke() reports the activity as fully drawn and always
 * returns null.
 */
package androidx.activity;

import androidx.fragment.app.FragmentActivity;

import app.functions.Invokable;

public final class e_2 implements Invokable {
    public final ComponentActivity activity;

    public e_2(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        this.activity.reportFullyDrawn();
        return null;
    }
}
