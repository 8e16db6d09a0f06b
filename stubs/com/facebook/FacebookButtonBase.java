// Stand-in for the Facebook SDK's FacebookButtonBase: a button whose click goes to the button's own action
// (internalOnClickListener) or else the app's listener (externalOnClickListener); analyticsButtonTappedEventName
// names the click's analytics event.
package com.facebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public abstract class FacebookButtonBase extends Button {
    public String analyticsButtonTappedEventName;
    public View.OnClickListener externalOnClickListener;
    public View.OnClickListener internalOnClickListener;

    protected FacebookButtonBase(Context context, AttributeSet attrs, String analyticsButtonTappedEventName) {
        super(context, attrs);
        this.analyticsButtonTappedEventName = analyticsButtonTappedEventName;
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View.OnClickListener listener = internalOnClickListener != null ? internalOnClickListener : externalOnClickListener;
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        externalOnClickListener = listener;
    }

    protected void setInternalOnClickListener(View.OnClickListener listener) {
        internalOnClickListener = listener;
    }
}
