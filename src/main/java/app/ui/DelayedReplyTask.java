/*
 * Performs one of three jobs on the calling thread. Two of them wait five seconds while holding
 * the test screen's label lock, then pass a result to a callback. The third detaches a listener
 * from a tracker. owner and callback are untyped and cast per kind, so their runtime types must
 * match the kind chosen at construction.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import com.cyrotia.audioguide.ui.activities.KtTest;
import com.vontobelcoaching.guide.R;
import listening.Listener;
import listening.ListenerOwner;
import tracking.ListenerTracker;

/**
 * Kind 0 replies with text, kind 1 with a drawable id, and other kinds remove a listener. invoke
 * always returns Unit.INSTANCE after the work.
 */
public final class DelayedReplyTask extends Lambda implements Function0 {
    public final int kind;
    public final Object owner;
    public final Object callback;

    public DelayedReplyTask(int kind, Object owner, Object callback) {
        super(0);
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * The reply is "9999" after a full sleep. An interrupted sleep leaves "888". The callback runs
     * inside the lock, so other threads locking test.label wait through both the sleep and the
     * callback.
     */
    private final void replyWithText() {
        KtTest test = (KtTest) this.owner;
        Function1 callback = (Function1) this.callback;
        synchronized (test.label) {
            try {
                int delayReplyTime = 5000;
                String result = "888";
                try {
                    Thread.sleep(delayReplyTime);
                    result = "9999";
                } catch (Exception ignored) {
                }
                callback.invoke(result);
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
    }

    private final void replyWithDrawable() {
        KtTest test = (KtTest)this.owner;
        Function1 callback = (Function1) this.callback;
        synchronized(test.label) {
            try {
                int delayReplyTimeMiliseconds = 5000;
                // If the sleep is cut short the callback receives 1; otherwise it receives the
                // arrow_left resource id.
                int result = 1;
                try {
                    Thread.sleep(delayReplyTimeMiliseconds);
                    result = R.drawable.arrow_left;
                } catch (Exception ignored) {
                }
                callback.invoke(result);
            }
            catch(Throwable throwable) {
                throw throwable;
            }
        }
    }

    private final void removeListener() {
        ListenerTracker tracker = ((ListenerOwner) this.owner).tracker;
        Listener listener = (Listener)(this.callback);
        synchronized (tracker.lock) {
            // stopTracking runs only when this call removed the last listener. Removing an absent
            // listener, or one that leaves others registered, changes nothing more.
            if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                tracker.stopTracking();
            }
        }
    }

    /**
     * Dispatches on the same kinds as the class: 0 for text, 1 for the drawable, anything else for
     * listener removal.
     */
    public final void execute() {
        switch(this.kind) {
            case 0:
                replyWithText();
                return;
            case 1:
                replyWithDrawable();
                return;
            default:
                removeListener();
                return;
        }
    }

    @Override
    public final Object invoke() {
        // Every branch calls execute, which checks the kind again. The result is the same Unit
        // whichever job ran.
        Unit done = Unit.INSTANCE;
        switch(this.kind) {
            case 0:
                execute();
                break;
            case 1:
                execute();
                break;
            default:
                execute();
        }
        return done;
    }
}
