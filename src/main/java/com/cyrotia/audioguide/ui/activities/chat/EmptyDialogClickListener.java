/*
 * A dialog click listener with an empty onClick; its clicks have no effect beyond what the dialog
 * does itself.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
