/*
 * Runs work on the thread of a given Android Handler. Workers from createWorker post asynchronous
 * messages. scheduleDirect wraps the task in a ScheduledRunnable and posts it as an asynchronous
 * message with delay unit.toMillis(0), which is always zero. It returns the wrapper, so disposing
 * it removes the task if it has not yet run.
 */
package app.rx.main;

import android.os.Handler;
import android.os.Message;

import com.squareup.picasso.s_2;

import app.disposables.Disposable;
import app.scheduling.ClockMode;
import app.scheduling.Scheduler;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends ClockMode {

    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final Scheduler createWorker() {
        return new HandlerWorker(handler, true);
    }

    @Override
    public Disposable scheduleDirect(final s_2 runnable, final TimeUnit unit) {
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        ScheduledRunnable scheduledRunnable = new ScheduledRunnable(handler, runnable);

        Message message = Message.obtain(handler, scheduledRunnable);
        message.setAsynchronous(true);
        handler.sendMessageDelayed(message, unit.toMillis(0L));

        return scheduledRunnable;
    }
}
