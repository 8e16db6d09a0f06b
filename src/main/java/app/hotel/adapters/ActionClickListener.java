/*
 * Routes a click to one of several behaviours. An integer mode, given at construction, picks the
 * behaviour, and target holds the object it acts on, cast on each click to the type that mode
 * expects. Mode 0 makes an itinerary current on the transport map and closes its details. Mode 1
 * returns a filter panel to its top-level list, mode 3 releases a recorder's action handler, and
 * mode 4 resolves a tap on a draggable slider. Any mode outside 0–4, including the 5 set by the
 * login-button constructor, starts Twitter authorization. A mode and target that don't match fail
 * with ClassCastException on the first click, not at construction.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import app.actions.ActionHandler;
import app.slider.DraggableSlider;
import app.transport.FilterToggleListener;
import app.transport.RoutePolyline;
import app.twitter.auth.AuthCallback;
import auth.AuthRequest;
import app.twitter.auth.TwitterAuthClient;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.transport.Itinerary;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.TransportPresenter;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.cyrotia.audioguide.ui.components.SoundRecorder;
import com.cyrotia.audioguide.ui.components.TransportSettingsView;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The only state is mode and target, and both are public. Because mode is not final, changing it
 * later switches which branch the next click takes.
 */
public final class ActionClickListener implements View.OnClickListener {
    public int mode;
    /**
     * The target is cast again on every click, so the object must keep matching the current mode
     * for as long as this listener is attached.
     */
    public final Object target;

