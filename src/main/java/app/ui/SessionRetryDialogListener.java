/*
 * Holds what a session retry needs: the host, the preferences client, the session id, the token
 * and the participant name. On any button press, it hands them to a GET request whose response
 * goes to a g_2 callback.
 */
package app.ui;

import android.content.DialogInterface;

import app.log.Logger2;
import app.prefs.AppPreferences;

/**
 * Queries the OpenVidu sessions when the dialog button is clicked.
 */
public final class SessionRetryDialogListener implements DialogInterface.OnClickListener {
    public final String sessionId;
    public final String participantName;
    public final String sessionToken;
    public final AppPreferences client;
    public final androidx.appcompat.widget.a0_2 host;
    public SessionRetryDialogListener(final androidx.appcompat.widget.a0_2 superObj, AppPreferences prefsInstance, final String sess, final String token, final String name){
        this.host = superObj;
        this.client = prefsInstance;
        this.sessionId = sess;
        this.sessionToken = token;
        this.participantName = name;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Fields are copied to locals before the callback is built, and the dialog itself is
        // passed on too, so the callback receives it.
        final AppPreferences self = client;
        final String sessionId = this.sessionId;
        final String token = this.sessionToken;
        final String tmpName = this.participantName;
        final androidx.appcompat.widget.a0_2 superObj = this.host;
        try {
            // The GET is sent with a null body, and the button index which is not used.
            self.enqueueRequest("/openvidu/api/sessions", "GET", null, new androidx.fragment.app.g_2(superObj, dialog, sessionId, token, tmpName));
        }catch(Exception ex){
            // Any exception from queuing the request is logged and swallowed, so the click never
            // throws.
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception", ex);
        }
    }
}
