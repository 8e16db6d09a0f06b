package app.ws;

import com.cyrotia.audioguide.ui.activities.chat.ChatSessionActivity;

import org.webrtc.PeerConnectionFactory;

/**
 * One call: the media server session and token, this device's media, the other participant and
 * the signalling socket.
 */
public final class ChatCallManager {
    public ChatSessionActivity activity;
    public String sessionId;
    public String token;
    public PeerConnectionFactory peerFactory;
    public LocalMediaStream localMedia;
    /** Null until the other participant joins the session. */
    public WebRtcHolder remoteParticipant;
    public OpenViduSocket socket;

    /** Asks the media server to leave the session, then closes the socket. */
    public void leaveSession() {
        if (socket != null) {
            if (socket.socketClient != null && socket.socketClient.isInState(websocket.SocketState.OPEN)) {
                socket.sendJson("leaveRoom", new java.util.HashMap());
                socket.socketClient.disconnect();
            }
            socket.cancel(true);
        }
    }

    /** Releases both renderers; runs on the UI thread. */
    public void releaseViews() {
        if (activity.localSurfaceView != null) {
            activity.localSurfaceView.release();
        }
        if (activity.remoteSurfaceView != null) {
            activity.remoteSurfaceView.release();
        }
    }

    /** Closes the peer connections and the factory. */
    public void dispose() {
        if (localMedia != null) {
            localMedia.dispose();
        }
        if (remoteParticipant != null) {
            remoteParticipant.dispose();
        }
        if (peerFactory != null) {
            peerFactory.dispose();
            peerFactory = null;
        }
    }
}
