// Stand-in for WebRTC's VideoFrame: one decoded picture (none is ever produced here).
package org.webrtc;

public class VideoFrame {
}
