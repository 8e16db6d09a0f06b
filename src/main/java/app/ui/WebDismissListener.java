/*
 * Dialog dismiss handler for the back-office web activity: mode 0 does nothing, and every other
 * mode runs the activity's default back-press handling once the dialog closes.
 */
package app.ui;

import android.content.DialogInterface;

import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;

public final class WebDismissListener implements DialogInterface.OnDismissListener {

    public final WebActivityBackOffice activity;
    public final int mode;

    public WebDismissListener(WebActivityBackOffice activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }



    @Override
    public final void onDismiss(DialogInterface dialogInterface) {

        switch (mode) {

            default:
                WebActivityBackOffice.performSuperBackPressed(activity);
                break;

            case 0:
                break;
        }
    }
}
