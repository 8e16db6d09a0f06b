package websocket;

/**
 * Listener of a websocket.
 */
public interface PageHtmlCallback {
    void onConnected();

    void onTextMessage(String text) throws Exception;

    /** Frames sent and received on closing; closedByServer tells who closed first. */
    void onDisconnected(PanelStateListener serverCloseFrame, PanelStateListener clientCloseFrame, boolean closedByServer);
}
