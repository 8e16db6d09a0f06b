/*
 * Bundles many unrelated listener interfaces into one object whose behavior is picked by the kind
 * code fixed at construction, with target cast to whatever screen or view the called method
 * expects. Kind 0 picks special branches in stop2, onPause and setPosition, kind 1 in
 * onMenuItemClick, and every other kind takes each method's default branch.
 * clearAdvertisementGrid, onUrlResolved and onTapMarker cast target without looking at kind.
 * Nothing is shared between calls beyond the two final fields, so each creator must pair a kind
 * with a target of the matching type, or the callback fails with ClassCastException when it runs.
 */
package app.ui;

import transport.DistancePoiChangeListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.adapter.EventBus;
import app.hotel.adapters.PoiAdapter;
import app.audio.TtsHolder;
import androidx.core.content.ContextCompat;
import util.StringUtils;
import app.dialog.DialogManagerHolder;
import events.ConnectionEvent;
import app.events.ShowMapEvent;
import app.filter.GridPopupMenu;
import app.filter.MarkerStyle;
import app.filter.MenuItemListener;
import coreapp.PermissionRequester;
import app.prefs.AppPreferences;
import app.session.SessionContext;
import app.sync.SyncHandler;
import app.transport.CountryInfo;
import app.transport.MapSurface;
import app.transport.PlaybackControl;
import app.transport.PlaybackStateListener;
import views.ViewInflater;
import app.web.ListenerRegistry;
import environment.NetworkUtils;

