// Stand-in for the Twitter SDK's Twitter singleton and logger (renamed u6.h_2): h is the instance (f: debug),
// b() the logger (a: lowest level logged; n logs, q warns).
package u6;

import android.util.Log;

public class h_2 {
    public static volatile h_2 h;
    private static final Logger LOGGER = new Logger();

    public final k_2 config;
    public final boolean f;

    public h_2(k_2 config) {
        this.config = config;
        this.f = config.debug;
    }

    public static Logger b() {
        return LOGGER;
    }

    public static final class Logger {
        /** Lowest android.util.Log level written. */
        public int a = Log.INFO;

        public void n(String message) {
            if (a <= Log.DEBUG) {
                Log.d("Twitter", message);
            }
        }

        public void q(String message, Throwable error) {
            if (a <= Log.WARN) {
                Log.w("Twitter", message, error);
            }
        }
    }
}
