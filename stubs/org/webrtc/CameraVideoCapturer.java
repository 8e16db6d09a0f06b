// Stand-in for WebRTC's CameraVideoCapturer: a camera capturer that can switch cameras.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);
    }

    void switchCamera(CameraSwitchHandler handler);
}
