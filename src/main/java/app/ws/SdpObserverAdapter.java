package app.ws;

import android.util.Log;

import androidx.browser.trusted.n_2;

import org.webrtc.MediaConstraints;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Receiving side of the other participant's media. Mode 0 follows the server's offer being set:
 * an answer is created. Any other mode takes a created description (the kurento offer, or the
 * answer): it is set locally and sent to the media server.
 */
public final class SdpObserverAdapter implements SdpObserver {
    public final OpenViduSocket socket;
    public final String tag;
    public final WebRtcHolder remotePeer;
    public final String connectionId;
    public final int mode;

    public SdpObserverAdapter(OpenViduSocket socket, String tag, WebRtcHolder remotePeer, String connectionId, int mode) {
        this.socket = socket;
        this.tag = tag;
        this.remotePeer = remotePeer;
        this.connectionId = connectionId;
        this.mode = mode;
    }

    @Override
    public void onCreateSuccess(SessionDescription description) {
        if (mode != 0) {
            remotePeer.peerConnection.setLocalDescription(new n_2(tag + "_setLocalDescription"), description);
            socket.sendReceiveVideoRequest(description, remotePeer, connectionId);
        }
    }

    @Override
    public void onSetSuccess() {
        if (mode == 0) {
            MediaConstraints constraints = new MediaConstraints();
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("offerToReceiveAudio", "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("offerToReceiveVideo", "true"));
            remotePeer.peerConnection.createAnswer(new SdpObserverAdapter(socket, "createAnswer", remotePeer, connectionId, 1), constraints);
        }
    }

    @Override
    public void onCreateFailure(String error) {
        Log.e(tag, "onCreateFailure: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.e(tag, "onSetFailure: " + error);
    }
}
