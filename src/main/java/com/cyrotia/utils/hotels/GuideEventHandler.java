/*
 * One class plays many unrelated roles, and each constructor picks the role by setting the integer
 * kind and the untyped target object. Every interface method casts target to the type its role
 * needs: a RouteMapFragment for map gestures, a ChatUserProfileActivity for the profile popup
 * menu, a SlideShowChatActivity for seeking, an AudioFocusManager for the playback queue, a
 * TtsAudioPlayer for speech events, a font-family map for typeface loading, and a ByteBuffer for
 * reading shorts. A method called on a handler built for another role fails with a
 * ClassCastException. The static helpers pickClosest and addHeaderValue work without any instance
 * state, and pickClosest also drives the font selection in createFromFontInfo and findBestFont.
 */
package com.cyrotia.utils.hotels;

import app.actions.ActionHandler;
import app.adapter.EventBus;
import app.adapter.MultiAdapter;
import app.adapter.PlayerController;
import app.adapter.TypedHolder;
import app.audio.AudioFocusManager;
import app.audio.PlaybackCallback;
import app.audio.PlayerState;
import app.audio.SpeechCallback;
import app.audio.TtsAudioPlayer;
import app.clicks.ClickDispatcher;
import background.FontFileInfo;
import app.filter.FilterOption;
import app.filter.MarkerStyle;
import app.filter.MenuItemListener;
import app.guide.PhotoUrls;
import app.guide.PoiItem;
import app.log.Logger2;
import environment.NetworkUtils;
import app.prefs.AppPreferences;
import app.transport.MapSurface;
import app.transport.PlaybackControl;
import app.transport.RoutePolyline;
import app.transport.ToggleState;
import app.transport.ZoomListener;
import app.ui.BasePoiActivity;
import app.ui.RouteClickListener;
import app.ui.RouteMapFragment;
import app.ui.RoutePointClickListener;
import app.ui.UiTaskRunner;
import app.util2.MiscUtils;
import web.DotsScrollListener;
import app.work.FileStorage;
import playback.AbstractPlaybackAction;
import playback.PlaybackAction;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.s4_2;
import androidx.work.impl.WorkDatabase;

import androidx.core.content.res.ResourcesCompat.FontCallback;
import font.FontFamily;
import font.FontResource;

import websocket.SocketClient;
import websocket.ErrorCode;
import websocket.RegisterTaskArg;

import typeface.CallJoinAction;
import typeface.TypefaceHelper;

import com.squareup.picasso.s_2;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.graphhopper.GraphHoperEventListener;
import com.cyrotia.audioguide.data.map.MapViewListener;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatItem;
import com.cyrotia.audioguide.ui.activities.chat.ChatRoomsListActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatUserProfileActivity;
import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.ParentMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.SlideShowChatActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoRouteActivity;
import com.cyrotia.audioguide.ui.activities.hotels.JournalPlaybackActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowCommentActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.Tracker;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.vontobelcoaching.guide.R;

import camera.CameraPictureCallback;
import camera.HostFragment;

import java.util.concurrent.ConcurrentHashMap;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.OkHttpClient;

import descriptor.FileDescriptorProvider;

import source.AnimationEndListener;
import source.AssetInputSource;
import source.ContentUriSource;
import source.InputSource;

import loader.ActivityProvider;
import loader.AssetDataSource;
import loader.DataSourceFactory;
import loader.DefaultDataSource;
import loader.PlaybackQueueListener;
import loader.ServiceLocator;
import loader.SourceLoader;
import loader.SourceProvider;

import strings.StringUtils;

