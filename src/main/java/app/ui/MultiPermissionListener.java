/*
 * Handles one permission request's outcome for several screens; the mode fixed at construction
 * picks both the expected target type and the reaction. Mode 0 expects a ClickListener and starts
 * audio capture. Mode 1 expects a VitalPermissionActivity whose startup runs either way. Mode 2
 * expects a RecordAudioPermissionListener that opens the sound recorder. Mode 3 expects a
 * CameraPermissionClickListener that gets a camera preview or closes its activity. Mode 4 expects
 * a SlideShowCommentActivity that shares its item. Any other mode expects a
 * SlideShowVideoHelpActivity that shares its video. A target of the wrong type fails with
 * ClassCastException.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.widget.FrameLayout;

import com.cyrotia.audioguide.data.permission.PermissionRequestListener;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;
import com.cyrotia.audioguide.ui.activities.chat.RecordAudioPermissionListener;
import com.cyrotia.audioguide.ui.activities.hotels.CameraPermissionClickListener;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowCommentActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowVideoHelpActivity;
import com.vontobelcoaching.guide.R;

import app.filter.CameraPreview;
import app.tooltip.ClickListener;

import java.util.List;

/**
 * Handles permission results for several screens, chosen by the mode
 */
public final class MultiPermissionListener extends PermissionRequestListener {
    public final int mode;
    public final Object target;

    public MultiPermissionListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onPermissionsPartiallyGranted(List grantedPermissions, List deniedPermissions) {
        // Only mode 1 overrides partial grants; every other mode uses the base-class handling.
        switch (this.mode) {
            case 1:
        // Either branch ends in the same startup sequence for mode 1, so the app continues
        // whichever permissions were granted.
        if (grantedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            onPermissionsDenied();
        } else {
            onPermissionsGranted();
        }
                break;
            default:
        super.onPermissionsPartiallyGranted(grantedPermissions, deniedPermissions);
        }


    }

    @Override
    public void onPermissionsDenied() {
        switch (this.mode) {
            case 0:
                AGActionBarActivity activity = (AGActionBarActivity) ((ClickListener) this.target).activity;
                AGActionBarActivity.showToast(activity.getResources().getString(R.string.permissions_microphone_access_denied));
                // Clears the static capture flag, since the audio capture will not start.
                AGActionBarActivity.mediaCaptureInProgress = false;
                return;
            case 1:
                VitalPermissionActivity vitalPermissionActivity = (VitalPermissionActivity) this.target;
                vitalPermissionActivity.getClass();
                // Initialises the application, then resumes startup with the bundle the activity
                // saved.
                VitalPermissionActivity.initApplication();
                vitalPermissionActivity.onAppStarted(vitalPermissionActivity.savedBundle);
                return;
            case 2:
                // Mode 2 ignores a denial, so the sound recorder is simply not shown.
                break;
            case 3:
                ((CameraPermissionClickListener) this.target).activity.finish();
                break;
            default:
                super.onPermissionsDenied();
        }
    }

    @Override
    public void onPermissionsGranted() {

        Object obj = this.target;
        switch (this.mode) {
            case 0:
                ClickListener listener = (ClickListener) obj;
                AGActionBarActivity activity = (AGActionBarActivity) listener.activity;
                Context context = (Context) listener.context;
                activity.startMediaCapture(context, "audio");
                return;
            case 1:
                VitalPermissionActivity vitalPermissionActivity = (VitalPermissionActivity) obj;
                vitalPermissionActivity.getClass();
                VitalPermissionActivity.initApplication();
                vitalPermissionActivity.onAppStarted(vitalPermissionActivity.savedBundle);
                return;
            case 2:
                ((RecordAudioPermissionListener) obj).activity.showSoundRecorder();
                return;
            case 3:
                CameraPermissionClickListener cameraPermissionClickListener = (CameraPermissionClickListener) obj;
                // The preview is built with the activity's own frame and error callbacks, kept on
                // the activity, and added to the preview frame from the layout.
                cameraPermissionClickListener.activity.cameraPreview = new CameraPreview(cameraPermissionClickListener.activity, cameraPermissionClickListener.activity.previewCallback, cameraPermissionClickListener.activity.cameraErrorCallback);
                FrameLayout frameLayout = (FrameLayout) cameraPermissionClickListener.activity.findViewById(R.id.hotelInfoScanCameraPreview);
                frameLayout.addView(cameraPermissionClickListener.activity.cameraPreview);
                return;
            case 4:
                SlideShowCommentActivity slideShowCommentActivity = (SlideShowCommentActivity) obj;
                slideShowCommentActivity.shareCurrentItem();
                return;
            // Covers every mode outside 0 to 4.
            default:
                SlideShowVideoHelpActivity slideShowVideoHelpActivity = (SlideShowVideoHelpActivity) obj;
                slideShowVideoHelpActivity.shareVideoFile();
                return;
        }
    }
}
