package http;

/**
 * The answer to a call: its HTTP status code and the parsed body (null when the call failed on
 * the server side).
 */
public final class Response {
    public final int code;
    public final Object body;

    public Response(int code, Object body) {
        this.code = code;
        this.body = body;
    }
}
