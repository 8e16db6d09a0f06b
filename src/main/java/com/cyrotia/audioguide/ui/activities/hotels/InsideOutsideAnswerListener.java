/*
 * Dialog answer handler that records whether the user says they are inside or outside the hotel.
 * Mode 0 stores INSIDE_BY_USER_ANSWER and any other mode stores OUTSIDE_BY_USER_ANSWER in the
 * activity's static locationState. Both answers clear skipResumeCheck, reset the preference time
 * count to 0 and start the activity's background loads.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;

import app.prefs.AppPreferences;

public final class InsideOutsideAnswerListener implements android.content.DialogInterface.OnClickListener {

	public final HotelInfoServicesActivity activity;

  public final int mode;


   public InsideOutsideAnswerListener(final HotelInfoServicesActivity activity, final int mode) {
      super();
      this.mode = mode;
      this.activity = activity;
   }


	@Override
	public void onClick(final DialogInterface dialog, final int which) {
      switch (this.mode) {
        default: {
          //user says: you are outside
          activity.skipResumeCheck = false;
          HotelInfoServicesActivity.locationState = HotelLocationState.OUTSIDE_BY_USER_ANSWER;
          // Only the outside answer stamps lastLocationCheckTime with the current wall-clock time;
          // the inside answer leaves it as it was.
          HotelInfoServicesActivity.lastLocationCheckTime = System.currentTimeMillis();
          // Reset time counter
          AppPreferences.sInstance.setTimeCount(0);

          activity.startBackgroundLoads();
          break;
        }
        case 0: {
          //user says: you are inside
          activity.skipResumeCheck = false;
          HotelInfoServicesActivity.locationState = HotelLocationState.INSIDE_BY_USER_ANSWER;
          // Reset time counter
          AppPreferences.sInstance.setTimeCount(0);

          activity.startBackgroundLoads();
          break;
        }
      }
		}
} // end class InsideOutsideAnswerListener
