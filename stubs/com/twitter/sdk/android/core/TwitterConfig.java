// Stand-in for the Twitter SDK's TwitterConfig: the app context and options (logger, auth config, executor service,
// debug flag) the SDK is set up with.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {
    public final Context context;
    public final Object logger;
    public final Object twitterAuthConfig;
    public final Object executorService;
    public final boolean debug;

    public TwitterConfig(Context context, Object logger, Object twitterAuthConfig, Object executorService, Boolean debug) {
        this.context = context.getApplicationContext();
        this.logger = logger;
        this.twitterAuthConfig = twitterAuthConfig;
        this.executorService = executorService;
        this.debug = debug != null && debug;
    }
}
