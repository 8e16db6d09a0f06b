// Stand-in for the Twitter SDK's TwitterConfig (renamed u6.k_2): the app context and options (logger, auth config,
// executor, debug flag) the SDK is set up with.
package u6;

import android.content.Context;

public class k_2 {
    public final Context context;
    public final Object logger;
    public final Object authConfig;
    public final Object executor;
    public final boolean debug;

    public k_2(Context context, Object logger, Object authConfig, Object executor, Boolean debug) {
        this.context = context.getApplicationContext();
        this.logger = logger;
        this.authConfig = authConfig;
        this.executor = executor;
        this.debug = debug != null && debug;
    }
}
