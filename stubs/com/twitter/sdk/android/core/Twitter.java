// Stand-in for the Twitter SDK's Twitter singleton: instance is the one set up (debug: debug mode), getLogger() the
// logger.
package com.twitter.sdk.android.core;

public class Twitter {
    public static volatile Twitter instance;
    private static final DefaultLogger LOGGER = new DefaultLogger();

    public final TwitterConfig config;
    public final boolean debug;

    public Twitter(TwitterConfig config) {
        this.config = config;
        this.debug = config.debug;
    }

    public static DefaultLogger getLogger() {
        return LOGGER;
    }
}
