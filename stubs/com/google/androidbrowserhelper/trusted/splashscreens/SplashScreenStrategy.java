// Stand-in for Android Browser Helper's SplashScreenStrategy: shows a splash while a web app launches.
package com.google.androidbrowserhelper.trusted.splashscreens;

import androidx.browser.trusted.j_2;

public interface SplashScreenStrategy {
    void onTwaLaunchInitiated(String providerPackage, j_2 builder);
}
