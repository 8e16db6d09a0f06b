/*
 * Connects the sound recorder to HotelInfoRouteActivity. When recording starts it prepares the
 * output file and the timer; when recording ends it resets the recorder card, saves the audio as a
 * map comment marker and plays a marker animation. processRecording places the marker at the
 * device location when one is known, otherwise at the map center, then adds it to the map and
 * records its id in the first map filter group. The activity fields pendingRefresh and mapCenter
 * carry state from the save step to the animation step.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import environment.NetworkUtils;
import app.filter.FilterOption;
import app.ui.RouteMapFragment;
import app.guide.PoiItem;
import app.transport.MapSurface;
import app.recorder.RecorderListener;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.couch.CommentHelper;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.map.TrackingMode;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.oscim.core.MapPosition;

public final class RouteRecordingListener implements RecorderListener {
    public final HotelInfoRouteActivity activity;

    public RouteRecordingListener(HotelInfoRouteActivity hotelInfoRouteActivity) {
        this.activity = hotelInfoRouteActivity;
    }

    @Override
    public final void startRecording() {
        // The file is named after the current time in milliseconds, so each recording gets a new
        // name unless two start in the same millisecond.
        Long timestamp = new Date().getTime();
        String str = NetworkUtils.getStorageDir() + File.separator + "comments";
        // mkdirs creates the comments folder and any missing parents, and does nothing when the
        // folder already exists.
        new File(str).mkdirs();
        this.activity.soundRecorder.filePath = str + File.separator + timestamp + ".mp4";
        // The chronometer counts from elapsedRealtime, so it shows the time since recording began
        // and is unaffected by changes to the wall clock.
        this.activity.recordProgress.setBase(SystemClock.elapsedRealtime());
        this.activity.recordProgress.start();
        this.activity.recordIndicator.setEnabled(true);
    }

    @Override
    public final void processRecording() {
        // The UI is reset first with the same steps as stopPlayback, so the card closes even when
        // no file path is set.
        this.activity.recordProgress.stop();
        this.activity.recordIndicator.setEnabled(false);
        this.activity.soundRecorderCard.setVisibility(View.GONE);
        this.activity.recordProgress.setText("00:00");
        // Without a file path nothing is saved, but a pendingRefresh left over from earlier can
        // still trigger the animation below.
        if (this.activity.soundRecorder.filePath != null) {
            File file = new File(this.activity.soundRecorder.filePath);
            // Collect all data before saving the marker
            HotelInfoRouteActivity hotelInfoRouteActivity = this.activity;
            Bitmap bitmap = ((BitmapDrawable) hotelInfoRouteActivity.getResources().getDrawable(R.drawable.mic_144_blue)).getBitmap();
            Comment.CommentMimeType commentMimeType = Comment.CommentMimeType.AUDIO;
            Uri centerPosition = null;
            // The current tracking mode is kept so it can be restored after the marker is added.
            TrackingMode tmpTrMode = hotelInfoRouteActivity.mapFragment.mapView.getUserLocationTrackingMode();
            hotelInfoRouteActivity.mapCenter = hotelInfoRouteActivity.mapFragment.mapView.getMapCenter();
            // A known device location overrides the map center, so the marker goes where the user
            // is rather than where the map is scrolled.
            LatLng currentLatLng = NetworkUtils.locationProvider.getCurrentLatLng();
            if (currentLatLng != null) {
                hotelInfoRouteActivity.mapCenter = new LatLng(currentLatLng.getLat(), currentLatLng.getLng());
            }
            // Save the marker and show its appearance animation
            PoiItem animMarker = CommentHelper.saveMarker(hotelInfoRouteActivity.mapCenter, file, commentMimeType, centerPosition);
            // A null marker means the save failed, and only a toast is shown.
            if (animMarker != null) {
                // pendingRefresh is set only when the icon bitmap exists, so the animation below
                // runs only in that case.
                if (bitmap != null) {
                    hotelInfoRouteActivity.pendingRefresh = true;
                }
                RouteMapFragment fragment = hotelInfoRouteActivity.mapFragment;
                MapSurface map = fragment.mapView;
                fragment.addPoiMarker(map, animMarker, false);
                map.invalidate();
                try {
                    // A failure to build the marker drawable is ignored, which leaves the animated
                    // marker's previous image in place.
                    hotelInfoRouteActivity.mapFragment.animatedMarker.setImageDrawable(ResourceProvider.getInstance().provideDrawableSignForMarker(bitmap, hotelInfoRouteActivity, 0, 5));
                } catch (Exception ex) {
                }
                hotelInfoRouteActivity.mapFragment.mapView.setUserLocationTrackingMode(tmpTrMode);
                // When no my-comments group is found, a new expanded group holding this marker's
                // id is put first; otherwise the id is added to the group at index 0.
                if (AppData.getInstance().getMapFilter() != null) {
                    FilterOption myCommentsGroup = new FilterOption();
                    myCommentsGroup.key = "userThisDayComments";
                    if (!AppData.getInstance().getMapFilter().contains(myCommentsGroup)) {
                        myCommentsGroup.expanded = true;
                        myCommentsGroup.nodeId = null;
                        myCommentsGroup.title = hotelInfoRouteActivity.getResources().getString(R.string.my_files);
                        List<String> poiIds = new ArrayList<>();
                        poiIds.add(animMarker.poi.getId());
                        myCommentsGroup.groups = poiIds;
                        AppData.getInstance().getMapFilter().add(0, myCommentsGroup);
                    } else {
                        AppData.getInstance().getMapFilter().get(0).groups.add(animMarker.poi.getId());
                    }
                }
            } else {
                AGActionBarActivity.showToast(hotelInfoRouteActivity.getResources().getString(R.string.save_comment_failed));
            }
        }
        if (this.activity.pendingRefresh) {
            this.activity.pendingRefresh = false;
            // Tracking is set to NONE while the map is moved to mapCenter, and the mode in force
            // before is handed to RouteAnimationListener.
            TrackingMode tmpTrMode = this.activity.mapFragment.mapView.getUserLocationTrackingMode();
            this.activity.mapFragment.mapView.setUserLocationTrackingMode(TrackingMode.NONE);
            if (this.activity.mapCenter != null) {
                this.activity.mapFragment.mapView.setMapCenter(this.activity.mapCenter);
                MapPosition mapPosition = ((VtmMapViewAdapter) this.activity.mapFragment.mapView).map.getMapPosition();
                if (mapPosition != null) {
                    java.util.Objects.requireNonNull(mapPosition, "mappos");
                }
            }
            this.activity.mapFragment.animatedMarker.setVisibility(View.VISIBLE);
            // The marker is made visible, then plays the shrink animation, whose listener receives
            // the activity and the saved tracking mode.
            Animation markerShrinkAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.shrink);
            Animation.AnimationListener markerListener = new RouteAnimationListener(this.activity, tmpTrMode);
            markerShrinkAnimation.setAnimationListener(markerListener);
            this.activity.mapFragment.animatedMarker.startAnimation(markerShrinkAnimation);
        }
    }

    @Override
    public final void stopPlayback() {
        // stopPlayback only resets the timer, indicator, card and time label; it saves nothing.
        this.activity.recordProgress.stop();
        this.activity.recordIndicator.setEnabled(false);
        this.activity.soundRecorderCard.setVisibility(View.GONE);
        this.activity.recordProgress.setText("00:00");
    }
}
