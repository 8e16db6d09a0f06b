// Stand-in for Android Browser Helper's PwaWrapperSplashScreenStrategy: no splash image is shown, so the launch
// goes on at once.
package com.google.androidbrowserhelper.trusted.splashscreens;

import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

public class PwaWrapperSplashScreenStrategy implements SplashScreenStrategy {
    private boolean launchInitiated;

    /** Runs the ready callback once the splash is in place. */
    public static void b(PwaWrapperSplashScreenStrategy strategy, Runnable onReadyCallback) {
        if (onReadyCallback != null) {
            onReadyCallback.run();
        }
    }

    @Override
    public void onTwaLaunchInitiated(String providerPackage, TrustedWebActivityIntentBuilder builder) {
        launchInitiated = true;
    }
}
