/*
 * Reaches a one-time decision shared by all callers. The first thread to swap NO_DECISION for a
 * node built from its anchor wins, and later calls read and return that winner. onResolved runs on
 * each call of decide with the decision that stands.
 */
package app.coroutine;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.jetbrains.annotations.Nullable;

public abstract class LockFreeSelect extends CallJoinAction {
    public static final AtomicReferenceFieldUpdater consensusUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeSelect.class, Object.class, "_consensus");
    @Nullable
    private volatile Object _consensus = RouteDialogListener.NO_DECISION;

    public abstract androidx.browser.trusted.n_2 createNode(Object anchor);

    @Override
    public final Object decide(Object decisionAnchor) {
        AtomicReferenceFieldUpdater updater = consensusUpdater;
        Object decision = updater.get(this);
        androidx.browser.trusted.n_2 noDecision = RouteDialogListener.NO_DECISION;
        if (decision == noDecision) {
            // The node is built before the swap, so a thread that loses the race throws its own
            // node away.
            androidx.browser.trusted.n_2 node = createNode(decisionAnchor);
            decision = updater.get(this);
            if (decision == noDecision) {
                do {
                    if (updater.compareAndSet(this, noDecision, node)) {
                        onResolved(decisionAnchor, node);
                        return node;
                    }
                } while (updater.get(this) == noDecision);
                decision = updater.get(this);
            }
        }
        onResolved(decisionAnchor, decision);
        return decision;
    }

    public abstract void onResolved(Object anchor, Object decision);
}
