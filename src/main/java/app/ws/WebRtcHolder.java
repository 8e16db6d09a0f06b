package app.ws;

import android.view.View;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

/**
 * The other side of a call: shown in the remote renderer of the call screen.
 */
public final class WebRtcHolder extends Participant {
    public SurfaceViewRenderer renderer;
    public EglBase eglBase;
    /** Shown once the other side's media arrives. */
    public View statusView;

    @Override
    public void dispose() {
        super.dispose();
        if (videoTrack != null && renderer != null) {
            videoTrack.removeSink(renderer);
        }
    }
}
