/*
 * Checks a fixed set of runtime permissions and, when any is missing, asks the system for them
 * through the wrapped context, reporting the outcome to a listener. request stores the listener
 * before asking, so that onRequestPermissionsResult, called back with REQ_CODE_PERMISSIONS, can
 * sort the answers into granted and denied names and pick one of three callbacks.
 */
package com.cyrotia.audioguide.data.permission;

import corecontent.ContextPermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import coreapp.PermissionRequester;

public class PermissionWrapper extends Activity {

	static final int REQ_CODE_PERMISSIONS = 1;

	private PermissionRequestListener listener;
	private Context context;
	private String[] permissions;

	public PermissionWrapper(Context ctx, String[] permissions) {
		// A null context falls back to the application's default context; request later casts this
		// context to Activity.
		context = ctx == null ? AGApplication.defaultContext : ctx;
		this.permissions = permissions;
	}

	/**
	 * Returns false at the first permission not granted; an empty array counts as all granted.
	 */
	private boolean arePermissionsGranted(String[] perms) {
		for (String perm : perms) {
			if (ContextPermissions.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		if (requestCode == REQ_CODE_PERMISSIONS) {
			List<String> nonGranted = new ArrayList<>();
			List<String> granted = new ArrayList<>();
			// An empty grantResults puts every permission in nonGranted, so a nonempty request is
			// reported as denied.
			for (int i = 0; i < permissions.length; i++) {
				if ((grantResults.length > 0) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
					granted.add(permissions[i]);
				} else {
					nonGranted.add(permissions[i]);
				}
			}
			// Example: three permissions with one granted gives a partial grant, passing two
			// denied names and one granted name.
			if (0 == nonGranted.size()) {
				listener.onPermissionsGranted();
			} else if (0 == granted.size()) {
				listener.onPermissionsDenied();
			} else {
				listener.onPermissionsPartiallyGranted(nonGranted, granted);
			}
		}
	}

	/**
	 * method requests permission from the phone if necessary and tells success
	 * state
	 *
	 */
	public void request(PermissionRequestListener listener) {

		this.listener = listener;

		boolean invoked = context instanceof AGActionBarActivity;

		if (!arePermissionsGranted(permissions)) {

			PermissionRequester.requestPermissions((Activity) context, permissions, REQ_CODE_PERMISSIONS);
		} else {
			// When everything is already granted, the callback runs at once, and a null listener
			// is skipped.
			if (listener != null) {
				listener.onPermissionsGranted();
			}
		}
	}
}
