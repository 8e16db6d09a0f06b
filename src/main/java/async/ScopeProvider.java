package async;

import continuations.ExecutionContext;

/** Owner of a context that work is started in. */
public interface ScopeProvider {
    ExecutionContext getCoroutineContext();
}
