/*
 * Reacts to a file-permission request. When granted, it starts media capture on the activity:
 * photo for mode 0 and video for any other mode. When denied, it shows the same access-denied
 * toast for every mode.
 */
package app.ui;

import android.content.Context;

import com.cyrotia.audioguide.data.permission.PermissionRequestListener;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

/**
 * Starts photo or video capture once the file permissions are granted
 */
public final class MediaPermissionListener extends PermissionRequestListener {
    public final int mode;
    public final AGActionBarActivity activity;
    public final Context context;

    public MediaPermissionListener(AGActionBarActivity activity, Context context, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onPermissionsDenied() {
        // Both branches show the same message, so the mode does not change how a denial is
        // handled.
        switch (mode) {
            case 0:
                AGActionBarActivity.showToast(activity.getResources().getString(R.string.permissions_files_access_denied));
                break;
            default:
                AGActionBarActivity.showToast(activity.getResources().getString(R.string.permissions_files_access_denied));
        }
    }

    @Override
    public void onPermissionsGranted() {
        switch (mode) {
            case 0: {
                // The context given to the constructor is passed through to the capture unchanged.
                activity.startMediaCapture(context, "photo");
                break;
            }
            default: {
                //recording a new video
                activity.startMediaCapture(context, "video");
            }
        }
    }
}
