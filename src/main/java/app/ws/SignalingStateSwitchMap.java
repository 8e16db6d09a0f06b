/*
 * Maps each PeerConnection.SignalingState ordinal to a case number: 1 for CLOSED, 2 for STABLE and
 * 0 for the rest. The NoSuchFieldError guards let initialization finish if a constant is absent.
 */
package app.ws;

import org.webrtc.PeerConnection;

public abstract class SignalingStateSwitchMap {
    public static final int[] $SwitchMap$org$webrtc$PeerConnection$SignalingState = new int[PeerConnection.SignalingState.values().length];

    static {
        try {
            $SwitchMap$org$webrtc$PeerConnection$SignalingState[PeerConnection.SignalingState.CLOSED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$webrtc$PeerConnection$SignalingState[PeerConnection.SignalingState.STABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
