package listeners;

import android.content.Context;
import android.content.DialogInterface;

import com.cyrotia.audioguide.data.permission.PermissionRequestListener;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

/**
 * The "yes" button of the microphone explanation: asks for RECORD_AUDIO and, once granted, starts
 * the audio comment in context. A denial ends the capture that onClickCommentsAudioButton began.
 */
public final class MicrophoneDialogListener implements DialogInterface.OnClickListener {
    public final AGActionBarActivity activity;
    public final Context context;

    public MicrophoneDialogListener(int kind, AGActionBarActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.requestPermissionsWithListener(new String[]{"android.permission.RECORD_AUDIO"}, new PermissionRequestListener() {
            @Override
            public void onPermissionsGranted() {
                activity.startMediaCapture(context, "audio");
            }

            @Override
            public void onPermissionsDenied() {
                AGActionBarActivity.mediaCaptureInProgress = false;
                AGActionBarActivity.showToast(activity.getString(R.string.permissions_microphone_access_denied));
            }
        });
    }
}
