// Stand-in for the Facebook SDK's LoginManager: Facebook sign-in is not rebuilt; logging out clears nothing because no one is signed in.
package com.facebook.login;

public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }
}
