/*
 * Dismisses the given dialog when a Timer runs it, so a dialog can close after a delay; kind does
 * not change what run does, since both branches dismiss.
 */
package app.ui;

import android.app.Dialog;

import java.util.TimerTask;

public final class DialogDismissTask extends TimerTask {
    public final int kind;
    public final Dialog dialog;

    public DialogDismissTask(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }
    @Override
    public void run() {
        switch (kind) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
