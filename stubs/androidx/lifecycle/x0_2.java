// Stand-in for lifecycle's ServiceLifecycleDispatcher.DispatchRunnable under its renamed name (androidx.lifecycle.x0_2):
// hands one lifecycle event to the registry, once.
package androidx.lifecycle;

public class x0_2 implements Runnable {
    private final LifecycleRegistry registry;
    private final Lifecycle.Event event;
    private boolean wasExecuted;

    public x0_2(LifecycleRegistry registry, Lifecycle.Event event) {
        this.registry = registry;
        this.event = event;
    }

    @Override
    public void run() {
        if (!wasExecuted) {
            registry.handleLifecycleEvent(event);
            wasExecuted = true;
        }
    }
}
