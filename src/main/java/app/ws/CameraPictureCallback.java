package app.ws;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

/**
 * Observer of the connection that publishes this device's media: its ICE candidates go to the
 * media server.
 */
public final class CameraPictureCallback implements PeerConnection.Observer {
    public final ChatCallManager room;

    public CameraPictureCallback(ChatCallManager room) {
        this.room = room;
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        room.socket.sendIceCandidate(candidate, room.localMedia.connectionId);
    }
}
