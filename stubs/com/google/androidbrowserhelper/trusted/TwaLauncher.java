// Stand-in for Android Browser Helper's TwaLauncher: opens the web app's url in a custom tab (served androidx.browser).
package com.google.androidbrowserhelper.trusted;

import android.content.Context;

import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

import com.google.androidbrowserhelper.trusted.splashscreens.SplashScreenStrategy;

public class TwaLauncher {
    public interface FallbackStrategy {
        void launch(Context context, TrustedWebActivityIntentBuilder builder, Runnable completionCallback);
    }

    private final Context context;

    public TwaLauncher(Context context) {
        this.context = context;
    }

    public void launch(TrustedWebActivityIntentBuilder builder) {
        builder.buildCustomTabsIntent().launchUrl(context, builder.getUri());
    }

    /** Launch after the splash screen is ready, then run the completion callback. */
    public static void c(TwaLauncher launcher, TrustedWebActivityIntentBuilder builder, SplashScreenStrategy strategy, Runnable completionCallback) {
        if (strategy != null) {
            strategy.onTwaLaunchInitiated(launcher.context.getPackageName(), builder);
        }
        launcher.launch(builder);
        if (completionCallback != null) {
            completionCallback.run();
        }
    }

    /** Launch with the fallback strategy (no trusted web activity provider). */
    public static void d(TwaLauncher launcher, FallbackStrategy fallback, TrustedWebActivityIntentBuilder builder, Runnable completionCallback) {
        fallback.launch(launcher.context, builder, completionCallback);
    }
}
