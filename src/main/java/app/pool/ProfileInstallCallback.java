package app.pool;

/** Told how installing the app's baseline profile went. */
public interface ProfileInstallCallback {
    void logCompressedProfile();

    /** code is the install result; data the error for the failure codes. */
    void onInstallResult(int code, Object data);
}
