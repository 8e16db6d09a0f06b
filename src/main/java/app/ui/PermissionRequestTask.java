/*
 * Deferred task that requests microphone and camera permission together. It passes the POI id,
 * name, description and flag on to an OpenChatPermissionListener, which receives the outcome of
 * the request.
 */
package app.ui;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

public final class PermissionRequestTask implements Runnable {

    public final AGActionBarActivity activity;
    public final String poiId;
    public final String poiName;
    public final String poiDescription;
    /**
     * A boxed Boolean passed on unchanged, so it may be null.
     */
    public final Boolean withFlag;



    public PermissionRequestTask(AGActionBarActivity activity, String poiId, String poiName, String poiDescription, Boolean withFlag) {

        this.activity = activity;
        this.poiId = poiId;
        this.poiName = poiName;
        this.poiDescription = poiDescription;
        this.withFlag = withFlag;
    }




    @Override
    public final void run() {
        AGActionBarActivity activity = this.activity;
        String[] permissions = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
        activity.requestPermissionsWithListener(permissions, new OpenChatPermissionListener(activity, poiId, poiName, poiDescription, withFlag));
    }
}
