/*
 * Handles a dialog button click by running one action chosen by the code given at construction.
 * The owner is cast to a different type in each case, so the caller must pair each code with an
 * owner of the matching type or the click fails with a ClassCastException. The actions do one of
 * the following: clear the map's distance target and route mode, delete the edited favourite route
 * and refresh the list or editor, open the text-to-speech engine's store listing, close an
 * activity, save a rating, or forward to a video completion listener.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import app.log.Logger2;
import app.transport.VideoErrorListener;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.rating.RatingHelper;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatRoomsListActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIHtmlOfflineActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoParentForLoadPartnerActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoQRScanActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageLoadPartnerActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ResponseCallback;

public final class DialogActionListener implements DialogInterface.OnClickListener {

  public final int action;

  /**
   * Object the action works on. Its required type depends on action: for example a
   * BasePointClickListener for 2, a FastMapClickListener for 3 and 4, and a RouteClickListener for
   * 7 and 8.
   */
  public final Object owner;

  public DialogActionListener(Object owner, int action) {
      this.action = action;
      this.owner = owner;
  }


  @Override
  public final void onClick(DialogInterface dialog, int which) {
      switch (action) {
          case 2: {
              // The distance POI is cleared in shared AppData before the notification view
              // refreshes and the map leaves route mode.
              AppData.getInstance().setDistancePoi(null);
              ((BasePointClickListener)owner).activity.distanceNotificationView.updateView();
              FastMapActivity mapActivity = ((BasePointClickListener)owner).activity;
              mapActivity.exitRouteMode();
              mapActivity.updateCalcRouteVisibility();
              // POIs are redrawn only when the map area exists, so a click before the map is ready
              // only updates state.
              if (mapActivity.mapArea != null) {
                  mapActivity.showPois(mapActivity.mapPois);
              }
              break;
          }
          case 3: {
              // Removes whichever route AppData holds as the one being edited, then empties the
              // route editor panel.
              FavoritesHelper.removeFavoriteRoute(AppData.getInstance().getEditedUserRoute());
              dialog.dismiss();
              ((FastMapClickListener)owner).activity.routeEditorPanel.clearRoute();
              break;
          }
          case 4: {
              FavoritesHelper.removeFavoriteRoute(AppData.getInstance().getEditedUserRoute());
              dialog.dismiss();
              ((FastMapClickListener)owner).activity.routeEditorPanel.clearRoute();
              break;
          }
          case 5: {
              try {
                  // Opens the store listing with request code 103. If no app can handle the market
                  // URI, startActivityForResult throws ActivityNotFoundException, which is logged
                  // instead of crashing.
                  Intent installer = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.google.android.tts"));
                  ((LinkHandlerActivity)owner).startActivityForResult(installer, 103);
              } catch (ActivityNotFoundException anf) {
                  Logger2.logErrorWithCause("RemoteStartActionBarActivity", "Failed ti install Google TTS from Google Play", anf);
              }
              break;
          }
          case 6: {
              dialog.dismiss();
              break;
          }
          case 7: {
              FavoritesHelper.removeFavoriteRoute(AppData.getInstance().getEditedUserRoute());
              dialog.dismiss();
              ((RouteClickListener)owner).activity.routeListFragment.loadUserRoutes();
              break;
          }
          case 8: {
              FavoritesHelper.removeFavoriteRoute(AppData.getInstance().getEditedUserRoute());
              dialog.dismiss();
              ((RouteClickListener)owner).activity.routeListFragment.loadUserRoutes();
              break;
          }
          case 9: {
              try {
                  Intent installer = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.google.android.tts"));
                  ((android.app.Activity)owner).startActivityForResult(installer, 103);
              } catch (ActivityNotFoundException anf) {
                  Logger2.logErrorWithCause("RouteListActivity", "Failed to install Google TTS from Google Play", anf);
              }
              break;
          }
          case 10: {
              ((ChatRoomsListActivity)owner).finish();
              break;
          }
          case 11: {
              dialog.dismiss();
              break;
          }
          case 12: {
              dialog.dismiss();
              break;
          }
          case 14: {
              // The rating is saved only while the rate view exists. The icon then shows the value
              // read back from RatingHelper, not the raw value from the view.
              HotelInfoPOIHtmlOfflineActivity hotelActivity = (HotelInfoPOIHtmlOfflineActivity)owner;
              if(hotelActivity.rateView != null) {
                  int rating = hotelActivity.rateView.getRating();
                  RatingHelper.setRating(hotelActivity.poiId, rating);
                  hotelActivity.ratingIcon.setRating(RatingHelper.getRating(hotelActivity.poiId));
              }
              break;
          }
          case 16: {
              dialog.dismiss();
              ((HotelInfoParentForLoadPartnerActivity) ((ResponseCallback) owner).target).finish();
              break;
          }
          case 17: {
              dialog.dismiss();
              ((HotelInfoQRScanActivity)owner).finish();
              break;
          }
          case 20: {
              dialog.dismiss();
              ((HotelInfoStartPageLoadPartnerActivity)owner).finish();
              break;
          }
          case 21: {
              // Hands the video view's own player to its completion listener, so the view runs its
              // normal completion handling. Nothing happens if no listener is set.
              MediaPlayer.OnCompletionListener mcl = ((VideoErrorListener) owner).videoView.onCompletionListener;
              if (null != mcl) {
                  mcl.onCompletion(((VideoErrorListener) owner).videoView.mediaPlayer);
              }
              break;
          }
      }
  }
}
