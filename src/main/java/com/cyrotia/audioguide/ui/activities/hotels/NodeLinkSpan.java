/*
 * Clickable span for node links in a HotelInfoInformationActivity's content text. A click is
 * ignored when the id left after removing the first five characters of linkTarget is empty, when
 * it falls within 1000 ms of the previous link click, or when it targets the node opened last.
 * Otherwise the click is recorded on the activity, the link text turns violet, and one of three
 * targets opens: the offers page, an attachment info document, or the node itself. This happens
 * only when AdsManager has no ad for the id. Failures show a toast and clear lastOpenedNodeId so
 * the link can be tried again.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.ads.AdsManager;
import app.log.Logger2;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.vontobelcoaching.guide.R;

import java.util.HashMap;

public final class NodeLinkSpan extends ClickableSpan {

   public final String linkTarget;
   public final HotelInfoInformationActivity activity;
   public final SpannableString text;
   public final int start;
   public final int end;


   public NodeLinkSpan(final HotelInfoInformationActivity activity, final String linkTarget,
         final SpannableString text, final int start, final int end) {
      super();
      this.activity = activity;
      this.linkTarget = linkTarget;
      this.text = text;
      this.start = start;
      this.end = end;
   }

   /* (non-Javadoc)
    * @see android.text.style.ClickableSpan#onClick(android.view.View) */
   @Override
   public void onClick(final View widget) {

      final SpannableString text = this.text;
      // SystemClock.uptimeMillis is monotonic, so changes to the wall clock cannot defeat the 1000
      // ms click spacing below.
      final long now = SystemClock.uptimeMillis();

      // resolve id
      final String nodeId = this.linkTarget.substring(5);

      // link text check
      if (nodeId.isEmpty()) {
         // The id is linkTarget without its first five characters. A five-character target leaves
         // an empty id, and the click ends here.
         return;
      }

      // With the last click at 4200, a click at 5200 is dropped (5200 <= 5200) and a click at 5201
      // passes.
      if (now <= this.activity.lastLinkClickTime + 1000) {
         return;
      }

      // Clicking the same node twice in a row does nothing until lastOpenedNodeId is cleared by a
      // failure or a not-found result.
      if (this.activity.lastOpenedNodeId != null && this.activity.lastOpenedNodeId.equals(nodeId)) {
         return;
      }

      try {

         // These two fields live on the activity, so RouteLinkSpan reads and writes the same
         // values and the spacing and repeat checks cover both link kinds.
         this.activity.lastLinkClickTime = now;
         this.activity.lastOpenedNodeId = nodeId;

         // set clicked text color
         text.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(
               R.color.color_violet)), this.start, this.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         // The span is added to the already displayed SpannableString, so the text is set again
         // for the view to show the new color.
         activity.contentTextView.setText(text);

         // If an ad exists for this id, nothing opens, but the color change and the recorded click
         // remain.
         if (AdsManager.getInstance().findAd(nodeId) == null) {

            if (nodeId.equals(AppData.getInstance().getOffersRootNodeId())) {

               // open the offers page
               activity.openOffers();

            } else {

               // otherwise continue with the linked node
               final Node node = AppData.getInstance().getNodeById(nodeId);
               // Unknown ids and nodes whose activity class is .FastMapActivity fall to the
               // not-found toast, which also clears lastOpenedNodeId.
               if (node != null
                     && (node.getActivityClassName() == null || !node.getActivityClassName()
                           .equals(".FastMapActivity"))) {

                  // Only nodes with a location become the current subdestination.
                  if (node.getLocation() != null) {
                     AppData.getInstance().setCurrentSubdestinationId(nodeId);
                  }

                  final HashMap<String, Object> hotelParams = new HashMap<String, Object>();
                  final HashMap<String, Object> excursionParams = new HashMap<String, Object>();
                  // A node without params receives an empty map before it is opened.
                  if (node.getParams() == null) {
                     node.setParams(hotelParams);
                  }

                  // Info nodes that come from an attachment open in a new
                  // HotelInfoInformationActivity, with document number "0" and the node name as
                  // title, rather than through openNode.
                  if (IHotelNode.NODE_TYPE.INFO.name().equals(node.getType()) && node.isFromAttachment()) {
                     // for info documents set the document number =0
                     excursionParams.put("nodeId", node.getId());
                     excursionParams.put("documentNumber", "0");
                     excursionParams.put("activityTitle", node.getName());
                     activity.openActivityNode(".hotels.HotelInfoInformationActivity", excursionParams);
                  } else {
                     Node nodeToOpen = node;
                     if (node.getId().equals(AppData.getInstance().getOffersRootNodeId())
                           && (AppData.getInstance().getCurrentSubdestinationId() != null && !AppData
                           .getInstance().getCurrentSubdestinationId().equals(nodeId))) {
                        // When this condition holds, AdsManager builds an offers node from the
                        // node, and that node is opened instead.
                        nodeToOpen = AdsManager.getInstance().createOffersNode(node);
                     }
                     activity.openNode(nodeToOpen);
                  }
               } else {
                  AGActionBarActivity.showToast(activity.getResources().getString(R.string.object_not_found));
                  activity.lastOpenedNodeId = null;
               }
            }
         }
      } catch (final Exception e) {
         // Any exception after the click was recorded, including one from the open calls, is
         // logged and clears lastOpenedNodeId. lastLinkClickTime stays set, so a retry still waits
         // out the 1000 ms.
         Logger2.logErrorWithCause("HotelInfoInformationActivity", "Opening a node: ", e);
         AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
         activity.lastOpenedNodeId = null;
      }

   }

} // end class NodeLinkSpan
