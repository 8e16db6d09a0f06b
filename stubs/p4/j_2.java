// Stand-in for the Facebook SDK's login result callback (renamed p4.j_2): sign-in is not rebuilt, so every result is a cancel.
package p4;

import android.content.Intent;

import com.facebook.login.LoginManager;

public class j_2 {
    public final LoginManager loginManager;
    public final Object callback;

    public j_2(LoginManager loginManager, Object callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    /** Handles the result of the sign-in activity: none ever signs in here. */
    public boolean a(int resultCode, Intent data) {
        return false;
    }
}
