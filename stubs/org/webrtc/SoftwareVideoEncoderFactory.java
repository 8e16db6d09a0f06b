// Stand-in for WebRTC's SoftwareVideoEncoderFactory (no codecs here).
package org.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
}
