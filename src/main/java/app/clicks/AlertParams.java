package app.clicks;

import android.content.DialogInterface;

/**
 * List settings of an alert: the listener told which row was clicked and whether the dialog stays
 * open afterwards.
 */
public final class AlertParams {
    public DialogInterface.OnClickListener onClickListener;
    public boolean keepOpenOnClick;
}
