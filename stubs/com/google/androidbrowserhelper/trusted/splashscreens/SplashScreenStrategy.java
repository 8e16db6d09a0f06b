// Stand-in for Android Browser Helper's SplashScreenStrategy: shows a splash while a web app launches.
package com.google.androidbrowserhelper.trusted.splashscreens;

import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

public interface SplashScreenStrategy {
    void onTwaLaunchInitiated(String providerPackage, TrustedWebActivityIntentBuilder builder);
}
