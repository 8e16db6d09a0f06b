// Stand-in for activity's one-shot executor: execute() keeps the runnable and androidx.activity.d_2 kind 1 runs it once on the main thread.
package androidx.activity;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class m_2 implements Executor {
    public Runnable runnable;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        this.runnable = runnable;
        handler.post(new d_2(this, 1));
    }
}
