// Stand-in for WebRTC's RendererCommon: renderer scaling types and events.
package org.webrtc;

public final class RendererCommon {
    private RendererCommon() {
    }

    public enum ScalingType {
        SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    public interface RendererEvents {
    }
}
