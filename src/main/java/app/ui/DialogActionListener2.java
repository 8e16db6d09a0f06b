/*
 * Dialog button listener whose behaviour is fixed at construction by which: kinds 0 and 15 dismiss
 * the dialog, and any other value makes clicks do nothing.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogActionListener2 implements DialogInterface.OnClickListener {
    public final int which;
    public DialogActionListener2(final int which){
        super();
        this.which = which;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int id){
        switch(which){
            case 0:
                dialog.dismiss();
                break;
            case 15:
                dialog.dismiss();
                break;
        }
    }
}
