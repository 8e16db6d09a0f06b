/*
 * Exposes a fixed ExecutionContext as a ScopeProvider: the constructor stores it,
 * getCoroutineContext returns it unchanged, and toString prints it inside CoroutineScope(...).
 */
package app.coroutine;

import async.ScopeProvider;
import continuations.ExecutionContext;

public final class CoroutineScopeImpl implements ScopeProvider {
    public final ExecutionContext coroutineContext;

    public CoroutineScopeImpl(ExecutionContext coroutineContext) {
        this.coroutineContext = coroutineContext;
    }

    @Override // async.ScopeProvider
    public final ExecutionContext getCoroutineContext() {
        return this.coroutineContext;
    }

    public final String toString() {
        return "CoroutineScope(coroutineContext=" + this.coroutineContext + ')';
    }
}
