package app.ws;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;

/**
 * This device's side of a call: the camera capturer and the tracks it publishes.
 */
public final class LocalMediaStream extends Participant {
    public ArrayList streams;
    public String userId;
    public SurfaceViewRenderer renderer;
    public SurfaceTextureHelper textureHelper;
    public CameraVideoCapturer capturer;

    @Override
    public void dispose() {
        super.dispose();
        if (capturer != null) {
            try {
                capturer.stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            capturer.dispose();
            capturer = null;
        }
        if (textureHelper != null) {
            textureHelper.dispose();
            textureHelper = null;
        }
    }
}
