// Stand-in for WebRTC's MediaStreamTrack: a local or remote audio/video track (no media flows here).
package org.webrtc;

public abstract class MediaStreamTrack {
    public enum MediaType {
        MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO
    }

    private final String id;
    private boolean enabled = true;

    protected MediaStreamTrack(String id) {
        this.id = id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }
}
