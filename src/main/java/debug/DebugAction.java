package debug;

/**
 * Broadcast actions of the wifi access tool: the list of networks changed, a connection event came.
 */
public enum DebugAction {
    TG_UPDATE_NETS,
    TG_CONNECT_EVENT
}