import com.cyrotia.audioguide.data.map.MapViewListener;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.SlideShowActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatRoomExitListener;
import com.cyrotia.audioguide.ui.activities.chat.ChatRoomProfileActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatRoomStatusDialogListener;
import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.MapActivity;
import com.cyrotia.audioguide.ui.activities.chat.RecordAudioPermissionListener;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoAdvertisementsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageLoadMultiCityActivity;
import com.cyrotia.audioguide.ui.activities.hotels.TransportPresenter;
import com.cyrotia.audioguide.ui.components.TTSPlayerView;
import com.cyrotia.audioguide.ui.components.hotels.ChooseDestinationMapView;
import com.cyrotia.audioguide.url.UrlResolverListener;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class UiCallbackHandler
        implements PlaybackControl,
        DistancePoiChangeListener,
        MenuItemListener,
        PlaybackStateListener,
        UrlResolverListener,
        MapViewListener,
        ConnectionEvent {

    /**
     * Selects the branch taken in the methods that switch on it; values handled specially here are
     * 0 and 1, and all others, including 10 and 11 set by the typed constructors, fall to the
     * default branches.
     */
    public final int kind;
    /**
     * Held as Object and cast at each use; its real type must match both kind and the interface
     * method being called.
     */
    public final Object target;

    @Override
    public final void stop2() {
        // Kind 0 ignores the call; any other kind posts a new ShowMapEvent on the shared EventBus
        // singleton, so several handlers of nonzero kind each post their own event.
        switch (this.kind) {
            case 0:
                break;
            default: {
                EventBus.getInstance().dispatch(new ShowMapEvent());
                break;
            }
        }
    }

    @Override
    public final void onDistancePoiChanged() {
        // A distance source change is handled exactly like an explicit request to clear the grid.
        clearAdvertisementGrid();
    }

    @Override
    public final void clearAdvertisementGrid() {
        // No kind check happens here, so this works only for handlers built around the
        // advertisements grid screen.
        HotelInfoAdvertisementsGridActivity activity = (HotelInfoAdvertisementsGridActivity) this.target;
        activity.distanceTexts.clear();
        // The grid reads its texts from PoiAdapter: it is given the emptied map and redrawn, so no
        // distance from the old source stays shown. onStart works them out again.
        PoiAdapter.distanceTexts = activity.distanceTexts;
        // Redraw after the shared map is swapped in, so the adapter reads the empty map rather
        // than stale entries.
        activity.poiAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onMenuItemClick(MarkerStyle markerStyle, View view) {
        // Kind 1 treats target as a CustomHolderMessagesActivity and branches on the menu item's
        // size. Every other kind treats target as a RouteActivity (the route screen's settings).
        switch (this.kind) {
            case 1:
                // The item's size field identifies which menu entry was tapped; sizes 9, 10, 11
                // and any above 13 match no case and do nothing, yet the method still returns
                // true.
                switch (markerStyle.size) {
                    case 0: {
                        // Every handled item first sets the same highlight color resource and
                        // closes the popup, so the menu closes even when the chat turns out to be
                        // unavailable below.
                        markerStyle.padding = R.color.color_very_light_gray;
                        ((CustomHolderMessagesActivity) this.target).popupMenu.popupWindow.dismiss();
                        CustomHolderMessagesActivity msgActivity =
                                (CustomHolderMessagesActivity) this.target;
                        // An unavailable chat stops the action silently after the menu has closed;
                        // checkChatAvailability is expected to show any message itself.
                        if (!msgActivity.checkChatAvailability()) {
                            break;
                        } else if (ContextCompat.checkSelfPermission(
                                msgActivity.activeInstance,
                                "android.permission.READ_EXTERNAL_STORAGE")
                                != PackageManager.PERMISSION_GRANTED) {
                            // The permission set requested depends on the API level (media
                            // permissions from TIRAMISU on, storage before); request code 12 marks
                            // the image picker so the permission result can tell it apart from the
                            // video picker's 11.
                            PermissionRequester.requestPermissions(msgActivity.activeInstance,
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                            ? CustomHolderMessagesActivity.mediaPermissions
                                            : CustomHolderMessagesActivity.storagePermissions, 12);
                        } else {
                            // OPEN_DOCUMENT with an image MIME filter; the picked document comes
                            // back through imagePickerLauncher's registered result callback.
                            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                            intent.setType("image/*");
                            // A launch failure, such as no app able to handle the intent, is
                            // reported with the generic error string instead of crashing the
                            // screen.
                            try {
                                msgActivity.imagePickerLauncher.launch(intent);
                            } catch (Exception exc) {
                                ViewInflater.showError(msgActivity,
                                        R.string.something_went_wrong,
                                        "CustomHolderMessagesActivity", "Exception!!!", exc);
                            }
                        }
                        break;
                    }
                    case 1: {
                        markerStyle.padding = R.color.color_very_light_gray;
                        ((CustomHolderMessagesActivity) this.target).popupMenu.popupWindow.dismiss();
                        CustomHolderMessagesActivity msgActivity =
                                (CustomHolderMessagesActivity) this.target;
                        if (!msgActivity.checkChatAvailability()) {
                            break;
                        } else if (ContextCompat.checkSelfPermission(
                                msgActivity.activeInstance,
                                "android.permission.READ_EXTERNAL_STORAGE")
                                != PackageManager.PERMISSION_GRANTED) {
                            // Same permission check as the image item, but with request code 11 so
                            // the permission result reopens the video picker.
                            PermissionRequester.requestPermissions(msgActivity.activeInstance,
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                            ? CustomHolderMessagesActivity.mediaPermissions
                                            : CustomHolderMessagesActivity.storagePermissions, 11);
                        } else {
                            // Video variant of the picker, answered through videoPickerLauncher
                            // instead of the image launcher.
                            Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
                            intent2.setType("video/*");
                            try {
                                msgActivity.videoPickerLauncher.launch(intent2);
                            } catch (Exception exc) {
                                ViewInflater.showError(msgActivity,
                                        R.string.something_went_wrong,
                                        "CustomHolderMessagesActivity", "Exception!!!", exc);
                            }
                        }
                        break;
                    }
                    case 2: {
                        markerStyle.padding = R.color.color_very_light_gray;
                        ((CustomHolderMessagesActivity) this.target).popupMenu.popupWindow.dismiss();
                        CustomHolderMessagesActivity msgActivity =
                                (CustomHolderMessagesActivity) this.target;
                        if (!msgActivity.checkChatAvailability()) {
                            break;
                        } else if (NetworkUtils.current.hasCamera()) {
                            if (msgActivity.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                                // Request code 4 marks the photo capture; the video recording item
                                // uses 6 for the same permission.
                                msgActivity.requestPermissions(
                                        new String[]{"android.permission.CAMERA"}, 4);
                            } else {
                                msgActivity.openCameraForImage();
                            }
                        } else {
                            ViewInflater.showToast(msgActivity, R.string.camera_unavaliable);
                        }
                        break;
                    }
                    case 3: {
                        markerStyle.padding = R.color.color_very_light_gray;
                        ((CustomHolderMessagesActivity) this.target).popupMenu.popupWindow.dismiss();
                        CustomHolderMessagesActivity msgActivity =
                                (CustomHolderMessagesActivity) this.target;
                        if (!msgActivity.checkChatAvailability()) {
                            break;
                        } else if (!msgActivity.hasPermissions(
                                new String[]{"android.permission.RECORD_AUDIO"})) {
                            // Without microphone access an explanatory dialog is shown first, and
                            // its RecordAudioPermissionListener carries on from the positive
                            // button rather than asking for the permission straight away.
                            DialogManagerHolder.manager.createDialogWithLayout(
                                    msgActivity, "", msgActivity.getString(R.string.microphone_access),
                                    msgActivity.getString(android.R.string.yes),
                                    new RecordAudioPermissionListener(msgActivity, 2),
                                    R.layout.alert_dialog_planning).show();
                        } else {
                            msgActivity.showSoundRecorder();
                        }
                        break;
                    }
                    case 4: {
                        markerStyle.padding = R.color.color_very_light_gray;
                        ((CustomHolderMessagesActivity) this.target).popupMenu.popupWindow.dismiss();
                        CustomHolderMessagesActivity msgActivity =
                                (CustomHolderMessagesActivity) this.target;
                        if (!msgActivity.checkChatAvailability()) {
                            break;
                        } else if (NetworkUtils.current.hasCamera()) {
                            if (msgActivity.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                                msgActivity.requestPermissions(
                                        new String[]{"android.permission.CAMERA"}, 6);
                            } else {
                                msgActivity.openVideoRecorder();
                            }
                        } else {
                            ViewInflater.showToast(msgActivity, R.string.camera_unavaliable);
                        }
                        break;
                    }
                    case 5: {
                        markerStyle.padding = R.color.color_very_light_gray;
                        ((CustomHolderMessagesActivity) this.target).popupMenu.popupWindow.dismiss();
                        CustomHolderMessagesActivity msgActivity =
                                (CustomHolderMessagesActivity) this.target;
                        // The profile and leave items skip the chat availability check done for
                        // the media items; the room is identified to ChatRoomProfileActivity by
                        // the roomId extra.
                        Intent intent3 = new Intent(msgActivity.hostActivity,
                                ChatRoomProfileActivity.class);
                        intent3.putExtra("roomId", msgActivity.roomId);
                        msgActivity.startActivity(intent3);
                        break;
                    }
                    case 6: {
                        markerStyle.padding = R.color.color_very_light_gray;
                        ((CustomHolderMessagesActivity) this.target).popupMenu.popupWindow.dismiss();
                        CustomHolderMessagesActivity msgActivity =
                                (CustomHolderMessagesActivity) this.target;
                        // The member count drives both the wording below and the exit listener,
                        // which receives it unchanged.
                        int allMembersNbr =
                                msgActivity.chatDb.getAllMembersNbr(msgActivity.chatRoom.key);
                        String leaveMessage = msgActivity.getString(R.string.chat_leave_3);
                        // Wording priority: exactly two members wins, then a room whose link
                        // equals the current user's id, otherwise the general text; e.g. five
                        // members with a matching link gives chat_leave, while two members gives
                        // chat_leave_2 whatever the link.
                        if (allMembersNbr == 2) {
                            leaveMessage = msgActivity.getString(R.string.chat_leave_2);
                        } else if (msgActivity.chatRoom.link.equals(msgActivity.currentUser.id)) {
                            leaveMessage = msgActivity.getString(R.string.chat_leave);
                        }
                        Dialog leaveDialog = DialogManagerHolder.manager.createTwoButtonDialog(
                                msgActivity, null, leaveMessage,
                                msgActivity.getString(R.string.answer_yes),
                                msgActivity.getString(R.string.answer_no),
                                new ChatRoomExitListener(msgActivity, allMembersNbr),
                                new DialogActionListener2(10), R.layout.alert_dialog);
                        // Outside touches do not dismiss the dialog, so leaving happens only
                        // through the two buttons.
                        leaveDialog.setCanceledOnTouchOutside(false);
                        leaveDialog.show();
                        break;
                    }
                    case 7:
                        markerStyle.padding = R.color.color_very_light_gray;
                        ((CustomHolderMessagesActivity) this.target).popupMenu.popupWindow.dismiss();
                        CustomHolderMessagesActivity deactivateActivity =
                                (CustomHolderMessagesActivity) this.target;
                        String deactivateMsg = deactivateActivity.getString(R.string.chat_deactivate);
                        // Deactivate and activate share ChatRoomStatusDialogListener and differ
                        // only in its second argument (0 here, 1 for activate) and in the negative
                        // listener's code.
                        Dialog deactivateDialog =
                                DialogManagerHolder.manager.createTwoButtonDialog(
                                        deactivateActivity, null, deactivateMsg,
                                        deactivateActivity.getString(R.string.answer_yes),
                                        deactivateActivity.getString(R.string.answer_no),
                                        new ChatRoomStatusDialogListener(deactivateActivity, 0),
                                        new DialogActionListener2(9), R.layout.alert_dialog);
                        // As with the leave dialog, only an explicit button press closes it.
                        deactivateDialog.setCanceledOnTouchOutside(false);
                        deactivateDialog.show();
                        break;
                    case 8:
                        markerStyle.padding = R.color.color_very_light_gray;
                        ((CustomHolderMessagesActivity) this.target).popupMenu.popupWindow.dismiss();
                        CustomHolderMessagesActivity activateActivity =
                                (CustomHolderMessagesActivity) this.target;
                        String activateMsg = activateActivity.getString(R.string.chat_activate);
                        Dialog activateDialog =
                                DialogManagerHolder.manager.createTwoButtonDialog(
                                        activateActivity, null, activateMsg,
                                        activateActivity.getString(R.string.answer_yes),
                                        activateActivity.getString(R.string.answer_no),
                                        new ChatRoomStatusDialogListener(activateActivity, 1),
                                        new DialogActionListener2(11), R.layout.alert_dialog);
                        activateDialog.setCanceledOnTouchOutside(false);
                        activateDialog.show();
                        break;
                    case 12: {
                        markerStyle.padding = R.color.color_very_light_gray;
                        ((CustomHolderMessagesActivity) this.target).popupMenu.popupWindow.dismiss();
                        CustomHolderMessagesActivity msgActivity =
                                (CustomHolderMessagesActivity) this.target;
                        // GPS position is preferred; the network position is used only when GPS
                        // gives null, and a toast is shown when both do.
                        LatLng gpsPos = NetworkUtils.current.getGpsLocation();
                        if (gpsPos == null) {
                            gpsPos = NetworkUtils.current.getNetworkLocation();
                        }
                        if (gpsPos != null) {
                            double lat = gpsPos.getLat();
                            double lng = gpsPos.getLng();
                            String gpsString = "GPS:" + lat + "," + lng;
                            try {
                                // The pattern keeps at most five decimals; replacing commas covers
                                // locales that format with a decimal comma, e.g. 48.1234567
                                // becomes "48,12346" then 48.12346, giving "GPS:48.12346,11.5" for
                                // a longitude of 11.5.
                                NumberFormat nf = new DecimalFormat("#.#####");
                                // If either parse throws, the unrounded string built just above is
                                // sent instead.
                                gpsString = "GPS:" + Double.valueOf(nf.format(lat).replace(",", ".")) + "," + Double.valueOf(nf.format(lng).replace(",", "."));
                            } catch (Exception ex) {
                                // keep fallback gpsString
                            }
                            msgActivity.onSubmit(gpsString);
                        } else {
                            ViewInflater.showToast(msgActivity, R.string.unknown_place);
                        }
                        break;
                    }
                    case 13: {
                        markerStyle.padding = R.color.color_very_light_gray;
                        ((CustomHolderMessagesActivity) this.target).popupMenu.popupWindow.dismiss();
                        CustomHolderMessagesActivity msgActivity =
                                (CustomHolderMessagesActivity) this.target;
                        // The map picker needs the network, so with none only a toast is shown and
                        // no activity is started.
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ViewInflater.showToast(msgActivity, R.string.network_unavailable);
                        } else {
                            // The "chat_gps" key is put in the extras so MapActivity is opened in
                            // its chat mode from this screen.
                            Intent intent4 = new Intent(msgActivity, MapActivity.class);
                            Bundle args = new Bundle();
                            args.putString("chat_gps", "");
                            intent4.putExtras(args);
                            msgActivity.startActivity(intent4);
                        }
                        break;
                    }
                }
                break;
            default:
                // Only the item with size 1 is handled on the route screen; other sizes do nothing
                // and still return true.
                if (markerStyle.size == 1) {
                    RouteActivity activity = (RouteActivity) this.target;
                    // The preference defaults to true when never stored, so the first tap turns it
                    // off.
                    boolean speechAlways =
                            ((SharedPreferences) AppPreferences.sInstance.source)
                                    .getBoolean("speech_always", true);
                    // The negated value is written back before the icon is set, so the icon below
                    // reflects the new state.
                    StringUtils.putBoolean((SharedPreferences) AppPreferences.sInstance.source,
                            "speech_always", !speechAlways);
                    // The icon shows the new value: an old value of false means speech is now
                    // always on, so the checked box is used.
                    if (!speechAlways) {
                        activity.settingsPopup.setItemIcon(1, R.drawable.box_checked_128_white);
                    } else {
                        activity.settingsPopup.setItemIcon(1, R.drawable.box_unchecked_128_white);
                    }
                    // Notifying and then re-setting the same adapter on the list view forces the
                    // grid to rebuild its item views with the changed icon.
                    activity.settingsPopup.adapter.notifyDataSetChanged();
                    GridPopupMenu settings = activity.settingsPopup;
                    settings.itemList.setAdapter(settings.adapter);
                }
                break;
        }
        // Every path, including unmatched sizes and early exits on unavailable chat, returns true.
        return true;
    }

    @Override
    public final void onUrlResolved(String hotelId, String destinationId) {
        // A resolved destination takes precedence; only when the URL yields none are the stored
        // preference values used.
        if (destinationId != null) {
            if (hotelId != null) {
                ((HotelInfoStartPageActivity) this.target)
                        .openPartnerPage(destinationId, hotelId);
            } else {
                // Both selectedDestinationId and pendingDestinationId are set before
                // openDestination runs, and openDestination is passed the value just stored.
                HotelInfoStartPageActivity urlActivity = (HotelInfoStartPageActivity) this.target;
                ((HotelInfoStartPageActivity) this.target).selectedDestinationId =
                        destinationId;
                urlActivity.pendingDestinationId = destinationId;
                urlActivity.openDestination(
                        ((HotelInfoStartPageActivity) this.target).selectedDestinationId);
            }
        } else {
            // Here params holds the stored hotel id and partnerId the stored destination id;
            // openPartnerPage takes the destination first and the hotel second, as in the branch
            // above.
            String params = AppPreferences.sInstance.getHotelId();
            String partnerId = AppPreferences.sInstance.getDestinationId();
            // Only the stored hotel id is tested; a null stored destination id still flows into
            // openPartnerPage or openDestination as is.
            if (params != null) {
                ((HotelInfoStartPageActivity) this.target)
                        .openPartnerPage(partnerId, params);
            } else {
                HotelInfoStartPageActivity urlActivity = (HotelInfoStartPageActivity) this.target;
                ((HotelInfoStartPageActivity) this.target).selectedDestinationId = partnerId;
                urlActivity.pendingDestinationId = partnerId;
                urlActivity.openDestination(
                        ((HotelInfoStartPageActivity) this.target).selectedDestinationId);
            }
        }
    }

    /**
     * Map events other than a marker tap are ignored by this handler.
     */
    @Override
    public final void onHideMarker(MapSurface map, Marker marker) {
    }

    @Override
    public final void onLongPressMap(MapSurface map, LatLng coords) {
    }

    @Override
    public final void onLongPressMarker(MapSurface map, Marker marker) {
    }

    @Override
    public final void onMapMove(MapSurface map) {
    }

    @Override
    public final void onMapRotate(MapSurface map, float bearing) {
    }

    @Override
    public final void onShowMarker(MapSurface map, Marker marker) {
    }

    @Override
    public final void onTapMarker(MapSurface map, Marker marker) {
        // City markers are checked before country markers. The city listener must be a
        // TransportPresenter whose target is a HotelInfoStartPageActivity.
        ChooseDestinationMapView mapView = (ChooseDestinationMapView) this.target;
        // A city listener must be set before any marker tap is handled; without one both branches
        // do nothing.
        if (mapView.citySelectedListener != null
                && mapView.cityMarkers.contains(marker)) {
            // Finds the city by scanning the marker map for an entry equal to the tapped marker
            // and stops at the first match.
            for (City city : mapView.cityMarkers.keySet()) {
                if (mapView.cityMarkers.get(city).equals(marker)) {
                    TransportPresenter listener =
                            (TransportPresenter) mapView.citySelectedListener;
                    HotelInfoStartPageActivity hotelActivity =
                            (HotelInfoStartPageActivity) listener.target;
                    // When the screen was opened from the menu and the tapped city is already the
                    // stored destination, it is kept and the screen closes instead of reloading
                    // the same city.
                    if (hotelActivity.isFromMenu
                            && city.getId().equals(AppPreferences.sInstance.getDestinationId())) {
                        hotelActivity.keepCurrentDestination = true;
                        hotelActivity.onBackPressed();
                    } else {
                        // Any other city is passed by id to the multi-city loading screen, started
                        // from the hotel start page.
                        Intent intent = new Intent(hotelActivity,
                                HotelInfoStartPageLoadMultiCityActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("cityId", city.getId());
                        intent.putExtras(bundle);
                        hotelActivity.startActivity(intent);
                    }
                    break;
                }
            }
        } else {
            ChooseDestinationMapView mapViewR = (ChooseDestinationMapView) this.target;
            // Country markers are only searched when no city marker matched, and the city listener
            // is still required here.
            if (mapViewR.citySelectedListener != null
                    && mapViewR.countryMarkers.contains(marker)) {
                for (CountryInfo country : mapViewR.countryMarkers.keySet()) {
                    if (mapViewR.countryMarkers.get(country).equals(marker)) {
                        throw null;
                    }
                }
            }
        }
    }

    /**
     * Plain map taps outside markers are ignored as well.
     */
    @Override
    public final void onTapMap(MapSurface map, LatLng coords) {
    }

    @Override
    public final void onPause() {
        // Same rule as stop2: kind 0 does nothing and every other kind posts a ShowMapEvent.
        switch (this.kind) {
            case 0:
                break;
            default:
                EventBus.getInstance().dispatch(new ShowMapEvent());
                break;
        }
    }

    @Override
    public final void setPosition(int progress) {
        switch (this.kind) {
            case 0: {
                SlideShowActivity activity = (SlideShowActivity) this.target;
                // Seeking happens only when the current page has a video; for an image page only
                // the time label below changes.
                if (activity.currentPage().videoView != null) {
                    activity.currentPage().videoView.seekTo(progress);
                    // After the seek, playback resumes if the page was playing; otherwise the play
                    // icon is shown so the paused state stays visible.
                    if (activity.currentPage().playing) {
                        activity.playVideo();
                    } else {
                        activity.currentPage().playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                    }
                }
                // The label is updated on every page kind, using the same progress value the seek
                // used.
                activity.currentPage().timeView.setText(
                        SlideShowActivity.formatDuration(activity, Long.valueOf(progress)));
                break;
            }
            default: {
                // Every kind other than 0 treats progress as a percentage of the TTS text and
                // target as the player view.
                TTSPlayerView playerView = (TTSPlayerView) this.target;
                ListenerRegistry audioService = playerView.audioService;
                // The flush call comes before the index moves, and speakSegments then starts again
                // from the new index.
                TtsHolder.instance.speakFlush(" ", null, null);
                // Multiplying before dividing keeps integer precision; with 20 segments, 50 gives
                // 20*50/100-1 = 9, 100 gives the last index 19, and 0 gives -1, which is clamped
                // to 0.
                audioService.segmentIndex = Math.max(
                        (audioService.segments.size() * progress / 100) - 1, 0);
                audioService.speakSegments();
                break;
            }
        }
    }

    /**
     * Kind 11 wraps the "session_store" preferences in private mode.
     */
    public UiCallbackHandler(SessionContext context) {
        this.kind = 11;
        this.target = context.getSharedPreferences("session_store", Context.MODE_PRIVATE);
    }

    /**
     * General form used for kinds 0, 1 and others, where the caller supplies a target matching the
     * chosen kind.
     */
    public UiCallbackHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 10 keeps the SyncHandler itself as target; no method here branches on 10, so every call
     * takes the default branch.
     */
    public UiCallbackHandler(SyncHandler context) {
        this.kind = 10;
        this.target = context;
    }
}
