// Stand-in for WebRTC's AudioTrack.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    public AudioTrack(String id) {
        super(id);
    }
}
