// Stand-in for WebRTC's SurfaceViewRenderer: a plain SurfaceView; no video frames arrive (calls are not rebuilt).
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up no EGL renderer.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * Ignores enabled; fixes the surface buffer to the view's current size.
     */
    public void setEnableHardwareScaler(boolean enabled) {
        getHolder().setFixedSize(getWidth(), getHeight());
    }

    public void clearImage() {
        invalidate();
    }

    public void release() {
    }
}
