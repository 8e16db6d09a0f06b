package http;

import java.util.concurrent.Executor;

import okhttp3.Call;

/**
 * A call together with the executor that its callbacks run on.
 */
public final class CallHolder {
    public final Call call;
    public final Executor callbackExecutor;

    public CallHolder(Call call, Executor callbackExecutor) {
        this.call = call;
        this.callbackExecutor = callbackExecutor;
    }
}
