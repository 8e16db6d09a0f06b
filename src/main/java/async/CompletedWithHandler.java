package async;

import kotlin.jvm.functions.Function1;

/** A result that runs onCancellation if it is dropped after cancellation. */
public final class CompletedWithHandler {
    public final Object result;
    public final Function1<Throwable, ?> onCancellation;

    public CompletedWithHandler(Object result, Function1<Throwable, ?> onCancellation) {
        this.result = result;
        this.onCancellation = onCancellation;
    }
}
