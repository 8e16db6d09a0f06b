package rx;

import android.os.Handler;
import android.os.Looper;

import app.rx.main.HandlerScheduler;
import app.scheduling.ClockMode;

/** Holds the main-thread scheduler, made once on first use. */
public final class SchedulerHolder {
    public static final ClockMode DEFAULT = new HandlerScheduler(new Handler(Looper.getMainLooper()));

    private SchedulerHolder() {
    }
}
