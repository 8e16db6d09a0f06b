/*
 * Runs a full-screen camera screen that shows a live CameraPreview, captures one JPEG at the
 * widest supported picture size, and returns the path of the caller-supplied output Uri as the
 * "filename" result. onCreate sets up the toolbar, the orientation listener, the preview and the
 * cancel-button animation, and reads MediaStore.EXTRA_OUTPUT. onTakePicture configures the camera
 * and fires the capture through pictureCallback. onBackPressed releases the camera, sets the
 * result and leaves. updateOrientation seeds deviceOrientation from the display in onCreate, and
 * the orientation listener is disabled by whichever of back or destroy comes first.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import app.filter.CameraPreview;
import app.clicks.ClickDispatcher;
import app.ui.OrientationChangeListener;
import app.ui.UiTaskRunner;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.util.List;

public class HotelInfoTakePhotoActivity extends AGActionBarActivity {
    public boolean animationFinished;
    public int exifOrientation;
    public Runnable autoFocusRunnable;


    public static final int DEFAULT_ORIENTATION = 0;

    public CameraPreview cameraPreview;

    public Handler handler;

    public FloatingActionButton cancelButton;

    public FloatingActionButton takePictureButton;

    public Uri outputUri;

    public int deviceOrientation;

    public OrientationChangeListener orientationListener;

    /**
     * onCancelPicture ignores taps until this becomes true; it starts false.
     */
    public boolean backEnabled = false;

    /**
     * While true, onTakePicture hides both buttons and then returns before touching the camera.
     */
    public boolean pictureInProgress = false;

    /**
     * Cleared in onBackPressed just before the camera is stopped and released.
     */
    public boolean active = true;

    public final UiTaskRunner previewCallback = new UiTaskRunner(this, 26);

    /**
     * Handed to CameraPreview in onCreate as its preview listener, together with surfaceCallback.
     */
    public final HotelQrScanPreviewCallback previewListener = new HotelQrScanPreviewCallback(this, 2);

    /**
     * Receives the JPEG data from Camera.takePicture in onTakePicture.
     */
    public final PhotoSaveCallback pictureCallback = new PhotoSaveCallback(this, 1);

    public final CameraAutoFocusCallback surfaceCallback = new CameraAutoFocusCallback(this, 2);

    /**
     * Self-reference used as the Activity in updateOrientation and as the second argument to
     * OrientationChangeListener.
     */
    public final HotelInfoTakePhotoActivity activity = this;

    /**
     * Reuses the launching intent as the result, so any extras it carried go back as well. It
     * needs outputUri, which onCreate sets only when the intent carried EXTRA_OUTPUT.
     */
    public final void returnResult() {
        Intent intent = getIntent();
        intent.putExtra("filename", outputUri.getPath());
        setResult(Activity.RESULT_OK, intent);
    }

    // Maps the sensor angle to an orientation code (1-4), taking the display rotation into account.
    public final void updateOrientation(int orientation) {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // On an unrotated display, 315-359 and 0-44 give 3, 225-314 give 2, 135-224 give 4, and
        // 46-134 fall through to 1; exactly 45 leaves the code unchanged. For example, 270 gives
        // 2.
        if (rotation == Surface.ROTATION_0) {
            if (orientation >= 315 || orientation < 45) {
                if (deviceOrientation == 3) {
                    return;
                }
                deviceOrientation = 3;
                return;
            }
            if (orientation < 315 && orientation >= 225) {
                if (deviceOrientation == 2) {
                    return;
                }
                deviceOrientation = 2;
                return;
            }
            if (orientation < 225 && orientation >= 135) {
                if (deviceOrientation == 4) {
                    return;
                }
                deviceOrientation = 4;
                return;
            }
            if (orientation >= 135 || orientation <= 45 || deviceOrientation == 1) {
                return;
            }
        } else {
            // On a rotated display, 225-314 give 3, 135-224 give 2 and 46-134 give 4. Anything
            // below 45 or from 315 up, negative angles included, gives 1, and exactly 45 again
            // leaves the code unchanged.
            if (orientation < 315 && orientation >= 45) {
                if (orientation < 315 && orientation >= 225) {
                    if (deviceOrientation == 3) {
                        return;
                    }
                    deviceOrientation = 3;
                    return;
                }
                if (orientation < 225 && orientation >= 135) {
                    if (deviceOrientation == 2) {
                        return;
                    }
                    deviceOrientation = 2;
                    return;
                }
                if (orientation >= 135 || orientation <= 45 || deviceOrientation == 4) {
                    return;
                }
                deviceOrientation = 4;
                return;
            }
            if (deviceOrientation == 1) {
                return;
            }
        }
        deviceOrientation = 1;
    }

    @Override
    public final void onBackPressed() {
        active = false;
        Camera c;
        // When the preview holds no camera, one is obtained from CameraPreview.getCameraInstance,
        // so that a camera is still stopped and released before leaving.
        if (cameraPreview.getCamera() != null) {
            c = cameraPreview.getCamera();
        } else {
            c = CameraPreview.getCameraInstance();
        }
        c.setPreviewCallback(null);
        c.stopPreview();
        c.release();
        new Intent();
        // setResult has to run before super.onBackPressed finishes the activity, or the caller
        // would not receive RESULT_OK and the filename.
        returnResult();
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The null check and reset let both this method and onBackPressed run without disabling
        // the listener twice.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_info_take_photo);
        setSupportActionBar((Toolbar) findViewById(R.id.app_actionbar));
        getSupportActionBar().show();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hotel_info_btn_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Display.getOrientation returns a rotation constant from 0 to 3, all below 45. This seeds
        // deviceOrientation with 3 on an unrotated display and with 1 otherwise.
        updateOrientation(getWindowManager().getDefaultDisplay().getOrientation());
        // The listener is created only once and enabled only when the sensor can report
        // orientation.
        if (orientationListener == null) {
            orientationListener = new OrientationChangeListener(this, activity, 1);
        }
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        findViewById(R.id.back_toolbar).setOnClickListener(new ClickDispatcher(this, 17));
        handler = new Handler();
        cameraPreview = new CameraPreview(this, previewListener, surfaceCallback);
        ((FrameLayout) findViewById(R.id.hotelInfoScanCameraPreview)).addView(cameraPreview);
        Animation appear = AnimationUtils.loadAnimation(this, R.anim.appear);
        appear.setAnimationListener(new HotelAnimationEndListener(this, 2));
        cancelButton = (FloatingActionButton) findViewById(R.id.HotelInfoOfferCameraCancelPicture);
        takePictureButton = (FloatingActionButton) findViewById(R.id.HotelInfoOfferCameraTakePicture);
        // Only the cancel button gets the appear animation; its callbacks go to
        // HotelAnimationEndListener.
        cancelButton.startAnimation(appear);
        LinearLayout hotelInfoScanAcceptedLayout = (LinearLayout) findViewById(R.id.hotelInfoScanAcceptedLayout);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            outputUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
        }
    }

    public void onTakePicture(View view) {
        cancelButton.setVisibility(View.GONE);
        takePictureButton.setVisibility(View.GONE);
        if (pictureInProgress) {
            return;
        }
        System.gc();
        Camera c;
        if (cameraPreview.getCamera() != null) {
            c = cameraPreview.getCamera();
        } else {
            // No picture can be taken when the preview holds no camera.
            cancelButton.setVisibility(View.VISIBLE);
            takePictureButton.setVisibility(View.VISIBLE);
            return;
        }
        // Preview callbacks are cleared first, so no preview frames reach previewListener while
        // the capture is configured and taken.
        c.setPreviewCallback(null);
        c.setOneShotPreviewCallback(null);
        Camera.Parameters parameters = c.getParameters();
        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        parameters.setExposureCompensation(0);
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);
        // The JPEG rotation is fixed at 90 degrees for every shot.
        int rotation = 90;
        parameters.setRotation(rotation);

        // Picks the widest supported size, and ties keep the earlier entry because the test is
        // strict. For example, 1280x720, 1920x1080 and 1920x1440 yield 1920x1080. The list must be
        // non-empty, since get(0) seeds the search.
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        Camera.Size size = sizes.get(0);
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width > size.width) {
                size = sizes.get(i);
            }
        }
        parameters.setPictureSize(size.width, size.height);
        c.setParameters(parameters);
        // Only the JPEG callback is supplied; the shutter, raw and postview callbacks are null.
        c.takePicture(null, null, null, pictureCallback);
    }

    public void onCancelPicture(View view) {
        if (backEnabled) {
            onBackPressed();
        }
    }

}
