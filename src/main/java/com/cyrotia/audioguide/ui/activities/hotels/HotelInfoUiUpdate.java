/*
 * Runnable that applies one UI update, chosen by mode, to a HotelInfoServicesActivity. Modes 1 to
 * 3 hide the spinner. Modes 0, 5 and 7 refresh the adapter and post a follow-up runnable to the
 * recycler view, or set isLoadPending when the adapter or items are missing. Mode 4 only sets
 * isLoadPending, and mode 6 or any unlisted value adds the no-network item.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.View;

public final class HotelInfoUiUpdate implements Runnable {

   public final HotelInfoServicesActivity activity;

   public final int mode;


    public HotelInfoUiUpdate(final HotelInfoServicesActivity activity, final int mode) {
      super();
      this.activity = activity;
      this.mode = mode;
   }


   @Override
   public void run() {
      switch (mode) {
         case 1:
         case 2:
         case 3:
            activity.spinnerLayout.setVisibility(View.GONE);
            break;
         // Modes 5 and 7 also defer the refresh while the activity is stopped. They differ only in
         // the mode given to ServicesFlagRunnable: 0 for mode 5, 1 for mode 7.
         case 5: {
            // notify our adapter about changes
            if (activity.adapter != null && !activity.isStopped && activity.items != null) {
               activity.adapter.notifyDataSetChanged();
               activity.recyclerView.post(new ServicesFlagRunnable(activity, 0));
            } else {
               activity.isLoadPending = true;
            }
            break;
         }
         case 7: {
            // notify our adapter about changes
            if (activity.adapter != null && !activity.isStopped && activity.items != null) {
               activity.adapter.notifyDataSetChanged();
               activity.recyclerView.post(new ServicesFlagRunnable(activity, 1));
            } else {
               activity.isLoadPending = true;
            }
            break;
         }
         case 4: {
            activity.isLoadPending = true;
            break;
         }
         case 0: {

            // notify our adapter about changes
            if (activity.adapter != null && activity.items != null) {
               activity.adapter.notifyDataSetChanged();
               // Mode 0 refreshes even when the activity is stopped. Its follow-up is this class
               // in mode 4, so isLoadPending becomes true once the posted runnable runs.
               activity.recyclerView.post(new HotelInfoUiUpdate(activity, 4));
            } else {
               activity.isLoadPending = true;
            }
            break;
         }
         case 6:
         default:
            HotelInfoServicesActivity.addNoNetworkItemIfNeeded(activity);
            break;
      }
   }
} // end class HotelInfoUiUpdate
