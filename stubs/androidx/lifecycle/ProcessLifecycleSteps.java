// Stand-in for ProcessLifecycleOwner's delayed-pause step, handing on to its package-private dispatch methods.
package androidx.lifecycle;

public final class ProcessLifecycleSteps {
    private ProcessLifecycleSteps() {
    }

    /** Sends ON_PAUSE when no activity is resumed, then ON_STOP when none is started either. */
    public static void dispatchPauseAndStop(ProcessLifecycleOwner owner) {
        owner.dispatchPauseIfNeeded();
        owner.dispatchStopIfNeeded();
    }
}
