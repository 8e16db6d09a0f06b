/*
 * A clickable span shared by two screens. The constructor used fixes the mode, and target and
 * extra then hold a TextView and ChatUser in mode 0, or a link string and activity title in mode
 * 1. In mode 1 a click is debounced using lastActionTime and lastOpenedNodeId on
 * HotelInfoInformationActivity. The link is then coloured violet, the POI is looked up through
 * AppData, and one of three POI screens opens according to its view type. lastOpenedNodeId is set
 * back to null on failure, so the same link can be tried again.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIBusinessActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIHtmlOfflineActivity;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import app.guide.PoiItem;

/**
 * Clickable span that either opens a user profile from a chat room profile (mode 0)
 * or opens a POI referenced in hotel information text (mode 1).
 */
public final class ClickableLinkSpan extends ClickableSpan {
   public final int mode;
   public final AGActionBarActivity activity;
   public final SpannableString text;
   /**
    * Start of the coloured range. Mode 0 always uses 0, and mode 1 uses the link's offset within
    * the text.
    */
   public final int start;
   public final int end;
   /**
    * Stored as Object because its type depends on the mode. onClick casts it back, so it must
    * match the constructor that was used.
    */
   public final Object target;
   public final Object extra;

   public ClickableLinkSpan(ChatRoomProfileActivity activity, SpannableString text, int end, TextView textView, ChatUser room) {
      super();
      this.mode = 0;
      this.activity = activity;
      this.text = text;
      this.start = 0;
      this.end = end;
      this.target = textView;
      this.extra = room;
   }

   public ClickableLinkSpan(HotelInfoInformationActivity activity, String link, SpannableString text, int start, int end, String title) {
      super();
      this.mode = 1;
      this.activity = activity;
      this.target = link;
      this.text = text;
      this.start = start;
      this.end = end;
      this.extra = title;
   }

   @Override
   public final void onClick(View view) {
      switch (this.mode) {
      case 0: {
         ChatRoomProfileActivity profileActivity = (ChatRoomProfileActivity) this.activity;
         // The visited colour is applied before navigating, and setText is needed so the
         // TextView shows the changed span.
         this.text.setSpan(new ForegroundColorSpan(profileActivity.getResources().getColor(R.color.color_violet)), this.start, this.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         ((TextView) this.target).setText(this.text);
         // The clicked user's id is passed as the profile id, while the key and image URL come
         // from the current room.
         String userId = ((ChatUser) this.extra).id;
         ChatItem chatItem = profileActivity.chatRoom;
         ChatRoomProfileActivity.startUserProfile(profileActivity, userId, chatItem.key, chatItem.imageUrl);
         return;
      }
      default: {
         // The time is taken first so the one-second debounce is measured from the click itself.
         // uptimeMillis is monotonic and is not affected by wall-clock changes.
         long now = SystemClock.uptimeMillis();
         // The link text carries a 4 character prefix before the POI id
         String poiId = ((String) this.target).substring(4);
         // An empty id, such as from a link of exactly 4 characters, opens nothing and leaves the
         // debounce state unchanged.
         if (poiId.isEmpty()) {
            return;
         }

         HotelInfoInformationActivity infoActivity = (HotelInfoInformationActivity) this.activity;
         // Ignore clicks within a second of the previous one and clicks on the POI already being opened
         if (now <= infoActivity.lastActionTime + 1000L) {
            return;
         }
         String lastPoiId = infoActivity.lastOpenedNodeId;
         // Repeated taps on the same POI stay blocked until lastOpenedNodeId is cleared, which
         // this class does only on its failure paths.
         if (lastPoiId != null && lastPoiId.equals(poiId)) {
            return;
         }

         try {
            // The debounce state is recorded before the lookup, so a second tap that arrives while
            // the screen is starting is blocked.
            infoActivity.lastActionTime = now;
            infoActivity.lastOpenedNodeId = poiId;
            this.text.setSpan(new ForegroundColorSpan(infoActivity.getResources().getColor(R.color.color_violet)), this.start, this.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            infoActivity.contentTextView.setText(this.text);
            // A missing PoiItem and a PoiItem without a poi both lead to the not-found toast.
            PoiItem poiItem = AppData.getInstance().getPoiById(poiId);
            Poi poi = poiItem != null ? poiItem.poi : null;
            if (poi != null) {
               Bundle bundle;
               // web opens the offline HTML screen, business opens the business screen, and any
               // other view type opens the general POI screen. All three receive the same poiId
               // and activityTitle extras.
               if (poi.getViewType() == PoiViewType.web) {
                  bundle = new Bundle();
                  bundle.putString("poiId", poiId);
                  bundle.putString("activityTitle", (String) this.extra);
                  Intent htmlIntent = new Intent(infoActivity, HotelInfoPOIHtmlOfflineActivity.class);
                  htmlIntent.putExtras(bundle);
                  infoActivity.startActivity(htmlIntent);
               } else if (poi.getViewType() == PoiViewType.business) {
                  bundle = new Bundle();
                  bundle.putString("poiId", poiId);
                  bundle.putString("activityTitle", (String) this.extra);
                  Intent businessIntent = new Intent(infoActivity, HotelInfoPOIBusinessActivity.class);
                  businessIntent.putExtras(bundle);
                  infoActivity.startActivity(businessIntent);
               } else {
                  bundle = new Bundle();
                  bundle.putString("poiId", poiId);
                  bundle.putString("activityTitle", (String) this.extra);
                  Intent poiIntent = new Intent(infoActivity, HotelInfoPOIActivity.class);
                  poiIntent.putExtras(bundle);
                  infoActivity.startActivity(poiIntent);
               }
               return;
            }

            AGActionBarActivity.showToast(infoActivity.getResources().getString(R.string.object_not_found));
            // Clearing the last id lets the user retry the same link. lastActionTime is kept, so
            // the retry still has to wait out the one-second window.
            infoActivity.lastOpenedNodeId = null;
         } catch (Exception e) {
            // Any exception during lookup or startActivity is logged and shown as a generic toast,
            // and the id is again cleared so the link can be retried.
            Logger2.logErrorWithCause("HotelInfoInformationActivity", "Opening a poi: ", e);
            AGActionBarActivity.showToast(infoActivity.getResources().getString(R.string.something_went_wrong));
            infoActivity.lastOpenedNodeId = null;
         }
         return;
      }
      }
   }
}
