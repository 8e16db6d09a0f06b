package app.background;

/** Outcome of a background request: status 0 with a value, or a failure status. */
public final class RequestResult {
    public final int status;
    public final Object value;

    public RequestResult(int status, Object value) {
        this.status = status;
        this.value = value;
    }
}
