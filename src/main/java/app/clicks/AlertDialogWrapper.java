package app.clicks;

import android.content.DialogInterface;

/**
 * The dialog whose list an ItemClickHandler of kind 0 serves.
 */
public final class AlertDialogWrapper {
    public final DialogInterface dialog;

    public AlertDialogWrapper(DialogInterface dialog) {
        this.dialog = dialog;
    }
}
