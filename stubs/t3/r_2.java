// Stand-in for the Facebook SDK's InternalAppEventsLogger (renamed t3.r_2): a.f() logs an app event - to the Android
// log only, as the Facebook SDK is not rebuilt.
package t3;

import android.content.Context;
import android.util.Log;

public class r_2 {
    public final Logger a;

    public r_2(Context context) {
        this.a = new Logger();
    }

    public static final class Logger {
        public void f(String eventName, Object parameters) {
            Log.d("AppEvents", eventName + (parameters == null ? "" : " " + parameters));
        }
    }
}
