package com.cyrotia.audioguide.data.permission;

import java.util.List;

/**
 * Receives the outcome of one runtime permission request: all granted, none granted, or a mix.
 */
public abstract class PermissionRequestListener {
    /**
     * By default a grant only leaves a note in the log; screens override it to go on.
     */
    public void onPermissionsGranted() {
        android.util.Log.i("PermissionRequest", "Permissions granted for " + getClass().getSimpleName());
    }

    /**
     * By default a denial only leaves a note in the log; screens that react override it.
     */
    public void onPermissionsDenied() {
        android.util.Log.i("PermissionRequest", "Permissions denied for " + getClass().getSimpleName());
    }

    /**
     * The first list holds the permissions that were not granted, the second those that were. A
     * partial grant counts as a denial unless a listener handles it itself.
     */
    public void onPermissionsPartiallyGranted(List deniedPermissions, List grantedPermissions) {
        onPermissionsDenied();
    }
}
