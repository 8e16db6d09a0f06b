// Stand-in for the Facebook SDK's LoginButton: Facebook sign-in is not rebuilt; pressing it hands a cancelled
// sign-in result to the registered callback manager, so the screen learns it is not signed in.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookButtonBase;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginButton extends FacebookButtonBase {
    public CallbackManager callbackManager;
    private final List<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs, "fb_login_button_did_tap");
        l();
        setInternalOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackManager != null) {
                    callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_CANCELED, null);
                }
            }
        });
    }

    public void setPermissions(String... permissions) {
        this.permissions.clear();
        this.permissions.addAll(Arrays.asList(permissions));
    }

    public LoginManager getLoginManager() {
        return LoginManager.getInstance();
    }

    /** Sets the button text for the current sign-in state (never signed in here). */
    public void l() {
        setText("Log in with Facebook");
    }

    /** Refreshes the button after a token change. */
    public void j() {
        l();
    }
}
