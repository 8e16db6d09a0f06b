package http;

/**
 * Told the outcome of a call: its response, or the error that kept it from getting one.
 */
public interface ResponseCallback {
    void onResponse(Response response);

    void onFailure(Throwable error);
}
