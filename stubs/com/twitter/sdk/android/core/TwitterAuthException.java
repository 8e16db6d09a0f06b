// Stand-in for the Twitter SDK's TwitterAuthException: why a sign-in failed, with its error code.
package com.twitter.sdk.android.core;

public class TwitterAuthException extends RuntimeException {
    public final int code;

    public TwitterAuthException(String message, int code) {
        super(message);
        this.code = code;
    }
}
