package app.tooltip;

import com.facebook.login.widget.LoginButton;

/**
 * The login button an ActionReceiver of kind 3 refreshes when the access token changes.
 */
public final class LoginButtonHolder {
    public final LoginButton loginButton;

    public LoginButtonHolder(LoginButton loginButton) {
        this.loginButton = loginButton;
    }
}
