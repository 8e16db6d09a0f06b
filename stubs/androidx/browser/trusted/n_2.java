// Stand-in for a renamed marker class (androidx.browser.trusted.n_2): a named symbol (such as NO_DECISION), also used
// as a session-description observer that only logs what happened under its name.
package androidx.browser.trusted;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class n_2 implements SdpObserver {
    public final String name;

    public n_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }

    @Override
    public void onCreateSuccess(SessionDescription description) {
        Log.d(name, "onCreateSuccess");
    }

    @Override
    public void onSetSuccess() {
        Log.d(name, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        Log.e(name, "onCreateFailure: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.e(name, "onSetFailure: " + error);
    }
}
