/*
 * Dismiss handler for a dialog that holds a dialog_check_box. When the dialog closes with that box
 * ticked, it stores hideGPSDialog as "true" in the app preferences, whatever mode it was built
 * with.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import app.prefs.AppPreferences;

import com.vontobelcoaching.guide.R;

public final class GpsDialogDismissListener implements DialogInterface.OnDismissListener {

    public final int mode;
    public final Dialog dialog;

    public GpsDialogDismissListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.mode) {
            case 0:
                // findViewById on the dialog returns null when its layout has no such box, and
                // then nothing is stored; an unticked box also leaves the preference untouched.
                final CheckBox cb = this.dialog.findViewById(R.id.dialog_check_box);
                if (cb != null && cb.isChecked()) {
                    AppPreferences.sInstance.setPreference("hideGPSDialog", "true");
                    break;
                }
                break;
            default:
                final CheckBox cb1 = this.dialog.findViewById(R.id.dialog_check_box);
                if (cb1 != null && cb1.isChecked()) {
                    AppPreferences.sInstance.setPreference("hideGPSDialog", "true");
                    break;
                }
                break;
        }
    }
}
