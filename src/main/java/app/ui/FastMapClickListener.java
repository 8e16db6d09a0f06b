/*
 * Handles the clickable controls of the fast map screen through one listener class, picking the
 * behaviour from the action code given at construction. Codes 0 to 20 cover route, transport,
 * favourite and point-edit modes, zoom, tracking, map rotation, speech input, deletion prompts and
 * back navigation. Any other code toggles favourites mode. Each branch reads or changes the
 * activity's public fields and the shared AppData singleton, so what a tap does depends on the
 * modes already recorded there. Mode buttons toggle: the same tap enters a mode when AppData says
 * it is off and leaves it otherwise.
 */
package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.cyrotia.mtg.model.mobile.favorites.UserRoute;
import com.vontobelcoaching.guide.R;

import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;
import app.guide.PoiItem;
import coreapp.PermissionRequester;
import compat.DrawableLoader;
import app.support.ContextHelper;
import environment.NetworkUtils;

import java.util.Objects;

import java.util.List;

public final class FastMapClickListener implements View.OnClickListener {
    public final int action;
    public final FastMapActivity activity;

    public FastMapClickListener(FastMapActivity fastMapActivity, int action) {
        this.action = action;
        this.activity = fastMapActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Codes 16, 18 and 19 all go back, and codes 11 and 13 both put the route editor into edit
        // mode.
        switch (this.action) {
            case 0:
                // AppData's route-setting flag decides whether this tap enters or leaves route
                // mode.
                if (!AppData.getInstance().isSettingRoute()) {
                    this.activity.enterRouteMode(true);
                    return;
                }
                this.activity.exitRouteMode();
                return;
            case 1:
                // The cast expects the activity's map view to be a VtmMapViewAdapter; any other
                // type throws ClassCastException.
                view.startAnimation(AGActionBarActivity.clickAnimation);
                ((VtmMapViewAdapter) this.activity.mapView).zoomIn();
                this.activity.mapView.getZoomLevel();
                return;
            case 2:
                view.startAnimation(AGActionBarActivity.clickAnimation);
                ((VtmMapViewAdapter) this.activity.mapView).zoomOut();
                this.activity.mapView.getZoomLevel();
                return;
            case 3:
                view.startAnimation(AGActionBarActivity.clickAnimation);
                // Falls back to the provider's default location, and the GPS-off toast shows only
                // when both locations are null.
                LatLng lastKnownLocation = NetworkUtils.locationProvider.getLastKnownLocation();
                if (lastKnownLocation == null) {
                    lastKnownLocation = NetworkUtils.locationProvider.getDefaultLocation();
                }
                if (lastKnownLocation == null) {
                    AGActionBarActivity.showToast(this.activity.getResources().getString(R.string.gps_off_title));
                    return;
                } else if (AppData.getInstance().getDestination() != null) {
                    // Without a destination the select-city toast shows instead. With a network,
                    // tracking switches with no bounds check; offline, the position must lie
                    // inside the first map area's box.
                    if (NetworkUtils.isNetworkAvailable()) {
                        FastMapActivity.switchTrackingMode(this.activity, null);
                        return;
                    }
                    List<MapArea> maps = AppData.getInstance().getDestination().getMaps();
                    // A null map list, an empty list and a null first map are all treated as being
                    // outside the city.
                    if (maps == null || maps.size() <= 0 || maps.get(0) == null) {
                        AGActionBarActivity.showToast(this.activity.getResources().getString(R.string.you_are_outside_city));
                        return;
                    }
                    double lat = lastKnownLocation.getLat();
                    double lng = lastKnownLocation.getLng();
                    // The bounds are strict, so a point on an edge counts as outside. With east
                    // 8.6 and lng exactly 8.6, lng < east fails and the outside-city toast shows.
                    BoundingBox boundingBox = maps.get(0).getBoundingBox();
                    // Only follow the user's position while it lies inside the city's first map area
                    if (lng < boundingBox.getEast() && lng > boundingBox.getWest() && lat < boundingBox.getNorth() && lat > boundingBox.getSouth()) {
                        FastMapActivity.switchTrackingMode(this.activity, null);
                        return;
                    }
                    AGActionBarActivity.showToast(this.activity.getResources().getString(R.string.you_are_outside_city));
                    return;
                } else {
                    AGActionBarActivity.showToast(this.activity.getResources().getString(R.string.select_city));
                    return;
                }
            case 4:
                this.activity.mapView.setMapRotation(0.0f);
                return;
            case 5:
                this.activity.toggleRouteList();
                return;
            case 6:
                view.startAnimation(AGActionBarActivity.clickAnimation);
                // Transport mode needs either a network or a ready GraphHopper graph. With
                // neither, only the preparing tip shows and the mode is not toggled.
                if (!NetworkUtils.isNetworkAvailable() && !GraphHopperHelper.getInstance().isReady()) {
                    FastMapActivity fastMapActivity = this.activity;
                    AGActionBarActivity.showToast(fastMapActivity.getString(R.string.graph_preparing_tip));
                    return;
                } else if (!AppData.getInstance().isSettingTransport()) {
                    this.activity.enterTransportMode(true);
                    return;
                } else {
                    this.activity.exitTransportMode();
                    return;
                }
            case 7:
                // The button's activated state serves as the add-favourite mode flag: activated
                // means a point is being picked on the map.
                if (this.activity.addFavoriteButton.isActivated()) {
                    // Clearing the selector removes the MapClickHandler installed when this mode
                    // was entered.
                    AppData.getInstance().setPositionSelector(null);
                    this.activity.addFavoriteButton.setActivated(false);
                    FloatingActionButton floatingActionButton = this.activity.addFavoriteButton;
                    Resources resources = this.activity.getResources();
                    Drawable drawable = DrawableLoader.getDrawable(resources, R.drawable.ic_add_wrapper, null);
                    // requireNonNull throws if the drawable cannot be loaded, so a missing icon
                    // fails here and not inside setIconDrawable.
                    Objects.requireNonNull(drawable);
                    floatingActionButton.setIconDrawable(drawable);
                    this.activity.clearRouteArea();
                    return;
                }
                this.activity.addFavoriteButton.setActivated(true);
                FloatingActionButton floatingActionButton2 = this.activity.addFavoriteButton;
                Resources resources2 = this.activity.getResources();
                Drawable drawable2 = DrawableLoader.getDrawable(resources2, R.drawable.ic_close_wrapper, null);
                Objects.requireNonNull(drawable2);
                floatingActionButton2.setIconDrawable(drawable2);
                UserRoute editedUserRoute = AppData.getInstance().getEditedUserRoute();
                // A route with points centres the area on its first point. An edited route with no
                // points uses the current map centre. With no edited route, only the tip shows and
                // no area is drawn.
                if (editedUserRoute == null || editedUserRoute.getPoints().isEmpty()) {
                    this.activity.showTimedMessage(3000L, this.activity.getString(R.string.planning_tool_select_point_tip));
                    if (editedUserRoute != null) {
                        this.activity.drawRouteArea(this.activity.mapView.getMapCenter());
                    }
                } else {
                    Point point = editedUserRoute.getPoints().get(0);
                    this.activity.drawRouteArea(new LatLng(point.getLat().doubleValue(), point.getLng().doubleValue()));
                }
                // Installed on every entering path, so map taps go to a handler with action 0
                // until the deactivating branch above clears it.
                AppData.getInstance().setPositionSelector(new MapClickHandler(0, this));
                return;
            case 8:
                this.activity.pointEditPanel.setVisibility(View.VISIBLE);
                this.activity.pointEditPanel.setEditMode(true);
                return;
            case 9:
                // A tap while the main recognizer listens stops it and resets the icon to grey.
                if (this.activity.mainSpeechActive) {
                    this.activity.mainSpeechRecognizer.stopListening();
                    this.activity.mainSpeechActive = false;
                    this.activity.filterView.voiceRecognitionIcon.setImageDrawable(ContextHelper.getDrawable(this.activity.activeInstance, R.drawable.microphone_keyboard_grey));
                    return;
                } else if (this.activity.addressSpeechActive) {
                    // Only one recognizer runs at a time, so a main-microphone tap is ignored
                    // while address input is listening.
                    return;
                } else {
                    // Any result other than PERMISSION_GRANTED only requests RECORD_AUDIO, and listening
                    // does not start on this tap. Request code 100 marks the main field; 101 below
                    // marks the address field.
                    if (ContextHelper.checkSelfPermission(this.activity.activeInstance, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {

                        PermissionRequester.requestPermissions(this.activity.activeInstance, new String[]{"android.permission.RECORD_AUDIO"}, 100);
                        return;
                    }
                    // Listening starts only when the permission is already held. The flag and the
                    // red icon mark it as active for the next tap.
                    this.activity.mainSpeechRecognizer.startListening(this.activity.mainSpeechIntent);
                    this.activity.mainSpeechActive = true;
                    this.activity.filterView.voiceRecognitionIcon.setImageDrawable(ContextHelper.getDrawable(this.activity.activeInstance, R.drawable.microphone_keyboard_red));
                    return;
                }
            case 10:
                // Both delete buttons build the same prompt: the is_delete text, a space, then the
                // edited route's name. They differ only in the DialogActionListener code, 3 here
                // and 4 below. An edited route must exist, since its name is read directly.
                this.activity.routeEditorPanel.hideMenus();
                DialogManager dialogManager = DialogManagerHolder.manager;
                Context context = view.getContext();
                StringBuilder sb = new StringBuilder(this.activity.getResources().getString(R.string.is_delete));
                sb.append(" ");
                sb.append(AppData.getInstance().getEditedUserRoute().getName());
                dialogManager.createTwoButtonDialog(context, "", sb.toString(), view.getContext().getString(R.string.answer_yes), view.getContext().getString(R.string.answer_no), new DialogActionListener(this, 3), null, R.layout.alert_dialog_planning).show();
                return;
            case 11:
                // Switches the route editor panel into edit mode, then closes its menus.
                this.activity.routeEditorPanel.setEditMode(true);
                this.activity.routeEditorPanel.hideMenus();
                return;
            case 12:
                this.activity.routeEditorPanel.hideMenus();
                DialogManager dialogManager2 = DialogManagerHolder.manager;
                Context context2 = view.getContext();
                StringBuilder sb2 = new StringBuilder(this.activity.getResources().getString(R.string.is_delete));
                sb2.append(" ");
                sb2.append(AppData.getInstance().getEditedUserRoute().getName());
                dialogManager2.createTwoButtonDialog(context2, "", sb2.toString(), view.getContext().getString(R.string.answer_yes), view.getContext().getString(R.string.answer_no), new DialogActionListener(this, 4), null, R.layout.alert_dialog_planning).show();
                return;
            case 13:
                this.activity.routeEditorPanel.setEditMode(true);
                this.activity.routeEditorPanel.hideMenus();
                return;
            case 14:
                // -1 is passed as the transport menu type before the point layout is hidden; the
                // end-point case does the same.
                AppData.getInstance().setTransportMenuType(-1);
                // The pending flag records that the start-point tip is showing,
                // and the end-point case below mirrors this.
                this.activity.pointEditLayout.setVisibility(View.GONE);
                this.activity.transportStartTipPending = true;
                this.activity.showTipText(R.string.transport_start_point_tip);
                return;
            case 15:
                // Mirror of the main-microphone case for the address field, with the same
                // one-recognizer rule and request code 101. Its icons are loaded with the activity
                // itself as context.
                if (this.activity.addressSpeechActive) {
                    this.activity.addressSpeechRecognizer.stopListening();
                    this.activity.addressSpeechActive = false;
                    this.activity.filterView.voiceRecognitionAddressIcon.setImageDrawable(ContextHelper.getDrawable(this.activity, R.drawable.microphone_keyboard_grey));
                    return;
                } else if (this.activity.mainSpeechActive) {
                    return;
                } else {
                    if (ContextHelper.checkSelfPermission(this.activity.activeInstance, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {

                        PermissionRequester.requestPermissions(this.activity.activeInstance, new String[]{"android.permission.RECORD_AUDIO"}, 101);
                        return;
                    }
                    this.activity.addressSpeechRecognizer.startListening(this.activity.addressSpeechIntent);
                    this.activity.addressSpeechActive = true;
                    this.activity.filterView.voiceRecognitionAddressIcon.setImageDrawable(ContextHelper.getDrawable(this.activity, R.drawable.microphone_keyboard_red));
                    return;
                }
            case 16:
                this.activity.onBackPressed();
                return;
            case 17:
                AppData.getInstance().setTransportMenuType(-1);
                this.activity.pointEditLayout.setVisibility(View.GONE);
                this.activity.transportEndTipPending = true;
                this.activity.showTipText(R.string.transport_end_point_tip);
                return;
            case 18:
                this.activity.onBackPressed();
                return;
            case 19:
                this.activity.onBackPressed();
                return;
            case 20:
                this.activity.transportSettingsView.openTransportDetails();
                return;
            default:
                // Reached by any code not listed above. Before toggling, a selected marker that is
                // no longer shown is deselected, which clears both the stored POI id and the
                // marker highlight.
                if (this.activity.selectedMarker != null) {
                    String poiIds = this.activity.allPoiIds;
                    // With a POI id filter, POI markers are checked against the ids; otherwise against the displayed objects
                    if (poiIds != null && !poiIds.isEmpty() && this.activity.selectedMarker.getRelatedObject() instanceof PoiItem
                            ? !this.activity.allPoiIds.contains(((PoiItem) this.activity.selectedMarker.getRelatedObject()).poi.getId())
                            : !this.activity.displayedPois.contains(this.activity.selectedMarker.getRelatedObject())) {
                        AppData.getInstance().setSelectedPoiId(null);
                        this.activity.updateSelectedMarker(null);
                    }
                }
                // AppData's favourites flag decides the direction, and true is passed to both
                // enter and exit.
                if (!AppData.getInstance().isFavoritesMode()) {
                    this.activity.enterFavoritesMode(true);
                    return;
                } else {
                    this.activity.exitFavoritesMode(true);
                    return;
                }
        }
    }
}