public class GuideEventHandler implements s4_2, AnimationEndListener, SourceProvider,
        ActivityProvider, PlaybackQueueListener, DataSourceFactory, CameraPictureCallback,
        FileDescriptorProvider, PlaybackCallback, SpeechCallback, GraphHoperEventListener,
        MapViewListener, MenuItemListener, PlaybackControl, ZoomListener {

    public static volatile GuideEventHandler instance;
    // Selects which of the roles below this handler plays; target is the object that role works on.
    public int kind;
    public Object target;

    /**
     * Stores both values as given with no checks, and the RouteMapFragment and AudioFocusManager
     * constructors delegate here with kinds 25 and 21.
     */
    public GuideEventHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 6 gets the map that createFromFontInfo fills, and kind 23 leaves target null. Every
     * other kind gets a new OkHttpClient.
     */
    public GuideEventHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6:
                // The map is keyed by a Typeface native handle. createFromFontInfo casts target to
                // this map, so font loading works only on a handler built with kind 6.
                target = new ConcurrentHashMap<Long, FontFamily>();
                break;
            case 23:
                break;
            default:
                target = new OkHttpClient();
                break;
        }
    }

    /**
     * Kind 19 holds an Activity that getActivity and startActivityForResult use.
     */
    public GuideEventHandler(Activity activity) {
        this.kind = 19;
        // A null activity is rejected here, before it can be stored and cast later.
        DotsScrollListener.checkNotNullParameter(activity, "activity");
        target = activity;
    }

    @Override
    public SourceLoader createLoader(ServiceLocator locator) {
        // Kind 14 reads from target as an AssetManager, and only the generic (Object, int)
        // constructor can supply one. Every other kind gets a DefaultDataSource, with this handler
        // passed as its factory.
        switch (kind) {
            case 14:
                return new AssetDataSource((AssetManager) target, this);
            default:
                return new DefaultDataSource(this);
        }
    }

    /**
     * Kind 25 is the map role: onTapMap, onTapMarker, the long-press handlers, onMapMove and
     * onMapRotate all cast target to RouteMapFragment.
     */
    public GuideEventHandler(RouteMapFragment fragment) {
        this(fragment, 25);
    }

    /**
     * Kind 5 keeps a font callback as target.
     */
    public GuideEventHandler(FontCallback callback) {
        kind = 5;
        target = callback;
    }

    /**
     * Kind 11 holds a WorkDatabase and rejects null before storing it.
     */
    public GuideEventHandler(WorkDatabase workDatabase) {
        this.kind = 11;
        StringUtils.checkNotNullParameter(workDatabase, "workDatabase");
        target = workDatabase;
    }

    /**
     * Kind 21 is the audio-focus role used by onPlaybackStart and onPlaybackQueued.
     */
    public GuideEventHandler(AudioFocusManager audioFocusManager) {
        this(audioFocusManager, 21);
    }

    @Override
    public ParcelFileDescriptor getFileDescriptor() {
        // Target must be the MultiAdapter built by the ParcelFileDescriptor constructor, and its
        // inner target is the descriptor that is returned.
        try {
            MultiAdapter multiAdapter = (MultiAdapter) target;
            try {
                // Rewinds the shared descriptor to offset 0 so each caller reads the file from its
                // start, even after an earlier reader has advanced the offset.
                Os.lseek(((ParcelFileDescriptor) multiAdapter.target).getFileDescriptor(), 0L, OsConstants.SEEK_SET);
            } catch (ErrnoException e) {
                // The errno failure becomes an IOException, and rethrow then passes it on
                // unchecked because this method declares no checked exceptions.
                throw new IOException(e);
            }
            return (ParcelFileDescriptor) multiAdapter.target;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public GuideEventHandler(ParcelFileDescriptor parcelFileDescriptor) {
        this.kind = 13;
        // Wraps the descriptor so getFileDescriptor can reach it through the adapter's target
        // field.
        target = new MultiAdapter(parcelFileDescriptor, 14);
    }

    @Override
    public Activity getActivity() {
        return (Activity) target;
    }

    /**
     * Kind 17 wraps the array in big-endian order, with position 0 and limit capacity, so
     * remaining() equals capacity; for example, 10 bytes with capacity 6 give remaining 6. A
     * capacity larger than the array makes limit throw IllegalArgumentException.
     */
    public GuideEventHandler(byte[] bytes, int capacity) {
        kind = 17;
        target = (ByteBuffer) ((Buffer) ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)).limit(capacity);
    }

    /**
     * Hiding a marker needs no handling in this role.
     */
    @Override
    public void onHideMarker(MapSurface mapSurface, Marker marker) {
    }

    /**
     * Showing a marker needs no handling in this role.
     */
    @Override
    public void onShowMarker(MapSurface mapSurface, Marker marker) {
    }

    @Override
    public void onLongPressMap(MapSurface mapSurface, LatLng latLng) {
        // A long press on empty map passes a null marker, so handleMapTap treats it as a plain
        // location.
        RouteMapFragment.handleMapTap((RouteMapFragment) target, latLng, null);
    }

    @Override
    public void onLongPressMarker(MapSurface surface, Marker marker) {
        // A long press on a marker passes the marker's own coordinates rather than the pressed
        // pixel position.
        RouteMapFragment fragment = (RouteMapFragment) target;
        LatLng point = marker.getPoint();
        RouteMapFragment.handleMapTap(fragment, point, marker);
    }

    /**
     * Each map move asks the fragment to recompute which markers are shown.
     */
    @Override
    public void onMapMove(MapSurface mapSurface) {
        ((RouteMapFragment) target).updateVisibleMarkers();
    }

    @Override
    public void onMapRotate(MapSurface mapSurface, float rotation) {
        // Rotation only matters while the fragment is attached to a route activity.
        if (((RouteMapFragment) target).routeActivity != null) {
            RouteActivity routeActivity = ((RouteMapFragment) target).routeActivity;
            try {
                RouteMapFragment mapFragment = routeActivity.mapFragment;
                // The UI task is posted only once the map view exists, and any exception in this
                // step is ignored, so a rotation event never throws out of the listener.
                if (mapFragment != null && mapFragment.mapView != null)
                    routeActivity.runOnUiThread(new UiTaskRunner(routeActivity, 2));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MarkerStyle item, View view) {
        // The item's size field carries the menu position: 0 opens or creates a direct chat with
        // the profile's user, 1 opens the room list for that user, and any other value does
        // nothing but still reports the click as handled.
        int position = item.size;
        if (position != 0) {
            if (position == 1) {
                // Both handled positions first tint the item light gray and dismiss the popup
                // before leaving the screen.
                item.margin = R.color.color_very_light_gray;
                ((ChatUserProfileActivity) target).popupMenu.popupWindow.dismiss();
                Intent intent = new Intent(((ChatUserProfileActivity) target).activityRef, ChatRoomsListActivity.class);
                intent.putExtra("userId", ((ChatUserProfileActivity) target).chatUser.id);
                intent.putExtra("roomId", ((ChatUserProfileActivity) target).chatRoom.key);
                ((ChatUserProfileActivity) target).startActivity(intent);
            }
        } else {
            item.margin = R.color.color_very_light_gray;
            ((ChatUserProfileActivity) target).popupMenu.popupWindow.dismiss();
            ChatUserProfileActivity activity = (ChatUserProfileActivity) target;
            String otherUserId = activity.chatUser.id;
            ToggleState invitationState = new ToggleState();
            // The lookup returns an existing room id, one of the status strings checked below, or
            // null when no shared room exists. It also fills invitationState.
            String roomId = activity.chatDB.getChatRoomIdWithMeAndOneMember(
                    activity.currentUser.id, otherUserId, activity.hotelId, true, invitationState);
            if (roomId == null) {
                // The stored key map is loaded before creation so the new room's key can be added
                // to it and saved back in one put.
                HashMap cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");
                ChatItem newRoom = null;
                try {
                    String[] keys = ParentMessagesActivity.generateCipherKeys();
                    // Creation needs exactly two keys: keys[0] is stored on the room, and keys[1]
                    // goes to the database insert and the local preference map. Any other result
                    // shows an error toast and creates nothing.
                    if (keys != null && keys.length == 2) {
                        long now = System.currentTimeMillis();
                        String newRoomId = UUID.randomUUID().toString();
                        HashSet<String> members = new HashSet<>();
                        members.add(activity.currentUser.id);
                        members.add(otherUserId);
                        newRoom = new ChatItem();
                        newRoom.key = newRoomId;
                        newRoom.title = "";
                        newRoom.description = "false";
                        // A direct room always starts with the two members added above.
                        newRoom.totalCount = 2;
                        newRoom.timestamp = now;
                        newRoom.link = activity.currentUser.id;
                        newRoom.imageUrl = activity.chatRoom.imageUrl;
                        newRoom.deleted = "false";
                        newRoom.unreadCount = 0;
                        newRoom.extraInfo = keys[0];
                        // An insert result of 0 counts as failure, and the room is deleted so no
                        // partial record remains.
                        if (activity.chatDB.insertChatRoomByMyOwn(newRoom, members, keys[1]) == 0) {
                            AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
                            activity.chatDB.deleteRoom(newRoom.key);
                        } else {
                            // The key is saved locally only after a successful insert, keyed by
                            // the new room id that the opened screen receives.
                            cipherKeys.put(newRoomId, keys[1]);
                            AppPreferences.sInstance.putStringMap("cipherKeys", cipherKeys);
                            Intent intent = new Intent(activity, CustomHolderMessagesActivity.class);
                            intent.putExtra("roomId", newRoomId);
                            intent.putExtra("ignoreStatusInvited", true);
                            activity.startActivity(intent);
                        }
                    } else {
                        AGActionBarActivity.showToast(activity.getString(R.string.error_try_again));
                    }
                } catch (Exception e) {
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
                    Logger2.logErrorWithCause("ChatUserProfileActivity", "Exception!!!", e);
                    // newRoom is non-null once the room object exists, and the insert may already
                    // have written rows, so those rows are removed after a failure.
                    if (newRoom != null) {
                        activity.chatDB.deleteRoom(newRoom.key);
                    }
                }
            } else {
                Resources resources;
                int messageId;
                // Invited, rejected and admin-deactivated statuses each show a dialog instead of
                // opening the room.
                if (roomId.equals("STATUS_INVITED")) {
                    resources = activity.getResources();
                    messageId = R.string.chat_user_still_not_accept;
                } else if (roomId.equals("STATUS_REJECTED")) {
                    resources = activity.getResources();
                    messageId = R.string.chat_user_rejected_your_invitation;
                } else {
                    // Any other value is a real room id; the toast appears only when the lookup
                    // flagged a new invitation, and the room then opens directly.
                    if (!roomId.equals("STATUS_DEACTIVATED_BY_ADMIN")) {
                        if (invitationState.enabled) {
                            AGActionBarActivity.showToast(activity.getResources().getString(R.string.chat_new_invitation));
                        }
                        Intent intent = new Intent(activity, CustomHolderMessagesActivity.class);
                        intent.putExtra("roomId", roomId);
                        activity.startActivity(intent);
                        return true;
                    }
                    resources = activity.getResources();
                    messageId = R.string.chat_you_deactivated_by_admin;
                }
                activity.showMessageDialog(resources.getString(messageId));
            }
        }
        return true;
    }

    /**
     * After the seek, playback resumes if it was running; otherwise the play icon is shown. The
     * time label is updated even without a video view.
     */
    @Override
    public void setPosition(int position) {
        if (((SlideShowChatActivity) target).currentPage().videoView != null) {
            ((SlideShowChatActivity) target).currentPage().videoView.seekTo(position);
            if (((SlideShowChatActivity) target).currentPage().playing) {
                ((SlideShowChatActivity) target).startPlayback();
            } else {
                ((SlideShowChatActivity) target).currentPage().playButton
                        .setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
            }
        }
        ((SlideShowChatActivity) target).currentPage().timeText
                .setText(SlideShowChatActivity.formatDuration((SlideShowChatActivity) target, Long.valueOf(position)));
    }

    /**
     * A release near where the drag started toggles playback, the same way the play button does.
     */
    @Override
    public void stop2() {
        // The dispatcher gets this handler's target with kind 12, and a null view is passed
        // because no view was clicked.
        new ClickDispatcher(target, 12).onClick(null);
    }

    /**
     * Target is an object whose owner is a HotelInfoRouteActivity, and the zoom value is forwarded
     * unchanged to that activity's map fragment.
     */
    @Override
    public void onZoomChanged(float zoom) {
        ((HotelInfoRouteActivity) ((s_2) target).owner).mapFragment.updateZoomLevel(zoom);
    }

    /**
     * Returns the element closest to a wanted weight and flag, and null for an empty array. Bit 0
     * of mode selects weight 700 instead of 400, and bit 1 asks for flagged items. For example,
     * mode 3 with items (700, unflagged) and (600, flagged) scores 0*2+1=1 against 100*2+0=200, so
     * the 700 item wins.
     */
    public static Object pickClosest(Object[] array, int mode, CallJoinAction action) {
        int target = ((mode & 1) == 0) ? 400 : 700;
        boolean preferFlag = (mode & 2) != 0;
        Object best = null;
        int bestScore = Integer.MAX_VALUE;

        int length = array.length;
        for (int i = 0; i < length; i++) {
            Object item = array[i];
            int weightDiff = Math.abs(action.getWeight(item) - target);
            int flagPenalty = (action.isFlagged(item) == preferFlag ? 0 : 1);
            // Doubling the weight distance means the flag penalty of 1 can only break ties between
            // items at the same distance, never outweigh a closer weight.
            int totalScore = weightDiff * 2 + flagPenalty;
            // Strict comparison keeps the earliest item on equal scores, and the null check makes
            // sure the first item is always taken.
            if (best == null || bestScore > totalScore) {
                bestScore = totalScore;
                best = item;
            }
        }
        return best;
    }

    /**
     * Parses one "Name: value" line into a multi-valued map, for example "Sec-WebSocket-Protocol:
     * chat, v2" adds "chat, v2" under that name.
     */
    public static void addHeaderValue(String line, TreeMap<String, List<String>> headers) {
        // Splitting at most once keeps any further colons inside the value, for example "a:b:c"
        // yields name "a" and value "b:c". A line with no colon is ignored.
        String[] parts = line.split(":", 2);
        if (parts.length < 2) return;

        String headerName = parts[0].trim();
        String headerValue = parts[1].trim();
        // Repeated header names append to the same list in arrival order, and lookup follows the
        // TreeMap's own ordering.
        List<String> values = headers.get(headerName);
        if (values == null) {
            values = new ArrayList<>();
            headers.put(headerName, values);
        }
        values.add(headerValue);
    }

    /**
     * Finishing data loading needs no handling in this role.
     */
    @Override
    public void onDataLoadingFinished() {
    }

    @Override
    public void onTapMap(MapSurface mapSurface, LatLng latLng) {
        // handleMapTap returning true means the tap was consumed, for example by a position
        // selection, so nothing else runs.
        if (RouteMapFragment.handleMapTap((RouteMapFragment) target, latLng, null)) return;

        // A visible picture card is closed by the first tap, and the selected marker is kept until
        // a later tap.
        if (((HotelInfoRouteActivity) ((RouteMapFragment) target).getActivity()).poiPicCardView.getVisibility() == View.VISIBLE) {
            ((HotelInfoRouteActivity) ((RouteMapFragment) target).getActivity()).poiPicCardView.setVisibility(View.GONE);
            return;
        }
        // The selected marker is looked up by id and its icon is reset before the selection is
        // cleared.
        Marker marker = (Marker) ((RouteMapFragment) target).poiMarkers.get(((RouteMapFragment) target).selectedPoiId);
        ((RouteMapFragment) target).resetMarkerIcon(marker);
        ((RouteMapFragment) target).selectedPoiId = null;
    }

    @Override
    public void onTapMarker(MapSurface mapSurface, Marker marker) {
        // Taps on POI markers whose item is flagged as loaded are ignored.
        if (marker.getRelatedObject() instanceof PoiItem && ((PoiItem) marker.getRelatedObject()).loaded) {
            return;
        }
        // The route start is the stored distance location, falling back to the last known device
        // location. With neither one, route setting is skipped and the tap is handled as a normal
        // selection.
        LatLng startLocation = AppData.getInstance().getDistanceLocation();
        if (startLocation == null) {
            startLocation = NetworkUtils.INSTANCE.getLastLocation();
        }
        if (startLocation != null) {
            RouteActivity routeActivity = ((RouteMapFragment) target).routeActivity;
            // Route-setting mode applies only outside journal playback, while a route is being set
            // and before any route has been calculated; onPathCalculated stores the route, which
            // ends this mode.
            if (!(routeActivity instanceof JournalPlaybackActivity) &&
                AppData.getInstance().isSettingRoute() && AppData.getInstance().getCalculatedRoutePath() == null) {
                LatLng point = marker.getPoint();
                Iterator iterator = AppData.getInstance().getContainer().mapArea.getRouteFindingAreas().values().iterator();
                while (iterator.hasNext()) {
                    BoundingBox box = (BoundingBox) iterator.next();
                    com.cyrotia.audioguide.data.map.BoundingBox boundingBox = new com.cyrotia.audioguide.data.map.BoundingBox(box);
                    // The first route-finding area that holds both the start and the tapped point
                    // triggers the calculation. If no area holds both, a 5-second message explains
                    // that the point is outside the area.
                    if (boundingBox.contains(point) && boundingBox.contains(startLocation)) {
                        ((RouteMapFragment) target).setRouteEndMarker(point);
                        ((RouteMapFragment) target).calculateRoute(startLocation, point);
                        return;
                    }
                }
                RouteMapFragment fragment = (RouteMapFragment) target;
                AGActionBarActivity activity = fragment.routeActivity;
                if (activity != null) {
                    activity.showTimedMessage(5000L, fragment.getString(R.string.point_outside_area));
                }
                return;
            }
        }
        Object poiItem = marker.getRelatedObject();

        if (poiItem != null && poiItem instanceof PoiItem) {
            Drawable currentDrawable = marker.getDrawable();
            Drawable emptyDrawable = ((RouteMapFragment) target).routeActivity.getResources().getDrawable(R.drawable.empty);
            // Markers drawn with the empty drawable are hidden, so their taps are ignored. The
            // drawables are compared by constant state because separately loaded drawables are
            // distinct objects.
            if (emptyDrawable.getConstantState() != null && emptyDrawable.getConstantState().equals(currentDrawable.getConstantState())) {
                return;
            }

            // While a position selector is active, a POI tap selects that position instead of
            // opening the POI.
            if (AppData.getInstance().getPositionSelector() != null) {
                RouteMapFragment fragment = (RouteMapFragment) target;
                LatLng point = marker.getPoint();
                RouteMapFragment.handleMapTap(fragment, point, marker);
                return;
            }

            PoiItem curiousPoi = ((RouteMapFragment) this.target).curiousPoi;
            // With no curious POI, the tap opens the POI; otherwise only a tap on the curious POI
            // does anything, and it leaves the screen.
            if (curiousPoi == null) {
                // In favorites mode, a favorite POI opens the side panel instead of the normal
                // views.
                if (AppData.getInstance().isFavoritesMode() && FavoritesHelper.isUserFavorite(((PoiItem) poiItem).poi.getId())) {
                    ((HotelInfoRouteActivity) ((RouteMapFragment) target).getActivity()).showPoiPanel((PoiItem) poiItem);
                    return;
                }
                RouteMapFragment fragment = (RouteMapFragment) target;
                PoiItem poi = (PoiItem) poiItem;
                // The tapped id is recorded before dispatching, whichever screen the tap leads to.
                fragment.lastPoiId = poi.poi.getId();
                PoiViewType poiViewType = poi.poi.getViewType();
                boolean isUserDefined = poi.poi.isUserDefined();
                if (!isUserDefined && poiViewType != null) {
                    HashMap map = new HashMap();
                    map.put("poiId", poi.poi.getId());
                    // Web and business POIs open their own screens by class name with the POI id,
                    // and user-defined POIs never take this path.
                    if (poiViewType.equals(PoiViewType.web)) {
                        ((HotelInfoRouteActivity) ((RouteMapFragment) target).getActivity()).openActivityNode(".hotels.HotelInfoPOIHtmlOfflineActivity", map);
                        return;
                    } else if (poiViewType.equals(PoiViewType.business)) {
                        ((HotelInfoRouteActivity) ((RouteMapFragment) target).getActivity()).openActivityNode(".hotels.HotelInfoPOIBusinessActivity", map);
                        return;
                    }
                }
                List photoSets = poi.getPhotoSets();
                // Non-user POIs with no view type, no photos, or an audio, picture or standard
                // view type are played directly, and the picture card is hidden.
                if (!isUserDefined && (poiViewType == null || photoSets == null || ((ArrayList) photoSets).isEmpty() || poiViewType.equals(PoiViewType.audio) || poiViewType.equals(PoiViewType.picture) || poiViewType.equals(PoiViewType.standard))) {
                    ((HotelInfoRouteActivity) ((RouteMapFragment) target).getActivity()).poiPicCardView.setVisibility(View.GONE);
                    String poiId = poi.poi.getId();
                    PlayerController.forcePlayPoi(poiId);
                    return;
                }
                HotelInfoRouteActivity activity = (HotelInfoRouteActivity) ((RouteMapFragment) target).getActivity();
                Poi myPoi = poi.poi;
                // User-defined POIs with video or audio open a slide show that starts at index 0
                // on a list holding only this POI.
                if (myPoi.isUserDefined() && (!myPoi.getVideoFiles().isEmpty() || !myPoi.getAudioFiles().isEmpty())) {
                    Intent in = new Intent(activity, SlideShowCommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_IMAGEINDEX", 0);
                    bundle.putBoolean("slideOpenedFromMap", true);
                    ArrayList<String> poiIds = new ArrayList<>();
                    poiIds.add(myPoi.getId());
                    bundle.putStringArrayList("poiList", poiIds);
                    in.putExtras(bundle);
                    activity.startActivity(in);
                    return;
                }

                // What remains is a user-defined POI with no media, or a non-user POI with photos
                // and a view type not handled above. Without photos nothing is shown.
                List<PhotoUrls> photoUrlsList = poi.getPhotoSets();
                if (photoUrlsList.isEmpty()) {
                    return;
                }
                // Only the first photo's tablet URL is loaded, and a missing drawable or any load
                // error quietly ends the tap.
                Object firstPhoto = ((ArrayList<PhotoUrls>) photoUrlsList).get(0);
                Drawable drawable;
                try {
                    ResourceProvider provider = ResourceProvider.getInstance();
                    String tabletUrl = ((PhotoUrls) firstPhoto).tabletUrl;
                    drawable = provider.getDrawableResourceByNameFromMedia(tabletUrl);
                    if (drawable == null) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                int textColor = activity.getResources().getColor(R.color.color_blue);
                activity.poiPicCardView.setCardBackgroundColor(textColor);
                activity.poiPicCardView.setVisibility(View.VISIBLE);
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                float screenWidth = displayMetrics.widthPixels;
                float screenHeight = displayMetrics.heightPixels;
                float density = displayMetrics.density;
                int cardWidth;
                // The card is 75% of the shorter screen side, for example 1080x1920 pixels gives
                // 810.
                if (screenHeight > screenWidth) {
                    cardWidth = (int) (screenWidth * 0.75f);
                } else {
                    cardWidth = (int) (screenHeight * 0.75f);
                }
                activity.poiPicImageView.getLayoutParams().width = cardWidth;
                activity.poiPicImageView.setImageDrawable(drawable);

                String title = myPoi.getTitle();
                if (title == null) title = "";
                if (myPoi.isUserDefined()) {
                    // For user-defined POIs the id is read as a millisecond timestamp, and the
                    // formatted creation date replaces the title.
                    long createdAt = Long.valueOf(myPoi.getId());
                    title = new SimpleDateFormat("E, MMM d, yyyy HH:mm", Locale.getDefault()).format(new Date(createdAt));
                }
                activity.poiPicTextView.setText(title);
                // Larger screens, with a tier above 0, use a 19 sp title, and the smallest screens
                // use 15 sp.
                float fontSize = activity.screenSizeTier > 0 ? 19.0f : 15.0f;
                activity.poiPicTextView.setTextSize(fontSize);
                activity.iconsPanel1.setVisibility(View.GONE);
                activity.iconsPanel2.setVisibility(View.GONE);
                // User-defined POIs show no category icons, so the card ends here with both icon
                // panels hidden.
                if (myPoi.isUserDefined()) {
                    return;
                }
                Paint textPaint = new Paint();
                // Scaling by density gives the title width in pixels, the same unit as cardWidth,
                // for the fit checks below.
                textPaint.setTextSize(fontSize * density);

                int titleWidth = (int) textPaint.measureText(title);
                // Both panels are emptied first because the same panels are reused on every tap.
                activity.iconsPanel1.removeAllViews();
                activity.iconsPanel1.removeAllViewsInLayout();
                activity.iconsPanel2.removeAllViews();
                activity.iconsPanel2.removeAllViewsInLayout();
                activity.iconsPanel1.setVisibility(View.VISIBLE);
                // On larger screens an 810-pixel card gives 67-pixel icons with 11 pixels of
                // padding, and on the smallest tier it gives 101-pixel icons with 25 pixels.
                int iconSize = cardWidth / 12;
                int padding = iconSize / 6;

                if (activity.screenSizeTier == 0) {
                    iconSize = cardWidth / 8;
                    padding = iconSize / 4;
                }

                // At most 10 icons are collected, and both loops stop once 10 are stored.
                ImageView[] icons = new ImageView[10];
                // One LayoutParams instance is shared by every icon, so all icons get the same
                // size and margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                layoutParams.leftMargin = padding;
                layoutParams.bottomMargin = padding;
                layoutParams.topMargin = padding / 2;
                int iconCount = 0;

                // Both top-level filter options and their sub-items add an icon when their group
                // contains this POI. Top-level icons use listener kind 0 and sub-items use kind 1.
                for (FilterOption filterOption : (List<FilterOption>) BasePoiActivity.getFilterMenuItems()) {
                    if (iconCount > 9) {
                        break;
                    }

                    if (filterOption.groups.contains(myPoi.getId())) {
                        ImageView imageView = new ImageView(activity);
                        icons[iconCount] = imageView;
                        icons[iconCount].setImageDrawable(filterOption.loadImage(imageView, null));
                        icons[iconCount].setTag(filterOption.title);
                        icons[iconCount].setLayoutParams(layoutParams);
                        icons[iconCount].setOnClickListener(new RouteClickListener(activity, 0));
                        iconCount++;
                    }

                    for (FilterOption iconOption : (ArrayList<FilterOption>) filterOption.getItems()) {
                        if (iconCount > 9) {
                            break;
                        }
                        if (iconOption.groups.contains(myPoi.getId())) {
                            ImageView iconView = new ImageView(activity);
                            icons[iconCount] = iconView;
                            icons[iconCount].setImageDrawable(iconOption.loadImage(iconView, null));
                            icons[iconCount].setTag(iconOption.title);
                            icons[iconCount].setLayoutParams(layoutParams);
                            icons[iconCount].setOnClickListener(new RouteClickListener(activity, 1));
                            iconCount++;
                        }
                    }
                }

                // Icons share the title row when title, icons and 30 pixels of slack fit. For
                // example, a 400-pixel title with 3 icons of 67+11 pixels gives 400+234+30=664,
                // which is less than 810.
                boolean fits = titleWidth + (iconSize + padding) * iconCount + 30 < cardWidth;

                if (fits) {
                    for (int i = 0; i < iconCount; i++) {
                        activity.iconsPanel1.addView(icons[i]);
                    }
                } else {
                    // When icons use under 60% of the card, the title is narrowed to make room,
                    // for example to 810-234-30=546 pixels. Otherwise all icons move to the second
                    // panel.
                    boolean fits2 = (iconSize + padding) * iconCount < cardWidth * 0.6d;
                    if (fits2) {
                        activity.poiPicTextView.getLayoutParams().width = (cardWidth - ((iconSize + padding) * iconCount)) - 30;
                        for (int i = 0; i < iconCount; i++) {
                            activity.iconsPanel1.addView(icons[i]);
                        }
                    } else {
                        activity.iconsPanel1.setVisibility(View.GONE);
                        activity.iconsPanel2.setVisibility(View.VISIBLE);
                        for (int i = 0; i < iconCount; i++) {
                            activity.iconsPanel2.addView(icons[i]);
                        }
                    }
                }
            } else if (poiItem.equals(curiousPoi)) {
                ((RouteMapFragment) target).getActivity().onBackPressed();
            }
        } else {
            // Tracker markers only react while a position selector is active, and otherwise the
            // tap is ignored.
            if (poiItem != null && poiItem instanceof Tracker) {
                if (AppData.getInstance().getPositionSelector() != null) {
                    RouteMapFragment fragment = (RouteMapFragment) target;
                    LatLng point = marker.getPoint();
                    RouteMapFragment.handleMapTap(fragment, point, marker);
                    return;
                }
                return;
            }
            // Route points get an edit menu only while a user route is being edited, and the menu
            // is rebuilt from an empty layout on each tap.
            if (poiItem != null && poiItem instanceof Point && AppData.getInstance().getEditedUserRoute() != null) {
                Point point = (Point) poiItem;
                RouteActivity routeActivity = ((RouteMapFragment) target).routeActivity;
                routeActivity.editPanel.hideMenu();
                routeActivity.editPanel.setEditMode(false);
                routeActivity.editPanel.menuLayout.removeAllViews();
                routeActivity.editPanel.addMenuItem(R.drawable.ic_fav_move_point_wrapper, R.string.menu_change_location, new RoutePointClickListener(routeActivity, point, 0));
                List<Point> points = AppData.getInstance().getEditedUserRoute().getPoints();
                int index = points.indexOf(point);
                boolean showBack = true;
                // Move forward is offered only when the point is in the route and not the last
                // one. Move back needs an index of at least 1, so a point missing from the list
                // (index -1) gets neither option.
                if (index >= 0 && index < points.size() - 1) {
                    routeActivity.editPanel.addMenuItem(R.drawable.ic_fav_forvard_wrapper, R.string.menu_move_forward, new RoutePointClickListener(routeActivity, point, 1));
                }
                if (AppData.getInstance().getEditedUserRoute().getPoints().indexOf(point) < 1) {
                    showBack = false;
                }
                if (showBack) {
                    routeActivity.editPanel.addMenuItem(R.drawable.ic_fav_back_wrapper, R.string.menu_move_back, new RoutePointClickListener(routeActivity, point, 2));
                }
                routeActivity.editPanel.addMenuItem(R.drawable.ic_fav_edit_point_wrapper, R.string.menu_rename, new RoutePointClickListener(routeActivity, point, 3));
                routeActivity.editPanel.addMenuItem(R.drawable.ic_fav_remove_point_wrapper, R.string.menu_delete, new RoutePointClickListener(routeActivity, point, 4));
                routeActivity.editPanel.showRoutePoint(point);
            }
        }
    }

    /**
     * Style uses the same mode bits as pickClosest, and the MultiAdapter of kind 5 supplies each
     * entry's weight and flag. An empty family returns null.
     */
    public Typeface createFromFontInfo(Context context, FontFamily fontFamily, final Resources resources, final int style) {
        final MultiAdapter multiAdapter = new MultiAdapter(this, 5);
        FontResource bestFont = (FontResource) pickClosest(fontFamily.entries, style, multiAdapter);
        if (bestFont == null) {
            return null;
        }
        int resourceId = bestFont.resourceId;
        String resourcePath = bestFont.fileName;
        // A created typeface is cached under a key built from the resource, path and style, with 0
        // as the other key part.
        Typeface typeface = TypefaceHelper.INSTANCE.createFromResources(context, resources, resourceId, resourcePath, style);
        if (typeface != null) {
            String cacheKey = TypefaceHelper.createCacheKey(resources, resourceId, resourcePath, 0, style);
            TypefaceHelper.LruCache.put(cacheKey, typeface);
        }
        long nativeInstance;
        if (typeface != null) {
            try {
                // The Typeface's private native handle is read by reflection to key the family
                // map. If the field is missing or cannot be accessed, the handle counts as 0 and
                // nothing is recorded.
                Field field = Typeface.class.getDeclaredField("native_instance");
                field.setAccessible(true);
                Object obj = field.get(typeface);
                nativeInstance = ((Number) obj).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
                nativeInstance = 0L;
            }
        } else {
            nativeInstance = 0L;
        }
        // Only a non-zero handle maps back to its family, and target must be the map created for
        // kind 6.
        if (nativeInstance != 0L) {
            ((ConcurrentHashMap<Long, FontFamily>) target).put(nativeInstance, fontFamily);
        }
        return typeface;
    }

    public Typeface createFromFontFiles(Context context, FontFileInfo[] fonts, int style) {
        // An empty array returns null before any selection runs.
        if (fonts.length < 1) {
            return null;
        }
        // The best match comes from pickClosest, using the same mode bits, and the chosen file is
        // read through its content URI.
        FontFileInfo bestFont = findBestFont(style, fonts);
        InputStream inputStream = null;
        try {
            Uri fontUri = bestFont.uri;
            ContentResolver resolver = context.getContentResolver();
            inputStream = resolver.openInputStream(fontUri);
            return createFromStream(context, inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed whether decoding succeeded, failed or never opened, in which
            // case it is still null.
            FileStorage.closeQuietly(inputStream);
        }
    }

    @Override
    public void onPathCalculated(ArrayList points, double distance, long id) {
        // A null path means no route was found: the user is told so, as on the fast map.
        if (points == null) {
            RouteActivity activity = (RouteActivity) ((TypedHolder) target).target;
            activity.showTimedMessage(3000L, activity.getString(R.string.could_not_find_route));
            return;
        }
        // Any earlier route line is removed first so only one calculated route is drawn at a time.
        if (AppData.getInstance().getCalculatedRoutePath() != null) {
            RouteActivity routeActivity = ((RouteActivity) ((TypedHolder) target).target);
            MapSurface mapSurface = routeActivity.mapFragment.mapView;
            RoutePolyline routePolyline = AppData.getInstance().getCalculatedRoutePath();
            ((VtmMapViewAdapter) mapSurface).removePath(routePolyline);
        }
        // The new route is a violet, anti-aliased 10-pixel stroke. Storing it in AppData lets the
        // next call remove it and stops onTapMarker from treating taps as route endpoints.
        RoutePolyline routePolyline2 = new RoutePolyline();
        routePolyline2.points = points;
        Paint paint = new Paint();
        paint.setColor(((RouteActivity) ((TypedHolder) target).target).getResources().getColor(R.color.color_violet));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10.0f);
        routePolyline2.paint = paint;
        AppData.getInstance().setCalculatedRoutePath(routePolyline2);
        ((VtmMapViewAdapter) ((RouteActivity) ((TypedHolder) target).target).mapFragment.mapView).addPath(routePolyline2);
        ((RouteActivity) ((TypedHolder) target).target).mapFragment.mapView.invalidate();
        // The route distance is shown for 5 seconds, formatted by MiscUtils.
        AGActionBarActivity aGActionBarActivity = (RouteActivity) ((TypedHolder) target).target;
        StringBuilder sb = new StringBuilder();
        sb.append(((RouteActivity) ((TypedHolder) target).target).getString(R.string.route_distance));
        sb.append(" ");
        sb.append(MiscUtils.formatDistance(distance));
        aGActionBarActivity.showTimedMessage(5000L, sb.toString());
    }

    public FontFileInfo findBestFont(int style, FontFileInfo[] fontFiles) {
        // Uses pickClosest with a TypedHolder of kind 5 as the weight and flag accessor, so an
        // empty array yields null.
        return (FontFileInfo) pickClosest(fontFiles, style, new TypedHolder(this, 5));
    }

    public Typeface createFromStream(Context context, InputStream inputStream) {
        // The typeface is loaded from a temporary cache file, and no file means null.
        File tmpDir = FileStorage.getCacheFile(context);
        if (tmpDir == null)
            return null;

        try {
            // A failed copy or a RuntimeException while decoding both give null.
            if (FileStorage.copyStreamToFile(inputStream, tmpDir)) {
                return Typeface.createFromFile(tmpDir.getPath());
            }
        } catch (RuntimeException ex) {
            return null;
        } finally {
            // The temporary file is deleted in every case, including after a successful load.
            tmpDir.delete();
        }

        return null;
    }

    public Typeface createFromResources(Context context, Resources resources, final int resourceId, String name, int style) {
        // Works like createFromStream, but the font bytes come from a resource id. The name and
        // style arguments are not used.
        File tmpDir = FileStorage.getCacheFile(context);
        if (tmpDir == null)
            return null;

        try {
            if (FileStorage.writeResourceToFile(tmpDir, resources, resourceId)) {
                return Typeface.createFromFile(tmpDir.getPath());
            }
        } catch (RuntimeException ex) {
            return null;
        } finally {
            tmpDir.delete();
        }

        return null;
    }

    /**
     * Reads a big-endian short at an absolute index when at least two bytes remain from it, and
     * returns -1 otherwise. With capacity 6, index 4 reads bytes 4 and 5, and index 5 returns -1.
     */
    public final short getShortOrDefault(int index) {
        int remaining = ((ByteBuffer) target).remaining();
        if (remaining - index >= 2) {
            return ((ByteBuffer) target).getShort(index);
        }

        return (short) -1;
    }

    @Override
    public String toString() {
        // Kind 18 adds its fragment to the text, and every other kind uses the default form.
        switch (kind) {
            case 18:
                return super.toString() + "{fragment=" + (HostFragment) target + "}";
            default:
                return super.toString();
        }
    }

    public final void validateProtocol(TreeMap<String, List<String>> headers) throws RegisterTaskArg {
        // A missing header, or an empty or null first value, is accepted. Only the first listed
        // value is examined.
        List<String> protocols = headers.get("Sec-WebSocket-Protocol");
        if (protocols == null)
            return;

        String protocol = protocols.get(0);
        if (protocol == null || protocol.length() == 0)
            return;

        synchronized (((SocketClient) target).lock) {

        }

        // Any non-empty first protocol value reaches this throw, which carries the headers along
        // with the error code.
        throw new RegisterTaskArg(ErrorCode.UNSUPPORTED_PROTOCOL,
                "The protocol contained in the Sec-WebSocket-Protocol header is not supported: " + protocol, headers);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Completion stops the speech player.
     */
    @Override
    public void onComplete() {
        ((TtsAudioPlayer) target).stop();
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void teardown() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Speech start moves the player into the Playing state.
     */
    @Override
    public void onStart(String utteranceId) {
        ((TtsAudioPlayer) target).updateState(PlayerState.Playing);
    }

    @Override
    public void onDone(String utteranceId) {
    }

    /**
     * An error sets the Error state first and then posts an ActionHandler of kind 13 for the
     * player on the event bus. requireNonNull throws if target is null.
     */
    @Override
    public void onError() {
        ((TtsAudioPlayer) target).updateState(PlayerState.Error);
        EventBus.getInstance().dispatch(new ActionHandler(Objects.requireNonNull((TtsAudioPlayer) target), null, 13));
    }

    @Override
    public InputSource openInput(Uri uri) {
        // Target must be a ContentResolver, and the source reads the URI with kind 1.
        return new ContentUriSource((ContentResolver) target, uri, 1);
    }

    @Override
    public Class getStreamClass() {
        return InputStream.class;
    }

    /**
     * Converted data is presented as an InputStream over the given bytes, matching getStreamClass.
     */
    @Override
    public Object convert(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * Uses the AssetManager passed in, not target.
     */
    @Override
    public AssetInputSource openAsset(AssetManager assetManager, String path) {
        return new AssetInputSource(assetManager, path, 0);
    }

    /**
     * Target must be the Activity given to the kind 19 constructor.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity)target).startActivityForResult(intent, requestCode);
    }

    /**
     * Focus is given up if a player holds it. A non-empty queue then starts its next entry;
     * otherwise a pending player is spoken and cleared, or with none, focus state resets to the
     * default listener.
     */
    @Override
    public void onPlaybackStart() {
        AudioFocusManager audioFocusManager = (AudioFocusManager) target;
        if (audioFocusManager.focusedPlayer != null) {
            audioFocusManager.audioManager.abandonAudioFocus(audioFocusManager);
        }

        if (!((AudioFocusManager) target).queue.isEmpty()) {
            // The next action is removed from the queue before focus is requested for it.
            PlaybackAction next = AudioFocusManager.pollNext((AudioFocusManager) target);
            AudioFocusManager.requestFocusAndPlay((AudioFocusManager) target, next);
            AudioFocusManager player = (AudioFocusManager) target;
            PlaybackAction playback = player.focusedPlayer;
            if (AudioFocusManager.isSpeech(playback) && !((AudioFocusManager) target).queue.isEmpty()) {
                AudioFocusManager audioFocusManager2 = (AudioFocusManager) target;
                PlaybackAction playbackAction2 = (PlaybackAction) audioFocusManager2.queue.getFirst();
            }
            return;
        }

        // Only reached with an empty queue, so the pending player runs next and is cleared so it
        // is not started twice.
        AudioFocusManager audioFocusManager3 = (AudioFocusManager) target;
        PlaybackAction playbackAction3 = audioFocusManager3.pendingPlayer;
        if (playbackAction3 != null) {
            AudioFocusManager.requestFocusAndSpeak(audioFocusManager3, playbackAction3);
            ((AudioFocusManager) target).pendingPlayer = null;
        } else {
            PlaybackAction playbackAction4 = audioFocusManager3.focusedPlayer;
            if (AudioFocusManager.isSpeech(playbackAction4)) {
                AbstractPlaybackAction speechAction = (AbstractPlaybackAction) playbackAction4;
            }
            AudioFocusManager audioFocusManager7 = (AudioFocusManager) target;
            // With nothing left to play, the listener goes back to its adapter and no player is
            // marked as focused.
            audioFocusManager7.listener = audioFocusManager7.listenerAdapter;
            audioFocusManager7.focusedPlayer = null;
        }
    }

    @Override
    public void onPlaybackQueued(AbstractPlaybackAction playback) {
        // The queue is locked while adding, so concurrent enqueues do not interleave.
        synchronized (((AudioFocusManager) target).queue) {
            ((AudioFocusManager) target).queue.add(playback);
        }
        AudioFocusManager mgr = (AudioFocusManager) target;
        PlaybackAction focused = mgr.focusedPlayer;
        AudioFocusManager.isSpeech(focused);
    }

}
