// Stand-in for the Twitter SDK's Callback: told of a sign-in's result (success) or failure (failure).
package com.twitter.sdk.android.core;

public abstract class Callback {
    public abstract void failure(TwitterAuthException exception);

    public abstract void success(Object result);
}
