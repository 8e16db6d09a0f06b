// Stand-in for WebRTC's PeerConnection: video/audio calls are not rebuilt. Descriptions and candidates are kept,
// but no offer or answer can be made (the observer hears onCreateFailure), so a call stays unconnected.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeerConnection {
    public enum TcpCandidatePolicy { ENABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { ECDSA }

    public enum SdpSemantics { UNIFIED_PLAN }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public interface Observer {
        default void onSignalingChange(SignalingState newState) {
        }

        default void onIceCandidate(IceCandidate candidate) {
        }
    }

    public static class IceServer {
        public final List<String> urls;

        IceServer(List<String> urls) {
            this.urls = urls;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static class Builder {
            private final List<String> urls;

            Builder(List<String> urls) {
                this.urls = urls;
            }

            public IceServer createIceServer() {
                return new IceServer(urls);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final String NO_ENGINE = "WebRTC media engine is not available";

    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        RtpTransceiver transceiver = new RtpTransceiver(mediaType, init.getDirection());
        transceivers.add(transceiver);
        return transceiver;
    }

    /**
     * The track is dropped and only its kind kept; a null track counts as audio, where WebRTC's
     * addTransceiver throws.
     */
    public RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
        return addTransceiver(track instanceof VideoTrack ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO
                : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, init);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateFailure(NO_ENGINE);
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateFailure(NO_ENGINE);
    }

    /**
     * Any description is accepted and onSetSuccess is called before returning; WebRTC checks the
     * SDP and state and reports through the observer later, possibly with onSetFailure.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        localDescription = description;
        // An answer gives STABLE whatever the state, even with no offer outstanding.
        changeState(description.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        remoteDescription = description;
        changeState(description.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * Kept only; candidates reach no transport, and one is refused only after close.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (signalingState == SignalingState.CLOSED) {
            return false;
        }
        remoteCandidates.add(candidate);
        return true;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public void close() {
        changeState(SignalingState.CLOSED);
    }

    public void dispose() {
        close();
    }

    private void changeState(SignalingState state) {
        if (signalingState != state) {
            signalingState = state;
            if (observer != null) {
                observer.onSignalingChange(state);
            }
        }
    }
}
