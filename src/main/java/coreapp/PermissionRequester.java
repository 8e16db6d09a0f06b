package coreapp;

import androidx.core.app.ActivityCompat;

/**
 * Asks the user for runtime permissions (the activity helpers of ActivityCompat); requestCode is
 * the code of the last request made through the app's own permission flow.
 */
public class PermissionRequester extends ActivityCompat {
    public static int requestCode;

    protected PermissionRequester() {
    }
}
