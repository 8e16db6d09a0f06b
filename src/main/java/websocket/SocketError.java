package websocket;

/**
 * A websocket that could not be opened or used.
 */
public class SocketError extends Exception {
    public final ErrorCode code;

    public SocketError(ErrorCode code, String message) {
        super(message);
        this.code = code;
    }

    public SocketError(ErrorCode code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
