/*
 * Records video with the camera while the camera preview is on screen. onCreate builds the output
 * path from the intent extra and the chat cache folder. onResume opens camera 0 and places the
 * preview in the container. prepareMediaRecorder2 opens the camera again, unlocks it and sets up a
 * MediaRecorder on it. onPause stops any recording and frees the recorder and the camera, so the
 * next onResume opens the camera afresh. The camera and mediaRecorder fields carry the shared
 * state between these steps, and releaseMediaRecorder is the single teardown path for the
 * recorder.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.io.File;

import app.clicks.ClickDispatcher;
import app.log.Logger2;
import app.ui.UiTaskRunner;

/**
 * Records a chat video with the camera preview on screen. The video goes to the chat cache as
 * "<justGeneratedRandomString>.mp4"; the record button starts and stops it, and stopping returns
 * RESULT_OK with the duration in milliseconds.
 */
public class VideoWithSurfaceVwActivity extends AGActionBarActivity {
    private static final String TAG = "VideoWithSurfaceVwActivity";

    public VideoWithSurfaceVwActivity instance;
    public Camera camera;
    public MediaRecorder mediaRecorder;
    public CameraPreviewSurface preview;
    public FrameLayout previewContainer;
    public Button recordButton;
    public TextView timerView;
    public ZoomControls zoomControls;
    /**
     * True only between a started recording and onPause; it tells onResume not to open the camera
     * and tells onPause to stop the recorder first.
     */
    public boolean recording;
    /** Current zoom step of the preview. */
    public int counter;
    public long recordStartTime;
    public long segmentElapsed;
    public long totalElapsed;
    public long duration;
    /**
     * Runs on the main looper, so timerRunnable touches views on the UI thread; onPause removes
     * its pending posts.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable timerRunnable;
    public String outputPath;

    /** Turns the preview to the screen's rotation, as the camera documentation describes. */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's image is mirrored, so the angles are added and then inverted. For
            // example, with orientation 270 and rotation 90, (270 + 90) % 360 is 0, and (360 - 0)
            // % 360 gives 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // For a back camera the rotation is subtracted: orientation 90 with rotation 0 gives
            // 90, and with rotation 90 it gives 0. Adding 360 keeps the value from going negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_with_surface);
        instance = this;
        String id = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("justGeneratedRandomString", null);
        }
        // Without an id, or before any message screen has set the cache folder, there is no output
        // path, so the screen closes at once.
        if (id == null || ParentMessagesActivity.cacheDir == null) {
            finish();
            return;
        }
        outputPath = ParentMessagesActivity.cacheDir + File.separator + id + ".mp4";
        previewContainer = findViewById(R.id.camera_preview);
        recordButton = findViewById(R.id.record_button);
        timerView = findViewById(R.id.record_timer);
        zoomControls = findViewById(R.id.zoomControls);
        timerRunnable = new UiTaskRunner(this, 6);
        recordButton.setOnClickListener(new ClickDispatcher(this, 13));
    }

    @Override
    public void onResume() {
        super.onResume();
        // No camera is opened while recording, or when one is already open; onPause sets camera to
        // null, so returning to the screen reopens it.
        if (!recording && camera == null) {
            try {
                camera = Camera.open(0);
                preview = new CameraPreviewSurface(this, this, camera, this);
                previewContainer.removeAllViews();
                previewContainer.addView(preview);
            } catch (RuntimeException e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
                AGActionBarActivity.showToast(getString(R.string.camera_unavaliable));
                finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recording) {
            handler.removeCallbacks(timerRunnable);
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
                // for example after a very short clip. Catching it lets the teardown below still
                // run.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            }
            recording = false;
        }
        // The recorder must be released before the camera it uses.
        releaseMediaRecorder();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** A recorder on a newly opened camera, writing to the output file; false when it cannot start. */
    public boolean prepareMediaRecorder2() {
        try {
            camera = Camera.open(0);
            setCameraDisplayOrientation(this, 0, camera);
            // The camera has to be unlocked before MediaRecorder.setCamera can use it.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The sources must be set before setProfile, and prepare must come last; otherwise the
            // calls throw IllegalStateException.
            mediaRecorder.setProfile(CamcorderProfile.get(0, CamcorderProfile.QUALITY_480P));
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.setPreviewDisplay(preview.getHolder().getSurface());
            mediaRecorder.prepare();
            return true;
        } catch (Exception e) {
            Logger2.logErrorWithCause(TAG, "Exception!!!", e);
            // On any failure the half-built recorder is freed and the camera is locked again, and
            // the caller receives false.
            releaseMediaRecorder();
            return false;
        }
    }

    public void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            // reset before release returns the recorder to its idle state; setting the field to
            // null makes further calls no-ops.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            // Locking the camera takes it back from the recorder so it can be used or released
            // later.
            camera.lock();
        }
    }
}
