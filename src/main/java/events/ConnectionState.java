/*
 * Names the two states a connection can be in, connected or disconnected.
 */
package events;

public enum ConnectionState {
    CONNECTED,
    DISCONNECTED
}
