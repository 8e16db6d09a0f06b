package results;

import kotlin.Result;

/**
 * Reads kotlin.Result values as the coroutine code stores them: a failure is a Result.Failure
 * holding its exception, anything else is a success value.
 */
public final class ResultUtils {
    private ResultUtils() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
