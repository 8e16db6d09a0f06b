package app.ui;

import com.cyrotia.audioguide.ui.activities.KtTest;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Background body of the test screen's launch: fetches the active city data for the scanned
 * cities (CityTask kind 1). It can run as a coroutine block or as a plain Runnable.
 */
public final class TestSuspendLambda extends Lambda implements Function2, Runnable {
    public final KtTest test;
    public final Object continuation;

    public TestSuspendLambda(KtTest test, Object continuation) {
        super(2);
        this.test = test;
        this.continuation = continuation;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        run();
        return Unit.INSTANCE;
    }

    @Override
    public void run() {
        new CityTask(test, 1).invoke();
    }
}
