package app.coroutine;

import continuations.ExecutionContext;

/** Markers and thread-context steps shared by the coroutine classes. */
public final class RouteDialogListener {
    /** No result is held. */
    public static final Object UNDEFINED = new androidx.browser.trusted.n_2("UNDEFINED");
    /** A list node that takes no more successors. */
    public static final Object CLOSED = new androidx.browser.trusted.n_2("CLOSED");
    /** An operation not yet decided. */
    public static final androidx.browser.trusted.n_2 NO_DECISION = new androidx.browser.trusted.n_2("NO_DECISION");

    private RouteDialogListener() {
    }

    /** What updateThreadContext needs to know of the context; the context itself here. */
    public static Object threadContextElements(ExecutionContext context) {
        return context;
    }

    /** Installs the context on the current thread and returns what restoreThreadContext needs. */
    public static Object updateThreadContext(ExecutionContext context, Object countOrElement) {
        return context.enter();
    }

    public static void restoreThreadContext(ExecutionContext context, Object oldState) {
        context.exit(oldState);
    }
}
