// Stand-in for WebRTC's CapturerObserver: told when a capturer starts, stops or has a frame.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();
}
