/*
 * One class serves several unrelated callbacks: seeking in a slide-show video page, a Firebase
 * instance-ID completion, a routing-graph-loaded event and removal from a synchronized set. Each
 * callback casts the shared target field to the type it needs. The constructor chosen therefore
 * decides which callbacks work, and calling any other one throws ClassCastException.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Application;
import android.content.Context;

import app.common.ObjectPool;
import app.prefs.AppPreferences;
import app.transport.PlaybackControl;
import app.transport.SeekListener;
import app.util.RecorderTickListener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.graphhopper.GraphHoperDataLoadedListener;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.RouteEditorPanel;
import com.cyrotia.audioguide.workers.RegisterDeviceWorker;
import com.cyrotia.model.Way;
import com.cyrotia.mtg.model.mobile.favorites.Point;
import com.vontobelcoaching.guide.R;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class HotelInfoListenerHub implements SeekListener, PlaybackControl, GraphHoperDataLoadedListener, OnCompleteListener {
    public final Object target;

    /**
     * Mode 7 creates an empty insertion-ordered set for removeListener; any other value creates
     * ObjectPool(29).
     */
    public HotelInfoListenerHub(int i) {
        switch (i) {
            case 7:
                this.target = new LinkedHashSet();
                return;
            default:
                this.target = new ObjectPool(29);
                return;
        }
    }

    public HotelInfoListenerHub(Object obj) {
        this.target = obj;
    }

    public HotelInfoListenerHub(Context context) {
        this.target = new RecorderTickListener((Application) context.getApplicationContext());
    }

    /**
     * target must be a Set, as built by mode 7 or passed to the Object constructor.
     */
    public final synchronized void removeListener(okhttp3.Route listener) {
        ((Set) this.target).remove(listener);
    }

    @Override
    public final void stop2() {
    }

    @Override
    public final void setPosition(int i) {
        // Seeks the current page's video to i, then resumes if that page was playing or shows the
        // play icon otherwise. The time label is updated even when there is no video view.
        SlideShowVideoHelpActivity activity = (SlideShowVideoHelpActivity) this.target;
        if (activity.currentPage().videoView != null) {
            activity.currentPage().videoView.seekTo(i);
            if (activity.currentPage().playing) {
                activity.resumePlayback();
            } else {
                activity.currentPage().playButton.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
            }
        }
        activity.currentPage().timeLabel.setText(SlideShowVideoHelpActivity.formatTime(activity, Long.valueOf(i)));
    }

    @Override
    public final void onComplete(Task task) {
        // A failed task is dropped without touching the stored tokens.
        if (!task.isSuccessful()) {
            task.getException();
            return;
        }
        String str3 = "";
        // With a null result the token keeps its initial value, and that value is still stored and
        // registered.
        if (task.getResult() != null) {
            str3 = ((InstanceIdResult) task.getResult()).getToken();
            ((InstanceIdResult) task.getResult()).getId();
        }
        // The current token is copied to previous before it is overwritten; the reverse order
        // would lose the prior value.
        AppPreferences.sInstance.setPreference("previous_firebase_token", AppPreferences.sInstance.getStringPreference("current_firebase_token"));
        AppPreferences.sInstance.setPreference("current_firebase_token", str3);
        ((RegisterDeviceWorker) this.target).getClass();
        // Only the static registration call does the work, but the cast above still requires this
        // hub to be built around a RegisterDeviceWorker.
        RegisterDeviceWorker.registerDevice(str3);
    }

    @Override
    public final void onDataLoaded() {
        RouteEditorPanel routeEditorPanel = (RouteEditorPanel) this.target;
        // Acts only while the panel is waiting for the graph and the graph reports ready;
        // otherwise pending ways stay queued for a later load.
        if (routeEditorPanel.waitingForGraph && GraphHopperHelper.getInstance().isReady()) {
            Iterator it = routeEditorPanel.pendingWays.iterator();
            while (it.hasNext()) {
                Way way = (Way) it.next();
                // Each way id must hold two point ids joined by "|". For example, "12|34" gives
                // start "12" and end "34", and both are looked up in the edited user route.
                String[] split = way.getId().split("\\|");
                Point pointById = FavoritesHelper.getPointById(split[0], AppData.getInstance().getEditedUserRoute());
                Point pointById2 = FavoritesHelper.getPointById(split[1], AppData.getInstance().getEditedUserRoute());
                FastMapActivity fastMapActivity = (FastMapActivity) routeEditorPanel.getContext();
                // Shows the route-calculation message for 5000 ms before each path request. The
                // callback given to calcPath carries the panel and the way.
                fastMapActivity.showTimedMessage(5000L, fastMapActivity.getResources().getString(R.string.route_calc_caption));
                GraphHopperHelper.getInstance().calcPath(pointById.getLat().doubleValue(), pointById.getLng().doubleValue(), pointById2.getLat().doubleValue(), pointById2.getLng().doubleValue(), new RecorderTickListener(routeEditorPanel, way, 13));
            }
            // Clearing after the loop stops these ways from being requested again on the next
            // load.
            routeEditorPanel.pendingWays.clear();
        }
    }

    @Override
    public final void onPause() {
    }
}
