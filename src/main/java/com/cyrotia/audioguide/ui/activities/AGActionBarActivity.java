/*
 * Base activity for the app's screens. It holds screen-wide static state (size class, spacing,
 * display metrics, a media-capture flag), lays out and colours the top toolbar, the bottom toolbar
 * and the grid popup menu, and starts photo, video and audio comment capture. onCreate sets
 * screenSize, spacing and toolbar button sizes, and setupToolbar, getZoomState and menuToggle read
 * them later. onStart fills bottomBarItems through setupBottomToolbar, and menuToggle turns that
 * set into menu entries. Partner data is kept in preferences as "@@"-joined strings, written by
 * updatePartnersData and rewritten by the alter-mode methods. Permission requests map a 16-bit
 * code to a listener until onRequestPermissionsResult answers.
 */
package com.cyrotia.audioguide.ui.activities;

import app.hotel.adapters.HotelFilterAdapter;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.VectorEnabledTintResources;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import annotations.OnEvent;

import app.ui.UpdateAndResultHandler;
import app.ui.BackgroundProvider;
import app.ui.ViewCleaningActivity;
import app.ui.ZoomState;
import app.ui.BeaconVisibilityRunnable;
import app.ui.ActivityActionListener;
import app.ui.MediaPermissionListener;
import app.ui.AGDialogClickListener;
import app.ui.DialogDismissListener2;
import app.ui.DialogDismissTask;
import app.ui.EmptyDismissListener;
import app.ui.SearchTextWatcher;
import app.ui.GpsPopupButtonListener;
import app.ui.AppUpdateStateListener;
import app.ui.AudioRecordingCallback;
import app.ui.CommonServicesFragment;
import app.ui.ProgressUpdateTask;
import app.ui.NavigationCallback;
import app.ui.ActionBarClickListener;

import app.beacon.BeaconServiceController;

import browser.TabsConnectionCallback;

import app.adapter.TypedHolder;
import app.adapter.EventBus;

import app.actions.BackgroundTask;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.gms.tasks.Task;
import com.goterl.lazysodium.LazySodiumAndroid;
import com.graphhopper.util.Helper;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.permission.PermissionRequestListener;
import com.cyrotia.audioguide.data.sqllite.ChatDB;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.json.HotelInfoDocWrapper;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.chat.ChatHotel;
import com.cyrotia.audioguide.ui.activities.chat.ChatItem;
import com.cyrotia.audioguide.ui.activities.chat.ChatStartActivity;
import com.cyrotia.audioguide.ui.activities.customtab.AppServicesActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelNotificationViewActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoImagesAttributesActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoIntroActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOICommentsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoParentForLoadPartnerActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoServicesActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageLoadMultiCityActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageLoadPartnerActivity;
import com.cyrotia.audioguide.ui.activities.hotels.MyVisitorsActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SearchWordWatcher;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.cyrotia.audioguide.ui.components.StatisticsObject;
import com.cyrotia.audioguide.workers.SubscribeWorkerBatch;
import com.cyrotia.audioguide.workers.SubscribeWorkerHotelSystemMessages;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.json.HotelInfoDoc;
import com.cyrotia.mtg.model.misc.DownloadPartnerInfo;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.misc.TagIndex;
import com.cyrotia.mtg.model.mobile.BoundingBox;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.MapArea;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import components.BottomBarState;
import components.FilterItemListener;

import environment.NetworkUtils;

import app.dialog.DialogManager;
import app.dialog.DialogManagerHolder;


import app.clicks.ActionReceiver;
import app.clicks.DispatchRunnable;

import app.util2.MiscUtils;

import java.util.Objects;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;

import listeners.MicrophoneDialogListener;

import app.log.Logger2;

import messages.RefreshEvent;

import music.MusicPlayer;

import app.ads.AdsManager;

import app.filter.GridPopupMenu;

import app.prefs.AppPreferences;
import app.prefs.TextUtils2;

import recorder.ActionHandler;

import app.tasks2.TaskThread;

import tabs.TabsServiceConnection;

import app.tabs.CustomTabHolder;

import taskbus.TaskBus;
import app.tasks.TaskEvent;

