// Stand-in for WebRTC's MediaSource.
package org.webrtc;

public class MediaSource {
}
