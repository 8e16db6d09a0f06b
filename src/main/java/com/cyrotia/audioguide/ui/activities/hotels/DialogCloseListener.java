/*
 * Dialog button listener whose mode, fixed at construction, decides the outcome. Modes 0 and 1
 * ignore the click. Every other mode dismisses the dialog and then finishes the owning partners
 * history activity.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;

/**
 * Dialog listener; in the default mode it dismisses the dialog and finishes the activity
 */
public final class DialogCloseListener implements DialogInterface.OnClickListener 
{
    public final HotelInfoPartnersHistoryActivity activity;
    
    public final int mode;

    public DialogCloseListener(HotelInfoPartnersHistoryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        switch(mode) {
        case 0:
        case 1:
            break;
        default:
            dialog.dismiss();
            activity.finish();
        }
        
    }
}
