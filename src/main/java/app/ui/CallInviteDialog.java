/*
 * Shows a join-or-cancel dialog announcing an incoming call, and hands the stored call details to
 * the join button's listener. The constructor only stores the values. `run` reads them, reaches
 * the activity through the host's receiver and builds the dialog with the shared dialog manager.
 */
package app.ui;

import android.content.Context;

import androidx.appcompat.widget.a0_2;

import app.clicks.ActionReceiver;
import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;
import app.prefs.AppPreferences;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public final class CallInviteDialog implements Runnable {
    public final a0_2 host;
    public final String callerName;
    public final AppPreferences user;
    public final String phoneNumber;
    public final String joinUrl;
    public final String joinCode;

    public CallInviteDialog(a0_2 host, String callerName, AppPreferences user, String phoneNumber, String joinUrl, String joinCode) {
        this.host = host;
        this.callerName = callerName;
        this.user = user;
        this.phoneNumber = phoneNumber;
        this.joinUrl = joinUrl;
        this.joinCode = joinCode;
    }

    @Override
    public final void run() {
        final AppPreferences user = this.user;
        // The local named caller holds the phone number, not callerName. callerName is used only
        // in the dialog message.
        final String caller = this.phoneNumber;
        final String joinUrl = this.joinUrl;
        final String joinCode = this.joinCode;
        final a0_2 host = this.host;

        DialogManager dm = DialogManagerHolder.manager;

        // host.f must be an ActionReceiver whose owner is an AGActionBarActivity, or these casts
        // throw ClassCastException before any dialog is built.
        final Context context = (AGActionBarActivity) ((ActionReceiver)this.host.f).owner;
        final AGActionBarActivity activity = (AGActionBarActivity) ((ActionReceiver)this.host.f).owner;
        // The message is the caller name, a space, then the call_you string. Join goes to a
        // SessionRetryDialogListener carrying the stored values, and cancel goes to
        // DialogActionListener2 with kind 0.
        dm.createTwoButtonDialog(
                context,
                context.getString(R.string.call_dialog_title),
                (this.callerName + " " + activity.getString(R.string.call_you)),
                activity.getString(R.string.join),
                activity.getString(R.string.cancel),
                new SessionRetryDialogListener(host, user, caller, joinUrl, joinCode),
                new DialogActionListener2(0),
                R.layout.alert_dialog
        ).show();
    }
}
