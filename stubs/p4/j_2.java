// Stand-in for the Facebook SDK's login result callback (renamed p4.j_2), the CallbackManagerImpl.Callback that
// LoginManager registers: sign-in is not rebuilt, so every result is a cancel.
package p4;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;

public class j_2 implements CallbackManagerImpl.Callback {
    public final LoginManager loginManager;
    public final Object callback;

    public j_2(LoginManager loginManager, Object callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    /** Handles the result of the sign-in activity: none ever signs in here. */
    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        return false;
    }
}
