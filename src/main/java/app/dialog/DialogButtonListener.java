/*
 * Handles clicks on the button views that DialogManager wires up. actionId picks one of the
 * manager's listeners and the DialogInterface button constant to report, then the dialog is
 * cancelled. Ids 3, 4, 9 and 10 call listeners[0] with -2 (BUTTON_NEGATIVE). Ids 1, 2, 7 and 8
 * call listeners[2] with -1 (BUTTON_POSITIVE). Ids 0, 5 and 6 and every other value call
 * listeners[1] with -3 (BUTTON_NEUTRAL).
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int actionId;
    public final Dialog dialog;
    /**
     * manager.listeners is read when the click happens, not when this object is built. If another
     * dialog is built on the same manager, this handler calls the callbacks of that newer dialog.
     */
    public final DialogManager manager;

    public DialogButtonListener(DialogManager manager, Dialog dialog, int actionId) {
        this.actionId = actionId;
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DialogInterface.OnClickListener listener;
        // manager.listeners must be non-null and must hold the index read, or get throws. For
        // example, ids 1, 2, 7 and 8 need three entries. A null entry only skips the callback; the
        // dialog is still cancelled.
        switch (actionId) {
            case 0:
                if (manager.listeners.get(1) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(1);
                    listener.onClick(dialog, -3);
                }
                // The callback runs first, while the dialog is still showing; cancel() then
                // dismisses the dialog and fires any cancel listener set on it.
                this.dialog.cancel();
                break;
            case 1:
                if (manager.listeners.get(2) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(2);
                    listener.onClick(dialog, -1);
                }
                this.dialog.cancel();
                break;
            case 2:
                if (manager.listeners.get(2) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(2);
                    listener.onClick(dialog, -1);
                }
                this.dialog.cancel();
                break;
            case 3:
                if (manager.listeners.get(0) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(0);
                    listener.onClick(dialog, -2);
                }
                this.dialog.cancel();
                break;
            case 4:
                if (manager.listeners.get(0) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(0);
                    listener.onClick(dialog, -2);
                }
                this.dialog.cancel();
                break;
            case 5:
                if (manager.listeners.get(1) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(1);
                    listener.onClick(dialog, -3);
                }
                this.dialog.cancel();
                break;
            case 6:
                if (manager.listeners.get(1) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(1);
                    listener.onClick(dialog, -3);
                }
                this.dialog.cancel();
                break;
            case 7:
                if (manager.listeners.get(2) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(2);
                    listener.onClick(dialog, -1);
                }
                this.dialog.cancel();
                break;
            case 8:
                if (manager.listeners.get(2) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(2);
                    listener.onClick(dialog, -1);
                }
                this.dialog.cancel();
                break;
            case 9:
                if (manager.listeners.get(0) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(0);
                    listener.onClick(dialog, -2);
                }
                this.dialog.cancel();
                break;
            case 10:
                if (manager.listeners.get(0) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(0);
                    listener.onClick(dialog, -2);
                }
                this.dialog.cancel();
                break;
            // Any id outside 0 to 10 behaves like ids 0, 5 and 6.
            default:
                if (manager.listeners.get(1) != null) {
                    listener = (DialogInterface.OnClickListener) manager.listeners.get(1);
                    listener.onClick(dialog, -3);
                }
                this.dialog.cancel();
        }
    }
}
