// Stand-in for the Facebook SDK's DeviceAuthDialog: device sign-in is not rebuilt; the dialog just closes.
package com.facebook.login;

import androidx.fragment.app.DialogFragment;

public class DeviceAuthDialog extends DialogFragment {
    public static int p;

    /** Polls for the device code: nothing to poll, so the dialog closes. */
    public void j() {
        l();
    }

    /** Cancels the sign-in. */
    public void l() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
