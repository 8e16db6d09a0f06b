/*
 * Reacts to a dialog closing, in one of two ways chosen by kind. Kinds 0 and 1 read the dialog's
 * check box and, if it is ticked, store a preference that hides the GPS dialog. Other kinds post
 * follow-up work to the back-office web screen's UI thread. If posting fails, they fall back to a
 * normal back press and stop the held thread.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.HandlerThread;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.log.Logger2;
import app.prefs.AppPreferences;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;
import com.vontobelcoaching.guide.R;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final int kind;
    public final AGActionBarActivity activity;
    /**
     * For kinds 0 and 1 this holds a Dialog, and for other kinds a HandlerThread. The casts below
     * depend on that pairing.
     */
    public final Object dialog;

    public DialogDismissListener2(AGActionBarActivity aGActionBarActivity, Object obj, int kind) {
        this.kind = kind;
        this.activity = aGActionBarActivity;
        this.dialog = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch(this.kind) {
            case 0:
            case 1:
                final CompoundButton checkBox = (CheckBox)((Dialog)dialog).findViewById(R.id.dialog_check_box);
                // A missing or unticked check box leaves the preference as it was. The preference
                // is only ever set to "true" here.
                if (checkBox != null && checkBox.isChecked()) {
                    AppPreferences.sInstance.setPreference("hideGPSDialog", "true");
                }
                return;
            default:
                WebActivityBackOffice webActivityBackOffice;
                try {
                    webActivityBackOffice = (WebActivityBackOffice)this.activity;
                    // UiTaskRunner with kind 4 receives this listener, so it can reach the
                    // activity and the held object.
                    webActivityBackOffice.instance.runOnUiThread(new UiTaskRunner(this, 4));
                }
                catch (Exception e) {
                    // Any failure, including a failed cast of the activity, is logged before
                    // falling back to the default back handling and quitting the thread.
                    Logger2.logErrorWithCause("WebActivityBackOffice", "Exception!!!", e);
                    WebActivityBackOffice.performSuperBackPressed((WebActivityBackOffice)this.activity);
                    ((HandlerThread)dialog).quit();
                }
        }
    }
}
