/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor stores a
 * target object and an integer action code, and onClick switches on that code and casts the target
 * to the type that branch expects. The cast happens only at click time, so a target that does not
 * match its code fails with ClassCastException on the first click rather than at construction. The
 * handlers for codes 1 to 4 are wrapped in CrashShieldHandler checks and report throwables instead
 * of propagating them, while most other branches let exceptions escape onClick unless they catch
 * them inside. No state is kept between clicks beyond the target and action fields.
 */
package app.clicks;

import app.adapter.EventBus;
import app.events.ShowMapEvent;
import app.adapter.MultiAdapter;
import app.adapter.NavigationEngine;
import app.audio.NotificationSoundPlayer;
import app.audio2.PoiPlayer;
import app.dialog.DialogManagerHolder;
import app.guide.PoiItem;
import app.guide.RouteEntry;
import app.hotel.adapters.CityImageAdapter;
import app.hotel.adapters.CountryCityAdapter;
import app.hotel.adapters.CountryViewHolder;
import app.hotel.adapters.CountryCityViewHolder;
import app.hotel.adapters.PoiCellViewHolder;
import app.hotel.adapters.RouteViewHolder;
import app.hotel.adapters.VisitAdapter;
import app.hotel.adapters.VisitorViewHolder;
import app.log.Logger2;
import app.slideshow.FilterAdapter;
import app.tooltip.ClickListener;
import app.transport.CountryInfo;
import app.ui.BasePoiActivity;
import app.ui.CommonServicesFragment;
import app.ui.NotebookAdapter;
import app.ui.PoiSlidingPanel;
import app.ui.RouteDetailFragment;
import app.ui.RoutesFragmentCallback;
import app.ui.SlideShowAnimationListener;
import app.visitors.VisitorsActivityRef;
import app.util.IdSetHolder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.j4_2;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookButtonBase;
import com.facebook.UserSettingsManager;
import com.facebook.appevents.InternalAppEventsLogger;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.login.DeviceAuthDialog;
import com.facebook.share.internal.DeviceShareDialogFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.footprint.FootprintHelper;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.activities.RouteDetailActivity;
import com.cyrotia.audioguide.ui.activities.SlideShowActivity;
import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.SlideShowChatActivity;
import com.cyrotia.audioguide.ui.activities.chat.SlideShowChatAnimationListener;
import com.cyrotia.audioguide.ui.activities.chat.VideoWithSurfaceVwActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoCameraActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIBusinessActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoTakePhotoActivity;
import com.cyrotia.audioguide.ui.activities.hotels.JournalPlaybackActivity;
import com.cyrotia.audioguide.ui.activities.hotels.MyVisitorsActivity;
import com.cyrotia.audioguide.ui.activities.hotels.MyVisitsActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowCommentActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowVideoHelpActivity;
import com.cyrotia.audioguide.ui.activities.hotels.VisitorEditActivity;
import com.cyrotia.model.Visitor;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance serves exactly one target and one action; several dispatchers with different codes
 * can share the same target object.
 */
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Its runtime type must match what the branch for the current action casts it to, for example
     * SlideShowActivity for 10 or VisitorViewHolder for any unlisted code.
     */
    public final Object target;
    /**
     * Codes 0 to 28 have their own branches, and every other value, negatives included, falls into
     * the default visitor-removal branch. The field is public and not final, so reassigning it
     * changes which branch the next click runs.
     */
    public int action;

    /**
     * Uses action 20, whose branch pauses the current holder's video when it is playing and plays
     * it otherwise.
     */
    public ClickDispatcher(SlideShowCommentActivity activity) {
        this(activity, 20);
    }

    /**
     * Compares the clicked view by identity with up to three stored views and copies the message
     * paired with the first match. Message.obtain(Message) returns a fresh copy, so the stored
     * template survives being sent and can be reused on later clicks. A matched view whose message
     * is null is treated as no match.
     */
    private void dispatchMessage(View clickedView) {
        // UI element -> message mapping
        UiTask task = (UiTask) target;
        Message msg = null;
        if (clickedView == task.firstView && task.firstMessage != null) {
            msg = Message.obtain(task.firstMessage);
        } else if (clickedView == task.secondView && task.secondMessage != null) {
            msg = Message.obtain(task.secondMessage);
        } else if (clickedView == task.thirdView && task.thirdMessage != null) {
            msg = Message.obtain(task.thirdMessage);
        }
        // Null here when the view matched none of the three, or matched one whose message is null.
        if (msg != null) {
            msg.sendToTarget();
        }
        // a message in the handler
        Message toHandler = task.handler.obtainMessage(1, task.payload);
        // Sent on every click whether or not a view matched, so the handler always receives what=1
        // with the payload as obj; when both messages target the same handler, the matched copy is
        // queued first.
        toHandler.sendToTarget();
    }

    /**
     * Logs a button-tapped analytics event for the FacebookButtonBase target, then forwards the
     * click to that button's internal or external listener. Each stage has its own
     * CrashShieldHandler guard, so an analytics failure does not stop the forwarding step.
     */
    private void invokeListener(View clickedView) {
        // While CrashShieldHandler reports this dispatcher as crashing, clicks are ignored
        // entirely.
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return;
        }
        try {
            FacebookButtonBase sb = (FacebookButtonBase) target;
            Context context = sb.getContext();
            View.OnClickListener listener = null;
            if (!CrashShieldHandler.isObjectCrashing(sb)) {
                try {
                    // A new logger is built for every click, using the button's own context.
                    InternalAppEventsLogger logger = new InternalAppEventsLogger(context);
                    String eventName = sb.analyticsButtonTappedEventName;
                    // The event is logged only when getAutoLogAppEventsEnabled() returns true. A
                    // failure while logging goes to handleThrowable with sb, and the click still
                    // proceeds to the listener.
                    if (UserSettingsManager.getAutoLogAppEventsEnabled()) {
                        logger.loggerImpl.logEvent(eventName, null);
                    }
                } catch (Throwable throwable) {
                    CrashShieldHandler.handleThrowable(throwable, sb);
                }
            }

            // The internal listener takes priority over the external one. When both are null, the
            // click does nothing. Each field read is wrapped on its own, so a throwable there goes
            // to handleThrowable keyed by FacebookButtonBase.class and does not reach the outer catch.
            View.OnClickListener primary = null;
            if (!CrashShieldHandler.isObjectCrashing(FacebookButtonBase.class)) {
                try {
                    primary = sb.internalOnClickListener;
                } catch (Throwable t) {
                    CrashShieldHandler.handleThrowable(t, FacebookButtonBase.class);
                }
            }

            if (primary != null) {
                if (!CrashShieldHandler.isObjectCrashing(FacebookButtonBase.class)) {
                    try {
                        listener = sb.internalOnClickListener;
                    } catch (Throwable t) {
                        CrashShieldHandler.handleThrowable(t, FacebookButtonBase.class);
                    }
                }
            } else {
                View.OnClickListener fallback = null;
                if (!CrashShieldHandler.isObjectCrashing(FacebookButtonBase.class)) {
                    try {
                        fallback = sb.externalOnClickListener;
                    } catch (Throwable t) {
                        CrashShieldHandler.handleThrowable(t, FacebookButtonBase.class);
                    }
                }

                if (fallback == null) {
                    return;
                }

                if (!CrashShieldHandler.isObjectCrashing(FacebookButtonBase.class)) {
                    try {
                        listener = sb.externalOnClickListener;
                    } catch (Throwable t) {
                        CrashShieldHandler.handleThrowable(t, FacebookButtonBase.class);
                    }
                }
            }
            // The forwarded listener receives the same view that was clicked on this dispatcher.
            listener.onClick(clickedView);
        } catch (Throwable throwable) {
            // A throwable from the cast, from reading the context or from the forwarded listener
            // is handed to handleThrowable keyed by this dispatcher, which is the same key checked
            // at entry.
            CrashShieldHandler.handleThrowable(throwable, this);
        }
    }

    /**
     * Casts the target to DeviceAuthDialog and calls its j method, guarded the same way as the
     * other crash-shielded handlers.
     */
    private void checkDeviceAuth() {
        if (CrashShieldHandler.isObjectCrashing(this)) return;
        try {
            ((DeviceAuthDialog) target).j();
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, this);
        }
    }

    /**
     * Casts the target to q4.j_2 and calls b, using the same crash-shield pattern keyed on this
     * dispatcher.
     */
    private void invokeCallback() {
        if (CrashShieldHandler.isObjectCrashing(this)) return;
        try {
            ((q4.j_2) target).b();
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, this);
        }
    }

    /**
     * Calls dismiss on the c field of the DeviceShareDialogFragment target; any throwable,
     * including one from the cast, goes to handleThrowable.
     */
    private void dismissShareDialog() {
        if (CrashShieldHandler.isObjectCrashing(this)) return;
        try {
            ((DeviceShareDialogFragment) target).c.dismiss();
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, this);
        }
    }

    /**
     * The panel toggles only when it is enabled, touch is enabled and its sliding view exists.
     * EXPANDED and ANCHORED both collapse. From any other state, an anchor point below 1.0 anchors
     * the panel, otherwise it expands.
     */
    private void togglePanelState() {
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) target;
        if (!panel.isEnabled()) return;
        if (!panel.isTouchEnabled()) return;
        // Child index 1 is the sliding view; a panel with fewer than two children has nothing to
        // slide, so the click is ignored.
        if (panel.getChildAt(1) == null) return;
        if (panel.getPanelState() == com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED) {
            panel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (panel.getPanelState() == com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.ANCHORED) {
            panel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            // For example, an anchor point of 0.7 moves a collapsed panel to ANCHORED, while 1.0
            // sends it straight to EXPANDED.
            if (panel.getAnchorPoint() < 1.0f) {
                panel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.ANCHORED);
            } else {
                panel.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }
    }

    /**
     * Shows the clicked view's tag as a long, centered toast with a custom layout. The view must
     * carry a tag, because toString is called on it directly.
     */
    private void showTagToast(View view) {
        PoiSlidingPanel panel = (PoiSlidingPanel) target;
        String text = view.getTag().toString();
        Toast toast = Toast.makeText(panel.context, text, Toast.LENGTH_LONG);
        // Gravity.CENTER with zero x and y offsets places the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        Context host = panel.host;
        host.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom layout is inflated with the host context's inflater and a null root, and its
        // TextView gets the same text that makeText received.
        View toastView = inflater.inflate(R.layout.toast_1, null);
        TextView toastText = (TextView) toastView.findViewById(R.id.toast1);
        toastText.setText(text);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Does nothing when the fragment is not attached. Otherwise the host is cast to
     * AGActionBarActivity and its menu is toggled with its own buttonsMenuIcon.
     */
    private void showActionBarMenu() {
        CommonServicesFragment frag = (CommonServicesFragment) target;
        if (frag.getActivity() != null) {
            AGActionBarActivity activity = (AGActionBarActivity) frag.getActivity();
            activity.menuToggle(activity.buttonsMenuIcon);
        }
    }

    /**
     * Starts RouteActivity for the fragment's route, passing the route id under "key_route_id",
     * and then posts a ShowMapEvent on the EventBus.
     */
    private void openRouteActivity() {
        RouteDetailFragment fragment = (RouteDetailFragment) target;
        Intent myIntent = new Intent(fragment.getActivity(), RouteActivity.class);
        Bundle bundle = new Bundle();
        RouteEntry route2 = (RouteEntry) fragment.route;
        bundle.putInt("key_route_id", route2.id);
        myIntent.putExtras(bundle);
        fragment.startActivity(myIntent);
        // The host is finished only when it is a RouteDetailActivity, so other hosts stay on the
        // back stack beneath the new RouteActivity. The new activity is started before the host is
        // finished.
        if (fragment.getActivity() instanceof RouteDetailActivity) {
            fragment.getActivity().finish();
        }
        EventBus.getInstance().dispatch(new ShowMapEvent());
    }

    /**
     * Pauses through the activity when the current page's video is playing. Otherwise it starts
     * the video, marks the page as playing, and begins the page update loop.
     */
    private void toggleSlideShowPlayback() {
        SlideShowActivity activity = (SlideShowActivity) target;
        if (activity.currentPage().videoView.isPlaying()) {
            activity.pauseVideo();
        } else {
            if (activity.currentPage().videoView != null && !activity.currentPage().videoView.isPlaying()) {
                activity.currentPage().videoView.start();
                activity.currentPage().playing = true;
                if (activity.currentPage().videoView.getBackground() != null) {
                    // Alpha 0 makes the view's background drawable fully transparent once playback
                    // starts; drawable alpha runs from 0 to 255.
                    activity.currentPage().videoView.getBackground().setAlpha(0);
                }
                PoiPlayer player = PoiPlayer.INSTANCE;
                // The shared PoiPlayer instance is told to toggle before the page updater is
                // scheduled.
                player.toggleIfNotPaused();
                // The first run of pageUpdater comes 100 ms after the video starts.
                activity.handler.postDelayed(activity.pageUpdater, 100);
                Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade);
                activity.currentPage().playButton.startAnimation(fadeOut);
                // Mode 0 of SlideShowAnimationListener is attached when the fade is for starting
                // playback.
                fadeOut.setAnimationListener(new SlideShowAnimationListener(activity, 0));
            }
        }
    }

    /**
     * Re-enables the sound recorder control when the activity has one; when it has none, the click
     * does nothing.
     */
    private void setMessagesEnabled() {
        CustomHolderMessagesActivity messenger = (CustomHolderMessagesActivity) target;
        if (messenger.soundRecorder != null) {
            messenger.soundRecorder.setEnabled(true);
        }
    }

    /**
     * Same play and pause toggle as the slide show, but pausing is done inline here. It uses
     * SlideShowChatAnimationListener mode 1 for pause and mode 0 for play, schedules
     * progressUpdater, and does not call PoiPlayer.
     */
    private void toggleChatPlayback() {
        SlideShowChatActivity activity = (SlideShowChatActivity) target;
        if (activity.currentPage().videoView.isPlaying()) {
            if (activity.currentPage().videoView != null && activity.currentPage().videoView.isPlaying()) {
                activity.currentPage().videoView.pause();
                activity.currentPage().playing = false;
                Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade);
                activity.currentPage().playButton.startAnimation(fadeOut);
                fadeOut.setAnimationListener(new SlideShowChatAnimationListener(activity, 1));
            }
        } else {
            if (activity.currentPage().videoView != null && !activity.currentPage().videoView.isPlaying()) {
                activity.currentPage().videoView.start();
                activity.currentPage().playing = true;
                if (activity.currentPage().videoView.getBackground() != null) {
                    activity.currentPage().videoView.getBackground().setAlpha(0);
                }
                activity.handler.postDelayed(activity.progressUpdater, 100);
                Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade);
                activity.currentPage().playButton.startAnimation(fadeOut);
                fadeOut.setAnimationListener(new SlideShowChatAnimationListener(activity, 0));
            }
        }
    }

    /**
     * Reads the action code once, casts the target for that branch, and returns right after
     * handling it. Only case 16 and parts of case 13 catch their own exceptions; elsewhere an
     * exception thrown here leaves onClick.
     */
    @Override
    public final void onClick(View v) {
        int act = this.action;
        switch (act) {
            case 0:
                dispatchMessage(v);
                return;
            case 1:
                invokeListener(v);
                return;
            case 2:
                checkDeviceAuth();
                return;
            case 3:
                invokeCallback();
                return;
            case 4:
                dismissShareDialog();
                return;
            case 5:
                togglePanelState();
                return;
            case 6:
                showTagToast(v);
                return;
            case 7:
                showActionBarMenu();
                return;
            case 8: {
                NotebookAdapter adapter = (NotebookAdapter) target;
                adapter.itemStates.get(v);
                return;
            }
            case 9:
                openRouteActivity();
                return;
            case 10:
                toggleSlideShowPlayback();
                return;
            case 11:
                setMessagesEnabled();
                return;
            case 12:
                toggleChatPlayback();
                return;
            case 13: {
                VideoWithSurfaceVwActivity acts = (VideoWithSurfaceVwActivity) target;
                // A second tap while recording stops the recorder, returns the accumulated
                // duration to the caller and finishes the activity.
                if (acts.recording) {
                    try {
                        acts.mediaRecorder.stop();
                        acts.releaseMediaRecorder();
                        acts.recordButton.setText("REC");
                        acts.recording = false;
                        // The current segment's elapsed time is added to the running total before
                        // the result is built.
                        acts.totalElapsed += acts.segmentElapsed;
                        acts.handler.removeCallbacks(acts.timerRunnable);
                        Intent result = new Intent();
                        // The caller receives the "duration" extra together with RESULT_OK.
                        result.putExtra("duration", acts.duration);
                        acts.setResult(Activity.RESULT_OK, result);
                        acts.finish();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        acts.releaseMediaRecorder();
                        acts.recordButton.setText("REC");
                        acts.recording = false;
                        acts.handler.removeCallbacks(acts.timerRunnable);
                    }
                } else {
                    try {
                        VideoWithSurfaceVwActivity instance = acts;
                        // Any open Camera is released and its field cleared before the recorder is
                        // prepared.
                        if (instance.camera != null) {
                            instance.camera.release();
                            instance.camera = null;
                        }
                        instance.zoomControls.setVisibility(View.GONE);
                        int perm = androidx.core.content.ContextCompat.checkSelfPermission(
                                instance.instance,
                                Manifest.permission.RECORD_AUDIO);
                        // Without RECORD_AUDIO permission it only issues the request with code 10,
                        // and this click ends without starting the recorder.
                        if (perm != PackageManager.PERMISSION_GRANTED) {
                            androidx.core.app.ActivityCompat.requestPermissions(instance.instance, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                        } else {
                            boolean prepared = instance.prepareMediaRecorder2();
                            // When preparation fails, a toast is shown and the activity finishes
                            // without recording.
                            if (!prepared) {
                                Toast.makeText(instance, "Fail in prepareMediaRecorder()!\n - Ended -", Toast.LENGTH_LONG).show();
                                instance.finish();
                                return;
                            }
                            instance.mediaRecorder.start();
                            instance.recording = true;
                            instance.recordButton.setText("STOP");
                            VideoWithSurfaceVwActivity vwa = instance;
                            // The camera field was cleared above, so this runs only when something
                            // in between, such as prepareMediaRecorder2, assigned a new Camera.
                            if (vwa.camera != null) {
                                Camera.Parameters params = vwa.camera.getParameters();
                                List<String> modes = params.getSupportedFocusModes();
                                // Continuous video focus is preferred, then auto focus; when
                                // neither is supported, the focus mode is left unchanged.
                                if (modes.contains("continuous-video")) {
                                    params.setFocusMode("continuous-video");
                                } else {
                                    if (modes.contains("auto")) {
                                        params.setFocusMode("auto");
                                    }
                                }
                                vwa.camera.setParameters(params);
                            }
                            // uptimeMillis is not affected by wall-clock changes, and a zero delay
                            // runs the timer on the handler's next pass.
                            instance.recordStartTime = SystemClock.uptimeMillis();
                            instance.handler.postDelayed(instance.timerRunnable, 0);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        acts.releaseMediaRecorder();
                        acts.recording = false;
                        Toast.makeText(acts, R.string.camera_unavaliable, Toast.LENGTH_LONG).show();
                        acts.finish();
                    }
                }
                return;
            }
            case 14: {
                ((HotelInfoCameraActivity) target).onBackPressed();
                return;
            }
            case 15: {
                HotelInfoPOIBusinessActivity poiBusiness = (HotelInfoPOIBusinessActivity) target;
                // Toggles the POI in favorites. Removing updates storage, then swaps in the
                // outlined star, then toasts; adding toasts first, then stores the POI and shows
                // the filled star.
                if (FavoritesHelper.isFavorite(poiBusiness.poiId)) {
                    FavoritesHelper.removeFavorite(poiBusiness.poiId);
                    poiBusiness.favoriteButton.setImageResource(R.drawable.ic_star_border_24px_wrapper);
                    Toast.makeText(poiBusiness, poiBusiness.poi.poi.getTitle() + " " + poiBusiness.getString(R.string.favorites_toast_text_removed), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(poiBusiness, poiBusiness.poi.poi.getTitle() + " " + poiBusiness.getString(R.string.favorites_toast_text), Toast.LENGTH_LONG).show();
                    FavoritesHelper.addFavorite(poiBusiness.poiId);
                    poiBusiness.favoriteButton.setImageResource(R.drawable.ic_star_24px_wrapper);
                }
                return;
            }
            case 16: {
                HotelInfoStartPageActivity act17 = (HotelInfoStartPageActivity) target;
                // Case 16 resets every city tile to its normal look, highlights the tapped one,
                // updates the go-to-city bar and main image, and may navigate. Any exception is
                // logged, and changes already applied stay on screen.
                v.startAnimation(AGActionBarActivity.clickAnimation);
                try {
                    // Index 0 is used as a text size in sp and index 1 as an image height in dp
                    // that is multiplied by density.
                    float[] textSizes = HotelInfoStartPageActivity.getTileDimensions();
                    LinearLayout container = (LinearLayout) act17.findViewById(R.id.imagesList);
                    if (container != null) {
                        for (int i = 0; i < container.getChildCount(); i++) {
                            View item = container.getChildAt(i);
                            ImageView imv = (ImageView) item.findViewById(R.id.pictureIV);
                            float base = textSizes[1];
                            float px = AGActionBarActivity.displayMetrics.density * base;
                            // Width is height divided by 0.5, which is twice the height. For
                            // example, base 60 at density 2.0 gives a 120 px high, 240 px wide
                            // image.
                            imv.setLayoutParams(new LinearLayout.LayoutParams((int) (px / 0.5f), (int) px));
                            imv.invalidate();
                            TextView tv = (TextView) item.findViewById(R.id.city_nameTV);
                            tv.setTypeface(null, Typeface.NORMAL);
                            tv.setTextSize(textSizes[0]);
                            tv.invalidate();
                            ImageView boldImg = (ImageView) item.findViewById(R.id.white_contur_IV);
                            if (boldImg != null) {
                                boldImg.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The tag must have the form "<countryKey>_<index>", for example "K_2", which
                    // picks the city at index 2 of group K. A key containing "_" would shift the
                    // parts, and a non-numeric index throws NumberFormatException, which the catch
                    // below logs.
                    String tag = (String) v.getTag();
                    String[] parts = tag.split("_");
                    CountryInfo con = (CountryInfo) act17.countryGroups.get(parts[0]);
                    // requireNonNull throws when the country key is missing from countryGroups, so
                    // that case also ends in the logged catch.
                    City city = (City) Objects.requireNonNull(con).cities.get(Integer.parseInt(parts[1]));
                    String cid = city.getId();
                    String cname = city.getName();
                    LinearLayout goCity = (LinearLayout) act17.findViewById(R.id.goToCityLL);
                    if (goCity != null) {
                        // The bar is made visible only when the page was opened from the menu or
                        // the screen tier is 2; otherwise its visibility is left as it was.
                        if (act17.isFromMenu
                                || AGActionBarActivity.screenSize == 2) {
                            goCity.setVisibility(View.VISIBLE);
                        }
                        goCity.setTag(cid);
                        TextView sel = (TextView) act17.findViewById(R.id.selected_city_nameTV);
                        if (sel != null) {
                            sel.setText(cname);
                            int len = cname.length();
                            int tier = AGActionBarActivity.screenSize;
                            if (tier == 0) {
                                // On tier 0, names longer than 24 characters get 22 sp and the
                                // rest get 32 sp; on a short landscape screen this becomes 20 or
                                // 26.
                                float size = len > 24 ? 22f : 32f;
                                int orient = act17.getResources().getConfiguration().orientation;
                                if (orient == Configuration.ORIENTATION_LANDSCAPE) {
                                    DisplayMetrics dm = AGActionBarActivity.displayMetrics;
                                    int mw = dm.widthPixels;
                                    float dens = dm.density;
                                    // Max width is the screen width minus 270 dp in total. For
                                    // example, 1920 px at density 2.0 leaves 1920 − 540 = 1380 px.
                                    sel.setMaxWidth(mw - (int) (dens * 40.0f + (10.0f * dens + 220.0f * dens)));
                                    DisplayMetrics dm2 = AGActionBarActivity.displayMetrics;
                                    // A landscape height under 340 dp, for example 720 px at
                                    // density 2.5 (288 dp), uses the smaller sizes and removes the
                                    // bar's bottom margin.
                                    if (dm2.heightPixels / dm2.density < 340.0f) {
                                        size = len > 24 ? 20f : 26f;
                                        android.view.ViewGroup.LayoutParams lp = goCity.getLayoutParams();
                                        if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
                                            ((android.view.ViewGroup.MarginLayoutParams) lp).bottomMargin = 0;
                                        }
                                    }
                                }
                                // Applied after the landscape adjustments, so the smaller size
                                // wins on short screens.
                                sel.setTextSize(size);
                            } else if (tier == 1) {
                                float size = len > 24 ? 28f : 38f;
                                sel.setTextSize(size);
                                int orient = act17.getResources().getConfiguration().orientation;
                                if (orient == Configuration.ORIENTATION_LANDSCAPE) {
                                    DisplayMetrics dm = AGActionBarActivity.displayMetrics;
                                    int mw = dm.widthPixels;
                                    float dens = dm.density;
                                    // On tier 1 the text size is set before this, and the width
                                    // loses 396 dp in total. For example, 2048 px at density 1.5
                                    // leaves 2048 − 594 = 1454 px.
                                    sel.setMaxWidth(mw - (int) (dens * 46.0f + (10.0f * dens + dens * 340.0f)));
                                }
                            }
                        }
                    }
                    act17.loadMainImage(city.getLogo());
                    DisplayMetrics dm = AGActionBarActivity.displayMetrics;
                    float hdp = dm.heightPixels / dm.density;
                    android.view.ViewParent parent = v.getParent();
                    if (parent != null) {
                        // The tapped tile's name is found among the views collected from its
                        // parent, by the first TextView whose toString text contains the id name
                        // city_nameTV.
                        java.util.ArrayList<View> stack = HotelInfoStartPageActivity.collectViews((View) parent);
                        for (View fv : stack) {
                            if (fv instanceof TextView
                                    && fv.toString().contains("city_nameTV")) {
                                TextView ntv = (TextView) fv;
                                ntv.setTypeface(null, Typeface.BOLD);
                                // The extra 2 sp is applied only when the screen is at least 340
                                // dp tall; the name is made bold either way.
                                if (hdp >= 340.0f) {
                                    ntv.setTextSize(textSizes[0] + 2.0f);
                                }
                                ntv.invalidate();
                                break;
                            }
                        }
                        // The outline image is searched for one level higher, under the
                        // grandparent, and the first match is made visible.
                        android.view.ViewParent p2 = parent.getParent();
                        if (p2 != null) {
                            java.util.ArrayList<View> stack2 = HotelInfoStartPageActivity.collectViews((View) p2);
                            for (View fv : stack2) {
                                if (fv instanceof ImageView
                                        && fv.toString().contains("white_contur_IV")) {
                                    ImageView bold = (ImageView) fv;
                                    bold.setVisibility(View.VISIBLE);
                                    bold.invalidate();
                                    break;
                                }
                            }
                        }
                    }
                    // With no aux_image_number tag, it navigates through goToCity, using a new
                    // ImageView that carries the city id as its tag. With the tag present, the tag
                    // is cleared instead, so that click skips navigation once.
                    Object onImageTap = v.getTag(R.integer.aux_image_number);
                    if (onImageTap == null) {
                        ImageView dummy = new ImageView(AGApplication.instance);
                        dummy.setTag(cid);
                        act17.goToCity(dummy);
                    } else {
                        v.setTag(R.integer.aux_image_number, null);
                    }
                } catch (Exception ex) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", ex);
                }
                return;
            }
            case 17: {
                ((HotelInfoTakePhotoActivity) target).onBackPressed();
                return;
            }
            case 18: {
                JournalPlaybackActivity journal = (JournalPlaybackActivity) target;
                // Resuming needs a non-empty event list; with a null or empty list, the click
                // leaves the journal paused. Pausing sets the play icon, and resuming does not
                // change the icon here.
                if (journal.animationPaused) {
                    ArrayList entries = journal.events;
                    if (entries != null
                            && entries.size() != 0) {
                        journal.animationPaused = false;
                        journal.startAnimation();
                    }
                } else {
                    journal.animationPaused = true;
                    journal.playPauseButton.setImageResource(R.drawable.play_28_blue);
                }
                return;
            }
            case 19: {
                MyVisitsActivity mva = (MyVisitsActivity) target;
                Intent intent = new Intent(mva, MyVisitorsActivity.class);
                Bundle b = new Bundle();
                // MyVisitorsActivity opens with edit_mode_key set to false.
                b.putBoolean("edit_mode_key", false);
                intent.putExtras(b);
                mva.startActivity(intent);
                return;
            }
            case 20: {
                SlideShowCommentActivity slide23 = (SlideShowCommentActivity) target;
                if (slide23.pagerAdapter.currentHolder().videoView.isPlaying()) {
                    slide23.pauseVideo();
                } else {
                    slide23.playVideo();
                }
                return;
            }
            case 21: {
                SlideShowVideoHelpActivity slide24 = (SlideShowVideoHelpActivity) target;
                if (slide24.currentPage().videoView.isPlaying()) {
                    slide24.pauseVideo();
                } else {
                    slide24.playVideo();
                }
                return;
            }
            case 22: {
                VisitorEditActivity visitor = (VisitorEditActivity) target;
                // The activity closes only when validation and saving succeed; on failure it stays
                // open.
                boolean ok = VisitorEditActivity.validateAndSave(visitor);
                if (ok) {
                    visitor.onBackPressed();
                }
                return;
            }
            case 23: {
                // The view tag must be a String POI id; it is used both as the recorded id and for
                // the AppData lookup.
                String filterId = (String) v.getTag();
                MultiAdapter multi = ((FilterAdapter) target).adapter;
                // Nothing happens, and no sound plays, when the FilterAdapter has no MultiAdapter.
                if (multi != null) {
                    NotificationSoundPlayer.instance.playNotification();
                    NavigationEngine ne = EventBus.getInstance().engine;
                    j4_2 adapter = null;
                    if (ne != null) {
                        adapter = ne.observers.current();
                    }
                    if (adapter != null) {
                        // Locks are taken in a fixed order, the adapter first and then the
                        // IdSetHolder in its d field, before the id is added to that holder's ids.
                        // Other code locking the same pair must use the same order to avoid
                        // deadlock.
                        synchronized (adapter) {
                            synchronized ((IdSetHolder) adapter.d) {
                                ((IdSetHolder) adapter.d).ids.add(filterId);
                            }
                        }
                    }
                    PoiItem item = AppData.getInstance().getPoiById(filterId);
                    // A negative position is taken to mean the POI is not listed. When it is
                    // listed, it is removed and the list is redrawn.
                    if (((BasePoiActivity) multi.target).filterAdapter.getPosition(item) >= 0) {
                        ((BasePoiActivity) multi.target).filterAdapter.remove(item);
                        ((BasePoiActivity) multi.target).filterAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            case 24: {
                ((RouteViewHolder) target).startRoute(v);
                return;
            }
            case 25: {
                CountryViewHolder cvh = (CountryViewHolder) target;
                // Case 25 works like case 16 but for a country view holder: it finds the city by
                // id, resets all tiles, highlights the tapped one, and updates the main image and
                // go-to-city text.
                v.startAnimation(cvh.owner.animation);
                float[] ts = CityImageAdapter.getTextSizes(cvh.owner);
                City selectedCity = null;
                {
                    String tag = (String) v.getTag();
                    // The first city whose id equals the tag is selected. With no match,
                    // selectedCity stays null.
                    Iterator it = cvh.country.cities.iterator();
                    while (it.hasNext()) {
                        City c = (City) it.next();
                        if (c.getId().equals(tag)) {
                            selectedCity = c;
                            break;
                        }
                    }
                }
                // A single-row list gets images resized and names reset. A grid of rows gets only
                // names reset and outlines hidden, with image sizes left unchanged.
                if (cvh.imagesList != null) {
                    for (int i = 0; i < cvh.imagesList.getChildCount(); i++) {
                        View item = cvh.imagesList.getChildAt(i);
                        ImageView imv = (ImageView) item.findViewById(R.id.pictureIV);
                        // For example, base 50 at density 3.0 gives 150 px high and 300 px wide.
                        float sd = ts[1] * cvh.owner.metrics.density;
                        imv.setLayoutParams(new LinearLayout.LayoutParams((int) (sd / 0.5f), (int) sd));
                        imv.invalidate();
                        TextView tv = (TextView) item.findViewById(R.id.city_nameTV);
                        tv.setTypeface(null, Typeface.NORMAL);
                        tv.setTextSize(ts[0]);
                        tv.invalidate();
                    }
                } else if (cvh.imagesRow != null) {
                    for (int i = 0; i < cvh.imagesRow.getChildCount(); i++) {
                        LinearLayout row = (LinearLayout) cvh.imagesRow.getChildAt(i);
                        for (int j = 0; j < row.getChildCount(); j++) {
                            View item = row.getChildAt(j);
                            TextView tv = (TextView) item.findViewById(R.id.city_nameTV);
                            tv.setTypeface(null, Typeface.NORMAL);
                            tv.setTextSize(ts[0]);
                            tv.invalidate();
                            ImageView ic = (ImageView) item.findViewById(R.id.white_contur_IV);
                            ic.setVisibility(View.GONE);
                        }
                    }
                }
                android.view.ViewParent parent = v.getParent();
                if (parent != null) {
                    java.util.ArrayList<View> stack = CityImageAdapter.collectViews((View) parent);
                    for (View fv : stack) {
                        if (fv instanceof TextView
                                && fv.toString().contains("city_nameTV")) {
                            TextView ntv = (TextView) fv;
                            ntv.setTypeface(null, Typeface.BOLD);
                            // Unlike case 16, the extra 2 sp is applied whatever the screen
                            // height.
                            ntv.setTextSize(ts[0] + 2.0f);
                            ntv.invalidate();
                            break;
                        }
                    }
                    android.view.ViewParent p2 = parent.getParent();
                    if (p2 != null) {
                        java.util.ArrayList<View> stack2 = CityImageAdapter.collectViews((View) p2);
                        for (View fv : stack2) {
                            if (fv instanceof ImageView
                                    && fv.toString().contains("white_contur_IV")) {
                                ImageView bold = (ImageView) fv;
                                bold.setVisibility(View.VISIBLE);
                                bold.invalidate();
                                break;
                            }
                        }
                    }
                }
                android.content.Context ctx = v.getContext();
                // The main image is replaced only when the tapped view's own context is
                // HotelInfoStartPageActivity.
                if (ctx instanceof HotelInfoStartPageActivity) {
                    ((HotelInfoStartPageActivity) ctx).loadMainImage(selectedCity.getLogo());
                }
                if (cvh.goToCityLayout != null && cvh.goToCityText != null) {
                    String name = selectedCity.getName();
                    String cid = selectedCity.getId();
                    cvh.goToCityText.setText(name);
                    cvh.goToCityLayout.setTag(cid);
                    int mode = cvh.owner.mode;
                    if (mode == 0) {
                        float size = name.length() > 24 ? 22f : 32f;
                        cvh.goToCityText.setTextSize(size);
                        DisplayMetrics dm = cvh.owner.metrics;
                        int mw = dm.widthPixels;
                        float dens = dm.density;
                        // Mode 0 caps width at the screen width minus 60 dp. For example, 1080 px
                        // at density 3.0 leaves 900 px. Mode 1 only sets the text size.
                        cvh.goToCityText.setMaxWidth(mw - (int) (dens * 40.0f + 20.0f * dens));
                    } else if (mode == 1) {
                        float size = name.length() > 24 ? 28f : 38f;
                        cvh.goToCityText.setTextSize(size);
                    }
                }
                if (cvh.owner.activity instanceof HotelInfoStartPageActivity) {
                    // The same aux_image_number rule as case 16 applies, but the tapped view
                    // itself is passed to goToCity.
                    Object taggle = v.getTag(R.integer.aux_image_number);
                    if (taggle == null) {
                        ((HotelInfoStartPageActivity) cvh.owner.activity).goToCity(v);
                    } else {
                        v.setTag(R.integer.aux_image_number, null);
                    }
                }
                return;
            }
            case 26: {
                CountryCityViewHolder cvh2 = (CountryCityViewHolder) target;
                v.startAnimation(cvh2.adapter.fadeAnimation);
                CountryCityAdapter adapter2 = cvh2.adapter;
                // With no selected country, the click only plays the animation.
                if (adapter2.selectedCountry != null) {
                    float[] ts2 = CountryCityAdapter.computeCellSizes(adapter2);
                    android.view.ViewParent parent = v.getParent();
                    if (parent != null) {
                        java.util.ArrayList<View> stack = CountryCityAdapter.flattenViews((View) parent);
                        for (View fv : stack) {
                            if (fv instanceof TextView
                                    && fv.toString().contains("city_nameTV")) {
                                TextView ntv = (TextView) fv;
                                ntv.setTypeface(null, Typeface.BOLD);
                                ntv.setTextSize(ts2[0] + 2.0f);
                                // Only the first matching name under the parent is made bold, with
                                // 2 sp extra and up to 3 lines. Other cells are not reset here.
                                ntv.setMaxLines(3);
                                ntv.invalidate();
                                break;
                            }
                        }
                    }
                    if (cvh2.adapter.activity instanceof HotelInfoStartPageActivity) {
                        Object taggle = v.getTag(R.integer.aux_image_number);
                        if (taggle == null) {
                            ((HotelInfoStartPageActivity) cvh2.adapter.activity).goToCity(v);
                        } else {
                            v.setTag(R.integer.aux_image_number, null);
                        }
                    }
                }
                return;
            }
            case 27: {
                throw new NullPointerException();
            }
            case 28: {
                PoiCellViewHolder pvh = (PoiCellViewHolder) target;
                RoutesFragmentCallback cb = (RoutesFragmentCallback) pvh.owner.listener;
                String id = pvh.poi.getId();
                // Asks for confirmation before deleting the favorite route: the title is empty,
                // the message is the is_delete string followed by the route's name, and only the
                // yes button gets a listener, a ClickListener built with 5, the callback and the
                // id.
                DialogManagerHolder.manager.createTwoButtonDialog(
                        cb.fragment.getContext(),
                        "",
                        cb.fragment.getResources().getString(R.string.is_delete) + " " + FavoritesHelper.getFavoriteRoute(id).getName(),
                        cb.fragment.getContext().getString(R.string.answer_yes),
                        cb.fragment.getContext().getString(R.string.answer_no),
                        new ClickListener(5, cb, id),
                        null,
                        R.layout.alert_dialog_planning
                ).show();
                return;
            }
            default: {
                // Every unlisted action code lands here. The visitor is removed from storage, and
                // a new VisitAdapter is built from the fresh list, with the negation of the
                // activity's editMode passed as the edit flag.
                VisitorViewHolder vvh = (VisitorViewHolder) target;
                VisitorsActivityRef callback = vvh.owner.notifier;
                // Nothing is removed when the owner has no notifier. When it has one, the notifier
                // must be a MyVisitorsActivity.
                if (callback != null) {
                    Visitor v2 = vvh.visitor;
                    MyVisitorsActivity outer = (MyVisitorsActivity) callback;
                    FootprintHelper.removeVisitor(v2.getId());
                    RecyclerView rv = outer.visitorsRecyclerView;
                    List<Visitor> newList = FootprintHelper.getVisitors();
                    boolean edit = !outer.editMode;
                    rv.setAdapter(new VisitAdapter(outer, newList, outer, outer, edit));
                }
                return;
            }
        }
    }

    /**
     * Nothing here checks that the target suits the action; a mismatch shows up only as a
     * ClassCastException on the first click.
     */
    public ClickDispatcher(Object target, int action) {
        this.action = action;
        this.target = target;
    }
}
