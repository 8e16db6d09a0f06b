/*
 * Shows the live camera preview on a SurfaceView and reconfigures the camera each time the surface
 * changes. The constructor registers this view as the callback of its own holder. surfaceCreated
 * starts a first preview, and surfaceChanged then stops the preview, sets orientation, display,
 * zoom buttons and focus mode, and starts it again. The zoom controls belong to the given
 * VideoWithSurfaceVwActivity, and this class enables and wires them or hides them.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.List;

import app.log.Logger2;

public final class CameraPreviewSurface extends SurfaceView implements SurfaceHolder.Callback {
   public final VideoWithSurfaceVwActivity videoActivity;
   public final Camera camera;
   public final Activity hostActivity;
   public final SurfaceHolder holder;

   public CameraPreviewSurface(VideoWithSurfaceVwActivity videoActivity, Context context, Camera camera, Activity hostActivity) {
      super(context);
      this.videoActivity = videoActivity;
      this.camera = camera;
      this.hostActivity = hostActivity;
      // The holder is cached so that surfaceChanged attaches the preview to the same holder the
      // callback was registered on.
      this.holder = this.getHolder();
      this.holder.addCallback(this);
   }

   @Override
   public final void surfaceCreated(SurfaceHolder surfaceHolder) {
      Camera camera = this.camera;

      try {
         // An IOException here is ignored, so a failed first preview leaves the surface blank
         // until surfaceChanged attaches the display again.
         camera.setPreviewDisplay(surfaceHolder);
         camera.startPreview();
      } catch (IOException e) {
      }

   }

   @Override
   public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
   }

   @Override
   public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
      VideoWithSurfaceVwActivity videoActivity = this.videoActivity;
      Camera camera = this.camera;
      SurfaceHolder holder = this.holder;
      // Without a surface there is nothing to attach the preview to, so the camera is left as it
      // is.
      if (holder.getSurface() == null) {
         return;
      }

      // The preview must be stopped before it can be reconfigured
      try {
         camera.stopPreview();
      } catch (Exception e) {
      }

      try {
         // Orientation is set while the preview is stopped, before the display is attached again.
         VideoWithSurfaceVwActivity.setCameraDisplayOrientation(this.hostActivity, 0, camera);
         camera.setPreviewDisplay(holder);

         try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
               int maxZoom = parameters.getMaxZoom();
               videoActivity.zoomControls.setIsZoomInEnabled(true);
               videoActivity.zoomControls.setIsZoomOutEnabled(true);
               // The zoom-in listener receives the maximum zoom level and this same Parameters
               // instance, so it works on the settings read here.
               videoActivity.zoomControls.setOnZoomInClickListener(new ActionClickListener(this, maxZoom, parameters, 0));
               videoActivity.zoomControls.setOnZoomOutClickListener(new androidx.appcompat.widget.c_2(6, this, parameters));
            } else {
               // Devices without zoom show no zoom controls.
               videoActivity.zoomControls.setVisibility(View.GONE);
            }

            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous video focus is preferred. If neither mode is listed, the camera keeps its
            // current focus mode.
            if (focusModes.contains("continuous-video")) {
               parameters.setFocusMode("continuous-video");
            } else if (focusModes.contains("auto")) {
               parameters.setFocusMode("auto");
            }

            // The focus and other changes above take effect only once applied here. If this or
            // startPreview throws, the inner catch runs.
            camera.setParameters(parameters);
            camera.startPreview();
         } catch (Exception e) {
            // Any failure while setting parameters leaves the preview stopped and hides the zoom
            // controls, even if they were already wired above.
            Logger2.logErrorWithCause("VideoWithSurfaceVwActivity", "Exception!!!", e);
            videoActivity.zoomControls.setVisibility(View.GONE);
         }
      } catch (Exception e) {
         // Reached when the orientation or the preview display cannot be set. The preview then
         // stays stopped and the zoom controls keep their earlier state.
         Logger2.logErrorWithCause("VideoWithSurfaceVwActivity", "Exception!!!", e);
      }

   }
}
