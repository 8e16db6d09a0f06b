package websocket;

/**
 * Why a websocket could not be opened or used.
 */
public enum ErrorCode {
    CONNECT_FAILED,
    UNSUPPORTED_PROTOCOL,
    NOT_CONNECTED
}
