/*
 * Dialog button handler that dismisses the dialog and then finishes the multi-city start page
 * activity. Every mode, including 0, 1 and unknown values, runs the same two steps.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;

public final class DismissAndFinishListener implements DialogInterface.OnClickListener {

	public final HotelInfoStartPageLoadMultiCityActivity activity;
  public final int mode;


	public DismissAndFinishListener(final HotelInfoStartPageLoadMultiCityActivity activity, final int mode) {
		super();
    this.mode = mode;
		this.activity = activity;
	}


	@Override
	public void onClick(final DialogInterface dialog, final int which) {
      // All three branches are identical, so the mode value never changes the outcome.
      switch (this.mode) {
         case 1: {
            dialog.dismiss();
            activity.finish();
            break;
         }
         default: {
            dialog.dismiss();
            activity.finish();  
            break;
         }
         case 0: {
            dialog.dismiss();
            activity.finish();
        }
      }
	}

} // end class DismissAndFinishListener
