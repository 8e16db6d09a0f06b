package websocket;

/**
 * Life cycle of a websocket.
 */
public enum SocketState {
    CREATED,
    CONNECTING,
    OPEN,
    CLOSING,
    CLOSED
}
