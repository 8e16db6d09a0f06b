/*
 * Routes each broadcast this receiver gets to one handler, chosen by the integer kind given at
 * construction, and applies it to the owner object. Every branch casts owner to the type that
 * branch expects, so the caller must pair each kind with an owner of the matching type or
 * onReceive throws ClassCastException. Branches either call straight into the owner or do small
 * work first: tracking connectivity changes, building a custom tab refresh intent, starting a chat
 * session request, or checking a login token.
 */
package app.clicks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import broadcast.IntentHandler;
import com.facebook.AccessToken;
import com.facebook.CustomTabActivity;
import com.facebook.CustomTabMainActivity;
import com.facebook.login.widget.LoginButton;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivityForHtmlCustomNode;
import com.cyrotia.audioguide.ui.activities.WifiActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoContactTracingActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoLoginActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoServicesActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelServerTask;
import com.cyrotia.mtg.model.hotel.AuthForm;
import com.vontobelcoaching.guide.R;
import connectivity.NetworkStateMonitor;
import app.prefs.AppPreferences;
import app.util.RecorderTickListener;
import app.tooltip.LoginButtonHolder;
import recycling.ResourceRecycler;

import java.util.Objects;

import java.io.IOException;

public final class ActionReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive: values 0 to 10 have their own cases and any other value
     * falls to the login-token branch. It is public and not final, so it can be changed after
     * registration.
     */
    public int kind;
    /**
     * Target of every branch; its runtime type must match what the branch for kind casts it to.
     */
    public final Object owner;

    public ActionReceiver(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                ((LocationReceiverBase) this.owner).refresh();
                return;
            case 1:
                ((IntentHandler) this.owner).handle(intent);
                return;
            case 2:
                // Keeps the previous state so that only a change of connectivity, not every
                // broadcast, leads to logging and the resume step.
                boolean wasConnected = ((NetworkStateMonitor) this.owner).connected;
                ((NetworkStateMonitor) this.owner).connected = NetworkStateMonitor.isConnected(context);
                if (wasConnected != ((NetworkStateMonitor) this.owner).connected) {
                    // Level 3 is Log.DEBUG, so the message is only built when debug logging is on
                    // for this tag.
                    if (Log.isLoggable("ConnectivityMonitor", 3)) {
                        Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + ((NetworkStateMonitor) this.owner).connected);
                    }
                    NetworkStateMonitor monitor = (NetworkStateMonitor) this.owner;
                    RecorderTickListener listener = monitor.listener;
                    if (monitor.connected) {
                        // The resume runs under the listener's lock, so it cannot overlap other
                        // code holding that same lock.
                        synchronized (listener.lock) {
                            ((ResourceRecycler) listener.recorder).resume();
                        }
                        return;
                    }
                    listener.getClass();
                    return;
                }
                return;
            case 3:
                // Broadcasts with any other action are ignored by this branch.
                if ("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED".equals(intent.getAction())) {
                    AccessToken oldToken = (AccessToken) intent.getParcelableExtra("com.facebook.sdk.EXTRA_OLD_ACCESS_TOKEN");
                    AccessToken newToken = (AccessToken) intent.getParcelableExtra("com.facebook.sdk.EXTRA_NEW_ACCESS_TOKEN");
                    LoginButton loginButton = ((LoginButtonHolder) this.owner).loginButton;
                    loginButton.l();
                    loginButton.j();
                    return;
                }
                return;
            case 4:
                ((CustomTabActivity) this.owner).finish();
                return;
            case 5:
                CustomTabMainActivity tabActivity = (CustomTabMainActivity) this.owner;
                Intent refreshIntent = new Intent(tabActivity, CustomTabMainActivity.class);
                refreshIntent.setAction("CustomTabMainActivity.action_refresh");
                refreshIntent.putExtra("CustomTabMainActivity.extra_url", intent.getStringExtra("CustomTabMainActivity.extra_url"));
                // SINGLE_TOP together with CLEAR_TOP reuses the existing CustomTabMainActivity and
                // clears what is above it, so the refresh reaches that instance instead of
                // creating a new one.
                refreshIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                tabActivity.startActivity(refreshIntent);
                return;
            case 6:
                ChatDB db = ChatDB.getInstance();
                // Looked up with a null id; the result's id is compared with the parts of the room
                // id below.
                String myId = db.getChatUserById(null).id;
                String roomId = intent.getExtras().getString("roomId");
                // The room id is read as two ids joined by an underscore, and the one that differs
                // from myId becomes toId: for "a_b" with myId "a" toId is "b", with myId "b" toId
                // is "a". A room id with no underscore whose only part equals myId makes split[1]
                // throw ArrayIndexOutOfBoundsException.
                String[] split = roomId.split("_");
                String id1 = split[0];
                if (Objects.equals(id1, myId)) {
                    id1 = split[1];
                }
                final String toId = id1;
                AGActionBarActivity chatActivity = (AGActionBarActivity) this.owner;
                // Builds an HTTP Basic Authorization value from a fixed user name and a string
                // resource; flag 0 is Base64.DEFAULT, which appends a line break, hence trim().
                AppPreferences client = new AppPreferences(chatActivity.getString(R.string.openvidu_url), "Basic " + Base64.encodeToString(("OPENVIDUAPP:" + chatActivity.getString(R.string.openvidu_secret)).getBytes(), 0).trim());
                try {
                    // The callback gets the room, the database, both ids and the client to act on
                    // the sessions response. Only an IOException thrown by enqueueRequest itself
                    // reaches the catch, which shows a retry toast.
                    client.enqueueRequest("/openvidu/api/sessions", "GET", null, new androidx.appcompat.widget.a0_2(this, roomId, db, toId, client, myId));
                } catch (IOException e) {
                    e.printStackTrace();
                    AGActionBarActivity.showToast(chatActivity.getString(R.string.error_try_again));
                }
                return;
            case 7:
                String pageCustomNodeId = AppData.getInstance().getHotelDAO().getRootPageCustomNodeId();
                // Without a root page node there is nothing to render, so the activity opens the
                // services screen and finishes itself.
                if (pageCustomNodeId == null) {
                    WebActivityForHtmlCustomNode nodeActivity = (WebActivityForHtmlCustomNode) this.owner;
                    nodeActivity.startActivity(new Intent(nodeActivity, HotelInfoServicesActivity.class));
                    nodeActivity.finish();
                    return;
                }
                ((WebActivityForHtmlCustomNode) this.owner).renderContent();
                return;
            case 8:
                WifiActivity.log("Got message: " + intent.getStringExtra("message"));
                WifiActivity wifiActivity = (WifiActivity) this.owner;
                // The network list refreshes only while it is shown.
                if (wifiActivity.netListView != null && wifiActivity.netListView.getVisibility() == View.VISIBLE) {
                    WifiActivity.refreshNetList(wifiActivity);
                    return;
                }
                return;
            case 9:
                if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // The MIN_VALUE default keeps a missing extra from matching either state
                    // below.
                    int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                    // 10 is STATE_OFF, 12 is STATE_ON
                    if (state != 10) {
                        if (state == 12) {
                            HotelInfoContactTracingActivity tracingOn = (HotelInfoContactTracingActivity) this.owner;
                            tracingOn.getClass();
                        }
                    } else {
                        HotelInfoContactTracingActivity tracingOff = (HotelInfoContactTracingActivity) this.owner;
                        tracingOff.getClass();
                    }
                }
                return;
            case 10:
                ((HotelInfoHotelAndCityEnterActivity) this.owner).onBroadcastReceived();
                return;
            default:
                String combinedToken = intent.getStringExtra("combinedTokenL");
                // The static field is set before the check, so a null or malformed value also
                // replaces any earlier token.
                HotelInfoLoginActivity.accessToken = combinedToken;
                // A usable token must contain the "@@@" marker; anything else, including a missing
                // extra, ends with a network-error toast.
                if (combinedToken == null || !combinedToken.contains("@@@")) {
                    AGActionBarActivity.showToast(((HotelInfoLoginActivity) this.owner).getString(R.string.login_via_network_error));
                    return;
                } else {
                    // The form carries only the provider name and the stored token; the task is
                    // run in a fragment labelled LOGIN_TW.
                    AuthForm form = new AuthForm(null, null, null, "twitter", HotelInfoLoginActivity.accessToken);
                    ((HotelInfoLoginActivity) this.owner).runTaskInFragment(new HotelServerTask(4, 0), form, "LOGIN_TW");
                    return;
                }
        }
    }

    /**
     * Shortcut that fixes kind to 3, the access-token branch.
     */
    public ActionReceiver(LoginButtonHolder holder) {
        this(holder, 3);
    }
}
