// Stand-in for WebRTC's VideoCapturer.
package org.webrtc;

import android.content.Context;

/**
 * Unlike WebRTC's VideoCapturer, which also declares changeCaptureFormat(width, height,
 * framerate), this stub has no such method.
 */
public interface VideoCapturer {
    void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();

    boolean isScreencast();
}
