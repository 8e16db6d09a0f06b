package app.coroutine;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

/** The context test tasks are registered in: the main thread. */
public final class RegisterTaskArg {
    public static final CoroutineContext instance = Dispatchers.getMain();

    private RegisterTaskArg() {
    }
}
