// Stand-in for the Twitter SDK's TwitterLoginButton: the sign-in button whose click (ActionClickListener) starts the
// app's own Twitter flow; a holds the activity, c an extra click listener, d the result callback.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.lang.ref.WeakReference;

import com.twitter.sdk.android.core.Callback;

import app.hotel.adapters.ActionClickListener;
import app.twitter.auth.TwitterAuthClient;

public class TwitterLoginButton extends Button {
    public final WeakReference<Activity> a;
    public View.OnClickListener c;
    public Callback d;
    private TwitterAuthClient authClient;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
        setText("Log in with Twitter");
        super.setOnClickListener(new ActionClickListener(this));
    }

    public void setCallback(Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback cannot be null");
        }
        d = callback;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        c = listener;
    }

    public TwitterAuthClient getTwitterAuthClient() {
        if (authClient == null) {
            authClient = new TwitterAuthClient();
        }
        return authClient;
    }
}