    /**
     * Mode 5 matches no explicit case, so clicks from a listener built this way always go to the
     * default authorization branch.
     */
    public ActionClickListener(TwitterLoginButton twitterLoginButton) {
        this(twitterLoginButton, 5);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        View.OnClickListener onClickListener;
        AuthCallback authCallback;
        switch (this.mode) {
            case 0:
                // Mode 0 expects an ItineraryViewHolder. It reaches the presenter through the
                // holder's adapter, and the holder's itinerary becomes the current one.
                ItineraryViewHolder itineraryViewHolder = (ItineraryViewHolder) this.target;
                PlanningListAdapter planningListAdapter = itineraryViewHolder.adapter;
                TransportPresenter transportPresenter = (TransportPresenter) planningListAdapter.host;
                // When the adapter has no presenter as host, the click is ignored.
                if (transportPresenter != null) {
                    Itinerary itinerary = itineraryViewHolder.itinerary;
                    transportPresenter.getClass();
                    // The current leg is cleared before the itinerary is set, so a leg from an
                    // earlier itinerary does not stay selected.
                    AppData.getInstance().setCurrentLeg(null);
                    AppData.getInstance().setCurrentItinerary(itinerary);
                    ((FastMapActivity) ((TransportSettingsView) transportPresenter.target).context).drawTransportRoutes();
                    // Points from every transport path are read after the routes are drawn and
                    // merged into one list, so the zoom fits the whole route. This branch then
                    // closes the transport details, whereas the holder's own click handler shows
                    // the route instead.
                    ArrayList arrayList = new ArrayList();
                    Iterator<RoutePolyline> it = AppData.getInstance().getTransportPaths().iterator();
                    while (it.hasNext()) {
                        arrayList.addAll(it.next().points);
                    }
                    ((FastMapActivity) ((TransportSettingsView) transportPresenter.target).context).zoomToPois(arrayList);
                    ((TransportSettingsView) transportPresenter.target).closeTransportDetails();
                }
                return;
            case 1:
                FilterToggleListener filterToggleListener = (FilterToggleListener) this.target;
                // Resets the arrow and goes back from the sub-filter list to the top-level filter
                // list.
                filterToggleListener.arrowView.setRotation(0.0f);
                FilterViewFast filterViewFast = filterToggleListener.filterView;
                filterViewFast.subFilterRecycler.setVisibility(View.GONE);
                filterViewFast.selectAllLayout.setVisibility(View.GONE);
                filterViewFast.okButton.setVisibility(View.GONE);
                filterViewFast.m_processStatusView.setVisibility(View.VISIBLE);
                return;
            case 2:
                return;
            case 3:
                // Mode 3 calls release(true) on the recorder's handler, and does nothing when no
                // handler is set.
                recorder.ActionHandler actionHandler = ((SoundRecorder) this.target).actionHandler;
                if (actionHandler != null) {
                    actionHandler.release(true);
                    return;
                }
                return;
            case 4:
                // Mode 4 acts only when the slider has a listener and an anchor point and is
                // active. It uses the last touch position stored on the slider, truncated to int.
                DraggableSlider draggableSlider = (DraggableSlider) this.target;
                if (draggableSlider.listener != null && draggableSlider.anchorPoint != null && draggableSlider.active) {
                    // The handle test comes first. A tap within insideRadius of the handle's
                    // centre deactivates the slider and reports false, even if the tap is also
                    // within outsideRadius of the anchor.
                    boolean insideHandle = DraggableSlider.distanceBetween(draggableSlider.handleRect.centerX(), draggableSlider.handleRect.centerY(), (int) draggableSlider.lastX, (int) draggableSlider.lastY) <= draggableSlider.insideRadius;
                    int[] anchor = draggableSlider.anchorPoint;
                    // anchorPoint holds x at index 0 and y at index 1.
                    boolean nearAnchor = DraggableSlider.distanceBetween(anchor[0], anchor[1], (int) draggableSlider.lastX, (int) draggableSlider.lastY) <= draggableSlider.outsideRadius;
                    if (insideHandle) {
                        draggableSlider.active = false;
                        draggableSlider.listener.onSlide(draggableSlider, false);
                        return;
                    } else if (nearAnchor) {
                        draggableSlider.listener.getClass();
                        int touchX = (int) draggableSlider.lastX;
                        int touchY = (int) draggableSlider.lastY;
                        // Both hit boxes sit below the track by verticalOffset, which equals top
                        // view height plus bottom view height plus 5 × spacing. For example, top
                        // 40, bottom 60 and spacing 8 give 48, then 108, then 32 + 108 = 140.
                        int topOffset = draggableSlider.topView.getHeight() + draggableSlider.spacing;
                        int bottomOffset = draggableSlider.bottomView.getHeight() + topOffset;
                        int verticalOffset = draggableSlider.spacing * 4 + bottomOffset;
                        Rect rect = draggableSlider.trackRect;
                        int left = rect.left;
                        int top = rect.top;
                        int width = draggableSlider.thumbRect.width();
                        int labelWidth = draggableSlider.labelRect.width();
                        int thumbHeight = draggableSlider.thumbRect.height();
                        // halfWidth truncates, so an odd thumb width of 51 gives 25. With track
                        // left 100, top 0, a 50×30 thumb and offset 140, the thumb box is x in
                        // (75, 175) and y in (140, 230), all bounds exclusive, so a tap at (150,
                        // 200) reports true.
                        int halfWidth = (int) (width / 2.0f);
                        // Touch on the thumb column confirms, touch on the label column cancels
                        if (touchX > (left - halfWidth) && touchX < left + width + halfWidth && touchY > top + verticalOffset && touchY < ((thumbHeight * 3) + top) + verticalOffset) {
                            draggableSlider.listener.onSlide(draggableSlider, true);
                            return;
                        }
                        // The label box starts where the thumb box ends and is one and a half
                        // label widths wide. With label width 40 it spans x in (175, 235) over the
                        // same y range, so a tap at (200, 200) reports false.
                        int labelLeft = left + width + halfWidth;
                        int halfLabelWidth = (int) (labelWidth / 2.0f);
                        // A tap near the anchor but outside both boxes does nothing and leaves the
                        // slider active.
                        if (touchX <= labelLeft || touchX >= labelLeft + labelWidth + halfLabelWidth || touchY <= top + verticalOffset || touchY >= ((thumbHeight * 3) + top) + verticalOffset) {
                            return;
                        }
                        // Only the label box reaches this line, so onSlide reports false without
                        // changing active.
                        draggableSlider.listener.onSlide(draggableSlider, false);
                        return;
                    } else if (draggableSlider.dismissable) {
                        // A tap far from both the handle and the anchor closes a dismissable
                        // slider by animation, and the listener is not notified. A slider that is
                        // not dismissable ignores such taps.
                        draggableSlider.active = false;
                        draggableSlider.listener.getClass();
                        draggableSlider.animateTo(false);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            default:
                // This branch treats target as a TwitterLoginButton. Its field d is the Callback
                // handed to the auth client, c is an extra click listener run at the end, and a is
                // read with get() to obtain the activity, which may be null.
                TwitterLoginButton twitterLoginButton = (TwitterLoginButton) this.target;
                // These checks throw only when the debug flag of Twitter.instance is set. Otherwise they
                // log a warning when the level is at most 5 (Log.WARN) and carry on, so the client
                // checks below throw IllegalArgumentException instead.
                if (twitterLoginButton.d == null) {
                    if (Twitter.instance != null && Twitter.instance.debug) {
                        throw new IllegalStateException("Callback must not be null, did you call setCallback?");
                    }
                    if (Twitter.getLogger().logLevel <= 5) {
                        Log.w("Twitter", "Callback must not be null, did you call setCallback?", null);
                    }
                }
                Activity activity = twitterLoginButton.a.get();
                if (activity == null || activity.isFinishing()) {
                    if (Twitter.instance != null && Twitter.instance.debug) {
                        throw new IllegalStateException("TwitterLoginButton requires an activity. Override getActivity to provide the activity for this button.");
                    }
                    if (Twitter.getLogger().logLevel <= 5) {
                        Log.w("Twitter", "TwitterLoginButton requires an activity. Override getActivity to provide the activity for this button.", null);
                    }
                }
                TwitterAuthClient twitterAuthClient = twitterLoginButton.getTwitterAuthClient();
                Activity activity2 = twitterLoginButton.a.get();
                Callback callback = twitterLoginButton.d;
                twitterAuthClient.getClass();
                // A null activity or callback ends the click here with IllegalArgumentException,
                // so the button's extra listener is not called either.
                if (activity2 == null) {
                    throw new IllegalArgumentException("Activity must not be null.");
                }
                if (callback == null) {
                    throw new IllegalArgumentException("Callback must not be null.");
                }
                // A finishing activity only logs a warning. Authorization is skipped, but the
                // extra listener below still runs.
                if (activity2.isFinishing()) {
                    Twitter.getLogger().w("Cannot authorize, activity is finishing.", null);
                } else {
                    SessionManager sessionManager = twitterAuthClient.sessionManager;
                    // A single AuthCallback wraps the session manager and the button's callback.
                    // It is shared by the single sign-on attempt and the web attempt.
                    authCallback = new AuthCallback(sessionManager, callback);
                    PackageManager packageManager = activity2.getPackageManager();
                    // Single sign-on is tried when verifySignature returns true for the main
                    // Twitter package. The beta package is checked only if that first check fails.
                    boolean hasTwitterApp = AuthRequest.verifySignature(packageManager, "com.twitter.android", "3082025d308201c6a00302010202044bd76cce300d06092a864886f70d019048254ed13dc912765c4aa4f52b6c91bcd8b95aa0f5d9c24c5d176550a4d18efcc70dfd4626f5d7bf2a115cbd4c95d3998f8341d4f377d208ae85c2acd34a76bd3fab7c7e0f663a18654d0bcd5bc9d8a713cc97227cf2ceffd9a2f0af29951306e0e8ed7e087b9d602968163d198ca30a8c6db1687dd1b9568e53c2e6ab8ef33e879b4176fa9ca4e5c9be86bfe63fd4187188306e746528c98ccaa22165869bf3d8424d9ab736289520c2e7d449882f72fc0b9d78bd5f95efe9ee76e50a1d0c976b8590e331a51cddf8febfa08e99b936aaffa320da8dd1777307b2e68287999973f69ceeec1cb888bcfc1ddcc9757172ee2c775a00dc6f14ba4a5f8ca4873b1b0b3a0b6945f8dfd60b4d5b30b4f3a09932917b76ea1d1424d334353ca31e7f97e829c8b431c5e66bd8134fae5436b80c01bb190d122b96cee9a2d249af0f79fc95bfc4f5ff6ccd5c2991b9c0df087fd0cf02f9a9ab3b1c0fbc8539cb714ace39d422184b8cc96dcfd1e87a8b26a3363d4dd9d3c0892152c21fe7669dafb6131093906dda08ea44a48e219d2588b688f59e12f8f38566a3a3d095f112199a2f0b07c23d9574cd6b9c8163d43acf64cfcc725e83b4e3d75bf006978d763f0e06c5fdd767de9ac41910e0ec38266350be3d27a21d63df236e492022d18c8b87aeab502af4daed1ab6a8b8587e9530987de1505a194de98eba5b35f593020a7ef27403635c83b4c0a2e2d3f1774af035f4e87a053310c035f7e7ceed9309013786eb54314a66f64c688e18efee6a016618f282d4447dbb639065990a6bd6132f8a2e9f67");
                    TransportPresenter authorizer = twitterAuthClient.authState;
                    TwitterAuthConfig twitterAuthConfig = twitterAuthClient.authConfig;
                    // authorized stays false when neither package passes, which sends control
                    // straight to the OAuth request.
                    boolean authorized = false;
                    if (hasTwitterApp || AuthRequest.verifySignature(packageManager, "com.twitter.android.beta", "308203523082023aa00302010202044fd0006b300d06092a864886f70d0101050500306b310b300906035c810729f065e6beab2d1298c4750c8005fede885d5615e66bd41efac8079c2e0765db6c00e43444091830d0e69648557e045af610be3893ec95d15351865a88ae4f785f8014cc427fb8200f3378b5e5ddb405407ece2c1b05371af9e7ba74732e58d5f6ba930dc8b419fe4860f4f5af93c448ae7c2d28dc16f0d4ccc5f28ee4aab715f9b71abb2807f2b979d8ce938a9758c4a00ac39732a6045520b0d7c3edd0abbf2db57516a7a03ac6f3e6ad9ab8291a309d04c68f2e2707cda0be5b7f9ff0cc0111e50fc1c67235d8ff225545ade4830784e67c27e84303956b2b49e492051b491d6353850911a8f980db273db620053e69ed6a2c54a0a470ef200490d6676e8e92add527acff86f1ec604a1fb285a0517d2a13b8a8a7b36fbd3f4a0a281b355f460780f872069a63fdf08ae7b6a0cb40ac0f720d6d3527c2c5c860ec9615c4838e8f08a83b2d5d70cda1b316b9ac7e3625e4099c5cb9c7cf580f9ae42cd70413fb5644dcaa1a6110a474bf5c973b80cee11e381ccec963e87cd09e4e0ae51512290d958d99bcacf0e81a5710dbcf6620ba4c2af90b1d54ba6243f75f9bbf42c826bbd1c8ba9adba9c68bad47f30eca21301b241afa89d8f3f75fe314e4db5a1718e66686fe8809b33520cc62e090a7903e3cd25a10b28b9123c2480d53636ffb7d85e292e822f0dec4b3f6b7458aeb412ea41795614d4b0b8509b52fca9962183f2700e6947bfee605a88c3419702f9baa90b27b8f954871bdd6e1bb21b928b3e9dcf3be112b5b69d81a9f4efd1954bba806a22dc39d492a671c3896d58826ca30f06c9da1acc641255eb640ef5687ec610e0e20b82d903b41d8755388fd364593974ac17c10409e8f3a9b948697f69c77ad0c51d0ee737dc77f8d32717dddf4b39a4a2c224bd0cc6e54d9a6723f2ed5ac397cf4305343e0f49692acedb2d540f9ca3b2d2f8970b53dc63f062a1097414dcb1e81161e5dd366fcf4c4a574c0b601abeb3b61a39910766ae2f2eeb7b35d0ba1788b5c7459a25826232aface1e5102aec0c9868d94c45676895a3908b711c3ef89ca4aff3929401f2403c4e16dbfdd2b1604e9ccbd4db762033dd141d9574f434d7737ccea1a56f772fdc8a41d034e1450417ca84e2afb")) {
                        Twitter.getLogger().d("Using SSO");
                        twitterAuthConfig.getClass();
                        // The last AuthRequest argument sets the request kind, as the log lines
                        // show: 1 here for single sign-on, and 0 below for OAuth.
                        authorized = authorizer.authorize(activity2, new AuthRequest(twitterAuthConfig, authCallback, 1));
                    }
                    // Fall back to web OAuth when single sign-on is unavailable or fails
                    if (!authorized) {
                        Twitter.getLogger().d("Using OAuth");
                        twitterAuthConfig.getClass();
                        // If the OAuth attempt also returns false, the failure goes through the
                        // shared callback instead of being thrown.
                        if (!authorizer.authorize(activity2, new AuthRequest(twitterAuthConfig, authCallback, 0))) {
                            authCallback.fail(new TwitterAuthException("Authorize failed.", 2));
                        }
                    }
                }
                // The button's own click listener, when set, runs after the authorization attempt
                // whatever its outcome, unless one of the checks above threw.
                onClickListener = twitterLoginButton.c;
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                return;
        }
    }

    /**
     * Neither argument is checked here, so a wrong pairing shows up only when the view is clicked.
     */
    public ActionClickListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }
}
