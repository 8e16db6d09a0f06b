/*
 * Implements a dialog dismiss listener whose callback ignores the dismissed dialog.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;

/**
 * 
 * Dismiss listener that does nothing.
 *  
 */
public final class EmptyDismissListener implements DialogInterface.OnDismissListener {
	@Override
	public final void onDismiss(final DialogInterface dialog) {
	}
}