public class AGActionBarActivity extends ViewCleaningActivity implements TabsConnectionCallback {
    public static LazySodiumAndroid lazySodium;
    /** The application and its context, kept by the chat screens for their workers. */
    public static AGApplication appInstance;
    public static Context appContext;
    /**
     * Time in ms of the last chat-data request made by setupBottomToolbar when the active-chat
     * state is 1. A new request waits until 180000 ms (3 min) have passed since this value, and it
     * is stamped even when the request itself was skipped.
     */
    public static long lastChatDataRequestTime;
    /**
     * Stamped by updatePartnersData each time it rebuilds the partner map. A call that comes
     * within 10000 ms of this time returns the stored map unchanged, so bursts of QR responses
     * rebuild it only once.
     */
    public static long lastPartnersDataUpdateTime;
    /**
     * Grid spacing in dp. It is 6 on small screens and onCreate raises it to 10 on medium and 12
     * on large ones. spacingPx is that value times the display density, truncated; for example 12
     * dp at density 2.0 gives 24 px.
     */
    public static int spacingDp;
    public static int spacingPx;
    public static final float MAX_PERCENT;
    /**
     * Loaded from R.anim.alpha in onCreate and played on tapped views in onTermsPressed and
     * startBnb. It stays null until the first screen has been created.
     */
    public static Animation clickAnimation;
    /**
     * Screen size class chosen in onCreate: 0 for small, 1 when both sides exceed 500 dp, 2 when
     * both reach 800 dp. Toast scaling, title sizes, menu icon sizes, column counts and spinner
     * size all branch on it.
     */
    public static int screenSize;
    /**
     * Refreshed in onCreate, onResume and getZoomState, and filled by setupToolbar when still
     * null. adjustShowOnMapButton and updateSpinner read it directly, so they expect one of those
     * to have run first.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * True while a photo, video or audio capture is under way. The comment button handlers return
     * at once while it is set, so each failure path in the capture methods clears it again to
     * unlock the buttons.
     */
    public static volatile boolean mediaCaptureInProgress;
    // Screen-wide flags the hotel screens read: reload the journal grid on start, sync comments in
    // the background, refresh a slide show on resume, use the journal theme.
    public static boolean reloadOnStart;
    public static boolean backgroundSyncEnabled;
    public static boolean refreshOnResume;
    public static boolean journalTheme;
    /**
     * Both location permissions. startMediaCapture checks the same pair before it decides whether
     * to warn that GPS is off.
     */
    public static final String[] LOCATION_PERMISSIONS;
    // Asked before a photo, video or audio comment is captured.
    public static final String[] mediaPermissions = {"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
    /**
     * MediaStore row created by captureVideo and handed to the camera app as the output target. It
     * is replaced on every video capture.
     */
    public Uri videoUri;
    /**
     * Set true in onCreate. setupToolbar shows the menu button only when it is true and counts its
     * width when it sizes the title.
     */
    public boolean showButtonsMenu;
    /**
     * Set true in onCreate. setupToolbar shows the home button and reserves its width when it is
     * true.
     */
    public boolean showHomeButton;
    /**
     * Context and media type saved by startMediaCapture while the GPS-off dialog is open, so the
     * capture can go on once the dialog is answered.
     */
    public Context pendingContext;
    /**
     * Set true in onCreate. The chat unread sign and the chat item of the bottom bar are handled
     * only while it is true.
     */
    public boolean chatEnabled;
    public String pendingMediaType;
    /**
     * Read from the intent extra "backgroundNodeId" in onCreate. The three gallery colour getters
     * look this node up, and setNodeBackgroundParams passes it on to child nodes that have no
     * background of their own.
     */
    public String backgroundNodeId;
    public String infoText;
    /**
     * Created anew by each menuToggle call; onStop dismisses its popup window.
     */
    public GridPopupMenu popupMenu;
    /**
     * Result of setupBottomToolbar in onStart. It is null when the screen has no bottom toolbar or
     * hides it, so its readers check for null.
     */
    public BottomBarState bottomBarState;
    public GridPopupMenu secondPopupMenu;
    /**
     * Set in onCreate to screenSize*10+50, for example 70 on a large screen. createTextIcon draws
     * its text at 1.4 times this value in dp.
     */
    public int toolbarIconSize;
    public View menuAnchor;
    /**
     * Runs ProgressUpdateTask every 2000 ms while an offline load is in progress. updateSpinner
     * keeps at most one at a time, and it is cancelled when loading ends, when the network drops,
     * and in onDestroy.
     */
    public Timer spinnerTimer;
    // Offline-load progress views of the city and hotel entries; null where a screen has none.
    public TextView cityProgressText;
    public TextView hotelProgressText;
    public ImageView cityDeleteButton;
    public ImageView hotelDeleteButton;
    public View hotelProgressView;
    /**
     * Read from the intent extra "isOffersNode". setNodeBackgroundParams copies it into each node
     * opened from this screen.
     */
    public boolean isOffersNode;
    public TextView subtitleView;
    public TextView titleView;
    public ImageView headerImage;
    /**
     * Toolbar button size in dp: 45 on small screens, 80 on medium and large ones. setupToolbar
     * enlarges the buttons only above 45, and it subtracts one button size per visible button from
     * the screen width to size the title.
     */
    public float toolbarButtonSize;
    public TextView infoView;
    /**
     * Button padding in dp: 5 on small screens and 26 on larger ones. It is also subtracted twice
     * from the free width when the title width is worked out.
     */
    public float toolbarButtonPadding;
    public ImageView logoView;
    public LinearLayout contentLayout;
    /**
     * Read from the intent extra "search_item"; it is false when the extra is absent.
     */
    public boolean fromSearch;
    /**
     * The recorder card added by showSoundRecorder. A non-null value means the recorder is already
     * on screen, so a second request only clears the capture flag.
     */
    public CardView recorderCard;
    public Chronometer recordChronometer;
    public AppUpdateManager appUpdateManager;
    public ImageButton recordIndicator;
    public AppUpdateStateListener installStateListener;
    /**
     * ActionHandler that drives the audio recording. showSoundRecorder creates it together with
     * the card and gives it an AudioRecordingCallback.
     */
    public ActionHandler soundRecorder;
    /**
     * Fragment whose view toggleServices shows and hides. When it or its view is missing,
     * toggleServices shows the "wrong response" toast instead.
     */
    public CommonServicesFragment servicesFragment;
    public LinearLayout buttonsMenuLayout;
    /**
     * Found by setupToolbar. menuToggle switches its tag from "menu_icon" to "menue_close_icon"
     * and swaps its image for the close icon.
     */
    public ImageView buttonsMenuIcon;
    /**
     * Taken from AppData once in onCreate and cleared there, so only the screen created next sees
     * the value.
     */
    public String lastOpenedService;
    public boolean backVisible;
    /**
     * When set, view lookups that fail in this activity fall back to the parent's views. This
     * covers the unread signs and the bottom toolbar items and colours.
     */
    public AGActionBarActivity parentActivity;
    public boolean closeVisible;
    /**
     * Values below 1 mean the default toolbar, which uses the inverted play icons and allows the
     * enlarged buttons. Styles 1 and 2 skip the custom top-bar colours and, on the information
     * screen, use the white close icon and a non-default menu.
     */
    public int toolbarStyle;
    public CustomTabsClient customTabsClient;
    public TabsServiceConnection customTabsConnection;
    /**
     * Browser package resolved once by bindCustomTabsService and reused by later binds.
     */
    public String customTabsPackage;
    public boolean customTabsReady;
    public CustomTabsSession customTabsSession;
    public boolean menuShown;
    public Uri photoUri;
    public long lastActionTime = 0L;
    /**
     * Set by showPartnerOnMap just before it starts the map screen.
     */
    public boolean mapOpened = false;
    public volatile int updateCheckState = 0;
    public final boolean toolbarEnabled;
    /**
     * Gates the language item of the popup menu; default true.
     */
    public boolean showLanguageItem;
    public boolean showInvite;
    public boolean showTermsItems;
    /**
     * Keeps setActivityBackground from setting the image more than once; releaseResources clears
     * it.
     */
    public boolean backgroundSet;
    /**
     * Set in onCreate to whether the stored login is empty.
     */
    public boolean notLoggedIn;
    /**
     * Shows the toolbar search button and lets showSelectedTagsTitle replace the title with the
     * selected tags.
     */
    public boolean showSearch;
    /**
     * Request code to PermissionRequestListener. requestPermissionsWithListener fills it, and
     * onRequestPermissionsResult looks the listener up and removes it after one answer.
     */
    public final HashMap permissionListeners;
    /**
     * Pending flags record a menu tap that came before HotelInfoHotelAndCityEnterActivity finished
     * loading. menuToggle sets pendingMenu, stores the tapped view and clears the other two flags.
     */
    public boolean pendingServices;
    public boolean pendingMap;
    public boolean pendingMenu;
    public View pendingMenuView;
    public boolean dataLoaded;
    /**
     * Set once the recorder's start and stop icons are set, so later recorder cards in this
     * activity skip that step.
     */
    public boolean recorderIconsSet;
    /**
     * When true, setupBottomToolbar shows the services item. When false, main services and
     * information pages get a show-on-map item instead.
     */
    public boolean showServicesButton;
    public boolean showPlayButton;
    public final ActivityActionListener beaconListener;
    /**
     * Ids of the bottom-bar items now shown, such as "bottom_chat_LL" or
     * "bottom_news_LL_with_Dot". setupBottomToolbar clears and refills it, and menuToggle builds
     * its popup from it, so the menu follows the bar that was laid out last.
     */
    public final HashSet bottomBarItems;
    /**
     * The three launchers are registered from the constructor because registerForActivityResult
     * has to run before the activity reaches STARTED. Handler codes 1 and 2 take the photo and
     * video results and code 3 takes general results.
     */
    public final ActivityResultLauncher<Intent> photoCaptureLauncher;
    public final ActivityResultLauncher<Intent> videoCaptureLauncher;
    public final ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Registered in onStart for local "CallDialog" broadcasts and unregistered in onStop, so it
     * only receives while the screen is visible.
     */
    public final ActionReceiver callDialogReceiver;

    static {
        int delegateState = androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode();
        int tintState = VectorEnabledTintResources.MAX_SDK_WHERE_REQUIRED;
        // Defaults for a small screen. onCreate raises the spacing and the size class when the
        // display is larger.
        spacingDp = 6;
        spacingPx = 0;
        MAX_PERCENT = 100.0F;
        clickAnimation = null;
        screenSize = 0;
        displayMetrics = null;
        mediaCaptureInProgress = false;
        LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    }

    /**
     * Sets the defaults that the lifecycle methods and subclasses read before onCreate changes
     * them. The three result launchers and the receiver are built here so they exist before the
     * activity starts.
     */
    public AGActionBarActivity() {
        toolbarEnabled = true;
        showLanguageItem = true;
        showInvite = true;
        showTermsItems = true;
        backgroundSet = false;
        notLoggedIn = true;
        showSearch = false;
        permissionListeners = new HashMap<>();
        pendingServices = false;
        pendingMap = false;
        pendingMenu = false;
        pendingMenuView = null;
        dataLoaded = false;
        recorderIconsSet = false;
        showServicesButton = true;
        showPlayButton = false;
        // Listener handed to BeaconServiceController.pendingTasks in onCreate and taken off again
        // in onDestroy.
        beaconListener = new ActivityActionListener(this, 0);
        bottomBarItems = new HashSet<>();
        photoCaptureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new UpdateAndResultHandler(this, 1));
        videoCaptureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new UpdateAndResultHandler(this, 2));
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new UpdateAndResultHandler(this, 3));
        callDialogReceiver = new ActionReceiver(this, 6);
    }

    /**
     * True only for a non-null node whose horizontal background array has at least one entry.
     */
    public static boolean hasHorizontalBackground(Node node) {
        if (node == null) {
            return false;
        }
        return node.getBgHorizontal() != null && node.getBgHorizontal().length > 0;
    }

    /**
     * In partner mode the partner's image is the default background of the POI screens; without a
     * partner there is none, and the screens fall back to the destination's image.
     */
    public static Drawable getDefaultBackground() {
        // A missing hotel id and an empty or missing image name both lead to null. Otherwise the
        // named image is loaded through AppData with fixed flags.
        String hotelImage = AppPreferences.sInstance.getHotelId() == null ? null : AppPreferences.sInstance.getHotelImage();
        if (hotelImage == null || hotelImage.isEmpty()) {
            return null;
        }
        return AppData.getInstance().getBackgroundImageByName(hotelImage, null, null, true, true, true, false);
    }

    /**
     * True only for a non-null node whose vertical background array has at least one entry.
     */
    public static boolean hasVerticalBackground(Node node) {
        if (node == null) {
            return false;
        }
        return node.getBgVertical() != null && node.getBgVertical().length > 0;
    }

    /**
     * Rebuilds the stored "partnersData" map from the QR response's download history and returns
     * it. The method is synchronized on the class, so concurrent calls run one after another. A
     * null holder or an empty history returns a new empty map and leaves preferences untouched.
     * Each partner id maps to nine "@@"-joined fields: name, language, a fixed digit string,
     * image, load date, destination id, app language, start-page view type and start-page image
     * size.
     */
    public static synchronized HashMap updatePartnersData(QRResponseDataHolder holder) {
        if (holder == null) {
            return new HashMap<>();
        }
        List<DownloadPartnerInfo> downloadPartnerHistory = holder.getDownloadPartnerHistory();
        if (downloadPartnerHistory != null && !downloadPartnerHistory.isEmpty()) {
            HashMap map = AppPreferences.sInstance.getStringMap("partnersData");
            long currentTimeMillis = System.currentTimeMillis();
            // Throttle: with the last rebuild at 1,000,000 ms and now 1,008,000 ms, the gap of
            // 8000 is below 10000, so the stored map comes back unchanged.
            if (currentTimeMillis - lastPartnersDataUpdateTime < 10000L) {
                return map;
            }
            lastPartnersDataUpdateTime = currentTimeMillis;
            // Clearing drops partners that are no longer in the history; only entries that pass
            // the checks below are put back.
            map.clear();
            for (DownloadPartnerInfo info : downloadPartnerHistory) {
                String hotelId = info.getHotelId();
                // Null ids and the id "-1" are skipped.
                if (hotelId != null && !hotelId.equals("-1")) {
                    String hotelName = info.getHotelName();
                    String hotelImage = info.getHotelImage();
                    String hotelDestinationId = info.getHotelDestinationId();
                    String hotelStartpageViewType = info.getHotelStartpageViewType();
                    String hotelStartpageImageSize = info.getHotelStartpageImageSize();
                    long hotelLoadDate = info.getHotelLoadDate();
                    // An entry needs a non-zero load date, a non-empty name, image and destination
                    // id, and a language; otherwise the partner is left out of the map.
                    if (hotelLoadDate != 0L && hotelName != null && !hotelName.isEmpty() && hotelImage != null
                            && !hotelImage.isEmpty() && info.getHotelLanguage() != null && hotelDestinationId != null
                            && !hotelDestinationId.isEmpty()) {
                        // Partner entries are stored as "@@"-separated fields
                        map.put(hotelId,
                                hotelName + "@@" + info.getHotelLanguage().toString() + "@@0123456789@@" + hotelImage
                                + "@@" + hotelLoadDate + "@@" + hotelDestinationId + "@@"
                                + AppPreferences.sInstance.getCurrentLanguage() + "@@" + hotelStartpageViewType + "@@"
                                + hotelStartpageImageSize);
                        // A partner that allows push and is in none of the enabled, disabled or
                        // pending owner lists goes on the pending list. The batch subscribe step
                        // below reads that list.
                        if (info.isPushAllowed() && !AppPreferences.sInstance.getEnPushOwners().contains(hotelId)
                                && !AppPreferences.sInstance.getDisPushOwners().contains(hotelId)
                                && !AppPreferences.sInstance.getMustBePushOwners().contains(hotelId)) {
                            AppPreferences.sInstance.addMustBePushOwner(hotelId);
                        }
                        // The "partners_html_start_page" set tracks partners with a custom start
                        // node. Custom node present and id absent adds the id; custom node present
                        // and id present writes nothing; no custom node and id absent writes
                        // nothing; no custom node and id present falls through and removes the id.
                        String startPageCustomNodeId = info.getStartPageCustomNodeId();
                        boolean hasCustomStartPage = startPageCustomNodeId != null && !startPageCustomNodeId.isEmpty();
                        if (hasCustomStartPage || !((SharedPreferences) AppPreferences.sInstance.source)
                                .getStringSet("partners_html_start_page", new HashSet<>()).contains(hotelId)) {
                            if (hasCustomStartPage && !((SharedPreferences) AppPreferences.sInstance.source)
                                    .getStringSet("partners_html_start_page", new HashSet<>()).contains(hotelId)) {
                                Object prefs = AppPreferences.sInstance.source;
                                Set<String> stringSet = ((SharedPreferences) prefs)
                                        .getStringSet("partners_html_start_page", new HashSet<>());
                                // A new set is built because the set returned by
                                // SharedPreferences.getStringSet must not be modified in place.
                                HashSet<String> set = new HashSet<>();
                                set.add(hotelId);
                                set.addAll(stringSet);
                                ((SharedPreferences) prefs).edit().putStringSet("partners_html_start_page", set).apply();
                            }
                            continue;
                        }
                        Object prefs = AppPreferences.sInstance.source;
                        Set<String> stringSet = ((SharedPreferences) prefs)
                                .getStringSet("partners_html_start_page", new HashSet<>());
                        HashSet<String> set = new HashSet<>(stringSet);
                        set.remove(hotelId);
                        ((SharedPreferences) prefs).edit().putStringSet("partners_html_start_page", set).apply();
                    }
                }
            }
            // The rebuilt map is saved before any subscription work, so a failing worker enqueue
            // leaves the stored map intact.
            AppPreferences.sInstance.putStringMap("partnersData", map);
            boolean online = NetworkUtils.isNetworkAvailable();
            boolean noPendingSubscriptions = AppPreferences.sInstance.getMustBePushOwners().isEmpty();
            // SubscribeWorkerBatch is queued only when the network popup has been shown, the
            // device is online, there are pending push owners and a token exists.
            if (((SharedPreferences) AppPreferences.sInstance.source).getBoolean("is_network_popup_shown", false) && online
                    && !noPendingSubscriptions && !HotelInfoPreferences.getToken().isEmpty()) {
                FirebaseService.enqueueWorker(SubscribeWorkerBatch.class);
            }
            // SubscribeWorkerHotelSystemMessages is queued when online with a token and at least
            // one stored partner has no entry in "partnersSubscribedOnSystemMessages". When every
            // partner is already subscribed, the map returns early without queuing.
            if (online && !map.isEmpty() && !HotelInfoPreferences.getToken().isEmpty()) {
                HashMap subscribed = AppPreferences.sInstance.getStringMap("partnersSubscribedOnSystemMessages");
                boolean allSubscribed = true;
                for (Object partnerId : map.keySet()) {
                    if (!subscribed.containsKey((String) partnerId)) {
                        allSubscribed = false;
                        break;
                    }
                }
                if (allSubscribed) {
                    return map;
                }
                // A failure to queue the worker is swallowed and the map is still returned.
                try {
                    FirebaseService.enqueueWorker(SubscribeWorkerHotelSystemMessages.class);
                } catch (Exception e) {
                    e.toString();
                }
            }
            return map;
        }
        return new HashMap<>();
    }

    /**
     * Sends a HEAD request to the address resolved by GuideServerSetting and returns true only for
     * status 200. setFollowRedirects is a static HttpURLConnection setting, so it affects every
     * connection made afterwards in the process, and a redirect here counts as missing. This is
     * blocking network I/O, so it must run off the main thread. Any exception is logged and gives
     * false.
     */
    public static boolean urlExists(String url) {
        try {
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection connection = (HttpURLConnection) new URL(com.cyrotia.utils.hotels.GuideServerSetting.url(url)).openConnection();
            connection.setRequestMethod("HEAD");
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
            return false;
        }
    }

    public static String replaceFontUrls(String html) {
        if (html.trim().isEmpty()) {
            return "";
        }
        return html.replace("src: url(andale-mono.ttf);", "src: url('file:///android_res/font/andalemono.ttf');")
                .replace("src: url(arial.ttf);", "src: url('file:///android_res/font/arial.ttf');")
                .replace("src: url(arial-black.ttf);", "src: url('file:///android_res/font/arialblack.ttf');")
                .replace("src: url(book-antiqua.ttf);", "src: url('file:///android_res/font/bookantiqua.ttf');")
                .replace("src: url(comic-sans-ms.ttf);", "src: url('file:///android_res/font/comicsansms.ttf');")
                .replace("src: url(courier-new.ttf);", "src: url('file:///android_res/font/couriernew.ttf');")
                .replace("src: url(georgia.ttf);", "src: url('file:///android_res/font/georgia.ttf');")
                .replace("src: url(helvetica.ttf);", "src: url('file:///android_res/font/helvetica.ttf');")
                .replace("src: url(impact.ttf);", "src: url('file:///android_res/font/impact.ttf');")
                .replace("src: url(symbol.ttf);", "src: url('file:///android_res/font/symbolmedium.ttf');")
                .replace("src: url(tahoma.ttf);", "src: url('file:///android_res/font/tahoma.ttf');")
                .replace("src: url(terminal.ttf);", "src: url('file:///android_res/font/terminal.ttf');")
                .replace("src: url(times-new-roman.ttf);", "src: url('file:///android_res/font/timesnewroman.ttf');")
                .replace("src: url(trebuchet-ms.ttf);", "src: url('file:///android_res/font/trebuc.ttf');")
                .replace("src: url(verdana.ttf);", "src: url('file:///android_res/font/verdana.ttf');");
    }

    public static String getDeviceIdentifier() {
        return NetworkUtils.getDeviceId();
    }

    /**
     * The hotel language wins only when a language set is passed and a hotel id and hotel language
     * are both stored; otherwise the app language is used. The result is lowercased, so a stored
     * "DE" gives "de".
     */
    public static String getContentLanguage(HashSet languages) {
        String language = AppPreferences.sInstance.getCurrentLanguage();
        return (languages != null && AppPreferences.sInstance.getHotelId() != null && AppPreferences.sInstance.getHotelLanguage() != null
                ? AppPreferences.sInstance.getHotelLanguage() : language).toLowerCase();
    }

    /**
     * Joins the hotel info doc's languages with the stored hotel language when a hotel is active.
     * Null comes back when there is no container or when neither source gives a language. For
     * example, doc languages ["en","de"] and hotel language "fr" give {en, de, fr}, and a hotel
     * language already in the list is kept once. Case matters, so "de" and "DE" stay apart.
     */
    public static HashSet getAvailableLanguages() {
        AppDataContainer container = AppData.getInstance().getContainer();
        HashSet languages = null;
        if (container != null) {
            HotelInfoDoc hotelInfoDoc = container.hotelInfoDoc;
            ArrayList list;
            if (hotelInfoDoc != null && hotelInfoDoc.languages != null) {
                // The doc's list is copied, so adding the hotel language below leaves the doc's
                // own list unchanged.
                list = new ArrayList<>(container.hotelInfoDoc.languages);
            } else {
                list = null;
            }
            if (AppPreferences.sInstance.getHotelId() != null && AppPreferences.sInstance.getHotelLanguage() != null) {
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(AppPreferences.sInstance.getHotelLanguage());
                } else {
                    list.add(AppPreferences.sInstance.getHotelLanguage());
                }
            }
            if (list != null) {
                languages = new HashSet<>(list);
            }
        }
        return languages;
    }

    /**
     * With no city id stored this returns false. Otherwise it returns true when a required part of
     * the container is absent: the destination, non-empty city media URLs, the POI tag index (not
     * required for one fixed city id) or, with a hotel set, the hotel DAO. onCreate, goHome,
     * menuToggle, onBackPressed and toggleServices use it to decide whether to go back to the
     * start page.
     */
    public static boolean isDataMissing() {
        boolean noCity = AppPreferences.sInstance.getHotelCityId().isEmpty();
        if (noCity) {
            return false;
        }
        return AppData.getInstance() == null || AppData.getInstance().getContainer() == null
                || AppData.getInstance().getContainer().destinationDAO == null
                || AppData.getInstance().getContainer().cityMediaUrls == null
                || AppData.getInstance().getContainer().cityMediaUrls.isEmpty()
                || (AppData.getInstance().getContainer().poiTagIndexDoc == null
                && !AppPreferences.sInstance.getHotelCityId().equals("6013cb190c0ab3a3829adfdc"))
                || (AppPreferences.sInstance.getHotelId() != null && AppData.getInstance().getContainer().hotelDAO == null);
    }

    /**
     * Removes hotelId from the comma-separated "partnersHiddenInChatSystem" preference, keeps the
     * others in order, and writes null when none are left. For example "a,b,c" with b removed
     * becomes "a,c". Every occurrence of the id is dropped, and any exception, such as from a null
     * id, is swallowed.
     */
    public static void unhidePartnerInChat(String hotelId) {
        try {
            String hiddenPartners = AppPreferences.sInstance.getStringPreference("partnersHiddenInChatSystem");
            if (hiddenPartners != null && !hiddenPartners.trim().isEmpty()) {
                StringBuilder builder = new StringBuilder();
                boolean anyLeft = false;
                int count = 0;
                for (String partnerId : hiddenPartners.split(",")) {
                    if (!hotelId.equals(partnerId)) {
                        if (count > 0) {
                            builder.append(",");
                        }
                        builder.append(partnerId);
                        count++;
                        anyLeft = true;
                    }
                }
                AppPreferences.sInstance.setPreference("partnersHiddenInChatSystem", anyLeft ? builder.toString() : null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the map as a flat JSON object of string keys and values and hands it to TaskThread
     * with code 2 on a new thread. An empty map or no network skips the send. Backslashes are
     * escaped before quotes; escaping quotes first would double the backslash just added. For
     * example a value a"b is written as "a\"b".
     */
    public static void sendPartnersData(HashMap map) {
        if (!map.isEmpty() && NetworkUtils.isNetworkAvailable()) {
            try {
                StringBuilder builder = new StringBuilder();
                builder.append("{");
                boolean first = true;
                for (Object item : map.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    if (!first) {
                        builder.append(",");
                    }
                    builder.append("\"");
                    builder.append(((String) entry.getKey()).replace("\\", "\\\\").replace("\"", "\\\""));
                    builder.append("\"");
                    builder.append(":");
                    builder.append("\"");
                    builder.append(((String) entry.getValue()).replace("\\", "\\\\").replace("\"", "\\\""));
                    builder.append("\"");
                    first = false;
                }
                String json = builder.append("}").toString();
                new TaskThread(json, 2).start();
            } catch (Exception e) {
                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
            }
        }
    }

    /**
     * Static form of updateChatSign for a given activity, synchronized on that activity. It first
     * resets chatUnread. The dot is handled only when chat is enabled and the active-chat state is
     * 2, and the dot view is looked up in the activity and then in its parent.
     */
    public static void updateChatUnreadSign(AGActionBarActivity activity) {
        synchronized (activity) {
            BottomBarState state = activity.bottomBarState;
            if (state != null) {
                state.chatUnread = false;
            }
            if (activity.chatEnabled && AppPreferences.sInstance.getHotelsWithActiveChatExist() == 2) {
                ImageView sign = (ImageView) activity.findViewById(R.id.unreadMessagesSign);
                if (sign == null) {
                    AGActionBarActivity parent = activity.parentActivity;
                    if (parent != null) {
                        sign = (ImageView) parent.findViewById(R.id.unreadMessagesSign);
                    }
                }
                if (sign != null) {
                    BottomBarState current;
                    // Any unread message shows the dot and marks chatUnread.
                    if (ChatDB.getInstance().isAtLeastOneMessageUnread()) {
                        sign.setVisibility(View.VISIBLE);
                        current = activity.bottomBarState;
                        if (current != null) {
                            current.chatUnread = true;
                        }
                    } else {
                        sign.setVisibility(View.GONE);
                        current = activity.bottomBarState;
                        if (current != null) {
                            current.chatUnread = false;
                        }
                        // With nothing unread, a pending room invitation on its own still shows
                        // the dot.
                        if (ChatDB.getInstance().getRoomUsersMeInvited().isEmpty()) {
                            sign.setVisibility(View.GONE);
                            current = activity.bottomBarState;
                            if (current != null) {
                                current.chatUnread = false;
                            }
                        } else {
                            sign.setVisibility(View.VISIBLE);
                            current = activity.bottomBarState;
                            if (current != null) {
                                current.chatUnread = true;
                            }
                        }
                    }
                    sign.invalidate();
                }
            }
        }
    }

    /**
     * Scales the text by 1.3 on medium and 1.7 on large screens. The application context lets it
     * run without a live activity, but the calling thread needs a Looper, which is why
     * showBeaconInfo posts to the main thread. Failures are logged.
     */
    public static void showToast(String message) {
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        int size = screenSize;
        float scale = size == 1 ? 1.3F : size == 2 ? 1.7F : 1.0F;
        builder.setSpan(new RelativeSizeSpan(scale), 0, message.length(), 0);
        try {
            Toast toast = Toast.makeText(AGApplication.appContext, builder, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
        }
    }

    /**
     * Records an analytics event: each entry names what happened and its detail. The analytics
     * service is not part of the app, so the event goes to the log.
     */
    public static void trackEvent(java.util.HashMap event) {
        android.util.Log.i("AnalyticsEvent", String.valueOf(event));
    }

    /**
     * Shows what the beacon search found, one line per beacon, while debugging is on; otherwise
     * the lines only go to the log.
     */
    public static void showBeaconInfo(final java.util.HashMap<String, String> beaconInfo) {
        final StringBuilder text = new StringBuilder();
        // Lines are joined in the map's iteration order, which HashMap does not define, so the
        // order can vary between calls.
        for (String line : beaconInfo.values()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
        android.util.Log.d("BeaconSearchService", text.toString());
        if (Logger2.debugEnabled) {
            // Posted to the main looper because the caller may be on a background thread and a
            // Toast needs a Looper.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(text.toString());
                }
            });
        }
    }

    /**
     * Uses the vertical-button layout on small screens in portrait and the normal layout
     * otherwise. The buttons are labelled "Google Play" and cancel, and their actions sit in
     * AGDialogClickListener codes 4 and 5. Any failure while building or showing the dialog is
     * logged.
     */
    public static void showNewVersionDialog(AGActionBarActivity activity) {
        try {
            int layout = screenSize == 0 && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    ? R.layout.alert_dialog_vertical_2 : R.layout.alert_dialog;
            String message = activity.getString(R.string.new_app_version);
            Dialog dialog = DialogManagerHolder.manager.createTwoButtonDialog(activity, null, message, "Google Play",
                    activity.getString(R.string.cancel), new AGDialogClickListener(activity, 4),
                    new AGDialogClickListener(activity, 5), layout);
            dialog.setOnDismissListener(new EmptyDismissListener());
            dialog.show();
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
        }
    }

    /**
     * Runs only when app-data updates are enabled. A check goes ahead when the last database
     * timestamp check is over 420000 ms (7 min) old and the last call here over 30000 ms ago; a
     * last-check time of 0 never triggers. For example: last check 8 min ago, last call 1 min ago,
     * last cycle 2 min ago, online, so synchronizedAppDataUpdate runs.
     */
    public static void checkAppDataUpdate() {
        if (!AppData.getInstance().getAppDataUpdate()) {
            return;
        }
        try {
            long timeOfLastCheckOfDbTimestamp = AppData.getInstance().getTimeOfLastCheckOfDbTimestamp();
            long currentTimeMillis = System.currentTimeMillis();
            if (timeOfLastCheckOfDbTimestamp > 0L && currentTimeMillis - timeOfLastCheckOfDbTimestamp > 420000L
                    && currentTimeMillis - AppData.getInstance().getTimeOfLastCall() > 30000L) {
                // The call time is stamped before the work, so another onStart within 30 s skips
                // the check.
                AppData.getInstance().setTimeOfLastCall(currentTimeMillis);
                // When the update cycle itself has not run for 7 min, the updater is cleared and
                // restarted; otherwise, while online, one synchronized update runs now.
                if (currentTimeMillis - AppData.getInstance().getTimeOfLastCycle() > 420000L) {
                    AppData.getInstance().clearAppDataUpdateHandler();
                    AppData.getInstance().stopAppDataUpdate();
                    AppData.getInstance().startAppDataUpdate();
                } else if (NetworkUtils.isNetworkAvailable()) {
                    AppData.getInstance().synchronizedAppDataUpdate();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * False when the app's notifications are switched off. From API 26, a channel with importance
     * NONE also counts as off. A channel that does not exist counts as on.
     */
    public static boolean areNotificationsEnabled(Context context, String channelId) {
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (enabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = ((NotificationManager) context.getSystemService("notification"))
                        .getNotificationChannel(channelId);
                if (notificationChannel == null) {
                    return true;
                }
                return notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
            return true;
        }
        return false;
    }

    /**
     * Switches the container to the alternate hotel doc (hotelInfoDoc2), sets alter mode on the
     * wrapper and the container, and copies the DAO's image and name to preferences. It then
     * rebuilds this partner's "partnersData" entry, removes the partner from "removedPartners" and
     * unhides it in chat. Nothing changes unless a container, DAO, doc2 and hotel id all exist,
     * yet true is still returned; false comes only from an exception.
     */
    public static boolean enableAlterMode() {
        try {
            AppDataContainer container = AppData.getInstance().getContainer();
            if (container != null && container.hotelDAO != null && container.hotelInfoDoc2 != null
                    && AppPreferences.sInstance.getHotelId() != null) {
                HotelInfoDocWrapper.setAlterModeForPartner(true);
                container.isAlterModeForPartner = true;
                container.hotelInfoDoc = container.hotelInfoDoc2;
                if (container.hotelDAO.getHotelImage() != null) {
                    container.hotelImage = container.hotelDAO.getHotelImage();
                    AppPreferences.sInstance.setHotelImage(container.hotelDAO.getHotelImage());
                }
                if (container.hotelDAO.getName() != null) {
                    AppPreferences.sInstance.setHotelName(container.hotelDAO.getName());
                }
                HashMap map = AppPreferences.sInstance.getStringMap("partnersData");
                String partnerData = (String) map.get(AppPreferences.sInstance.getHotelId());
                if (partnerData != null) {
                    try {
                        // Field positions follow the layout written by updatePartnersData. Fields
                        // 1, 2, 4, 5 and 6 are kept, and name, image and the two start-page fields
                        // are replaced. An entry with fewer than seven fields throws here, and
                        // only this rebuild is skipped after logging.
                        String[] fields = partnerData.split("@@");
                        String hotelName = AppPreferences.sInstance.getHotelName();
                        String language = fields[1];
                        String digits = fields[2];
                        String hotelImage = AppPreferences.sInstance.getHotelImage();
                        String loadDate = fields[4];
                        String destinationId = fields[5];
                        String appLanguage = fields[6];
                        String startpageViewType = container.hotelInfoDoc.startpageViewType;
                        String startpageImageSize = container.hotelInfoDoc.startpageImageSize;
                        map.put(AppPreferences.sInstance.getHotelId(),
                                hotelName + "@@" + language + "@@" + digits + "@@" + hotelImage + "@@" + loadDate + "@@"
                                + destinationId + "@@" + appLanguage + "@@" + startpageViewType + "@@"
                                + startpageImageSize);
                        HashMap removedPartners = AppPreferences.sInstance.getStringMap("removedPartners");
                        removedPartners.remove(AppPreferences.sInstance.getHotelId());
                        AppPreferences.sInstance.putStringMap("removedPartners", removedPartners);
                        AppPreferences.sInstance.putStringMap("partnersData", map);
                        unhidePartnerInChat(AppPreferences.sInstance.getHotelId());
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
            return false;
        }
    }

    /**
     * Does the reverse of enableAlterMode: it restores hotelInfoDoc3 and clears alter mode. The
     * entry rebuild, the removed-partner cleanup and the chat unhide are the same as in
     * enableAlterMode.
     */
    public static boolean disableAlterMode() {
        try {
            AppDataContainer container = AppData.getInstance().getContainer();
            if (container != null && container.hotelDAO != null && container.hotelInfoDoc3 != null
                    && AppPreferences.sInstance.getHotelId() != null) {
                HotelInfoDocWrapper.setAlterModeForPartner(false);
                container.isAlterModeForPartner = false;
                container.hotelInfoDoc = container.hotelInfoDoc3;
                if (container.hotelDAO.getHotelImage() != null) {
                    container.hotelImage = container.hotelDAO.getHotelImage();
                    AppPreferences.sInstance.setHotelImage(container.hotelDAO.getHotelImage());
                }
                if (container.hotelDAO.getName() != null) {
                    AppPreferences.sInstance.setHotelName(container.hotelDAO.getName());
                }
                HashMap map = AppPreferences.sInstance.getStringMap("partnersData");
                String partnerData = (String) map.get(AppPreferences.sInstance.getHotelId());
                if (partnerData != null) {
                    try {
                        String[] fields = partnerData.split("@@");
                        String hotelName = AppPreferences.sInstance.getHotelName();
                        String language = fields[1];
                        String digits = fields[2];
                        String hotelImage = AppPreferences.sInstance.getHotelImage();
                        String loadDate = fields[4];
                        String destinationId = fields[5];
                        String appLanguage = fields[6];
                        String startpageViewType = container.hotelInfoDoc.startpageViewType;
                        String startpageImageSize = container.hotelInfoDoc.startpageImageSize;
                        map.put(AppPreferences.sInstance.getHotelId(),
                                hotelName + "@@" + language + "@@" + digits + "@@" + hotelImage + "@@" + loadDate + "@@"
                                + destinationId + "@@" + appLanguage + "@@" + startpageViewType + "@@"
                                + startpageImageSize);
                        HashMap removedPartners = AppPreferences.sInstance.getStringMap("removedPartners");
                        removedPartners.remove(AppPreferences.sInstance.getHotelId());
                        AppPreferences.sInstance.putStringMap("removedPartners", removedPartners);
                        AppPreferences.sInstance.putStringMap("partnersData", map);
                        unhidePartnerInChat(AppPreferences.sInstance.getHotelId());
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
            return false;
        }
    }

    /**
     * Takes the destination's first logo address, or the stored destination image when there is no
     * destination or logo. It swaps "mobile" for "tablet", keeps the part after the last "/", and
     * loads that file from the city_<id> folder under storage. For example
     * ".../img/logo-mobile.png" becomes the city folder plus "/logo-tablet.png". Null comes back
     * when there is no address, folder or readable file, or on any exception.
     */
    public static BitmapDrawable getCityLogo() {
        try {
            String logoUrl;
            if (AppData.getInstance().getDestination() != null
                    && AppData.getInstance().getDestination().getLogo() != null) {
                String[] logo = AppData.getInstance().getDestination().getLogo();
                if (logo != null && logo.length > 0) {
                    logoUrl = logo[0];
                } else {
                    logoUrl = null;
                }
            } else {
                logoUrl = AppPreferences.sInstance.getDestinationImage();
            }
            if (logoUrl != null && !logoUrl.isEmpty()) {
                String dataFolder = NetworkUtils.getStoragePath();
                String separator = File.separator;
                String cityFolder = dataFolder + separator + "city_" + AppPreferences.sInstance.getHotelCityId();
                if (!new File(cityFolder).exists()) {
                    return null;
                }
                String fileName = logoUrl.replace("mobile", "tablet");
                int lastIndexOf = fileName.lastIndexOf("/");
                // The test is greater than 0, so a name whose only slash is its first character
                // keeps that slash.
                if (lastIndexOf > 0) {
                    lastIndexOf++;
                    fileName = fileName.substring(lastIndexOf);
                }
                File file = new File(cityFolder + separator + fileName);
                if (file.exists() && !file.isDirectory() && file.canRead()) {
                    BitmapDrawable drawable = MiscUtils.loadDrawable("", new FileInputStream(file), 0, 0);
                    if (drawable != null) {
                        return drawable;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Does nothing until setupToolbar has assigned titleView. Newlines become spaces, and
     * fitTitleText then shrinks text that does not fit.
     */
    public final void setTitleText(String title) {
        if (titleView != null) {
            String text = title.replace("\n", " ");
            titleView.setText(text);
            fitTitleText();
        }
    }

    /**
     * Unbinds the last connection and drops client and session, so getCustomTabsSession returns
     * null until bindCustomTabsService binds again.
     */
    public final void unbindCustomTabsService() {
        TabsServiceConnection connection = this.customTabsConnection;
        if (connection == null) {
            return;
        }
        unbindService(connection);
        customTabsClient = null;
        customTabsSession = null;
    }

    /**
     * Searches depth-first for the first RelativeLayout or FrameLayout that has more than two
     * children and a FrameLayout parent. The spinner layout is inflated into it, pinned
     * bottom-start, and updateSpinner then decides whether it shows. Children are searched in
     * order, and the walk stops once a subtree holds spinnerLL. Views that are not groups are
     * ignored.
     */
    public final void addSpinner(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if ((view instanceof RelativeLayout || view instanceof FrameLayout) && group.getChildCount() > 2
                    && group.getParent() != null && group.getParent() instanceof FrameLayout) {
                try {
                    // Inflated without a root, so the layout params are set by hand below to fit
                    // the container type.
                    View spinnerView = LayoutInflater.from(this).inflate(R.layout.spinner_layout, null);
                    if (spinnerView != null) {
                        spinnerView.bringToFront();
                        group.addView(spinnerView);
                        LinearLayout spinnerLayout = (LinearLayout) findViewById(R.id.spinnerLL);
                        if (spinnerLayout != null) {
                            ViewGroup.MarginLayoutParams params;
                            if (view instanceof FrameLayout) {
                                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                params = frameParams;
                                frameParams.gravity = Gravity.BOTTOM | Gravity.START;
                            } else {
                                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                params = relativeParams;
                                // The rules match the frame gravity above.
                                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                                relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                            spinnerLayout.setLayoutParams(params);
                            updateSpinner();
                        }
                    }
                } catch (Exception ignored) {
                }
                // The search ends at the first matching container even when inflation failed, so
                // no second container is tried.
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                addSpinner(child);
                if (child.findViewById(R.id.spinnerLL) != null) {
                    return;
                }
            }
        }
    }

    /**
     * Posts BeaconVisibilityRunnable with code 3 as soon as a detected beacon id maps to at least
     * one item id, and otherwise code 4. Both go through runOnUiThread, so this can be called from
     * any thread.
     */
    public final void updateBeaconButton() {
        List detectedBeacons = BeaconServiceController.listeners;
        if (detectedBeacons != null && !detectedBeacons.isEmpty()) {
            for (String beaconId : (List<String>) BeaconServiceController.listeners) {
                List<String> itemIdsFromBeacon = AppData.getInstance().getItemIdsFromBeacon(beaconId);
                if (itemIdsFromBeacon != null && !itemIdsFromBeacon.isEmpty()) {
                    runOnUiThread(new BeaconVisibilityRunnable(this, 3));
                    return;
                }
            }
        }
        runOnUiThread(new BeaconVisibilityRunnable(this, 4));
    }

    /**
     * Resets updateCheckState to 0 before querying. The manager is created once per activity and
     * reused. The new AppUpdateStateListener replaces the previous reference, so
     * unregisterInstallStateUpdListener only removes the latest one. Results arrive asynchronously
     * through the two callbacks.
     */
    public final void checkForAppUpdate() {
        // Locked on AGApplication.class, the same lock as checkForAppUpdateIfDue, so starting a
        // check does not overlap across screens.
        synchronized (AGApplication.class) {
            updateCheckState = 0;
            if (appUpdateManager == null) {
                appUpdateManager = AppUpdateManagerFactory.create(AGApplication.appContext);
            }
            installStateListener = new AppUpdateStateListener(this);
            UpdateAndResultHandler onSuccess = new UpdateAndResultHandler(this, 4);
            UpdateAndResultHandler onFailure = new UpdateAndResultHandler(this, 5);
            Task appUpdateInfo = appUpdateManager.getAppUpdateInfo();
            // Play Tasks also call listeners added after completion, so attaching them here cannot
            // miss a result.
            appUpdateInfo.addOnFailureListener(onFailure);
            appUpdateInfo.addOnSuccessListener(onSuccess);
        }
    }

    /**
     * Used while the bottom bar is built. It also adds "bottom_chat_LL_with_Dot" to
     * bottomBarItems, so menuToggle shows the unread chat icon. The dot shows for any unread
     * message or pending invitation and is hidden otherwise.
     */
    public final void updateChatSign(BottomBarState state) {
        state.chatUnread = false;
        if (chatEnabled && AppPreferences.sInstance.getHotelsWithActiveChatExist() == 2) {
            ImageView sign = (ImageView) findViewById(R.id.unreadMessagesSign);
            if (sign == null) {
                AGActionBarActivity parent = this.parentActivity;
                if (parent != null) {
                    sign = (ImageView) parent.findViewById(R.id.unreadMessagesSign);
                }
            }
            if (sign != null) {
                if (ChatDB.getInstance().isAtLeastOneMessageUnread()
                        || !ChatDB.getInstance().getRoomUsersMeInvited().isEmpty()) {
                    sign.setVisibility(View.VISIBLE);
                    bottomBarItems.add("bottom_chat_LL_with_Dot");
                    state.chatUnread = true;
                } else {
                    sign.setVisibility(View.GONE);
                    state.chatUnread = false;
                }
                sign.invalidate();
            }
        }
    }

    /**
     * Runs only while online, at most once per 14400000 ms (4 h), timed through
     * "last_time_check_app_new_version". The time is stored before checking, so a failed check is
     * not retried for 4 h. For example, a last check 5 h ago stamps now and calls
     * checkForAppUpdate.
     */
    public final void checkForAppUpdateIfDue() {
        synchronized (AGApplication.class) {
            if (NetworkUtils.isNetworkAvailable()) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - ((SharedPreferences) AppPreferences.sInstance.source)
                        .getLong("last_time_check_app_new_version", 0L) > 14400000L) {
                    ((SharedPreferences) AppPreferences.sInstance.source).edit()
                            .putLong("last_time_check_app_new_version", currentTimeMillis).apply();
                    checkForAppUpdate();
                }
            }
        }
    }

    /**
     * Shows the news dot when a hotel is set, the container has been updated, the hotel has a news
     * node, and the stored last visit is missing, zero or older than the doc's newsUpdatedTs. For
     * example, a visit at 500 and news updated at 700 show the dot and record
     * "bottom_news_LL_with_Dot". A stored visit that is not a number is logged, and the dot is
     * left unchanged.
     */
    public final void updateNewsSign(BottomBarState state) {
        state.newsUnread = false;
        String hotelId = AppPreferences.sInstance.getHotelId();
        if (hotelId != null) {
            AppDataContainer container = AppData.getInstance().getContainer();
            if (container != null && AppData.getInstance().getWasContainerUpdated()) {
                HotelInfoDoc hotelInfoDoc = container.hotelInfoDoc;
                if (hotelInfoDoc != null) {
                    String newsNodeId = hotelInfoDoc.newsNodeId;
                    if (newsNodeId != null && !newsNodeId.isEmpty()) {
                        ImageView sign = (ImageView) findViewById(R.id.unreadNewsMessagesSign);
                        if (sign == null) {
                            AGActionBarActivity parent = this.parentActivity;
                            if (parent != null) {
                                sign = (ImageView) parent.findViewById(R.id.unreadNewsMessagesSign);
                            }
                        }
                        if (sign != null) {
                            try {
                                long newsUpdatedTs = container.hotelInfoDoc.newsUpdatedTs;
                                String lastVisit = AppPreferences.sInstance.getStringMap("newsLastVisitTimes").get(hotelId);
                                long lastVisitTime;
                                if (lastVisit != null) {
                                    lastVisitTime = Long.parseLong(lastVisit);
                                } else {
                                    lastVisitTime = 0L;
                                }
                                if (lastVisitTime != 0L && lastVisitTime >= newsUpdatedTs) {
                                    sign.setVisibility(View.GONE);
                                } else {
                                    sign.setVisibility(View.VISIBLE);
                                    bottomBarItems.add("bottom_news_LL_with_Dot");
                                    state.newsUnread = true;
                                }
                                sign.invalidate();
                            } catch (Exception e) {
                                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The default toolbar (style below 1) uses the inverted play and pause icons, other styles use
     * the white-shadow or transparent ones; pause shows while music plays.
     */
    public final void updatePlayButton() {
        ImageView playButton = (ImageView) findViewById(R.id.play);
        if (playButton == null) {
            return;
        }
        playButton.setImageResource(toolbarStyle < 1
                ? AppData.getInstance().isBackroundMusicPlaying() ? R.drawable.ic_pause_invert_wrapper
                : R.drawable.ic_play_invert_wrapper
                : AppData.getInstance().isBackroundMusicPlaying() ? R.drawable.media_pause_trans
                : R.drawable.play_circle_white_shadow);
    }

    /**
     * Makes one thumbnail ImageView for each labelled image with a non-null img. "-tablet.png" or
     * "-mobile.png" becomes "-thumb.png", the empty drawable is the placeholder, the label name is
     * the tag, and every view shares the given params and a click listener with code 1. An image
     * that fails is logged and skipped.
     */
    public final ArrayList createImageViews(LinearLayout.LayoutParams params, ArrayList images) {
        ArrayList views = new ArrayList<>();
        for (ILabelledImage image : (ArrayList<ILabelledImage>) images) {
            try {
                String img = image.getImg();
                if (img == null) {
                    continue;
                }
                ImageView view = new ImageView(this);
                String thumbName = img.replace("-tablet.png", "-thumb.png").replace("-mobile.png", "-thumb.png");
                AppData instance = AppData.getInstance();
                Resources resources = getResources();
                view.setImageDrawable(instance.getImageByName(thumbName, view, this,
                        ResourcesCompat.getDrawable(resources, R.drawable.empty, null), true));
                view.setTag(image.getName());
                view.setLayoutParams(params);
                view.setOnClickListener(new ActionBarClickListener(this, 1));
                views.add(view);
            } catch (Exception e) {
                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
            }
        }
        return views;
    }

    /**
     * Draws text centred on a mutable copy of a transparent circle bitmap; the copy is needed
     * because decodeResource can return an immutable bitmap that a Canvas cannot draw on. The
     * paint is light gray unless custom colours are on and the hotel sets a toolbar icon colour,
     * and a missing "#" is added to that colour.
     */
    public final BitmapDrawable createTextIcon(String text) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_round_128_transparent)
                .copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_light_gray, getTheme()));
        AppDataContainer container = AppData.getInstance().getContainer();
        if (container != null && container.hotelDAO != null && AppPreferences.sInstance.useCustomColors()) {
            String toolbarIconColor = container.hotelDAO.getToolbarIconColor();
            if (toolbarIconColor != null && !toolbarIconColor.isEmpty()) {
                paint.setColor(Color.parseColor(!toolbarIconColor.startsWith("#") ? "#".concat(toolbarIconColor)
                        : toolbarIconColor));
            }
        }
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Text size is dpToPx(toolbarIconSize*1.4): for example toolbarIconSize 50 at density 2
        // gives dpToPx(70), which is 140 px.
        paint.setTextSize(dpToPx((int) (toolbarIconSize * 1.4F)));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int height = bounds.height();
        int width = bounds.width() + 12;
        // The x start centres the text bounds widened by 12 px, and the baseline sits half the
        // text height below the bitmap's centre, which centres cap height rather than the full
        // line.
        new Canvas(bitmap)
                .drawText(text, bitmap.getWidth() / 2.0F - width / 2.0F, height / 2.0F + bitmap.getHeight() / 2.0F, paint);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Opens the comments grid at the day of the given comment. The destination id is the second
     * "_" part of the journal id. Year and month come from the comment date through Calendar YEAR
     * and MONTH, with zero-based months, so March is "2". The title date comes from the comment id
     * through UserDb.getDateInUTC. The just-made comment is cleared in finally, whether opening
     * worked or not.
     */
    public final void openCommentsGrid(Comment comment) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(comment.getDate()));
            String deviceId = comment.getDeviceId();
            String destinationId = comment.getJournalId().split("_")[1];
            int year = calendar.get(1);
            int month = calendar.get(2);
            long dateInUtc = UserDb.getDateInUTC(Long.parseLong(comment.getId()));
            Locale locale = Helper.getLocale(AppPreferences.sInstance.getCurrentLanguage());
            String title = new SimpleDateFormat("d MMM yyyy, E", locale).format(new Date(dateInUtc));
            // The capture flag is cleared so the comment buttons respond again on the grid.
            mediaCaptureInProgress = false;
            Intent intent = new Intent(this, HotelInfoPOICommentsGridActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activityTitle", title);
            bundle.putLong("userPoiDate", dateInUtc);
            bundle.putString("deviceId", deviceId);
            bundle.putString("destinationId", destinationId);
            bundle.putString("jurnal_year", "" + year);
            bundle.putString("journal_month", "" + month);
            bundle.putBoolean("scrollToEnd", true);
            intent.putExtras(bundle);
            startActivity(intent);
            // A zero transition switches screens without an animation.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
        } finally {
            AppData.getInstance().setJustMadeComment(null);
        }
    }

    /**
     * The three gallery getters read colours from the background node handed down through the
     * intent. They return null when there is no such node or it cannot be found.
     */
    public final String getGalleryBgColor() {
        if (backgroundNodeId != null) {
            Node nodeById = AppData.getInstance().getNodeById(backgroundNodeId);
            if (nodeById != null) {
                return nodeById.getGalleryBGColor();
            }
        }
        return null;
    }

    public final String getGalleryFontColor() {
        if (backgroundNodeId != null) {
            Node nodeById = AppData.getInstance().getNodeById(backgroundNodeId);
            if (nodeById != null) {
                return nodeById.getGalleryFontColor();
            }
        }
        return null;
    }

    public final String getGalleryGradientBgColor() {
        if (backgroundNodeId != null) {
            Node nodeById = AppData.getInstance().getNodeById(backgroundNodeId);
            if (nodeById != null) {
                return nodeById.getGalleryGradientBGColor();
            }
        }
        return null;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 45 dp at density 2.625 gives
     * 118.125 + 0.5, which is 118 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Creates a session from the bound client on first use and caches it, and a weak reference is
     * published through CustomTabHolder so other code can reach it without keeping it alive. With
     * no client, the cached session is dropped and null is returned.
     */
    public final CustomTabsSession getCustomTabsSession() {
        CustomTabsClient client = this.customTabsClient;
        if (client == null) {
            customTabsSession = null;
        } else if (customTabsSession == null) {
            CustomTabsSession session = customTabsSession = client.newSession(new NavigationCallback());
            CustomTabHolder.sessionReference = new WeakReference<>(session);
        }
        return customTabsSession;
    }

    /**
     * Columns: in portrait 1 on small screens and 2 otherwise; in landscape 2 on small screens and
     * 3 otherwise. zoom is the cell width, (width - spacing) / count - spacing. For example 1080
     * px wide, spacingPx 16 and 2 columns give 1064 / 2 - 16 = 516.
     */
    public ZoomState getZoomState() {
        displayMetrics = getResources().getDisplayMetrics();
        ZoomState size = new ZoomState();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (screenSize == 0) {
                size.count = 1;
            } else {
                size.count = 2;
            }
        } else if (screenSize != 0) {
            size.count = 3;
        } else {
            size.count = 2;
        }
        float width = displayMetrics.widthPixels;
        float spacing = spacingPx;
        size.zoom = (width - spacing) / size.count - spacing;
        return size;
    }

    public final TextView getTitleView() {
        return titleView;
    }

    /**
     * Marks the offers root node with "isOffersNode" and opens the node that AdsManager builds
     * from it. Returns false when there is no offers root id or no node for it.
     */
    public final boolean openOffers() {
        String offersRootNodeId = AppData.getInstance().getOffersRootNodeId();
        if (offersRootNodeId != null && !offersRootNodeId.isEmpty()) {
            Node nodeById = AppData.getInstance().getNodeById(offersRootNodeId);
            if (nodeById != null) {
                if (nodeById.getParams() == null) {
                    nodeById.setParams(new HashMap<>());
                }
                nodeById.getParams().put("isOffersNode", Boolean.TRUE);
                AdsManager.getInstance();
                openNode(AdsManager.createOffersNode(nodeById));
                return true;
            }
        }
        return false;
    }

    /**
     * When location permission is held, GPS is off and the GPS dialog has not been hidden, it
     * first offers to open settings and keeps context and type for later. Otherwise "photo",
     * "video" and "audio" go to their capture methods, and any other type does nothing.
     */
    public final void startMediaCapture(Context context, String mediaType) {
        if (hasPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
                && !NetworkUtils.instance.isGpsEnabled() && AppPreferences.sInstance.getStringPreference("hideGPSDialog") == null) {
            pendingContext = context;
            pendingMediaType = mediaType;
            Dialog dialog = DialogManagerHolder.manager.createTwoButtonDialog(this, "", getString(R.string.gps_off_notification_2),
                    getString(R.string.menu_action_settings), getString(R.string.cancel), new AGDialogClickListener(this, 3),
                    new GpsPopupButtonListener(this, mediaType, context, 0), R.layout.alert_dialog);
            dialog.setOnDismissListener(new DialogDismissListener2(this, dialog, 0));
            dialog.show();
            return;
        }
        if ("photo".equals(mediaType)) {
            capturePhoto();
            return;
        }
        if ("video".equals(mediaType)) {
            captureVideo();
            return;
        }
        if (!"audio".equals(mediaType)) {
            return;
        }
        showSoundRecorder(context);
    }

    public final void hideServices() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.serviceListContainer);
        Fragment services = this.servicesFragment;
        if (services != null && services.getView() != null && layout != null) {
            this.servicesFragment.getView().setVisibility(View.GONE);
        }
    }

    /**
     * Creates an empty MediaStore image row and launches the camera to write into it; the result
     * comes back through photoCaptureLauncher. A failure, such as no camera app, clears the
     * capture flag and stores a Comment with id "error" as AppData's just-made comment.
     */
    public final void capturePhoto() {
        try {
            mediaCaptureInProgress = true;
            AppData.getInstance().setJustMadeComment(null);
            ContentValues values = new ContentValues(1);
            // "mime_type" is the MediaStore MIME_TYPE column, and "output" below is the capture
            // intent's EXTRA_OUTPUT key.
            values.put("mime_type", "image/jpeg");
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The grant flags let the camera app write to that URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("output", photoUri);
            photoCaptureLauncher.launch(intent);
        } catch (Exception e) {
            mediaCaptureInProgress = false;
            Comment comment = new Comment();
            comment.setId("error");
            AppData.getInstance().setJustMadeComment(comment);
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
        }
    }

    /**
     * Same flow as capturePhoto for an mp4 video, with the result coming back through
     * videoCaptureLauncher.
     */
    public final void captureVideo() {
        try {
            mediaCaptureInProgress = true;
            AppData.getInstance().setJustMadeComment(null);
            ContentValues values = new ContentValues(1);
            values.put("mime_type", "video/mp4");
            videoUri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("output", videoUri);
            videoCaptureLauncher.launch(intent);
        } catch (Exception e) {
            mediaCaptureInProgress = false;
            Comment comment = new Comment();
            comment.setId("error");
            AppData.getInstance().setJustMadeComment(comment);
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
        }
    }

    public final void openMyVisitors() {
        Intent intent = new Intent(this, MyVisitorsActivity.class);
        Bundle bundle = new Bundle();
        // The visitors screen opens in view mode, not edit mode.
        bundle.putBoolean("edit_mode_key", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Picks the node that gives the background for a screen opened on this node. The node itself
     * is used when it has a background image or any gallery colour; otherwise this screen's
     * backgroundNodeId is inherited. For example a plain child of a node with a horizontal
     * background carries that parent's id, and the choice is stored in the node's params.
     */
    public final void setNodeBackgroundParams(Node node) {
        String nodeId = backgroundNodeId;
        if (hasHorizontalBackground(node) || hasVerticalBackground(node)) {
            nodeId = node.getId();
        }
        if (node.getGalleryBGColor() != null || node.getGalleryFontColor() != null
                || node.getGalleryGradientBGColor() != null) {
            nodeId = node.getId();
        }
        if (node.getParams() == null) {
            node.setParams(new HashMap<>());
        }
        node.getParams().put("backgroundNodeId", nodeId);
        // The offers flag passes to every node opened from an offers screen, and to the offers
        // root itself.
        if (isOffersNode || node.getId().equals(AppData.getInstance().getOffersRootNodeId())) {
            node.getParams().put("isOffersNode", Boolean.TRUE);
        }
    }

    /**
     * Flips the playing flag, then dispatches a RefreshEvent("poi") and updates the play icon.
     */
    public final void toggleBackgroundMusic() {
        AppData.getInstance().setBackroundMusicPlaying(!AppData.getInstance().isBackroundMusicPlaying());
        EventBus.getInstance().dispatch(new RefreshEvent("poi"));
        updatePlayButton();
    }

    /**
     * Shows the bnb toolbar button when the hotel doc's params set externalRefType to "airbnb".
     * The "" + concatenation turns a missing value into "null" instead of throwing. This method
     * only shows the button; it never hides it.
     */
    public final void updateBnbButton(AppDataContainer container) {
        try {
            HotelInfoDoc hotelInfoDoc = container.hotelInfoDoc;
            if (hotelInfoDoc != null && hotelInfoDoc.params != null
                    && ("" + container.hotelInfoDoc.params.get("externalRefType")).equals("airbnb")) {
                LinearLayout bnbLayout = (LinearLayout) findViewById(R.id.bnb_toolbarLL);
                if (bnbLayout != null) {
                    bnbLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
        }
    }

    /**
     * Does nothing on the start page. Medium and large screens get a 60 dp card with spacingPx
     * margins except a bottom of 0, and text at 26 sp, or 24 sp on medium. Small screens only have
     * the bottom margin cleared.
     */
    public final void adjustShowOnMapButton() {
        if (!(this instanceof HotelInfoStartPageActivity)) {
            CardView button = (CardView) findViewById(R.id.buttonShowOnMapCV);
            if (button != null) {
                ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                if (screenSize > 0) {
                    button.getLayoutParams().height = (int) (displayMetrics.density * 60.0F);
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                        int margin = spacingPx;
                        params.leftMargin = margin;
                        params.topMargin = margin;
                        params.rightMargin = margin;
                        params.bottomMargin = 0;
                        // The params are changed in place, so requestLayout is needed for them to
                        // take effect.
                        button.requestLayout();
                    }
                    TextView buttonText = (TextView) findViewById(R.id.buttonShowOnMapTV);
                    buttonText.setTextSize(26.0F);
                    if (screenSize == 1) {
                        buttonText.setTextSize(24.0F);
                    }
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = 0;
                    button.requestLayout();
                }
            }
        }
    }

    /**
     * Lays out the top toolbar for this screen. It picks the title view, shows or hides the back,
     * search, home, play and menu buttons, enlarges buttons on larger screens, sizes the title to
     * the width that is left and fills it. It must run after the content view is set and after
     * onCreate has set screenSize and toolbarButtonSize. fitTitleText, setTitleText and menuToggle
     * rely on the titleView and buttonsMenuIcon it assigns.
     */
    public final void setupToolbar(String title) {
        String titleText = title;
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        DisplayMetrics metrics = displayMetrics;
        float screenWidthDp = metrics.widthPixels / metrics.density;
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_toolbarLL);
        if (backLayout != null) {
            backLayout.setBackgroundResource(R.drawable.ripple_effect_bar);
        }
        ImageView backButton = (ImageView) findViewById(R.id.back_toolbar);
        int size = screenSize;
        // Left margin of the title in dp: 10 on small, 14 on medium and 18 on large screens.
        float titleMargin;
        if (size == 1) {
            titleMargin = 14.0F;
        } else if (size == 2) {
            titleMargin = 18.0F;
        } else {
            titleMargin = 10.0F;
        }
        String fdpPartnerId = AppPreferences.sInstance.getFirstDownloadPartner();
        String hotelId = AppPreferences.sInstance.getHotelId();
        boolean isCityEnter = this instanceof HotelInfoHotelAndCityEnterActivity;
        LinearLayout fdpTitleLayout;
        // The city-enter screen hides the back button. For every hotel but one fixed id, the plain
        // title is hidden and the framed title layout with an arrow becomes the title; that fixed
        // hotel keeps the plain title.
        if (isCityEnter) {
            if (!AppPreferences.sInstance.getHotelId().equals("65bd131c0c0ab5449a6674f4")) {
                if (backButton != null) {
                    backButton.setVisibility(View.GONE);
                }
                ((TextView) findViewById(R.id.toolbar_title)).setVisibility(View.GONE);
                fdpTitleLayout = (LinearLayout) findViewById(R.id.toolbar_title_FDP_LL);
                titleView = (TextView) findViewById(R.id.toolbar_title_FDP_TV);
                fdpTitleLayout.setVisibility(View.VISIBLE);
                fdpTitleLayout.setBackgroundResource(R.drawable.ripple_effect_bar);
                ((ViewGroup.MarginLayoutParams) fdpTitleLayout.getLayoutParams()).leftMargin =
                        (int) (displayMetrics.density * titleMargin);
            } else {
                if (backButton != null) {
                    backButton.setVisibility(View.GONE);
                }
                titleView = (TextView) findViewById(R.id.toolbar_title);
                fdpTitleLayout = null;
            }
        } else {
            titleView = (TextView) findViewById(R.id.toolbar_title);
            fdpTitleLayout = null;
        }
        boolean isStartPage = this instanceof HotelInfoStartPageActivity;
        View beaconLayout = findViewById(R.id.beaconLL);
        if (beaconLayout != null) {
            beaconLayout.setOnClickListener(new ActionBarClickListener(this, 2));
        }
        // The beacon button is refreshed only while the beacon service runs.
        if (BeaconServiceController.isServiceRunning()) {
            updateBeaconButton();
        }
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.searchLL);
        if (searchLayout != null) {
            if (showSearch) {
                searchLayout.setVisibility(View.VISIBLE);
                searchLayout.setBackgroundResource(R.drawable.ripple_effect_bar);
            } else {
                searchLayout.setVisibility(View.GONE);
            }
        }
        ImageView searchButton = (ImageView) findViewById(R.id.search);
        LinearLayout homeLayout = (LinearLayout) findViewById(R.id.homeLL);
        if (homeLayout != null) {
            if (showHomeButton) {
                homeLayout.setVisibility(View.VISIBLE);
                homeLayout.setBackgroundResource(R.drawable.ripple_effect_bar);
            } else {
                homeLayout.setVisibility(View.GONE);
            }
        }
        AppDataContainer container = AppData.getInstance().getContainer();
        if (container != null) {
            HotelInfoDoc hotelInfoDoc = container.hotelInfoDoc;
            if (hotelInfoDoc != null && hotelInfoDoc.params != null) {
                updateBnbButton(container);
            }
        }
        LinearLayout playLayout = (LinearLayout) findViewById(R.id.playLL);
        if (showPlayButton && playLayout != null) {
            playLayout.setVisibility(View.VISIBLE);
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.buttonsMenuLL);
        buttonsMenuLayout = layout;
        if (layout != null) {
            if (showButtonsMenu) {
                layout.setVisibility(View.VISIBLE);
                buttonsMenuLayout.setBackgroundResource(R.drawable.ripple_effect_bar);
            } else {
                layout.setVisibility(View.GONE);
            }
            this.buttonsMenuIcon = (ImageView) findViewById(R.id.buttonsMenu);
        }
        // Custom bar colours apply only while a hotel is set and the toolbar style is neither 1
        // nor 2.
        if (AppPreferences.sInstance.getHotelId() != null) {
            int style = this.toolbarStyle;
            if (style != 1 && style != 2) {
                colorTopToolbar();
            }
        }
        // Buttons are resized only when onCreate chose the 80 dp size and the style is the
        // default. At density 2, 80 dp gives a 160 px square and 26 dp padding gives 52 px, and
        // the back button's vertical padding is 0.9 of that, 46 px.
        if (toolbarButtonSize > 45.0F && this.toolbarStyle < 1) {
            int buttonSizePx = (int) (toolbarButtonSize * displayMetrics.density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSizePx, buttonSizePx);
            int padding = (int) (toolbarButtonPadding * displayMetrics.density);
            ImageView menuIcon = this.buttonsMenuIcon;
            if (menuIcon != null) {
                menuIcon.setLayoutParams(params);
                this.buttonsMenuIcon.setPadding(padding, padding, padding, padding);
            }
            if (backButton != null) {
                backButton.setLayoutParams(params);
                int verticalPadding = (int) (padding * 0.9F);
                backButton.setPadding(padding, verticalPadding, padding, verticalPadding);
            }
            ImageView homeButton = (ImageView) findViewById(R.id.home);
            if (homeButton != null) {
                homeButton.setLayoutParams(params);
                int innerPadding = (int) (padding * 0.9F);
                homeButton.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
            }
            ImageView bnbButton = (ImageView) findViewById(R.id.bnb_toolbar);
            if (bnbButton != null) {
                bnbButton.setLayoutParams(params);
                int innerPadding = (int) (padding * 0.9F);
                bnbButton.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
            }
            ImageView playButton = (ImageView) findViewById(R.id.play);
            if (playButton != null) {
                playButton.setLayoutParams(params);
                float paddingValue = padding;
                int horizontalPadding = (int) (0.9F * paddingValue);
                // The play button gets uneven padding: with 52 px, 46 px at the sides, 49 px on
                // top and 44 px at the bottom.
                playButton.setPadding(horizontalPadding, (int) (paddingValue * 0.95F), horizontalPadding,
                        (int) (paddingValue * 0.85F));
            }
            if (searchButton != null) {
                searchButton.setLayoutParams(params);
                int innerPadding = (int) (padding * 0.8F);
                searchButton.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
            }
            // The framed title is made as tall as a button, and its arrow sits two paddings to the
            // right.
            if (fdpTitleLayout != null) {
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        (int) (toolbarButtonSize * displayMetrics.density));
                titleParams.leftMargin = (int) (displayMetrics.density * titleMargin);
                fdpTitleLayout.setLayoutParams(titleParams);
                float paddingValue = padding;
                int horizontalPadding = (int) paddingValue;
                fdpTitleLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                ((ViewGroup.MarginLayoutParams) ((ImageView) findViewById(R.id.arrow)).getLayoutParams()).leftMargin =
                        (int) (paddingValue * 2.0F);
            }
        }
        // Adds up the widths of the visible buttons in dp to find the room left for the title; the
        // back button counts only outside the city-enter screen. For example on a 411 dp phone
        // with 45 dp buttons, back, home and menu take 135 dp. That leaves 276 dp, and the title
        // width is 276 - 10 - 10 = 256 dp.
        float buttonSize = toolbarButtonSize;
        float buttonsWidth;
        if (!isCityEnter && backButton != null) {
            buttonsWidth = buttonSize;
        } else {
            buttonsWidth = 0.0F;
        }
        if (showHomeButton) {
            buttonsWidth += buttonSize;
        }
        if (showButtonsMenu) {
            buttonsWidth += buttonSize;
        }
        if (showSearch && searchButton != null) {
            buttonsWidth += buttonSize;
        }
        if (showPlayButton) {
            buttonsWidth += buttonSize;
        }
        LinearLayout bnbLayout = (LinearLayout) findViewById(R.id.bnb_toolbarLL);
        // A visible bnb button takes one more button width.
        float totalButtonsWidth = bnbLayout != null && bnbLayout.getVisibility() == View.VISIBLE
                ? buttonsWidth + toolbarButtonSize : buttonsWidth;
        TextView title1 = titleView;
        String partnerName = "";
        // The title is cleared first, so it stays empty when no branch below sets it.
        title1.setText("");
        float freeWidth = screenWidthDp - totalButtonsWidth;
        float titleWidth = freeWidth - toolbarButtonPadding * 2.0F - titleMargin;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        int maxTitleWidth;
        // The framed title's maximum width in px takes away the arrow width and four paddings. For
        // example 300 dp at density 2 is 600, minus a 48 px arrow and 4*5*2 = 40 px, gives 512 px.
        if (fdpTitleLayout != null) {
            layoutParams = (ViewGroup.MarginLayoutParams) fdpTitleLayout.getLayoutParams();
            titleWidth = freeWidth - titleMargin;
            ImageView arrow = (ImageView) findViewById(R.id.arrow);
            maxTitleWidth = (int) (displayMetrics.density * titleWidth - arrow.getLayoutParams().width
                    - toolbarButtonPadding * 4.0F * displayMetrics.density);
            titleView.setMaxWidth(maxTitleWidth);
        } else {
            maxTitleWidth = 0;
        }
        // The computed width goes to the title's params in px.
        layoutParams.width = (int) (titleWidth * displayMetrics.density);
        // Text size is 28 sp on large and 24 sp on medium screens. The plain title on the
        // city-enter screen gets 32, 28 or 20 sp.
        int currentSize = screenSize;
        if (currentSize == 2) {
            titleView.setTextSize(28.0F);
            if (isCityEnter && fdpTitleLayout == null) {
                titleView.setTextSize(32.0F);
            }
        } else if (currentSize == 1) {
            titleView.setTextSize(24.0F);
            if (isCityEnter && fdpTitleLayout == null) {
                titleView.setTextSize(28.0F);
            }
        } else if (isCityEnter && fdpTitleLayout == null) {
            titleView.setTextSize(20.0F);
        }
        if (title != null && !title.isEmpty()) {
            // The title "portal-b.example" is treated as "portal-a.example"; any other title is
            // used as it is.
            if (!title.equals("portal-a.example") && title.equals("portal-b.example")) {
                titleText = "portal-a.example";
            }
            HashMap partnersData = AppPreferences.sInstance.getStringMap("partnersData");
            // Ordinary titles show with newlines as spaces. The two literal titles show a partner
            // name instead: the first-download partner's name (first "@@" field) when it is the
            // current hotel and not "noFDPForever", otherwise the literal. With the framed title,
            // the name of one fixed partner id is shown, or "" when it is not stored.
            if (!titleText.equals("portal-a.example") && !titleText.equals("portal-b.example")) {
                titleView.setText(titleText.replace("\n", " "));
            } else if (fdpTitleLayout == null) {
                String text;
                if (fdpPartnerId != null && !fdpPartnerId.equals("noFDPForever") && hotelId != null
                        && hotelId.equals(fdpPartnerId)) {
                    String partnerData = (String) partnersData.get(fdpPartnerId);
                    if (partnerData != null) {
                        try {
                            partnerName = partnerData.split("@@")[0];
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                        }
                    }
                    text = partnerName.replace("\n", " ");
                } else {
                    text = titleText.replace("\n", " ");
                }
                titleView.setText(text);
            } else {
                String partnerData = (String) partnersData.get("65bd131c0c0ab5449a6674f4");
                if (partnerData != null) {
                    try {
                        partnerName = partnerData.split("@@")[0];
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                    }
                }
                titleView.setText(partnerName.replace("\n", " "));
            }
        } else if (!(this instanceof WebActivityBackOffice)) {
            String hotelName = AppPreferences.sInstance.getHotelName();
            if (hotelName != null && !hotelName.isEmpty()) {
                titleView.setText(hotelName);
            }
        }
        // On the city-enter screen, when the first-download partner is not active, only the framed
        // title is fitted. On small screens it starts at 16 sp and drops to 14 sp. On medium and
        // large screens it goes to 19 or 24 sp over two lines when the text measured at its pixel
        // size plus 5 px exceeds maxTitleWidth. Every other screen goes through fitTitleText.
        if (isCityEnter && (fdpPartnerId == null || fdpPartnerId.equals("noFDPForever") || hotelId == null
                || !hotelId.equals(fdpPartnerId))) {
            if (fdpTitleLayout != null && maxTitleWidth != 0) {
                if (screenSize == 0 && !titleView.getText().toString().isEmpty()) {
                    titleView.setTextSize(16.0F);
                    Paint paint = new Paint();
                    paint.setTextSize(titleView.getTextSize());
                    if (maxTitleWidth < paint.measureText(titleView.getText().toString()) + 5.0F) {
                        titleView.setTextSize(14.0F);
                    }
                } else if (!titleView.getText().toString().isEmpty()) {
                    int sizeClass = screenSize;
                    if (sizeClass == 1) {
                        Paint paint = new Paint();
                        paint.setTextSize(titleView.getTextSize());
                        if (maxTitleWidth < paint.measureText(titleView.getText().toString()) + 5.0F) {
                            titleView.setTextSize(19.0F);
                            titleView.setMaxLines(2);
                        }
                    } else if (sizeClass == 2) {
                        Paint paint = new Paint();
                        paint.setTextSize(titleView.getTextSize());
                        if (maxTitleWidth < paint.measureText(titleView.getText().toString()) + 5.0F) {
                            titleView.setTextSize(24.0F);
                            titleView.setMaxLines(2);
                        }
                    }
                }
            }
        } else {
            fitTitleText();
        }
    }

    /**
     * Shows how much of the city and hotel is stored offline, from "citiesViewMode" and
     * "hotelsLoad" in preferences. Missing values, or values that are not integers such as
     * "online", count as -1, and with both at -1 nothing is shown. For example city "80" and no
     * hotel entry give a dialog with the city line and "80%".
     */
    public void explainLoad(View view) {
        String cityId;
        int cityPercent;
        try {
            cityId = AppPreferences.sInstance.getHotelCityId();
            cityPercent = -1;
            try {
                String cityLoad = AppPreferences.sInstance.getStringMap("citiesViewMode").get(cityId);
                Objects.requireNonNull(cityLoad);
                cityPercent = Integer.parseInt(cityLoad);
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!", e);
            return;
        }
        int hotelPercent = -1;
        String explanation;
        String cityText;
        String hotelText;
        try {
            try {
                String hotelLoad = AppPreferences.sInstance.getStringMap("hotelsLoad").get(AppPreferences.sInstance.getHotelId());
                Objects.requireNonNull(hotelLoad);
                hotelPercent = Integer.parseInt(hotelLoad);
            } catch (Exception ignored) {
            }
            if (cityPercent == -1 && hotelPercent == -1) {
                return;
            }
            explanation = String.format(ResourceProvider.getInstance()
                    .getPackageLocaleResource(getApplicationContext(), R.string.loaded_explanation));
            cityText = String.format(ResourceProvider.getInstance()
                    .getPackageLocaleResource(getApplicationContext(), R.string.loaded_percent_city), "" + cityPercent);
            hotelText = String.format(ResourceProvider.getInstance()
                    .getPackageLocaleResource(getApplicationContext(), R.string.loaded_percent_hotel), "" + hotelPercent);
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!", e);
            return;
        }
        DialogManager factory = DialogManagerHolder.manager;
        try {
            Dialog dialog;
            // With both values known, a two-line dialog shows, except for one fixed city id where
            // only the hotel line appears. With one value known, only that line is shown.
            if (cityPercent > -1 && hotelPercent > -1) {
                if (!cityId.equals("6013cb190c0ab3a3829adfdc")) {
                    dialog = factory.createDialogWithoutButtons(view.getContext(), cityText + "%", hotelText + "%", explanation);
                } else {
                    dialog = factory.createDialog(view.getContext(), hotelText + "%", explanation, "", null);
                }
            } else if (cityPercent > -1) {
                dialog = factory.createDialog(view.getContext(), cityText + "%", explanation, "", null);
            } else {
                dialog = factory.createDialog(view.getContext(), hotelText + "%", explanation, "", null);
            }
            dialog.show();
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!", e);
        }
    }

    /**
     * Adds the recorder card over the window's decor view, centred, and wires an ActionHandler
     * whose AudioRecordingCallback gets the given context. An existing card means the recorder is
     * already up, so only the capture flag is cleared. Every path that fails to show the card also
     * clears mediaCaptureInProgress, so the audio button works again.
     */
    public final void showSoundRecorder(Context context) {
        if (this.recorderCard != null) {
            mediaCaptureInProgress = false;
            return;
        }
        View decorView = getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) decorView;
            try {
                View view = LayoutInflater.from(this).inflate(R.layout.sound_recorder_layout, null);
                if (view != null) {
                    if ((this.recorderCard = (CardView) view.findViewById(R.id.recorderCardView)) != null) {
                        view.bringToFront();
                        group.addView(view);
                        ViewGroup.MarginLayoutParams params;
                        // The card is centred on either container type.
                        if (decorView instanceof RelativeLayout) {
                            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params = relativeParams;
                            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        } else {
                            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            params = frameParams;
                            frameParams.gravity = Gravity.CENTER;
                        }
                        this.recorderCard.setLayoutParams(params);
                        ImageView startImage = (ImageView) view.findViewById(R.id.recordStartImage);
                        ImageView stopImage = (ImageView) view.findViewById(R.id.recordStopImage);
                        recordChronometer = (Chronometer) view.findViewById(R.id.recordProgress);
                        (recordIndicator = (ImageButton) view.findViewById(R.id.recordIndicator)).setEnabled(false);
                        ImageView closeButton = (ImageView) view.findViewById(R.id.closeSoundRecorder);
                        closeButton.setImageResource(R.drawable.ic_cancel_white);
                        // The start and stop icons are set only for the first card of this
                        // activity.
                        if (!recorderIconsSet) {
                            startImage.setImageResource(R.drawable.ic_record_start);
                            stopImage.setImageResource(R.drawable.ic_record_stop);
                            recorderIconsSet = true;
                        }
                        ActionHandler recorder = new ActionHandler(this, startImage, stopImage, null);
                        soundRecorder = recorder;
                        recorder.listener = new AudioRecordingCallback(this, context);
                        // The recorder is initialised before the close button is wired, so closing
                        // always finds a ready recorder.
                        recorder.init();
                        closeButton.setOnClickListener(new ActionBarClickListener(this, 0));
                    }
                    CardView card = this.recorderCard;
                    if (card != null) {
                        card.setVisibility(View.VISIBLE);
                    }
                } else {
                    mediaCaptureInProgress = false;
                }
            } catch (Exception e) {
                mediaCaptureInProgress = false;
                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
            }
        } else {
            mediaCaptureInProgress = false;
        }
    }

    /**
     * Shrinks the title when it does not fit the width that setupToolbar set. The text is measured
     * at its current pixel size, and when the width is below that plus 5 px it becomes 13 sp
     * (small screens, after a reset to 16 sp on one line), 19 sp (medium) or 24 sp (large), over
     * two lines. For example a small screen with a 600 px width and text measuring 620 px goes to
     * 13 sp. Empty titles are left alone.
     */
    public final void fitTitleText() {
        float textSize;
        if (screenSize == 0 && !titleView.getText().toString().isEmpty()) {
            titleView.setTextSize(16.0F);
            titleView.setMaxLines(1);
            Paint paint = new Paint();
            paint.setTextSize(titleView.getTextSize());
            if (!(titleView.getLayoutParams().width < paint.measureText(titleView.getText().toString()) + 5.0F)) {
                return;
            }
            textSize = 13.0F;
        } else {
            if (titleView.getText().toString().isEmpty()) {
                return;
            }
            int size = screenSize;
            if (size == 1) {
                Paint paint = new Paint();
                paint.setTextSize(titleView.getTextSize());
                if (!(titleView.getLayoutParams().width < paint.measureText(titleView.getText().toString()) + 5.0F)) {
                    return;
                }
                textSize = 19.0F;
            } else {
                if (size != 2) {
                    return;
                }
                Paint paint = new Paint();
                paint.setTextSize(titleView.getTextSize());
                if (!(titleView.getLayoutParams().width < paint.measureText(titleView.getText().toString()) + 5.0F)) {
                    return;
                }
                textSize = 24.0F;
            }
        }
        titleView.setTextSize(textSize);
        titleView.setMaxLines(2);
    }

    /**
     * Applies the same return-to-start-page rule as onCreate first. Otherwise it opens a fresh
     * task at the start page when no hotel is chosen, or at the hotel-and-city screen when one is,
     * and finishes this screen.
     */
    public void goHome(View view) {
        Intent intent;
        if (!(this instanceof HotelInfoStartPageActivity) && !(this instanceof HotelInfoIntroActivity) && isDataMissing()) {
            long currentTimeMillis = System.currentTimeMillis();
            if (AppPreferences.sInstance.getLastTimeStartFillAppContainer() > 0L
                    && currentTimeMillis - AppPreferences.sInstance.getLastTimeStartFillAppContainer() > 360000L) {
                intent = new Intent(this, HotelInfoStartPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }
        if (AppPreferences.sInstance.getHotelId() == null) {
            intent = new Intent(this, HotelInfoStartPageActivity.class);
        } else {
            intent = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
        }
        // NEW_TASK with CLEAR_TASK clears the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public final void requestPermissionsWithListener(String[] permissions, PermissionRequestListener listener) {
        if (permissions != null && permissions.length != 0) {
            new StringBuilder(permissions.length * 30);
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
            }
        }
        // The request code is derived from the listener hash and kept within 16 bits
        int hashCode = listener.hashCode();
        // For example hash 0x12345678 XOR its upper half 0x1234 gives 0x1234444C, which is masked
        // to 0x444C. Two listeners with the same code share one slot, and the later one replaces
        // the earlier.
        int requestCode = (hashCode ^ hashCode >> 16) & 0xffff;
        permissionListeners.put(requestCode, listener);
        // When every permission is already held, the listener is called at once and no system
        // dialog appears.
        if (!hasPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            listener.onPermissionsGranted();
        }
    }

    /** Tells, once per screen, that the marked words of the text open links. */
    public final void showLinksHint() {
        showToast(getString(R.string.links_hint));
    }

    /** Undoes setActivityBackground when a screen closes, so its background image can be freed. */
    public final void releaseResources() {
        // Clearing backgroundSet lets the next setActivityBackground set the image again.
        ImageView background = (ImageView) findViewById(R.id.activityBackground);
        if (background != null) {
            background.setImageDrawable(null);
        }
        backgroundSet = false;
    }

    /**
     * Only subclasses that implement BackgroundProvider get a background, and only once until
     * releaseResources. A null drawable leaves backgroundSet false, so the next onStart tries
     * again.
     */
    public final void setActivityBackground() {
        ImageView background = (ImageView) findViewById(R.id.activityBackground);
        if (background != null && !backgroundSet && this instanceof BackgroundProvider) {
            Drawable drawable = ((BackgroundProvider) this).getBackgroundDrawable();
            if (drawable != null) {
                background.setImageDrawable(drawable);
                backgroundSet = true;
            }
        }
    }

    /**
     * Applies the hotel's bar colours to the bottom toolbar when both colours are set. The bar
     * gets the background colour, and each of the seven items gets the icon colour as a tint and
     * as its label colour. A view missing here is looked up in parentActivity; if any icon or
     * label is missing, all seven of that kind are read again from the parent. An icon is coloured
     * only together with its label.
     */
    public final void colorBottomToolbar() {
        String barsBackColor = AppData.getInstance().getBarsBackColor();
        String barsIconsColor = AppData.getInstance().getBarsIconsColor();
        if (barsIconsColor != null && !barsIconsColor.isEmpty() && barsBackColor != null && !barsBackColor.isEmpty()) {
            try {
                LinearLayout toolbar = (LinearLayout) findViewById(R.id.bottom_toolbar_LL);
                AGActionBarActivity parent = this.parentActivity;
                if (parent != null && toolbar == null) {
                    toolbar = (LinearLayout) parent.findViewById(R.id.bottom_toolbar_LL);
                }
                if (toolbar != null) {
                    toolbar.setBackgroundColor(Color.parseColor(barsBackColor));
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
            }
            try {
                ImageView newsIcon = (ImageView) findViewById(R.id.bottom_news_IV);
                ImageView servicesIcon = (ImageView) findViewById(R.id.bottom_services_IV);
                ImageView mapIcon = (ImageView) findViewById(R.id.show_cp_on_map_IV);
                ImageView citiesIcon = (ImageView) findViewById(R.id.bottom_cities_list_IV);
                ImageView partnersIcon = (ImageView) findViewById(R.id.bottom_loaded_partners_IV);
                ImageView chatIcon = (ImageView) findViewById(R.id.bottom_chat_IV);
                ImageView inviteIcon = (ImageView) findViewById(R.id.bottom_invite_IV);
                AGActionBarActivity parent = this.parentActivity;
                if (parent != null && (chatIcon == null || newsIcon == null || mapIcon == null || servicesIcon == null
                        || citiesIcon == null || partnersIcon == null || inviteIcon == null)) {
                    newsIcon = (ImageView) parent.findViewById(R.id.bottom_news_IV);
                    servicesIcon = (ImageView) this.parentActivity.findViewById(R.id.bottom_services_IV);
                    mapIcon = (ImageView) this.parentActivity.findViewById(R.id.show_cp_on_map_IV);
                    citiesIcon = (ImageView) this.parentActivity.findViewById(R.id.bottom_cities_list_IV);
                    partnersIcon = (ImageView) this.parentActivity.findViewById(R.id.bottom_loaded_partners_IV);
                    chatIcon = (ImageView) this.parentActivity.findViewById(R.id.bottom_chat_IV);
                    inviteIcon = (ImageView) this.parentActivity.findViewById(R.id.bottom_invite_IV);
                }
                TextView newsText = (TextView) findViewById(R.id.bottom_news_TV);
                TextView servicesText = (TextView) findViewById(R.id.bottom_services_TV);
                TextView mapText = (TextView) findViewById(R.id.show_cp_on_map_TV);
                TextView citiesText = (TextView) findViewById(R.id.bottom_cities_list_TV);
                TextView partnersText = (TextView) findViewById(R.id.bottom_loaded_partners_TV);
                TextView chatText = (TextView) findViewById(R.id.bottom_chat_TV);
                TextView inviteText = (TextView) findViewById(R.id.bottom_invite_TV);
                AGActionBarActivity parent1 = this.parentActivity;
                if (parent1 != null && (chatText == null || newsText == null || mapText == null || servicesText == null
                        || citiesText == null || partnersText == null || inviteText == null)) {
                    newsText = (TextView) parent1.findViewById(R.id.bottom_news_TV);
                    servicesText = (TextView) this.parentActivity.findViewById(R.id.bottom_services_TV);
                    mapText = (TextView) this.parentActivity.findViewById(R.id.show_cp_on_map_TV);
                    citiesText = (TextView) this.parentActivity.findViewById(R.id.bottom_cities_list_TV);
                    partnersText = (TextView) this.parentActivity.findViewById(R.id.bottom_loaded_partners_TV);
                    chatText = (TextView) this.parentActivity.findViewById(R.id.bottom_chat_TV);
                    inviteText = (TextView) this.parentActivity.findViewById(R.id.bottom_invite_TV);
                }
                if (newsIcon != null && newsText != null) {
                    newsIcon.setColorFilter(Color.parseColor(barsIconsColor));
                    newsText.setTextColor(Color.parseColor(barsIconsColor));
                }
                if (servicesIcon != null && servicesText != null) {
                    servicesIcon.setColorFilter(Color.parseColor(barsIconsColor));
                    servicesText.setTextColor(Color.parseColor(barsIconsColor));
                }
                if (mapIcon != null && mapText != null) {
                    mapIcon.setColorFilter(Color.parseColor(barsIconsColor));
                    mapText.setTextColor(Color.parseColor(barsIconsColor));
                }
                if (citiesIcon != null && citiesText != null) {
                    citiesIcon.setColorFilter(Color.parseColor(barsIconsColor));
                    citiesText.setTextColor(Color.parseColor(barsIconsColor));
                }
                if (partnersIcon != null && partnersText != null) {
                    partnersIcon.setColorFilter(Color.parseColor(barsIconsColor));
                    partnersText.setTextColor(Color.parseColor(barsIconsColor));
                }
                if (chatIcon != null && chatText != null) {
                    chatIcon.setColorFilter(Color.parseColor(barsIconsColor));
                    chatText.setTextColor(Color.parseColor(barsIconsColor));
                }
                if (inviteIcon != null && inviteText != null) {
                    inviteIcon.setColorFilter(Color.parseColor(barsIconsColor));
                    inviteText.setTextColor(Color.parseColor(barsIconsColor));
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
            }
        }
    }

    /**
     * Colours the top action bar when both bar colours are set. The bar gets the background
     * colour, each button container gets a transparent background with a ripple foreground, and
     * icons and titles get the icon colour. View.setForeground on these layouts needs API 23.
     */
    public final void colorTopToolbar() {
        String barsBackColor = AppData.getInstance().getBarsBackColor();
        String barsIconsColor = AppData.getInstance().getBarsIconsColor();
        if (barsIconsColor != null && !barsIconsColor.isEmpty() && barsBackColor != null && !barsBackColor.isEmpty()) {
            try {
                RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.app_actionbar);
                if (actionBar != null) {
                    actionBar.setBackgroundColor(Color.parseColor(barsBackColor));
                    LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_toolbarLL);
                    LinearLayout closeLayout = (LinearLayout) findViewById(R.id.close_toolbarLL);
                    LinearLayout bnbLayout = (LinearLayout) findViewById(R.id.bnb_toolbarLL);
                    LinearLayout fdpTitleLayout = (LinearLayout) findViewById(R.id.toolbar_title_FDP_LL);
                    LinearLayout playLayout = (LinearLayout) findViewById(R.id.playLL);
                    LinearLayout beaconLayout = (LinearLayout) findViewById(R.id.beaconLL);
                    LinearLayout searchLayout = (LinearLayout) findViewById(R.id.searchLL);
                    LinearLayout homeLayout = (LinearLayout) findViewById(R.id.homeLL);
                    LinearLayout menuLayout = (LinearLayout) findViewById(R.id.buttonsMenuLL);
                    if (backLayout != null) {
                        backLayout.setBackgroundColor(0);
                        backLayout.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple_effect_5, getTheme()));
                    }
                    if (closeLayout != null) {
                        closeLayout.setBackgroundColor(0);
                        closeLayout.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple_effect_5, getTheme()));
                    }
                    if (bnbLayout != null) {
                        bnbLayout.setBackgroundColor(0);
                        bnbLayout.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple_effect_5, getTheme()));
                    }
                    if (fdpTitleLayout != null) {
                        fdpTitleLayout.setBackgroundColor(0);
                        fdpTitleLayout.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple_effect_5, getTheme()));
                    }
                    if (playLayout != null) {
                        playLayout.setBackgroundColor(0);
                        playLayout.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple_effect_5, getTheme()));
                    }
                    if (beaconLayout != null) {
                        beaconLayout.setBackgroundColor(0);
                        beaconLayout.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple_effect_5, getTheme()));
                    }
                    if (searchLayout != null) {
                        searchLayout.setBackgroundColor(0);
                        searchLayout.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple_effect_5, getTheme()));
                    }
                    if (homeLayout != null) {
                        homeLayout.setBackgroundColor(0);
                        homeLayout.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple_effect_5, getTheme()));
                    }
                    if (menuLayout != null) {
                        menuLayout.setBackgroundColor(0);
                        menuLayout.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple_effect_5, getTheme()));
                    }
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
            }
            try {
                ImageView backButton = (ImageView) findViewById(R.id.back_toolbar);
                if (backButton != null) {
                    backButton.setColorFilter(Color.parseColor(barsIconsColor));
                }
                ImageView closeButton = (ImageView) findViewById(R.id.close_toolbar);
                if (closeButton != null) {
                    closeButton.setColorFilter(Color.parseColor(barsIconsColor));
                }
                TextView closeTextButton = (Button) findViewById(R.id.close_toolbar_button);
                if (closeTextButton != null) {
                    closeTextButton.setTextColor(Color.parseColor(barsIconsColor));
                }
                ImageView bnbButton = (ImageView) findViewById(R.id.bnb_toolbar);
                if (bnbButton != null) {
                    bnbButton.setColorFilter(Color.parseColor(barsIconsColor));
                }
                TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
                if (toolbarTitle != null) {
                    toolbarTitle.setTextColor(Color.parseColor(barsIconsColor));
                }
                ImageView arrow = (ImageView) findViewById(R.id.arrow);
                TextView fdpTitle = (TextView) findViewById(R.id.toolbar_title_FDP_TV);
                // The arrow and the framed title are coloured only together.
                if (arrow != null && fdpTitle != null) {
                    arrow.setColorFilter(Color.parseColor(barsIconsColor));
                    fdpTitle.setTextColor(Color.parseColor(barsIconsColor));
                }
                ImageView playButton = (ImageView) findViewById(R.id.play);
                if (playButton != null) {
                    playButton.setColorFilter(Color.parseColor(barsIconsColor));
                }
                ImageView beaconButton = (ImageView) findViewById(R.id.beacon);
                if (beaconButton != null) {
                    beaconButton.setColorFilter(Color.parseColor(barsIconsColor));
                }
                ImageView searchButton = (ImageView) findViewById(R.id.search);
                if (searchButton != null) {
                    searchButton.setColorFilter(Color.parseColor(barsIconsColor));
                }
                ImageView homeButton = (ImageView) findViewById(R.id.home);
                if (homeButton != null) {
                    homeButton.setColorFilter(Color.parseColor(barsIconsColor));
                }
                ImageView menuButton = (ImageView) findViewById(R.id.buttonsMenu);
                if (menuButton != null) {
                    menuButton.setColorFilter(Color.parseColor(barsIconsColor));
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
            }
        }
    }

    /**
     * Builds and shows the grid popup menu anchored at the tapped view. Items come in three
     * groups, split by spacer items with id 1000. First chat, admin, news, invite, map, language
     * and offline load; then partners, cities, "open city again" and services; then settings,
     * terms, privacy and image attribution. A spacer follows a group only when that group added
     * something.
     */
    public void menuToggle(View view) {
        if (!(this instanceof HotelInfoStartPageActivity) && !(this instanceof HotelInfoIntroActivity) && isDataMissing()) {
            long currentTimeMillis = System.currentTimeMillis();
            if (AppPreferences.sInstance.getLastTimeStartFillAppContainer() > 0L
                    && currentTimeMillis - AppPreferences.sInstance.getLastTimeStartFillAppContainer() > 360000L) {
                Intent intent = new Intent(this, HotelInfoStartPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }
        boolean isCityEnter = this instanceof HotelInfoHotelAndCityEnterActivity;
        // While the city-enter screen is still loading, the tap is recorded and a wait toast shows
        // instead of the menu.
        if (isCityEnter && !HotelInfoHotelAndCityEnterActivity.isLoaded) {
            pendingServices = false;
            pendingMap = false;
            pendingMenu = true;
            pendingMenuView = view;
            showToast(getResources().getString(R.string.wait_for_load));
            return;
        }
        pendingMenu = false;
        pendingMap = false;
        pendingServices = false;
        pendingMenuView = null;
        AppData.getInstance().cacheSights();
        boolean online = NetworkUtils.isNetworkAvailable();
        menuAnchor = view;
        HotelInfoDocWrapper hotelDAO = AppData.getInstance().getHotelDAO();
        if (hotelDAO != null && hotelDAO.getUserProfileQuestions() != null
                && !hotelDAO.getUserProfileQuestions().isEmpty()) {
            boolean isQuestions = this instanceof QuestionsActivity;
        }
        AppData.getInstance().getAllBeaconItemIds().isEmpty();
        String barsBackColor = AppData.getInstance().getBarsBackColor();
        String barsIconsColor = AppData.getInstance().getBarsIconsColor();
        GridPopupMenu menu = popupMenu = new GridPopupMenu(this, screenSize, true,
                R.layout.layout_toolbar_grey_popup_menu_2, this.buttonsMenuIcon);
        // Icon size is 34 on small, 44 on medium and 54 on large screens.
        int iconSize = screenSize * 10 + 34;
        boolean isInformation = this instanceof HotelInfoInformationActivity;
        // On the information screen with style 1 or 2 the menu uses its non-default look.
        if (isInformation) {
            int style = this.toolbarStyle;
            if (style == 1 || style == 2) {
                menu.defaultStyle = false;
            }
        }
        int itemCount;
        // The chat item reflects the bar: the unread icon when the chat dot was recorded, the
        // plain icon when only the chat item was, and none otherwise.
        if (!bottomBarItems.isEmpty()) {
            if (bottomBarItems.contains("bottom_chat_LL_with_Dot")) {
                popupMenu.addTransItem(106, ResourceProvider.getStringForCurrentLocale(R.string.chat),
                        R.drawable.mark_unread_chat_alt_24px, iconSize, iconSize, barsBackColor, barsIconsColor, 0.595F,
                        "trans");
                itemCount = 1;
            } else if (!bottomBarItems.contains("bottom_chat_LL")) {
                itemCount = 0;
            } else {
                popupMenu.addTransItem(106, ResourceProvider.getStringForCurrentLocale(R.string.chat), R.drawable.chat_24px,
                        iconSize, iconSize, barsBackColor, barsIconsColor, 0.595F, "trans");
                itemCount = 1;
            }
            // The admin item appears whenever any partner is stored.
            if (!AppPreferences.sInstance.getStringMap("partnersData").isEmpty()) {
                String adminUrl = "panel.example/v2/#/mob?u=" + HotelInfoPreferences.getUserId();
                if (CookieManager.getInstance() != null) {
                    CookieManager.getInstance().getCookie(adminUrl);
                }
                popupMenu.addTransItem(109, ResourceProvider.getStringForCurrentLocale(R.string.chat_i_am_admin),
                        R.drawable.settings_grey, iconSize, iconSize, barsBackColor, barsIconsColor, 0.595F, "trans");
                itemCount++;
            }
            if (bottomBarItems.contains("bottom_news_LL_with_Dot")) {
                popupMenu.addTransItem(101, ResourceProvider.getStringForCurrentLocale(R.string.news), R.drawable.news_with_dot,
                        iconSize, iconSize, barsBackColor, barsIconsColor, 0.7225F, "trans");
                itemCount++;
            } else if (bottomBarItems.contains("bottom_news_LL")) {
                popupMenu.addTransItem(101, ResourceProvider.getStringForCurrentLocale(R.string.news), R.drawable.news,
                        iconSize, iconSize, barsBackColor, barsIconsColor, 0.7225F, "trans");
                itemCount++;
            }
            if (bottomBarItems.contains("bottom_invite_LL")) {
                popupMenu.addTransItem(107, ResourceProvider.getStringForCurrentLocale(R.string.invite),
                        R.drawable.ios_share_24px, iconSize, iconSize, barsBackColor, barsIconsColor, 0.595F, "trans");
                itemCount++;
            }
        } else {
            itemCount = 0;
        }
        // Show on map needs a hotel location that is not at 0,0, within 0.0001 degrees. Online it
        // is always offered. Offline it is offered only when the city is fully loaded ("100") and
        // the hotel lies strictly inside the first map's bounding box; for example lat 48.2 and
        // lng 16.37 inside W16.2, E16.6, S48.1, N48.3 qualify.
        if (!(this instanceof FastMapActivity) && AppPreferences.sInstance.getHotelId() != null
                && !AppPreferences.sInstance.getHotelCityId().isEmpty()) {
            try {
                Poi hotelPoi = AppData.getInstance().getHotelPoi();
                if (hotelPoi != null) {
                    LatLng location = hotelPoi.getLocation();
                    double lat = location.getLat();
                    double lng = location.getLng();
                    if (!(Math.abs(lat - 0.0) < 0.0001) || !(Math.abs(lng - 0.0) < 0.0001)) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            popupMenu.addTransItem(3, ResourceProvider.getStringForCurrentLocale(R.string.show_on_map),
                                    R.drawable.map_24px, iconSize, iconSize, barsBackColor, barsIconsColor, 0.595F,
                                    "trans");
                            itemCount++;
                        } else {
                            String cityId = AppPreferences.sInstance.getHotelCityId();
                            HashMap viewModes = AppPreferences.sInstance.getStringMap("citiesViewMode");
                            if (viewModes.get(cityId) != null) {
                                String viewMode = (String) viewModes.get(cityId);
                                Objects.requireNonNull(viewMode);
                                if (viewMode.equals("100") && AppData.getInstance().getDestination() != null) {
                                    List<MapArea> maps = AppData.getInstance().getDestination().getMaps();
                                    if (maps != null && maps.size() != 0 && maps.get(0) != null) {
                                        BoundingBox boundingBox = maps.get(0).getBoundingBox();
                                        if (lng < boundingBox.getEast() && lng > boundingBox.getWest()
                                                && lat < boundingBox.getNorth() && lat > boundingBox.getSouth()) {
                                            popupMenu.addTransItem(3,
                                                    ResourceProvider.getStringForCurrentLocale(R.string.show_on_map),
                                                    R.drawable.map_24px, iconSize, iconSize, barsBackColor,
                                                    barsIconsColor, 0.595F, "trans");
                                            itemCount++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The language item needs a network and showLanguageItem. It is left out when the only
        // available language is already the content language, for example {"de"} with content
        // language "de".
        if (online && showLanguageItem) {
            HashSet languages = getAvailableLanguages();
            if (languages != null) {
                String contentLanguage = getContentLanguage(languages);
                // Skip the item when the only available language is already the current one
                boolean onlyCurrentLanguage = false;
                if (languages.size() == 1) {
                    for (Object language : languages) {
                        if (((String) language).equalsIgnoreCase(contentLanguage)) {
                            onlyCurrentLanguage = true;
                            break;
                        }
                    }
                }
                if (!onlyCurrentLanguage) {
                    StringBuilder builder = new StringBuilder()
                            .append(ResourceProvider.getStringForCurrentLocale(R.string.change_language)).append(" (");
                    String languageName = null;
                    // With a German app language, a known code gets its German name. Any other app
                    // language, or a code the first list lacks, uses the second list of mostly
                    // native names, and an unknown code is shown in upper case.
                    if (AppPreferences.sInstance.getCurrentLanguage().equalsIgnoreCase("de")) {
                        switch (contentLanguage.toLowerCase()) {
                            case "ar":
                                languageName = "Arabisch";
                                break;
                            case "de":
                                languageName = "Deutsch";
                                break;
                            case "en":
                                languageName = "Englisch";
                                break;
                            case "es":
                                languageName = "Spanisch";
                                break;
                            case "fr":
                                languageName = "Franz\u00f6sisch";
                                break;
                            case "it":
                                languageName = "Italienisch";
                                break;
                            case "nl":
                                languageName = "Niederl\u00e4ndisch";
                                break;
                            case "pt":
                                languageName = "Portugiesisch";
                                break;
                            case "ru":
                                languageName = "Russisch";
                                break;
                            case "tr":
                                languageName = "T\u00fcrkisch";
                                break;
                            case "uk":
                                languageName = "Ukrainisch";
                                break;
                            case "zh":
                                languageName = "Chinesisch";
                                break;
                            default:
                                break;
                        }
                    }
                    if (languageName == null) {
                        switch (contentLanguage.toLowerCase()) {
                            case "ar":
                                languageName = "Arabic";
                                break;
                            case "de":
                                languageName = "Deutsch";
                                break;
                            case "en":
                                languageName = "English";
                                break;
                            case "es":
                                languageName = "Espa\u00f1ol";
                                break;
                            case "fr":
                                languageName = "Fran\u00e7ais";
                                break;
                            case "it":
                                languageName = "Italiano";
                                break;
                            case "nl":
                                languageName = "Nederlands";
                                break;
                            case "pt":
                                languageName = "Portugu\u00eas";
                                break;
                            case "ru":
                                languageName = "\u0420\u0443\u0441\u0441\u043a\u0438\u0439";
                                break;
                            case "tr":
                                languageName = "T\u00fcrk\u00e7e";
                                break;
                            case "uk":
                                languageName = "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0438\u0439";
                                break;
                            case "zh":
                                languageName = "Chinese";
                                break;
                            default:
                                languageName = contentLanguage.toUpperCase();
                                break;
                        }
                    }
                    String label = builder.append(languageName).append(")").toString();
                    popupMenu.addTransItem(15, label, R.drawable.language_24px, iconSize, iconSize, barsBackColor,
                            barsIconsColor, 0.595F, "trans");
                    itemCount++;
                }
            }
        }
        String cityName = null;
        // Offline-load item on the city-enter screen with a hotel set. Values over 100 are clamped
        // to 100. Exactly 100 shows "loaded 100%" with the delete icon, another number shows the
        // formatted percent with the delete icon, and a missing, empty or "online" value offers
        // loading for offline with the download icon. A value that is not a number is logged and
        // the item is left out.
        if (isCityEnter && AppPreferences.sInstance.getHotelId() != null) {
            String hotelId = AppPreferences.sInstance.getHotelId();
            String[] loadItem;
            try {
                String hotelLoad = AppPreferences.sInstance.getStringMap("hotelsLoad").get(hotelId);
                if (hotelLoad != null && !hotelLoad.equals("online") && !hotelLoad.isEmpty()) {
                    if (Integer.parseInt(hotelLoad) > 100) {
                        hotelLoad = "100";
                    }
                    if (hotelLoad.equals("100")) {
                        loadItem = new String[]{getString(R.string.loaded_percent_100), "delete2"};
                    } else {
                        loadItem = new String[]{String.format(getString(R.string.loaded_percent_2), hotelLoad) + "%",
                                "delete2"};
                    }
                } else {
                    loadItem = new String[]{ResourceProvider.getStringForCurrentLocale(R.string.load_for_offline) + "...",
                            "download_for_offline_24px"};
                }
            } catch (Exception e) {
                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                loadItem = new String[]{null, null};
            }
            String loadLabel = loadItem[0];
            if (loadLabel != null) {
                String loadIcon = loadItem[1];
                if (loadIcon != null) {
                    int icon = loadIcon.equals("delete2") ? R.drawable.delete_24px : R.drawable.download_for_offline_24px;
                    popupMenu.addTransItem(108, loadLabel, icon, iconSize, iconSize, barsBackColor, barsIconsColor, 0.595F,
                            "trans");
                    itemCount++;
                }
            }
        }
        if (itemCount > 0) {
            popupMenu.addTransItem(1000, "", R.drawable.empty, 0, 0, barsBackColor, barsIconsColor, 1.0F, "not_trans");
        }
        int groupCount;
        // The second group starts with recent partners when the bar showed them.
        if (!bottomBarItems.isEmpty() && bottomBarItems.contains("bottom_loaded_partners_LL")) {
            popupMenu.addTransItem(105, ResourceProvider.getStringForCurrentLocale(R.string.your_last_partners_3),
                    R.drawable.partners_2, iconSize, iconSize, barsBackColor, barsIconsColor, 0.78849995F, "trans");
            itemCount++;
            groupCount = 1;
        } else {
            groupCount = 0;
        }
        if (!bottomBarItems.isEmpty()) {
            if (bottomBarItems.contains("bottom_cities_list_LL")) {
                popupMenu.addTransItem(104, ResourceProvider.getStringForCurrentLocale(R.string.cities_list_3),
                        R.drawable.public_24px, iconSize, iconSize, barsBackColor, barsIconsColor, 0.595F, "trans");
                itemCount++;
                groupCount++;
            }
            // "Open city again" appears on the city-enter screen when "hide_bottom_rectangle" is
            // set and the city is not the fixed id. The city name comes from the real destination
            // name, else from the destination.
            if (isCityEnter && !AppPreferences.sInstance.getHotelCityId().equals("6013cb190c0ab3a3829adfdc")
                    && ((SharedPreferences) AppPreferences.sInstance.source).getBoolean("hide_bottom_rectangle", false)) {
                if (AppPreferences.sInstance.getRealDestinationName() != null) {
                    cityName = AppPreferences.sInstance.getRealDestinationName();
                } else if (AppData.getInstance().getDestination() != null) {
                    cityName = AppData.getInstance().getDestination().getName();
                }
                if (cityName != null) {
                    String label = getString(R.string.open_city_again, cityName);
                    popupMenu.addTransItem(34, label, R.drawable.location_city_24px, iconSize, iconSize, barsBackColor,
                            barsIconsColor, 0.595F, "trans");
                    itemCount++;
                    groupCount++;
                }
            }
            if (bottomBarItems.contains("bottom_services_LL")) {
                popupMenu.addTransItem(102, ResourceProvider.getStringForCurrentLocale(R.string.services), R.drawable.services,
                        iconSize, iconSize, barsBackColor, barsIconsColor, 0.68F, "trans");
                itemCount++;
                groupCount++;
            }
        }
        if (groupCount > 0) {
            popupMenu.addTransItem(1000, "", R.drawable.empty, 0, 0, barsBackColor, barsIconsColor, 1.0F, "not_trans");
        }
        // Settings is always added, and the terms and privacy items follow unless the current
        // screen is that page.
        popupMenu.addTransItem(9, ResourceProvider.getStringForCurrentLocale(R.string.menu_action_settings),
                R.drawable.settings_grey, iconSize, iconSize, barsBackColor, barsIconsColor, 0.595F, "trans");
        itemCount++;
        if (showTermsItems && !(this instanceof TermsAndConditionsActivity)
                && !(this instanceof TermsAndConditionsPartnerKotlinActivity)) {
            popupMenu.addTransItem(20, ResourceProvider.getStringForCurrentLocale(R.string.hotel_info_terms_2),
                    R.drawable.assignment_24px, iconSize, iconSize, barsBackColor, barsIconsColor, 0.595F, "trans");
            itemCount++;
        }
        if (showTermsItems && !(this instanceof PrivacyPolicyKotlinActivity)) {
            popupMenu.addTransItem(22, ResourceProvider.getStringForCurrentLocale(R.string.privacy_policy),
                    R.drawable.shield_lock_24px, iconSize, iconSize, barsBackColor, barsIconsColor, 0.595F, "trans");
            itemCount++;
        }
        AppDataContainer container = AppData.getInstance().getContainer();
        if (container != null) {
            Map<String, String> mediaAttributesV2 = container.mediaAttributesV2;
            if (mediaAttributesV2 != null && !mediaAttributesV2.isEmpty()
                    && !(this instanceof HotelInfoImagesAttributesActivity)) {
                popupMenu.addTransItem(21, ResourceProvider.getStringForCurrentLocale(R.string.images_attribution),
                        R.drawable.attribution_24px, iconSize, iconSize, barsBackColor, barsIconsColor, 0.595F, "trans");
                itemCount++;
            }
        }
        if (itemCount == 0) {
            showToast(getResources().getString(R.string.no_menu_items));
            return;
        }
        ImageView menuIcon = this.buttonsMenuIcon;
        // The menu icon switches to the close icon only while its tag still says "menu_icon", so a
        // second tap does not swap it again.
        if (menuIcon != null && menuIcon.getTag() != null && String.valueOf(this.buttonsMenuIcon.getTag()).equals("menu_icon")) {
            this.buttonsMenuIcon.setTag("menue_close_icon");
            int closeIcon;
            if (isInformation) {
                int style = this.toolbarStyle;
                if (style == 1 || style == 2) {
                    closeIcon = R.drawable.menu_close_white_p;
                } else {
                    closeIcon = R.drawable.menu_close_icon;
                }
            } else {
                closeIcon = R.drawable.menu_close_icon;
            }
            this.buttonsMenuIcon.setImageResource(closeIcon);
        }
        GridPopupMenu shownMenu = popupMenu;
        // Selections go to TypedHolder with code 28, which handles item ids such as 106 for chat,
        // 15 for language and 108 for offline load.
        shownMenu.itemSelectListener = new TypedHolder(this, 28);
        shownMenu.showAtView(view, screenSize, getResources().getConfiguration().orientation, R.color.color_transparent);
    }

    /**
     * Saves the language when it differs from the stored one, ignoring case. When the resource
     * locale's language differs, it switches this Resources' configuration and the JVM default
     * locale, which changes formatting everywhere in the process.
     */
    public final void applyLanguage(String language) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (!AppPreferences.sInstance.getCurrentLanguage().equalsIgnoreCase(language)) {
            ((SharedPreferences) AppPreferences.sInstance.source).edit().putString("current_language", language).apply();
        }
        if (!configuration.locale.getLanguage().equals(language)) {
            Locale locale = configuration.locale = new Locale(language);
            resources.updateConfiguration(configuration, metrics);
            Locale.setDefault(locale);
        }
    }

    /**
     * A one-button dialog whose close button is handled by AGDialogClickListener with code 0.
     */
    public final void showMessageDialog(String message) {
        DialogManagerHolder.manager.createDialog(this, null, message, getString(R.string.close),
                new AGDialogClickListener(this, 0)).show();
    }

    @OnEvent
    public void onAsyncTaskResult(TaskEvent result) {
    }

    /**
     * Applies the same return-to-start-page rule as onCreate before the normal back action.
     */
    @Override
    public void onBackPressed() {
        if (!(this instanceof HotelInfoStartPageActivity) && !(this instanceof HotelInfoIntroActivity) && isDataMissing()) {
            long currentTimeMillis = System.currentTimeMillis();
            if (AppPreferences.sInstance.getLastTimeStartFillAppContainer() > 0L
                    && currentTimeMillis - AppPreferences.sInstance.getLastTimeStartFillAppContainer() > 360000L) {
                Intent intent = new Intent(this, HotelInfoStartPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Ignored while a capture is running. From API 30 only CAMERA is requested; older versions
     * also ask for both storage permissions. MediaPermissionListener code 0 continues with the
     * photo.
     */
    public void onClickCommentsPhotoButton(View view) {
        if (mediaCaptureInProgress) {
            return;
        }
        if (NetworkUtils.instance.hasCamera()) {
            requestPermissionsWithListener(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new String[]{"android.permission.CAMERA"}
                    : new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                    new MediaPermissionListener(this, this, 0));
        } else {
            showToast(getResources().getString(R.string.camera_unavaliable));
        }
    }

    /**
     * Same as the photo handler, with MediaPermissionListener code 1 for video.
     */
    public void onClickCommentsVideoButton(View view) {
        if (mediaCaptureInProgress) {
            return;
        }
        if (NetworkUtils.instance.hasCamera()) {
            requestPermissionsWithListener(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new String[]{"android.permission.CAMERA"}
                    : new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                    new MediaPermissionListener(this, this, 1));
        } else {
            showToast(getResources().getString(R.string.camera_unavaliable));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityActionListener listener = this.beaconListener;
        // Registered here and removed in onDestroy. The listener list is static on BeaconServiceController
        // and keeps a reference to this activity while registered.
        BeaconServiceController.pendingTasks.add(listener);
        showInvite = true;
        // screenSize still holds the value from an earlier screen here, since it is set further
        // down; on the very first screen it is 0, which gives 50.
        toolbarIconSize = screenSize * 10 + 50;
        String lastOpenedService = AppData.getInstance().getLastOpenedService();
        if (lastOpenedService != null) {
            this.lastOpenedService = lastOpenedService;
            AppData.getInstance().setLastOpenedService(null);
        } else {
            this.lastOpenedService = null;
        }
        // Every screen except the city-enter and start pages turns off the main-page splash.
        if (!(this instanceof HotelInfoHotelAndCityEnterActivity) && !(this instanceof HotelInfoStartPageActivity)) {
            AppData.getInstance().setSplashForMainPage(false);
        }
        // This redirect rule is shared with goHome, menuToggle, toggleServices and onBackPressed.
        // When required data is missing and the last load was more than 360000 ms (6 min) ago, the
        // start page opens with FLAG_ACTIVITY_CLEAR_TOP and this activity finishes. A
        // last-load time of 0 never redirects. The start, intro and partner/multi-city loading
        // activities are excluded here.
        if (!(this instanceof HotelInfoStartPageActivity) && !(this instanceof HotelInfoIntroActivity)
                && !(this instanceof HotelInfoStartPageLoadMultiCityActivity)
                && !(this instanceof HotelInfoStartPageLoadPartnerActivity)
                && !(this instanceof HotelInfoParentForLoadPartnerActivity) && isDataMissing()) {
            long currentTimeMillis = System.currentTimeMillis();
            if (AppPreferences.sInstance.getLastTimeStartFillAppContainer() > 0L
                    && currentTimeMillis - AppPreferences.sInstance.getLastTimeStartFillAppContainer() > 360000L) {
                Intent intent = new Intent(this, HotelInfoStartPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }
        // Unless this is EntryActivity or the information screen, an AppData that did not start
        // normally makes the app launch its launcher activity and end the process with
        // System.exit(0).
        if (!(this instanceof EntryActivity) && !(this instanceof HotelInfoInformationActivity)
                && (AppData.getInstance() == null || !AppData.getInstance().isNormalStart())) {
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName()));
            } catch (Exception ignored) {
            }
            System.exit(0);
            return;
        }
        getClass().toString();
        // The locale is applied before any view is inflated, so inflated text uses the chosen
        // language.
        applyLanguage(AppPreferences.sInstance.getCurrentLanguage());
        displayMetrics = getResources().getDisplayMetrics();
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        notLoggedIn = HotelInfoPreferences.getLogin().isEmpty();
        // Missing boolean extras default to false.
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            backgroundNodeId = extras.getString("backgroundNodeId");
            isOffersNode = extras.getBoolean("isOffersNode");
            fromSearch = extras.getBoolean("search_item");
        }
        backVisible = false;
        closeVisible = false;
        bnbVisible = false;
        AppPreferences.sInstance.useCustomColors();
        AppPreferences.sInstance.useCustomColors();
        showButtonsMenu = true;
        showHomeButton = true;
        chatEnabled = true;
        // Size class from the display in dp. For example 1280x800 px at density 1.5 is 853x533 dp;
        // both sides exceed 500 but not 800, so the screen counts as medium with 80 dp buttons and
        // spacing 10, which is 15 px.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthPixels = metrics.widthPixels;
        float density = metrics.density;
        float widthDp = widthPixels / density;
        float heightDp = metrics.heightPixels / density;
        toolbarButtonSize = 45.0F;
        toolbarButtonPadding = 5.0F;
        AppData.getInstance().setSmallDevice(true);
        if (widthDp >= 800.0F && heightDp >= 800.0F) {
            toolbarButtonSize = 80.0F;
            toolbarButtonPadding = 26.0F;
            screenSize = 2;
            AppData.getInstance().setSmallDevice(false);
            spacingDp = 12;
        } else if (widthDp > 500.0F && heightDp > 500.0F) {
            toolbarButtonSize = 80.0F;
            toolbarButtonPadding = 26.0F;
            screenSize = 1;
            spacingDp = 10;
        }
        spacingPx = (int) (spacingDp * metrics.density);
        try {
            // Registered with TaskBus here and unregistered in onDestroy; a failure is only
            // logged.
            TaskBus.instance.register(this);
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
        }
        updateBeaconButton();
    }

    public boolean bnbVisible;

    /**
     * Undoes the registrations made in onCreate: TaskBus and the beacon listener. It clears the
     * last page id except on the start page, and it cancels the spinner timer so its task stops
     * updating this screen's views.
     */
    @Override
    public void onDestroy() {
        try {
            TaskBus.instance.unregister(this);
        } catch (Exception e) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
        }
        if (!(this instanceof HotelInfoStartPageActivity)) {
            AppPreferences.sInstance.setLastPageId(null);
        }
        ActivityActionListener listener = this.beaconListener;
        BeaconServiceController.pendingTasks.remove(listener);
        AppData.getInstance().setSingleBeaconActivityRunning(false);
        Timer timer = spinnerTimer;
        if (timer != null) {
            timer.cancel();
            spinnerTimer = null;
        }
        super.onDestroy();
    }

    /**
     * A pending move to the start page is used once: the flag is reset before the start page
     * opens, so only one screen acts on it. super.onStart() is still called before returning
     * because Android requires it.
     */
    @Override
    public void onStart() {
        if (AppData.getInstance().moveToStartPage) {
            AppData.getInstance().moveToStartPage = false;
            Intent intent = new Intent(this, HotelInfoStartPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            super.onStart();
            return;
        }
        // After the data update check, screens other than WebActivityBackOffice set their
        // background and play icon, build the bottom bar, point the TypedHolder dispatcher at this
        // activity, and listen for "CallDialog".
        checkAppDataUpdate();
        super.onStart();
        if (this instanceof WebActivityBackOffice) {
            return;
        }
        setActivityBackground();
        updatePlayButton();
        bottomBarState = setupBottomToolbar(null);
        TypedHolder dispatcher = TypedHolder.getInstance();
        if (dispatcher != null) {
            try {
                dispatcher.target = new UpdateAndResultHandler(this, 0);
            } catch (Exception e) {
                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(callDialogReceiver, new IntentFilter("CallDialog"));
        // The update check is skipped on the city-enter and intro screens, and on the start page
        // until a container exists.
        if (!(this instanceof HotelInfoHotelAndCityEnterActivity) && (!(this instanceof HotelInfoStartPageActivity)
                || AppData.getInstance() != null && AppData.getInstance().getContainer() != null)
                && !(this instanceof HotelInfoIntroActivity)) {
            checkForAppUpdateIfDue();
        }
    }

    /**
     * Works only on FastMapActivity. It sets up the filter once, dims the search icon, and when
     * the filter is not yet shown it hides the POI picture and the bottom toolbar and shows the
     * filter. Text watchers are then attached and a new HotelFilterAdapter is bound, in display
     * mode 2 on screens at least 800 dp both ways and mode 0 otherwise.
     */
    public void openFilter(View view) {
        if (this instanceof FastMapActivity) {
            FastMapActivity activity = (FastMapActivity) this;
            if (!activity.filterInitialized) {
                activity.initFilter();
            }
            ((ImageView) activity.findViewById(R.id.search)).setAlpha(0.3F);
            if (activity.filterView.getVisibility() != View.VISIBLE) {
                activity.addressSearchShown = false;
                activity.poiPictureView.hide();
                FilterViewFast filterView = activity.filterView;
                FastMapActivity mapActivity = filterView.mapActivity;
                if (mapActivity != null) {
                    mapActivity.bottomToolbar.setVisibility(View.GONE);
                }
                filterView.setVisibility(View.VISIBLE);
                AppData instance = AppData.getInstance();
                String searchedAddress = ((SharedPreferences) AppPreferences.sInstance.source)
                        .getString("searched_address_on_map", "");
                Set storedAddresses = TextUtils2.getStringSetPref((SharedPreferences) AppPreferences.sInstance.source,
                        "stored_addresses_on_map");
                filterView.hideAddressFilterButton.setAlpha(0.3F);
                filterView.addressClearIcon.setAlpha(0.3F);
                filterView.addressMagnifyIcon.setAlpha(0.3F);
                try {
                    // A stored search of the form "cityId@@text" is restored only for the current
                    // city; for example "abc@@Main Street" fills the field when the city id is
                    // "abc". The address filter button is lit only when stored addresses exist.
                    if (searchedAddress.contains("@@")) {
                        String[] parts = searchedAddress.split("@@");
                        if (!parts[1].trim().isEmpty() && parts[0].equals(AppPreferences.sInstance.getHotelCityId())) {
                            filterView.addressSearchEdit.setText(parts[1].trim());
                            filterView.addressClearIcon.setAlpha(1.0F);
                            filterView.addressMagnifyIcon.setAlpha(1.0F);
                            if (!storedAddresses.isEmpty()) {
                                filterView.hideAddressFilterButton.setAlpha(1.0F);
                                FastMapActivity owner = filterView.mapActivity;
                                if (owner != null) {
                                    owner.updateAddressResult(false);
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                filterView.addressSearchEdit.addTextChangedListener(new SearchTextWatcher(filterView, 7));
                filterView.searchWordEdit.addTextChangedListener(new SearchWordWatcher(filterView, instance, 3));
                filterView.searchWordEdit.setText(instance.getMapSearchWordFilter());
                if (filterView.searchWordEdit.getText().toString().trim().isEmpty()) {
                    filterView.wordClearIcon.setAlpha(0.3F);
                } else {
                    filterView.wordClearIcon.setAlpha(1.0F);
                }
                FastMapActivity adapterActivity = filterView.mapActivity;
                ArrayList filterItems = filterView.filteredPois;
                FilterItemListener itemListener = new FilterItemListener(filterView, instance);
                int orientation = filterView.getResources().getConfiguration().orientation;
                HotelFilterAdapter adapter = new HotelFilterAdapter();
                adapter.displayMode = 0;
                adapter.items = filterItems;
                adapter.listener = itemListener;
                adapter.mapActivity = adapterActivity;
                float density = AGApplication.appContext.getResources().getDisplayMetrics().density;
                adapter.density = density;
                int widthPixels = AGApplication.appContext.getResources().getDisplayMetrics().widthPixels;
                int heightPixels = AGApplication.appContext.getResources().getDisplayMetrics().heightPixels;
                if (widthPixels / density >= 800.0F && heightPixels / density >= 800.0F) {
                    adapter.displayMode = 2;
                }
                filterView.poiFilterCallback = adapter;
                filterView.m_processStatusView.setAdapter(adapter);
            }
        }
    }

    /**
     * Applies the return-to-start-page rule, and shows a wait toast while the city-enter screen is
     * loading. Otherwise it toggles the services fragment's view. On show, the width is clamped to
     * the shorter screen side, for example 1080 on a 1080x2340 display. On hide, the help layout
     * is hidden as well, and on AppServicesActivity the screen goes back.
     */
    public final void toggleServices() {
        if (!(this instanceof HotelInfoStartPageActivity) && !(this instanceof HotelInfoIntroActivity) && isDataMissing()) {
            long currentTimeMillis = System.currentTimeMillis();
            if (AppPreferences.sInstance.getLastTimeStartFillAppContainer() > 0L
                    && currentTimeMillis - AppPreferences.sInstance.getLastTimeStartFillAppContainer() > 360000L) {
                Intent intent = new Intent(this, HotelInfoStartPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }
        if (this instanceof HotelInfoHotelAndCityEnterActivity && !HotelInfoHotelAndCityEnterActivity.isLoaded) {
            showToast(getResources().getString(R.string.wait_for_load));
            return;
        }
        FrameLayout layout = (FrameLayout) findViewById(R.id.serviceListContainer);
        Fragment services = this.servicesFragment;
        if (services != null && services.getView() != null && layout != null) {
            if (this.servicesFragment.getView().getVisibility() == View.GONE) {
                this.servicesFragment.getView().setVisibility(View.VISIBLE);
                int min = Math.min(Resources.getSystem().getDisplayMetrics().widthPixels,
                        Resources.getSystem().getDisplayMetrics().heightPixels);
                if (this.servicesFragment.getView().getLayoutParams().width > min) {
                    this.servicesFragment.getView().getLayoutParams().width = min;
                }
            } else {
                this.servicesFragment.getView().setVisibility(View.GONE);
                this.servicesFragment.helpLayout.setVisibility(View.GONE);
                if (this instanceof AppServicesActivity) {
                    onBackPressed();
                }
            }
        } else {
            showToast(getResources().getString(R.string.wrong_response));
        }
    }

    /**
     * Shows a message dialog that closes on an outside touch. A positive delay dismisses it from a
     * Timer through DialogDismissTask; a delay of 0 or less leaves it open.
     */
    public final void showTimedMessage(long delayMs, String message) {
        Dialog dialog = DialogManagerHolder.manager.createDialog(this, null, message, null, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (delayMs > 0L) {
            new Timer().schedule(new DialogDismissTask(dialog, 1), delayMs);
        }
    }

    /**
     * Shows the loading wheel while online and either the city is still loading or the hotel is.
     * The city counts as loading when its total is missing or below 100, except for the fixed city
     * id. The hotel counts as loading when its stored value is below 100 or is not a number, such
     * as "online". When loading is over, the wheel is hidden and the timer stopped.
     */
    public final void updateSpinner() {
        ProgressBar bar = (ProgressBar) findViewById(R.id.spinning_wheel_image);
        String cityId = AppPreferences.sInstance.getHotelCityId();
        if (bar != null) {
            try {
                bar.setIndeterminate(true);
                Integer cityPercent = AppData.getInstance().getCitiesTotalPercents().get(cityId);
                boolean hotelLoading;
                if (AppPreferences.sInstance.getHotelId() != null) {
                    HashMap hotelsLoad = AppPreferences.sInstance.getStringMap("hotelsLoad");
                    if (hotelsLoad.get(AppPreferences.sInstance.getHotelId()) != null) {
                        try {
                            String hotelLoad = (String) hotelsLoad.get(AppPreferences.sInstance.getHotelId());
                            Objects.requireNonNull(hotelLoad);
                            hotelLoading = Integer.parseInt(hotelLoad) < 100;
                        } catch (Exception e) {
                            hotelLoading = true;
                        }
                    } else {
                        hotelLoading = false;
                    }
                } else {
                    hotelLoading = false;
                }
                if (NetworkUtils.isNetworkAvailable() && ((cityPercent == null || cityPercent.intValue() < 100)
                        && !cityId.equals("6013cb190c0ab3a3829adfdc") || hotelLoading)) {
                    bar.setVisibility(View.VISIBLE);
                    int size = screenSize;
                    ViewGroup.MarginLayoutParams layoutParams;
                    int margin;
                    // Medium and large screens get 81 and 104 dp wheels, with 8 and 10 dp top and
                    // right margins.
                    if (size == 1) {
                        bar.getLayoutParams().height = (int) (displayMetrics.density * 81.0F);
                        bar.getLayoutParams().width = (int) (displayMetrics.density * 81.0F);
                        layoutParams = (ViewGroup.MarginLayoutParams) bar.getLayoutParams();
                        margin = (int) (displayMetrics.density * 8.0F);
                        layoutParams.rightMargin = margin;
                        layoutParams.topMargin = margin;
                    } else if (size == 2) {
                        bar.getLayoutParams().height = (int) (displayMetrics.density * 104.0F);
                        bar.getLayoutParams().width = (int) (displayMetrics.density * 104.0F);
                        layoutParams = (ViewGroup.MarginLayoutParams) bar.getLayoutParams();
                        margin = (int) (displayMetrics.density * 10.0F);
                        layoutParams.rightMargin = margin;
                        layoutParams.topMargin = margin;
                    }
                    // Only one timer is started. It runs ProgressUpdateTask at once and then every
                    // 2000 ms.
                    if (spinnerTimer == null) {
                        (spinnerTimer = new Timer()).schedule(new ProgressUpdateTask(this, cityId, bar), 0L, 2000L);
                    }
                } else {
                    bar.setVisibility(View.GONE);
                    Timer timer = spinnerTimer;
                    if (timer != null) {
                        timer.cancel();
                        spinnerTimer = null;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Works only on the city-enter screen once NetworkUtils exists. Offline, it stops the timer
     * and hides the wheel. Online, it refreshes the existing spinner, or adds one into the decor
     * view, while the city or hotel is still loading. Otherwise it stops the timer and hides the
     * wheel.
     */
    public final void checkLoadingSpinner() {
        if (NetworkUtils.instance != null && this instanceof HotelInfoHotelAndCityEnterActivity) {
            if (!NetworkUtils.isNetworkAvailable()) {
                Timer timer = spinnerTimer;
                if (timer != null) {
                    timer.cancel();
                    spinnerTimer = null;
                    ProgressBar bar = (ProgressBar) findViewById(R.id.spinning_wheel_image);
                    if (bar != null) {
                        bar.setVisibility(View.GONE);
                    }
                }
                return;
            }
            String cityId = AppPreferences.sInstance.getHotelCityId();
            HashMap viewModes = AppPreferences.sInstance.getStringMap("citiesViewMode");
            boolean hotelLoading = true;
            int cityPercent;
            boolean cityLoading;
            // The city counts as loading when its view mode is a number from 0 to 99 and it is not
            // the fixed city id. "online" or a missing mode does not count, and other text gives
            // -1.
            if (viewModes.get(cityId) != null) {
                String viewMode = (String) viewModes.get(cityId);
                Objects.requireNonNull(viewMode);
                if (!viewMode.equals("online")) {
                    cityLoading = true;
                    try {
                        String percent = (String) viewModes.get(cityId);
                        Objects.requireNonNull(percent);
                        cityPercent = Integer.parseInt(percent);
                    } catch (Exception e) {
                        cityPercent = -1;
                    }
                } else {
                    cityPercent = -1;
                    cityLoading = false;
                }
            } else {
                cityPercent = -1;
                cityLoading = false;
            }
            // With a hotel set, it counts as loading unless its stored load is exactly 100, so a
            // hotel with no "hotelsLoad" entry counts as loading here. No hotel means no hotel
            // load.
            String hotelId = AppPreferences.sInstance.getHotelId();
            if (hotelId != null) {
                HashMap hotelsLoad = AppPreferences.sInstance.getStringMap("hotelsLoad");
                if (hotelsLoad.get(hotelId) != null) {
                    try {
                        String hotelLoad = (String) hotelsLoad.get(hotelId);
                        Objects.requireNonNull(hotelLoad);
                        if (Integer.parseInt(hotelLoad) == 100) {
                            hotelLoading = false;
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                hotelLoading = false;
            }
            if (cityLoading && cityPercent < 100 && cityPercent > -1 && !cityId.equals("6013cb190c0ab3a3829adfdc")
                    || hotelLoading) {
                if ((LinearLayout) findViewById(R.id.spinnerLL) != null) {
                    updateSpinner();
                } else {
                    addSpinner(getWindow().getDecorView());
                }
            } else {
                Timer timer = spinnerTimer;
                if (timer != null) {
                    timer.cancel();
                    spinnerTimer = null;
                    ProgressBar bar = (ProgressBar) findViewById(R.id.spinning_wheel_image);
                    if (bar != null) {
                        bar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Opens the map zoomed to the current hotel's POI. A toast explains each refusal: no POI, a
     * location at 0,0, or, offline, a city not fully loaded, no destination map, or a hotel
     * outside the first map's box. For example offline, city "100", box W16.2 to E16.6 and a hotel
     * at lng 16.9 show the outside-city toast. Online, the offline checks are skipped.
     */
    public void showPartnerOnMap(View view) {
        if (AppPreferences.sInstance.getHotelId() != null && !AppPreferences.sInstance.getHotelCityId().isEmpty()) {
            try {
                Poi hotelPoi = AppData.getInstance().getHotelPoi();
                if (hotelPoi == null) {
                    showToast(getResources().getString(R.string.partner_not_found));
                    return;
                }
                LatLng location = hotelPoi.getLocation();
                double lat = location.getLat();
                double lng = location.getLng();
                if (Math.abs(lat - 0.0) < 0.0001 && Math.abs(lng - 0.0) < 0.0001) {
                    showToast(getResources().getString(R.string.hotel_location_not_defined));
                    return;
                }
                String id = hotelPoi.getId();
                // Latitude, longitude and POI id go to the map as a parcelable extra.
                StatisticsObject statisticsObject = new StatisticsObject(lat, lng, id);
                if (!NetworkUtils.isNetworkAvailable()) {
                    String cityId = AppPreferences.sInstance.getHotelCityId();
                    HashMap viewModes = AppPreferences.sInstance.getStringMap("citiesViewMode");
                    if (viewModes.get(cityId) == null) {
                        showToast(getResources().getString(R.string.network_unavailable));
                        return;
                    }
                    String viewMode = (String) viewModes.get(cityId);
                    Objects.requireNonNull(viewMode);
                    if (!viewMode.equals("100") || AppData.getInstance().getDestination() == null) {
                        showToast(getResources().getString(R.string.network_unavailable));
                        return;
                    }
                    List<MapArea> maps = AppData.getInstance().getDestination().getMaps();
                    if (maps == null || maps.size() == 0 || maps.get(0) == null) {
                        showToast(getResources().getString(R.string.network_unavailable));
                        return;
                    }
                    BoundingBox boundingBox = maps.get(0).getBoundingBox();
                    if (!(lng < boundingBox.getEast()) || !(lng > boundingBox.getWest())
                            || !(lat < boundingBox.getNorth()) || !(lat > boundingBox.getSouth())) {
                        showToast(getResources().getString(R.string.point_is_outside_city));
                        return;
                    }
                }
                mapOpened = true;
                String poiId = hotelPoi.getId();
                Bundle bundle = new Bundle();
                bundle.putInt("key_route_id", 0);
                bundle.putParcelable("statistics_object", statisticsObject);
                bundle.putBoolean("zoomToPoi", true);
                bundle.putString("poiId", poiId);
                Intent intent = new Intent(this, FastMapActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                showToast(getResources().getString(R.string.something_went_wrong));
            }
        }
    }

    /**
     * A wait dialog that an outside touch does not close. It is returned so the caller can dismiss
     * it, and its button uses AGDialogClickListener code 2.
     */
    public final Dialog showWaitDialog(String message) {
        Dialog dialog = DialogManagerHolder.manager.createDialogWithLayout(this, null, message, null, new AGDialogClickListener(this, 2),
                R.layout.transport_wait_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Decides which bottom-bar items this screen shows, records them in bottomBarItems and returns
     * their flags. It is synchronized on the activity. Null comes back when the screen has no
     * bottom toolbar, is the map or notification screen, lacks any of the seven item layouts here
     * and in parentActivity, shows no items, or hides the bar through the hotel's no-toolbar
     * setting. A null argument reads the stored "partnersData".
     */
    public final synchronized BottomBarState setupBottomToolbar(HashMap partnersData) {
        BottomBarState state = new BottomBarState();
        state.services = false;
        state.showOnMap = false;
        state.citiesList = false;
        state.loadedPartners = false;
        state.chat = false;
        state.invite = false;
        state.news = false;
        state.chatUnread = false;
        state.newsUnread = false;
        View toolbar = findViewById(R.id.bottom_toolbar);
        if (toolbar != null && !(this instanceof FastMapActivity)
                && !(this instanceof HotelInfoHotelNotificationViewActivity)) {
            HotelInfoDocWrapper hotelDAO = AppData.getInstance().getHotelDAO();
            bottomBarItems.clear();
            toolbar.setVisibility(View.VISIBLE);
            LinearLayout newsLayout = (LinearLayout) findViewById(R.id.bottom_news_LL);
            LinearLayout servicesLayout = (LinearLayout) findViewById(R.id.bottom_services_LL);
            LinearLayout showOnMapLayout = (LinearLayout) findViewById(R.id.show_cp_on_map_LL);
            LinearLayout citiesLayout = (LinearLayout) findViewById(R.id.bottom_cities_list_LL);
            LinearLayout partnersLayout = (LinearLayout) findViewById(R.id.bottom_loaded_partners_LL);
            LinearLayout chatLayout = (LinearLayout) findViewById(R.id.bottom_chat_LL);
            LinearLayout inviteLayout = (LinearLayout) findViewById(R.id.bottom_invite_LL);
            AGActionBarActivity parent = this.parentActivity;
            if (parent != null && (chatLayout == null || newsLayout == null || showOnMapLayout == null
                    || servicesLayout == null || citiesLayout == null || partnersLayout == null || inviteLayout == null)) {
                newsLayout = (LinearLayout) parent.findViewById(R.id.bottom_news_LL);
                servicesLayout = (LinearLayout) this.parentActivity.findViewById(R.id.bottom_services_LL);
                showOnMapLayout = (LinearLayout) this.parentActivity.findViewById(R.id.show_cp_on_map_LL);
                citiesLayout = (LinearLayout) this.parentActivity.findViewById(R.id.bottom_cities_list_LL);
                partnersLayout = (LinearLayout) this.parentActivity.findViewById(R.id.bottom_loaded_partners_LL);
                chatLayout = (LinearLayout) this.parentActivity.findViewById(R.id.bottom_chat_LL);
                inviteLayout = (LinearLayout) this.parentActivity.findViewById(R.id.bottom_invite_LL);
            }
            if (newsLayout != null && chatLayout != null && showOnMapLayout != null && servicesLayout != null
                    && citiesLayout != null && partnersLayout != null && inviteLayout != null) {
                Map partners;
                if (partnersData != null) {
                    partners = partnersData;
                } else {
                    partners = AppPreferences.sInstance.getStringMap("partnersData");
                }
                AppDataContainer container = AppData.getInstance().getContainer();
                String hotelId = AppPreferences.sInstance.getHotelId();
                // News appears when a hotel with a news node is set, except on the services screen
                // that already shows that node; its unread dot is checked at once.
                newsLayout.setVisibility(View.GONE);
                int shownCount;
                if (hotelId != null) {
                    HotelInfoDoc hotelInfoDoc;
                    String newsNodeIdValue;
                    String newsNodeId;
                    if (container != null && (hotelInfoDoc = container.hotelInfoDoc) != null
                            && (newsNodeIdValue = hotelInfoDoc.newsNodeId) != null && !newsNodeIdValue.isEmpty()) {
                        newsNodeId = container.hotelInfoDoc.newsNodeId;
                    } else {
                        newsNodeId = null;
                    }
                    if (newsNodeId != null && this instanceof HotelInfoServicesActivity
                            && ((HotelInfoServicesActivity) this).currentNode != null
                            && ((HotelInfoServicesActivity) this).currentNode.getId().equals(newsNodeId)
                            || newsNodeId == null) {
                        shownCount = 0;
                    } else {
                        bottomBarItems.add("bottom_news_LL");
                        newsLayout.setVisibility(View.VISIBLE);
                        state.news = true;
                        updateNewsSign(state);
                        shownCount = 1;
                    }
                    // Bar colours are applied only while a hotel is set.
                    colorBottomToolbar();
                } else {
                    shownCount = 0;
                }
                citiesLayout.setVisibility(View.GONE);
                // The cities list appears outside the start page and GotoMgcKotlinActivity when a
                // hotel DAO exists that does not disable the city guide.
                if (!(this instanceof HotelInfoStartPageActivity) && !(this instanceof GotoMgcKotlinActivity)
                        && hotelDAO != null && !hotelDAO.isNoCityGuide()) {
                    bottomBarItems.add("bottom_cities_list_LL");
                    citiesLayout.setVisibility(View.VISIBLE);
                    citiesLayout.invalidate();
                    shownCount++;
                    state.citiesList = true;
                }
                // Recent partners appear only with more than one stored partner and never on the
                // history screen. With exactly one partner the layout is left as it is and the
                // item is not counted.
                if (this instanceof HotelInfoPartnersHistoryActivity || partners.isEmpty()) {
                    partnersLayout.setVisibility(View.GONE);
                } else if (partners.size() > 1) {
                    bottomBarItems.add("bottom_loaded_partners_LL");
                    partnersLayout.setVisibility(View.VISIBLE);
                    shownCount++;
                    state.loadedPartners = true;
                }
                partnersLayout.invalidate();
                inviteLayout.setVisibility(View.GONE);
                // The invite item appears when invites are allowed and the hotel doc names a share
                // node.
                if (showInvite && container != null) {
                    HotelInfoDoc hotelInfoDoc = container.hotelInfoDoc;
                    if (hotelInfoDoc != null) {
                        String shareWithNodeId = hotelInfoDoc.shareWithNodeId;
                        if (shareWithNodeId != null && !shareWithNodeId.isEmpty()) {
                            bottomBarItems.add("bottom_invite_LL");
                            inviteLayout.setVisibility(View.VISIBLE);
                            shownCount++;
                            state.invite = true;
                        }
                    }
                }
                showOnMapLayout.setVisibility(View.GONE);
                servicesLayout.setVisibility(View.GONE);
                // With services turned off, main services or information pages offer show on map
                // instead, when the hotel POI has a location away from 0,0; any exception, such as
                // no POI, leaves it out. With services turned on, the services item is shown.
                showOnMapForPage:
                {
                    if (!showServicesButton) {
                        if (this instanceof HotelInfoServicesActivity && ((HotelInfoServicesActivity) this).isMainPage
                                || this instanceof HotelInfoInformationActivity
                                && ((HotelInfoInformationActivity) this).isMainPage) {
                            try {
                                LatLng location = AppData.getInstance().getHotelPoi().getLocation();
                                if (location == null) {
                                    break showOnMapForPage;
                                }
                                double lat = location.getLat();
                                double lng = location.getLng();
                                if (Math.abs(lat - 0.0) < 0.0001 && Math.abs(lng - 0.0) < 0.0001) {
                                    break showOnMapForPage;
                                }
                            } catch (Exception e) {
                                break showOnMapForPage;
                            }
                            bottomBarItems.add("show_cp_on_map_LL");
                            showOnMapLayout.setVisibility(View.VISIBLE);
                            shownCount++;
                            state.showOnMap = true;
                        }
                    } else {
                        bottomBarItems.add("bottom_services_LL");
                        servicesLayout.setVisibility(View.VISIBLE);
                        shownCount++;
                        state.services = true;
                    }
                }
                // The city-enter screen adds show on map when it is not shown yet and the hotel
                // POI has a real location. On a small portrait screen with more than six items,
                // services is dropped first to make room.
                showOnMapForCity:
                {
                    if (this instanceof HotelInfoHotelAndCityEnterActivity && showOnMapLayout.getVisibility() == View.GONE) {
                        try {
                            if (AppData.getInstance() == null || AppData.getInstance().getHotelDAO() == null) {
                                break showOnMapForCity;
                            }
                            Poi hotelPoi = AppData.getInstance().getHotelPoi();
                            if (hotelPoi == null) {
                                break showOnMapForCity;
                            }
                            LatLng location = hotelPoi.getLocation();
                            if (location == null) {
                                break showOnMapForCity;
                            }
                            double lat = location.getLat();
                            double lng = location.getLng();
                            if (Math.abs(lat - 0.0) < 0.0001 && Math.abs(lng - 0.0) < 0.0001) {
                                break showOnMapForCity;
                            }
                        } catch (Exception e) {
                            break showOnMapForCity;
                        }
                        if (shownCount > 6 && servicesLayout.getVisibility() == View.VISIBLE && screenSize == 0
                                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            servicesLayout.setVisibility(View.GONE);
                            shownCount--;
                            state.services = false;
                        }
                        bottomBarItems.add("show_cp_on_map_LL");
                        showOnMapLayout.setVisibility(View.VISIBLE);
                        shownCount++;
                        state.showOnMap = true;
                    }
                }
                // Chat state from preferences. State 0 fetches chat data on a new HandlerThread
                // when a token exists and the device is online. State 2 makes sure the chat
                // updater runs and shows chat for the first general room that has extra info, a
                // cipher key and a hotel that allows chat. State 3 only makes sure the updater
                // runs. State 1 asks again at most every 180000 ms.
                chatLayout.setVisibility(View.GONE);
                if (!partners.isEmpty()) {
                    int chatState = AppPreferences.sInstance.getHotelsWithActiveChatExist();
                    if (chatState == 0) {
                        try {
                            if (!HotelInfoPreferences.getToken().isEmpty() && NetworkUtils.isNetworkAvailable()) {
                                HandlerThread thread = new HandlerThread(UUID.randomUUID() + "getChatData");
                                thread.start();
                                new Handler(thread.getLooper()).post(new DispatchRunnable(16, this, thread));
                            }
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                        }
                    } else if (chatState == 2) {
                        if (!AppData.getInstance().getChatDataUpdate()) {
                            AppData.getInstance().startChatDataUpdate();
                        }
                        if (chatEnabled) {
                            HashMap cipherKeys = AppPreferences.sInstance.getStringMap("cipherKeys");
                            ChatDB chatDb = ChatDB.getInstance();
                            for (ChatItem room : chatDb.getGeneralRooms()) {
                                if (room.extraInfo != null && cipherKeys.get(room.key) != null) {
                                    ChatHotel chatHotel = chatDb.getChatHotelById(room.imageUrl);
                                    if (chatHotel != null && chatHotel.allowed.equals("true")) {
                                        bottomBarItems.add("bottom_chat_LL");
                                        chatLayout.setVisibility(View.VISIBLE);
                                        shownCount++;
                                        state.chat = true;
                                        if (toolbar.getVisibility() == View.GONE) {
                                            toolbar.setVisibility(View.VISIBLE);
                                        }
                                        // With more than six items, services makes way for chat.
                                        if (shownCount > 6 && servicesLayout.getVisibility() == View.VISIBLE) {
                                            servicesLayout.setVisibility(View.GONE);
                                            state.services = false;
                                        }
                                        updateChatSign(state);
                                        AppData.getInstance().setAtLeastOneGeneralRoomHasKeysPair(true);
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (chatState == 3) {
                        if (!AppData.getInstance().getChatDataUpdate()) {
                            AppData.getInstance().startChatDataUpdate();
                        }
                    } else if (chatState == 1) {
                        try {
                            long currentTimeMillis = System.currentTimeMillis();
                            if (currentTimeMillis > lastChatDataRequestTime + 180000L) {
                                if (!HotelInfoPreferences.getToken().isEmpty() && NetworkUtils.isNetworkAvailable()) {
                                    HandlerThread thread = new HandlerThread(UUID.randomUUID() + "getChatData");
                                    thread.start();
                                    new Handler(thread.getLooper()).post(new BackgroundTask(thread, 1));
                                }
                                // The time is stamped even when the request was skipped for a
                                // missing token or network, so the next attempt waits 3 min.
                                lastChatDataRequestTime = currentTimeMillis;
                            }
                        } catch (Exception e) {
                            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                        }
                    }
                }
                // No items hides the bar and empties bottomBarItems, so the menu gets nothing from
                // the bar.
                if (shownCount == 0) {
                    toolbar.setVisibility(View.GONE);
                    bottomBarItems.clear();
                } else {
                    // The bar stays and the flags are returned unless the hotel sets no-toolbar
                    // and this is a main services, information or HTML custom-node page, or the
                    // city-enter screen. In that case the bar is hidden and null returned, while
                    // bottomBarItems keeps the items for the menu.
                    if (hotelDAO == null || !hotelDAO.isNoToolbar() || (!(this instanceof HotelInfoServicesActivity)
                            || !((HotelInfoServicesActivity) this).isMainPage)
                            && (!(this instanceof HotelInfoInformationActivity)
                            || !((HotelInfoInformationActivity) this).isMainPage)
                            && (!(this instanceof WebActivityForHtmlCustomNode)
                            || !((WebActivityForHtmlCustomNode) this).isMainPage)
                            && !(this instanceof HotelInfoHotelAndCityEnterActivity)) {
                        return state;
                    }
                    toolbar.setVisibility(View.GONE);
                }
            }
        }
        return null;
    }

    /**
     * Does nothing while music already plays. Otherwise it prepares the player when needed, turns
     * playing on through toggleBackgroundMusic, which also refreshes the POI screens and the icon,
     * and marks the play button as shown.
     */
    public final void startBackgroundMusic() {
        if (AppData.getInstance().isBackroundMusicPlaying()) {
            return;
        }
        MusicPlayer player = MusicPlayer.instance;
        if (!player.isReady()) {
            player.prepare();
        }
        toggleBackgroundMusic();
        AppData.getInstance().setShowPlay(true);
    }

    /**
     * An empty array returns true.
     */
    public final boolean hasPermissions(String[] permissions) {
        // A single missing permission makes the whole check false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when a client is already bound. Otherwise it resolves the browser package once
     * and caches it in customTabsPackage, then binds with a TabsServiceConnection that reports
     * back through this activity's TabsConnectionCallback. A refused bind drops the connection and
     * returns false. True means only that binding started; the client arrives later.
     */
    public final boolean bindCustomTabsService() {
        if (customTabsClient != null) {
            return true;
        }
        if (TextUtils.isEmpty(customTabsPackage) && (customTabsPackage = CustomTabHolder.getPackageNameToUse(this)) == null) {
            return false;
        }
        TabsServiceConnection connection = customTabsConnection = new TabsServiceConnection(this);
        if (!CustomTabsClient.bindCustomTabsService(this, customTabsPackage, connection)) {
            customTabsConnection = null;
            return false;
        }
        return true;
    }

    /**
     * With search shown, the title becomes the selected tags' dictionary node names joined by ",
     * ", such as "Museums, Parks", and is then fitted. No selected tags give an empty title.
     */
    public final void showSelectedTagsTitle() {
        if (showSearch) {
            Iterator<PoiTagIndex> iterator = AppData.getInstance().getSelectedTags().iterator();
            String text = "";
            while (iterator.hasNext()) {
                TagIndex index = iterator.next();
                if (text.isEmpty()) {
                    text = AppData.getInstance().getNodeById(index.getDictionaryNodeId()).getName();
                    continue;
                }
                text = text + ", " + AppData.getInstance().getNodeById(index.getDictionaryNodeId()).getName();
            }
            titleView.setText(text);
            fitTitleText();
        }
    }

    public void goToChat(View view) {
        startActivity(new Intent(this, ChatStartActivity.class));
    }

    public void goToHotelServices(View view) {
        // Starts the home activity in a fresh task with goal "hotel".
        Intent intent = new Intent(this, AGApplication.homeActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("goal", "hotel");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the hotel's news node, and does nothing when the id has no node. With a container but
     * no doc or news id, it shows "object not found" and rebuilds the bottom bar, which then
     * leaves the news item out. An empty news id does nothing.
     */
    public void goToNewsNode(View view) {
        AppDataContainer container = AppData.getInstance().getContainer();
        if (container != null) {
            HotelInfoDoc hotelInfoDoc = container.hotelInfoDoc;
            if (hotelInfoDoc != null) {
                String newsNodeId = hotelInfoDoc.newsNodeId;
                if (newsNodeId != null && !newsNodeId.isEmpty()) {
                    String nodeId = container.hotelInfoDoc.newsNodeId;
                    Node nodeById = AppData.getInstance().getNodeById(nodeId);
                    if (nodeById == null) {
                        return;
                    }
                    openNode(nodeById);
                    return;
                }
            }
        }
        if (container != null) {
            HotelInfoDoc hotelInfoDoc = container.hotelInfoDoc;
            if (hotelInfoDoc == null || hotelInfoDoc.newsNodeId == null) {
                showToast(getResources().getString(R.string.object_not_found));
                setupBottomToolbar(null);
            }
        }
    }

    /** A chosen node that has a location becomes the current subdestination. */
    public final void onNodeSelected(Node node) {
        if (node.getLocation() != null) {
            AppData.getInstance().setCurrentSubdestinationId(node.getId());
        }
    }

    /**
     * When the share node is not loaded, it builds the offers nodes through AdsManager and looks
     * again, and a node still missing does nothing. A node with a location becomes the current
     * subdestination. INFO nodes from attachments open the information screen at document 0; other
     * nodes get background params and open normally.
     */
    public void goToNodeShareWith(View view) {
        AppDataContainer container = AppData.getInstance().getContainer();
        if (container != null) {
            HotelInfoDoc hotelInfoDoc = container.hotelInfoDoc;
            if (hotelInfoDoc != null) {
                String shareWithNodeId = hotelInfoDoc.shareWithNodeId;
                if (shareWithNodeId != null && !shareWithNodeId.isEmpty()) {
                    String nodeId = container.hotelInfoDoc.shareWithNodeId;
                    Node nodeById = AppData.getInstance().getNodeById(nodeId);
                    if (nodeById == null) {
                        AdsManager.getInstance();
                        Node offersRoot = AppData.getInstance().getNodeById(AppData.getInstance().getOffersRootNodeId());
                        AdsManager.createOffersNode(offersRoot);
                        nodeById = AppData.getInstance().getNodeById(nodeId);
                    }
                    if (nodeById == null) {
                        return;
                    }
                    if (nodeById.getLocation() != null) {
                        AppData.getInstance().setCurrentSubdestinationId(nodeId);
                    }
                    // Params are set only when the node has none, so existing params are kept.
                    HashMap extras = new HashMap<>();
                    HashMap<String, Object> params = new HashMap<>();
                    if (nodeById.getParams() == null) {
                        nodeById.setParams(params);
                    }
                    if (IHotelNode.NODE_TYPE.INFO.name().equals(nodeById.getType()) && nodeById.isFromAttachment()) {
                        extras.put("nodeId", nodeById.getId());
                        extras.put("documentNumber", "0");
                        extras.put("activityTitle", nodeById.getName());
                        openActivityNode(".hotels.HotelInfoInformationActivity", extras);
                        return;
                    }
                    setNodeBackgroundParams(nodeById);
                    openNode(nodeById);
                    return;
                }
            }
        }
        if (container != null) {
            HotelInfoDoc hotelInfoDoc = container.hotelInfoDoc;
            if (hotelInfoDoc == null || hotelInfoDoc.shareWithNodeId == null) {
                showToast(getResources().getString(R.string.object_not_found));
                setupBottomToolbar(null);
            }
        }
    }

    public void goToPartnersHistoryActivity(View view) {
        startActivity(new Intent(this, HotelInfoPartnersHistoryActivity.class));
    }

    public void levelUp(View view) {
        onBackPressed();
    }

    public void onClickCommentsAudioButton(View view) {
        if (mediaCaptureInProgress) {
            return;
        }
        // The flag is set before the permission check, so repeated taps are ignored while the
        // microphone dialog is open; MicrophoneDialogListener carries on from there.
        mediaCaptureInProgress = true;
        if (hasPermissions(new String[]{"android.permission.RECORD_AUDIO"})) {
            startMediaCapture(this, "audio");
        } else {
            DialogManagerHolder.manager.createDialogWithLayout(this, "", getString(R.string.microphone_access),
                    getString(android.R.string.yes), new MicrophoneDialogListener(1, this, this),
                    R.layout.alert_dialog_planning).show();
        }
    }

    /**
     * Sorts the answers into granted and denied lists; an empty result array, as for a cancelled
     * request, counts every permission as denied. All granted calls onPermissionsGranted, none
     * granted calls onPermissionsDenied, and a mix calls the partial method with both lists.
     * Unknown codes are ignored, and the listener is removed after one answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HashMap listeners = permissionListeners;
        PermissionRequestListener listener = (PermissionRequestListener) listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.size() == 0) {
            listener.onPermissionsGranted();
        } else if (granted.size() == 0) {
            listener.onPermissionsDenied();
        } else {
            listener.onPermissionsPartiallyGranted(denied, granted);
        }
        listeners.remove(Integer.valueOf(requestCode));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Metrics are read again because size and density can change while the screen was paused,
        // for example after rotation.
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Open menus are dismissed so their popup windows do not outlive this screen's visible
        // window. The receiver registered in onStart is removed here.
        GridPopupMenu menu = popupMenu;
        if (menu != null) {
            menu.popupWindow.dismiss();
        }
        GridPopupMenu secondMenu = secondPopupMenu;
        if (secondMenu != null) {
            secondMenu.popupWindow.dismiss();
        }
        AppData.getInstance().setSingleBeaconActivityRunning(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callDialogReceiver);
    }

    public void onTermsPressed(View view) {
        if (view != null) {
            view.startAnimation(clickAnimation);
        }
        // The partner terms screen opens with an empty extras bundle.
        Intent intent = new Intent(this, TermsAndConditionsPartnerKotlinActivity.class);
        intent.putExtras(new Bundle());
        startActivity(intent);
    }

    public void openEmergency(View view) {
        // A false result from openService means nothing was found for "emergency", and a toast
        // says so.
        if (!openService(this, "emergency")) {
            showToast(getResources().getString(R.string.no_objects_found));
        }
    }

    public void openServices(View view) {
        toggleServices();
    }

    public void otherCity(View view) {
        startActivity(new Intent(this, GotoMgcKotlinActivity.class));
    }

    public void playPauseBackgroundMusic(View view) {
        // A tap that pauses music sets stoppedByFinger to true, and a tap that starts it sets it
        // to false.
        AppData.getInstance().setStoppedByFinger(AppData.getInstance().isBackroundMusicPlaying());
        toggleBackgroundMusic();
    }

    /**
     * Opens the hotel doc's "externalRef" address when the params hold one; otherwise only the
     * click animation plays.
     */
    public void startBnb(View view) {
        if (view != null) {
            view.startAnimation(clickAnimation);
        }
        AppDataContainer container = AppData.getInstance().getContainer();
        if (container != null) {
            HotelInfoDoc hotelInfoDoc = container.hotelInfoDoc;
            if (hotelInfoDoc != null) {
                Map<String, Object> params = hotelInfoDoc.params;
                if (params != null && params.get("externalRef") != null) {
                    String externalRef = (String) container.hotelInfoDoc.params.get("externalRef");
                    if (externalRef != null) {
                        openUrl(externalRef);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no update check has created the manager or listener; otherwise it removes
     * only the most recent listener.
     */
    public final void unregisterInstallStateUpdListener() {
        AppUpdateManager manager = appUpdateManager;
        if (manager != null) {
            AppUpdateStateListener listener = this.installStateListener;
            if (listener != null) {
                manager.unregisterListener(listener);
            }
        }
    }
}
