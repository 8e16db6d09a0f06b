// Stand-in for the Twitter SDK's TwitterSession: a signed-in user's token, id and screen name.
package com.twitter.sdk.android.core;

public class TwitterSession {
    public final TwitterAuthToken authToken;
    public final long userId;
    public final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }
}
