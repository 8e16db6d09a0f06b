package app.web;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the remote app settings service: it answers only with settings stored here, and
 * with null for an app it has none for.
 */
public final class AppSettingsManager {
    private static final ConcurrentHashMap<String, AppSettings> SETTINGS = new ConcurrentHashMap<>();

    private AppSettingsManager() {
    }

    public static void storeSettings(String applicationId, AppSettings settings) {
        SETTINGS.put(applicationId, settings);
    }

    public static AppSettings querySettings(String applicationId, boolean forceRequest) {
        return applicationId == null ? null : SETTINGS.get(applicationId);
    }
}
