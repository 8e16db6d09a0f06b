// Stand-in for the Facebook SDK's DeviceShareDialogFragment: device sharing is not rebuilt; c is its dialog.
package com.facebook.share.internal;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class DeviceShareDialogFragment extends DialogFragment {
    public Dialog c;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        c = super.onCreateDialog(savedInstanceState);
        return c;
    }
}
