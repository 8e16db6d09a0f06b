/*
 * Kotlin one-argument function used by KtTest, with two kinds chained. A non-zero kind takes a URL
 * string, shows it, then runs a DelayedReplyTask on a new thread with a kind 0 handler as its
 * reply. Kind 0 takes a number and posts it to the UI thread through ValueRunnable.
 */
package app.ui;

import android.widget.TextView;

import app.tasks.ValueRunnable;
import com.cyrotia.audioguide.ui.activities.KtTest;

public final class TestResultHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final KtTest test;
    public final int kind;
    public TestResultHandler(KtTest superObj, int kind){
        super(1);
        this.kind = kind;
        test = superObj;
    }
    @Override
    public final Object invoke(final Object o){
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        final KtTest static1 = test;
        switch(kind){
            default:
                final String urlLink = (String)o;
                final TextView urlInput = static1.urlInput;
                if (urlInput != null) {
                    urlInput.setText(urlLink);
                }
                // The arguments are: start immediately, not a daemon, default class loader, no
                // name, and priority -1 for the default.
                kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new DelayedReplyTask(1, static1, new TestResultHandler(static1, 0)));
                break;
            case 0:
                final int networkCode = ((Number)o).intValue();
                static1.runOnUiThread(new ValueRunnable(networkCode, 2, static1));
                break;
        }
        return result;
    }
}
