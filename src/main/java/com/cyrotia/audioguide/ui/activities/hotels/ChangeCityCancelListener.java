/*
 * Dialog button handler tied to one partner id. In mode 0 it stores the answer "No" in AppData and
 * then asks the history activity to open that partner. In any other mode it appends the partner id
 * to the comma-separated preference partnersHiddenInChatSystem and opens nothing.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;

import app.prefs.AppPreferences;
import util.StringUtils;

import com.cyrotia.audioguide.data.AppData;

public final class ChangeCityCancelListener implements DialogInterface.OnClickListener {


   public final HotelInfoPartnersHistoryActivity activity;
   public final String partnerId;

   public final int mode;



   public ChangeCityCancelListener(final HotelInfoPartnersHistoryActivity activity,
         final String partnerId, final int mode) {
      super();
      this.mode = mode;
      this.activity = activity;
      this.partnerId = partnerId;
   }


   /* (non-Javadoc)
    * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface
    * , int) */
   @Override
   public void onClick(final DialogInterface dialog, final int which) {

      switch (this.mode) {
         default: {

            // add the partner to the comma-separated list of partners hidden in the chat system
            final String partnersHiddenInTheModule = AppPreferences.sInstance.
                  getStringPreference("partnersHiddenInChatSystem");
            final String newPartnersHiddenInTheModule;
            // A missing preference (null) makes the id the whole list, for example "p7". An
            // existing value is joined to the id with ",", for example "p1,p2" plus "p7".
            if (partnersHiddenInTheModule != null) {
               newPartnersHiddenInTheModule = StringUtils.joinWithSeparator(partnersHiddenInTheModule, ",", this.partnerId);
            } else {
               newPartnersHiddenInTheModule = this.partnerId;
            }
            AppPreferences.sInstance.setPreference("partnersHiddenInChatSystem", newPartnersHiddenInTheModule);

            break;
         }
         case 0: {
            // The answer is written before openPartner runs, so it is already set when the partner
            // is opened.
            AppData.getInstance().setAnswerYesOrNo("No");
            activity.openPartner(this.partnerId);

         }
      }
   }
} // end class ChangeCityCancelListener
