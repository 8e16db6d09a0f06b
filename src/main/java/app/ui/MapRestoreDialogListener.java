/*
 * Continues map setup after a dialog choice. Kind 0 first asks for location permissions and hands
 * an ActivityPermissionCallback to that request. Any other kind calls initViews with the saved
 * state at once.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;

/**
 * Dialog listener that continues setting up the map screen with the saved state.
 */
public final class MapRestoreDialogListener implements DialogInterface.OnClickListener {
    public final Bundle savedState;
    public final int kind;
    public final FastMapActivity activity;
    public MapRestoreDialogListener(final FastMapActivity obj, final Bundle bndl, final int whichHandler){
        super();
        this.kind = whichHandler;
        this.activity = obj;
        this.savedState = bndl;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which){
        // The pressed button index is not used; only the kind picked at construction decides the
        // path.
        switch(kind){
            case 0:
                final FastMapActivity obj = this.activity;
                final Bundle state = this.savedState;
                // The callback receives the activity and the saved state, which initViews gets
                // directly in the other branch.
                final ActivityPermissionCallback mapLoadCallback = new ActivityPermissionCallback(obj, state, 0);
                obj.requestPermissionsWithListener(AGActionBarActivity.LOCATION_PERMISSIONS, mapLoadCallback);
                break;
            default:
                this.activity.initViews(savedState);
        }
    }
}
