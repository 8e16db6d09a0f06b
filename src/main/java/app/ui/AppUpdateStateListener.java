/*
 * Handles Play Core install-state updates for one activity, and acts only once an update has
 * finished downloading. What it does then depends on the activity's updateCheckState. With 1 it
 * shows a restart prompt that touches outside cannot dismiss. With 2 it resets the state to 0 and
 * installs straight away. In both cases it unregisters itself, so no further updates reach it.
 */
package app.ui;

import android.app.Dialog;

import app.dialog.DialogManagerHolder;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public final class AppUpdateStateListener implements InstallStateUpdatedListener {

    public final AGActionBarActivity activity;

    public AppUpdateStateListener(AGActionBarActivity aGActionBarActivity) {
        this.activity = aGActionBarActivity;
    }

    @Override // com.google.android.play.core.listener.StateUpdatedListener
    public final void onStateUpdate(InstallState installState) {
        AGActionBarActivity aGActionBarActivity = this.activity;
        // The only effect of getClass() is to throw NullPointerException right away if the
        // listener was built with a null activity.
        aGActionBarActivity.getClass();
        // Any other install status is ignored and the listener stays registered, so it will see
        // the next status change.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            if (aGActionBarActivity.updateCheckState == 1) {
                Dialog dialogC = DialogManagerHolder.manager.createDialog(aGActionBarActivity, null, aGActionBarActivity.getString(R.string.update_just_download), aGActionBarActivity.getString(R.string.restart), new AGDialogClickListener(aGActionBarActivity, 6));
                // A touch outside cannot close the prompt, so the user has to use its restart
                // button, which is wired to AGDialogClickListener type 6.
                dialogC.setCanceledOnTouchOutside(false);
                dialogC.show();
                aGActionBarActivity.unregisterInstallStateUpdListener();
                return;
            }
            if (aGActionBarActivity.updateCheckState == 2) {
                // The state is reset and the listener removed before completeUpdate(), which
                // restarts the app to install the downloaded update.
                aGActionBarActivity.updateCheckState = 0;
                aGActionBarActivity.unregisterInstallStateUpdListener();
                aGActionBarActivity.appUpdateManager.completeUpdate();
            }
        }
    }
}
