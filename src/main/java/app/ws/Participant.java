package app.ws;

import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a call: its connection id on the media server, its peer connection and tracks, and
 * the ICE candidates that arrived before the peer connection could take them.
 */
public class Participant {
    public String connectionId;
    public String participantName;
    public PeerConnection peerConnection;
    public List<IceCandidate> pendingIceCandidates = new ArrayList<>();
    public AudioTrack audioTrack;
    public VideoTrack videoTrack;

    public void dispose() {
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection.dispose();
            peerConnection = null;
        }
    }
}
