package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;

/**
 * A listener which does nothing when a dialog button is clicked.
 *
 */
public final class NoOpDialogClickListener implements
DialogInterface.OnClickListener {

	public NoOpDialogClickListener() {
	}

	/**
	 * Used where a button only needs to dismiss the dialog.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// no op
	}
}
