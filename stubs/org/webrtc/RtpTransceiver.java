// Stand-in for WebRTC's RtpTransceiver: a track's send/receive direction.
package org.webrtc;

import java.util.Collections;
import java.util.List;

public class RtpTransceiver {
    /**
     * Lacks WebRTC's SEND_RECV and INACTIVE directions.
     */
    public enum RtpTransceiverDirection {
        SEND_ONLY, RECV_ONLY
    }

    public static final class RtpTransceiverInit {
        private final RtpTransceiverDirection direction;
        private final List<String> streamIds;

        public RtpTransceiverInit(RtpTransceiverDirection direction) {
            this(direction, Collections.<String>emptyList());
        }

        public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds) {
            this.direction = direction;
            this.streamIds = streamIds;
        }

        public RtpTransceiverDirection getDirection() {
            return direction;
        }
    }

    /**
     * No getters, unlike WebRTC's getMediaType and getDirection.
     */
    private final MediaStreamTrack.MediaType mediaType;
    private RtpTransceiverDirection direction;

    RtpTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiverDirection direction) {
        this.mediaType = mediaType;
        this.direction = direction;
    }
}
