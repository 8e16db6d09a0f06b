/*
 * Shows a live camera preview in a SurfaceView and feeds it the preview-frame and autofocus
 * callbacks given to the constructor. The camera field, opened in the constructor and reopened in
 * surfaceCreated when null, is shared by the three surface callbacks: surfaceChanged sizes,
 * rotates and starts the preview, and surfaceDestroyed stops and releases the camera and then
 * clears the field.
 */
package app.filter;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.log.Logger2;

import com.cyrotia.audioguide.ui.activities.hotels.HotelQrScanPreviewCallback;
import com.cyrotia.audioguide.ui.activities.hotels.CameraAutoFocusCallback;

import java.io.IOException;

public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public Camera camera;
    public final SurfaceHolder holder;

    public final Camera.PreviewCallback previewCallback;
    public final Camera.AutoFocusCallback focusCallback;

    public CameraPreview(final Context context, HotelQrScanPreviewCallback previewCallback, CameraAutoFocusCallback focusCallback) {
        super(context);
        this.camera = getCameraInstance();
        this.previewCallback = previewCallback;
        this.focusCallback = focusCallback;

        this.holder = getHolder();
        this.holder.addCallback(this);
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Returns null instead of throwing when the camera cannot be opened, after logging the cause,
     * so callers must check the result.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (final Exception e) {
            Logger2.logErrorWithCause("HotelInfoCameraPreview", "Exception was hidden now shown.", e);
        }
        return c; // returns null if camera is unavailable
    }

    public Camera getCamera() {
        return this.camera;
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int n, final int width, final int height) {
        if (holder.getSurface() != null && this.camera != null) {
            final Camera.Parameters parameters = camera.getParameters();

            parameters.getSupportedPreviewSizes();

            Camera.Size size2 = null;
            // Example: for a 1080x1920 surface with sizes 1920x1080, 1280x720 and 640x480, the
            // first is too wide, and 1280x720 (921600 pixels) beats 640x480 (307200 pixels), so
            // 1280x720 is chosen.
            for (final Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
                // largest supported size that fits the surface
                if (size.width <= width && size.height <= height) {
                    if (size2 == null || size.width * size.height > size2.width * size2.height) {
                        size2 = size;
                    }
                }
            }

            // When no size fits, size2 stays null and the exception raised here is caught, so the
            // preview starts at the camera's current size.
            try {
                parameters.setPreviewSize(size2.width, size2.height);
                this.camera.setParameters(parameters);
            } catch (final RuntimeException ex) {
                // ignore
            }
            try {
                // Rotates the preview 90 degrees clockwise so it shows upright on a portrait
                // screen.
                this.camera.setDisplayOrientation(90);
                this.camera.setPreviewDisplay(this.holder);
                this.camera.setPreviewCallback(this.previewCallback);
                this.camera.startPreview();
                this.camera.autoFocus(this.focusCallback);
            } catch (final Exception ex) {
                ex.getMessage();
                Logger2.logErrorWithCause("HotelInfoCameraPreview", "Camera preview could not be started.", ex);
                return;
            }
            this.camera.startPreview();
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        if (camera == null) {
            camera = getCameraInstance();
        }
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (final IOException e) {
            // Releasing and clearing here keeps surfaceChanged from using a camera with no surface
            // attached.
            camera.release();
            camera = null;
            e.getMessage();
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        final Camera camera = getCamera() != null ? getCamera() : getCameraInstance();
        if (camera != null) {
            // Each step has its own try, so a failed stop does not prevent clearing the callback
            // or releasing the camera.
            try {
                camera.stopPreview();
            } catch (Exception e) {
                // ignore
            }
            try {
                camera.setPreviewCallback(null);
            } catch (Exception e) {
                // ignore
            }
            try {
                camera.release();
            } catch (Exception e) {
                // ignore
            }
            // Clearing the field makes surfaceCreated open a new camera when the surface returns.
            this.camera = null;
        }
    }
}
