// Stand-in for WebRTC's VideoSource: hands captured frames to its observer (none arrive here).
package org.webrtc;

public class VideoSource extends MediaSource {
    private final boolean screencast;
    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }
    };

    public VideoSource(boolean screencast) {
        this.screencast = screencast;
    }

    public CapturerObserver getCapturerObserver() {
        return observer;
    }
}
