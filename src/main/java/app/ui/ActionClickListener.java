/*
 * Dialog button handler for a media capture choice: with kind 0 it first asks the activity for the
 * media permissions and passes the follow-up to a MediaPermissionCallback built with the same type
 * and context, otherwise it starts the capture for the stored type at once.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final AGActionBarActivity activity;
    public final String type;
    public final Context context;

    public ActionClickListener(AGActionBarActivity activity, String type, Context context, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.type = type;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AGActionBarActivity activity = this.activity;
        switch (kind) {
            case 0:
                MediaPermissionCallback callback = new MediaPermissionCallback(activity, this.type, this.context, 0);
                activity.requestPermissionsWithListener(AGActionBarActivity.mediaPermissions, callback);
                return;
            default:
                // Any kind other than 0 lands here; because the literal calls equals, a null type
                // matches nothing, and an unknown type does nothing.
                if ("photo".equals(this.type)) {
                    activity.capturePhoto();
                } else if ("video".equals(this.type)) {
                    activity.captureVideo();
                } else if ("audio".equals(this.type)) {
                    activity.showSoundRecorder(this.context);
                }
        }
    }
}
