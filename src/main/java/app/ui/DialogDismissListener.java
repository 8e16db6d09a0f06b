/*
 * Dialog dismiss listener with an empty body, so dismissing triggers no action.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface paramDialogInterface) {
    }

}
