/*
 * Clickable span for route links in a HotelInfoInformationActivity's text. A click opens
 * .FastMapActivity with the route id and, when present, the POI list. It shares the activity's
 * lastLinkClickTime and lastOpenedNodeId with NodeLinkSpan, so a click is ignored within 1000 ms
 * of any earlier link click, or when nodeId equals the last opened node.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.log.Logger2;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RouteLinkSpan extends ClickableSpan {

   public final String nodeId;
   public final HotelInfoInformationActivity activity;
   public final SpannableString text;
   public final int start;
   public final int end;
   public final Integer routeId;
   /**
    * Raw list of points passed unchanged to the map activity; the constructor accepts an
    * ArrayList.
    */
   public final List poiList;


   public RouteLinkSpan(final HotelInfoInformationActivity activity, final String nodeId,
         final SpannableString text, final int start, final int end, final Integer routeId,
         final ArrayList poiList) {
      super();
      this.activity = activity;
      this.nodeId = nodeId;
      this.text = text;
      this.start = start;
      this.end = end;
      this.routeId = routeId;
      this.poiList = poiList;
   }

   /* (non-Javadoc)
    * @see android.text.style.ClickableSpan#onClick(android.view.View) */
   @Override
   public void onClick(final View widget) {
      final SpannableString text = this.text;
      final long now = SystemClock.uptimeMillis();
      // The comparison is strict: with the last click at 4200, a click at 5200 is ignored and one
      // at 5201 proceeds.
      if (now > this.activity.lastLinkClickTime + 1000) {
         if (this.activity.lastOpenedNodeId == null
               || !this.activity.lastOpenedNodeId.equals(this.nodeId)) {
            try {
               // The click is recorded before opening, so a second tap during the launch is
               // ignored.
               this.activity.lastLinkClickTime = now;
               this.activity.lastOpenedNodeId = this.nodeId;

               // set clicked text color
               text.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(
                     R.color.color_violet)), this.start, this.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               // The text is set again so the view shows the violet span just added to the shared
               // SpannableString.
               this.activity.contentTextView.setText(text);

               final HashMap<String, Object> excursionParams = new HashMap<>();
               // A null or empty list is left out, so the map receives only key_route_id; a null
               // routeId is still put under that key.
               if (this.poiList != null && !this.poiList.isEmpty()) {
                  excursionParams.put("poiList", this.poiList);
               }
               excursionParams.put("key_route_id", this.routeId);
               activity.openActivityNode(".FastMapActivity", excursionParams);

            } catch (final Exception e) {
               // A failed launch is logged, a toast is shown, and lastOpenedNodeId is cleared so
               // the same route can be retried after the 1000 ms window.
               Logger2.logErrorWithCause("HotelInfoInformationActivity", "Opening a route: ", e);
               AGActionBarActivity.showToast(this.activity.getResources().getString(R.string.something_went_wrong));
               this.activity.lastOpenedNodeId = null;
            }

         }
      }
   }


} // end class RouteLinkSpan
