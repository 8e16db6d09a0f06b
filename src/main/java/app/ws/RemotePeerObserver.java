package app.ws;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

/**
 * Observer of the connection that receives the other participant: its ICE candidates go to the
 * media server under the other participant's connection id.
 */
public final class RemotePeerObserver implements PeerConnection.Observer {
    public final ChatCallManager room;
    public final String connectionId;

    public RemotePeerObserver(ChatCallManager room, String connectionId) {
        this.room = room;
        this.connectionId = connectionId;
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        room.socket.sendIceCandidate(candidate, connectionId);
    }
}
