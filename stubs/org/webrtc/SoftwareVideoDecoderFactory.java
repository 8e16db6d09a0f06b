// Stand-in for WebRTC's SoftwareVideoDecoderFactory (no codecs here).
package org.webrtc;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
}
