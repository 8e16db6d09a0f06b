/*
 * Shows a short session toast on the activity reached through the session holder: kind 0 reports
 * the end of the session, and any other kind reports a session error.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public final class SessionToastRunnable implements Runnable {
    public final androidx.fragment.app.g_2 sessionHolder;
    public final int kind;
    public SessionToastRunnable(final androidx.fragment.app.g_2 sessionHolder, final int kind){
        this.kind = kind;
        this.sessionHolder = sessionHolder;
    }
    @Override
    public final void run(){
        switch(kind){
            case 0:
                // The owner reached through e and f must be an AGActionBarActivity, and the casts
                // to a0_2 and ActionReceiver along the chain must hold, or run throws
                // ClassCastException.
                final AGActionBarActivity activityCtx = (AGActionBarActivity) ((app.clicks.ActionReceiver) ((androidx.appcompat.widget.a0_2)sessionHolder.e).f).owner;
                Toast.makeText((Context)activityCtx, activityCtx.getString(R.string.end_of_session), Toast.LENGTH_SHORT).show();
                break;
            default:
                final AGActionBarActivity smallCtx = (AGActionBarActivity) ((app.clicks.ActionReceiver) ((androidx.appcompat.widget.a0_2)sessionHolder.e).f).owner;
                Toast.makeText((Context)smallCtx, smallCtx.getString(R.string.session_error), Toast.LENGTH_SHORT).show();
        }
    }
}
