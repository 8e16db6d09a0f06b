package storage;

import environment.NetworkUtils;

/**
 * The app's storage folders: data and the image cache both live under the app's storage path.
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    public static String getDataDir() {
        return NetworkUtils.getStoragePath();
    }

    public static String cacheRoot() {
        return NetworkUtils.getStoragePath();
    }
}
