// Stand-in for WebRTC's Camera2Enumerator: the camera device is not rebuilt; it names one front and one back camera
// whose capturers start and stop but deliver no frames.
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator implements CameraEnumerator {
    private static final String FRONT = "1";
    private static final String BACK = "0";

    public Camera2Enumerator(Context context) {
    }

    @Override
    public String[] getDeviceNames() {
        return new String[]{BACK, FRONT};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return FRONT.equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(isFrontFacing(deviceName));
    }

    private static final class Capturer implements CameraVideoCapturer {
        private boolean front;
        private CapturerObserver observer;
        private boolean capturing;

        Capturer(boolean front) {
            this.front = front;
        }

        @Override
        public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
            this.observer = observer;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            // Reports success at once and opens no camera; WebRTC reports it only after the camera
            // session opens.
            capturing = true;
            if (observer != null) {
                observer.onCapturerStarted(true);
            }
        }

        @Override
        public void stopCapture() {
            if (capturing && observer != null) {
                observer.onCapturerStopped();
            }
            capturing = false;
        }

        @Override
        public void dispose() {
            stopCapture();
        }

        @Override
        public boolean isScreencast() {
            return false;
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler) {
            // Flips and reports success even when not capturing, where WebRTC reports a switch
            // error.
            front = !front;
            if (handler != null) {
                handler.onCameraSwitchDone(front);
            }
        }
    }
}
