// Stand-in for the Facebook SDK's UserSettingsManager: getAutoLogAppEventsEnabled() tells whether app events are
// logged automatically - never, as the Facebook SDK is not rebuilt.
package com.facebook;

public final class UserSettingsManager {
    private UserSettingsManager() {
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return false;
    }
}
