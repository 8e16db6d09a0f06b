package app.ws;

import androidx.browser.trusted.n_2;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.HashMap;

/**
 * Takes the local offer: sets it on the publishing connection and publishes it to the media
 * server. The answer arrives as the publishVideo response.
 */
public final class TaskRunnable implements SdpObserver {
    public final ChatCallManager room;

    public TaskRunnable(ChatCallManager room) {
        this.room = room;
    }

    @Override
    public void onCreateSuccess(SessionDescription description) {
        LocalMediaStream local = room.localMedia;
        local.peerConnection.setLocalDescription(new n_2("createOffer_setLocalDescription"), description);
        HashMap params = new HashMap();
        params.put("audioActive", local.audioTrack != null ? "true" : "false");
        params.put("videoActive", local.videoTrack != null ? "true" : "false");
        params.put("hasAudio", local.audioTrack != null ? "true" : "false");
        params.put("hasVideo", local.videoTrack != null ? "true" : "false");
        params.put("doLoopback", "false");
        params.put("frameRate", 30);
        params.put("typeOfVideo", "CAMERA");
        params.put("videoDimensions", "{\"width\":480, \"height\":640}");
        params.put("sdpOffer", description.description);
        OpenViduSocket socket = room.socket;
        socket.publishRequestId.set(socket.sendJson("publishVideo", params));
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String error) {
        android.util.Log.e("TaskRunnable", "createOffer failed: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        android.util.Log.e("TaskRunnable", "setLocalDescription failed: " + error);
    }
}
