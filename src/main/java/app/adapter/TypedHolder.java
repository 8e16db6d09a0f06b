/*
 * Adapts one object to many unrelated callback and helper interfaces: the constructor picks a role
 * number in kind and stores the object for that role in target, and each method casts target to
 * the one type it needs. A method only works on a holder built for its role; on any other holder
 * the cast fails or target is null. The roles shown include toolbar menu callbacks, font item
 * state, content, asset and data-URL streams, audio-focus and speech callbacks, an emoji font
 * request, a fragment-to-activity bridge, the app's grid menu, a sliding panel, a map of event
 * recorders, a big-endian buffer reader and a pooled stream-to-file writer. getInstance keeps one
 * shared holder of kind 0, whose target stays null.
 */
package app.adapter;

import app.audio.AudioFocusManager;
import app.audio.JournalLinkTask;
import app.audio.PlaybackCallback;
import app.audio.SpeechCallback;

import app.beacon.BeaconServiceController;

import app.clicks.ToolbarWrapper;

import app.dialog.DialogManagerHolder;

import app.prefs.AppPreferences;

import app.ui.ActionCallback;
import app.ui.BeaconNotificationListener;
import app.ui.BeaconVisibilityRunnable;
import app.ui.UpdateAndResultHandler;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.fragment.app.Fragment;

import arrays.ByteArrayPool;

import backend.TaskBackend;

import callback.ResultCallback;

import util.StringUtils;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.graphhopper.GraphHoperDataLoadedListener;
import com.cyrotia.audioguide.data.graphhopper.GraphHopperHelper;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.services.BeaconSearchService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.PrivacyPolicyKotlinActivity;
import com.cyrotia.audioguide.ui.activities.QuestionsActivity;
import com.cyrotia.audioguide.ui.activities.SettingsActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatStartActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoBeaconItemsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoImagesAttributesActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoIntroFromMenuActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoQRScanPreliminaryActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoSearchTypeSelectActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;
import com.cyrotia.utils.hotels.GuideEventHandler;
import com.vontobelcoaching.guide.R;

import content.UriContentHelperApi25;

import crash.CrashReporter;

import decode.DecoderTask;
import decode.TaskSource;


import encode.EncodeOptions;
import encode.ResourceEncoder;

import environment.NetworkUtils;

import events.EventBatch;
import events.EventItem;
import events.EventRecorder;
import events.IdentityProvider;
import events.TokenKey;

import source.AssetInputSource;
import source.ContentUriSource;
import source.InputSource;
import fetch.LoaderFactory;

import androidx.core.provider.FontRequest;
import font.ItemState;

import holder.FragmentHolder;
import holder.ImageLoadingDelegate;

import app.filter.GridPopupMenu;
import app.filter.MarkerStyle;
import app.filter.MenuItemListener;

import app.events.ShowMapEvent;


import app.transport.TtsPlayerHolder;

import playback.AbstractPlaybackAction;

import pool.PoolableObject;

import app.web.ListenerRegistry;
import session.SessionDescriptor;
import session.SessionRegistry;

import source.AssetDataSource;
import source.DataSource;
import source.ResourceCloser;
import source.ResourceDataSource;
import source.ResourceHolder;
import source.ServiceLocator;
import source.SourceProvider;

import stream.RecyclableInputStream;

import app.util.DiffResult;
import app.util.RecorderTickListener;

import task.TaskListener;

import tasks.TaskHolder;

import sdk.TokenTrackerRegistry;

import wrap.TargetWrapper;

import java.util.Objects;
import java.util.stream.Collectors;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every interface is implemented at once, so the compiler cannot tell which methods suit a given
 * holder; only kind and the type stored in target decide that.
 */
public final class TypedHolder implements MenuBuilder.Callback, ResultCallback, LoaderFactory, PoolableObject, SourceProvider, ResourceCloser, ResourceEncoder, ResourceHolder, ImageLoadingDelegate, TaskListener, PlaybackCallback, SpeechCallback, MenuItemListener, GraphHoperDataLoadedListener, typeface.CallJoinAction {
  /**
   * Set once by getInstance and reused after that; it holds a kind 0 holder whose target is never
   * assigned by that constructor.
   */
  public static TypedHolder sharedInstance;
  // kind selects the role this holder plays; target is the object it wraps for that role
  public int kind;
  public Object target;

  /**
   * Both completion and error notifications are accepted and ignored, whatever the kind.
   */
  @Override
  public final void onError() {
  }

  @Override
  public final void onComplete() {
  }

  @Override
  public final void onMenuModeChange(MenuBuilder menu) {
    // target must be a ToolbarWrapper. While the overflow menu is showing, the change is reported
    // to the window callback as a panel close; otherwise the callback is first asked to prepare
    // panel 0, and the menu is reported as opened only if it agrees.
    if (((ToolbarWrapper) this.target).toolbarHost.toolbar.isOverflowMenuShowing()) {
      ((ToolbarWrapper) this.target).callback.onPanelClosed(108, menu);
    } else if (((ToolbarWrapper) this.target).callback.onPreparePanel(0, null, menu)) {
      ((ToolbarWrapper) this.target).callback.onMenuOpened(108, menu);
    }
  }

  @Override
  public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
    // Returning false reports the item as not handled here, so selection is left to whatever else
    // handles menu items.
    return false;
  }

  @Override
  public final int getCount(Object state) {
    // The state object must be an ItemState; anything else throws ClassCastException.
    return ((ItemState) state).count;
  }

  @Override
  public final boolean hasFlag(Object state) {
    return ((ItemState) state).flag;
  }

  @Override
  public final int getWeight(Object state) {
    // Weight is the same value as count, so the two always agree for one state.
    return getCount(state);
  }

  @Override
  public final boolean isFlagged(Object state) {
    // Delegates to hasFlag, so isFlagged and hasFlag never differ.
    return hasFlag(state);
  }

  @Override
  public final InputSource openContentStream(Uri uri) {
    // target must be the ContentResolver passed at construction. Each call builds a new source, so
    // two opens of the same Uri give independent streams.
    return new ContentUriSource((ContentResolver) this.target, uri, 1);
  }

  // Decodes a "data:image...;base64,<payload>" URL into a stream of the raw image bytes
  public static ByteArrayInputStream decodeDataUrl(String str) {
    // The prefix check covers only the media type; a header such as "data:image/png;base64" passes
    // here and the later checks test the rest.
    if (!str.startsWith("data:image")) {
      throw new IllegalArgumentException("Not a valid image data URL.");
    }
    // Splits at the first comma (character 44). For "data:image/png;base64,AAAA" the comma is at
    // index 21, the header is "data:image/png;base64" and the payload is "AAAA". The base64
    // alphabet has no comma, so the first comma is always the split point.
    int indexOf = str.indexOf(44);
    if (indexOf == -1) {
      throw new IllegalArgumentException("Missing comma in data URL.");
    }
    // A data URL that is not base64, such as one with percent-encoded text after the comma, is
    // rejected here rather than handed to the base64 decoder.
    if (!str.substring(0, indexOf).endsWith(";base64")) {
      throw new IllegalArgumentException("Not a base64 image data URL.");
    }
    // Flag 0 is Base64.DEFAULT. A payload with bad padding makes the decoder throw
    // IllegalArgumentException, the same type as the checks above. The four characters "AAAA" give
    // a three-byte stream.
    return new ByteArrayInputStream(Base64.decode(str.substring(indexOf + 1), 0));
  }

  @Override
  public final void onPlaybackStart() {
    // target is the AudioFocusManager given to the kind 26 constructor.
    AudioFocusManager audioFocusManager = (AudioFocusManager) this.target;
    // A player parked in pendingPlayer is spoken once playback starts. The field is then cleared,
    // so a later start does not speak it a second time.
    if (audioFocusManager.pendingPlayer != null) {
      AudioFocusManager.requestFocusAndSpeak(audioFocusManager, audioFocusManager.pendingPlayer);
      ((AudioFocusManager) this.target).pendingPlayer = null;
    }
  }

  /**
   * Only works on a holder from the no-argument constructor, whose target is the emoji config
   * helper. Any NameNotFoundException from looking up the provider package reaches the caller.
   */
  public final FontRequest buildFontRequest(ProviderInfo providerInfo, PackageManager packageManager) throws PackageManager.NameNotFoundException {
    String str = providerInfo.authority;
    String str2 = providerInfo.packageName;
    Signature[] packageSignatures = ((DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper) this.target).getSigningSignatures(packageManager, str2);
    ArrayList arrayList = new ArrayList();
    // Converts every signing certificate of the provider package to raw bytes; a package with two
    // certificates gives a list of two byte arrays.
    for (Signature signature : packageSignatures) {
      arrayList.add(signature.toByteArray());
    }
    // The certificate list is wrapped in a singleton list: FontRequest takes a list of certificate
    // sets, and here there is exactly one set.
    return new FontRequest(str, str2, "emojicompat-emoji-font", Collections.singletonList(arrayList));
  }

  @Override
  public final Activity getActivity() {
    // target is the DiffResult stored by the kind 24 constructor. It may hold a support fragment,
    // a platform fragment or neither.
    DiffResult diffResult = (DiffResult) this.target;
    Fragment fragment = (Fragment) diffResult.supportFragment;
    Activity activity = null;
    // The support fragment wins when both are set. Null is returned when neither is set or the
    // fragment is not attached.
    if (fragment != null) {
      activity = fragment.getActivity();
    } else {
      android.app.Fragment fragment2 = (android.app.Fragment) diffResult.platformFragment;
      if (fragment2 != null) {
        activity = fragment2.getActivity();
      }
    }
    return activity;
  }

  @Override
  public final void startActivityForResult(Intent intent, int i) {
    DiffResult diffResult = (DiffResult) this.target;
    Fragment fragment = (Fragment) diffResult.supportFragment;
    // Uses the same preference order as getActivity. When neither fragment is set the intent is
    // dropped without error, and no result will ever come back for request code i.
    if (fragment != null) {
      fragment.startActivityForResult(intent, i);
      return;
    }
    android.app.Fragment fragment2 = (android.app.Fragment) diffResult.platformFragment;
    if (fragment2 != null) {
      fragment2.startActivityForResult(intent, i);
    }
  }

  @Override
  public final Object reset2() {
    ((RecyclableInputStream) this.target).reset();
    return (RecyclableInputStream) this.target;
  }

  @Override
  public final void release2() {
    ((RecyclableInputStream) this.target).release();
  }

  @Override
  public final AssetInputSource openAsset(AssetManager assetManager, String str) {
    // Does not read target. Every call creates a new source over the given manager and path, with
    // 1 as the third argument.
    return new AssetInputSource(assetManager, str, 1);
  }

  @Override
  public final DataSource createDelegate(ServiceLocator serviceLocator) {
    // kind 17 serves data from the AssetManager in target. Every other kind falls through to a
    // resource-backed source. Both receive this holder, so the new source calls back into the
    // methods above.
    switch (this.kind) {
      case 17:
        return new AssetDataSource((AssetManager) this.target, this);
      default:
        return new ResourceDataSource(this);
    }
  }

  public TypedHolder() {
    this.kind = 9;
    // kind 9 is the emoji role. From API 28 (P) upward the newer helper is chosen, since that
    // platform has the newer signature API; older devices get the API 19 helper. buildFontRequest
    // works through this helper.
    this.target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28() : new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API19();
  }

  public TypedHolder(int i) {
    this.kind = i;
    // Only kind 23 gets an empty HashMap, the map that the event recorder methods below lock and
    // use; every other kind passed here leaves target null.
    if (i != 23) {
      return;
    }
    this.target = new HashMap<>();
  }

  public TypedHolder(Object obj, int i) {
    this.kind = i;
    // A generic role: the caller has to pass an object of the type the methods for kind i cast to.
    this.target = obj;
  }

  public TypedHolder(DiffResult diffResult) {
    // kind 24 is the fragment bridge used by getActivity and startActivityForResult.
    this.kind = 24;
    this.target = diffResult;
  }

  public TypedHolder(SlidingUpPanelLayout slidingUpPanelLayout) {
    // kind 25 is the sliding panel role that setPanelOffset casts to.
    this.kind = 25;
    this.target = slidingUpPanelLayout;
  }

  public TypedHolder(ListenerRegistry listenerRegistry) {
    // kind 27 is the speech role: onStart reads the registry's players and onDone posts to its
    // handler.
    this.kind = 27;
    this.target = listenerRegistry;
  }

  public TypedHolder(SlidingUpPanelLayout slidingUpPanelLayout, int i) {
    // The int is ignored; the result is the same kind 25 holder as the one-argument constructor.
    this(slidingUpPanelLayout);
  }

  public TypedHolder(InputStream inputStream, ByteArrayPool byteArrayPool) {
    // kind 14 wraps the stream in a RecyclableInputStream that takes its buffers from the given
    // pool.
    this.kind = 14;
    RecyclableInputStream recyclableInputStream = new RecyclableInputStream(inputStream, byteArrayPool);
    this.target = recyclableInputStream;
    // allow rewinding up to 5 MB
    recyclableInputStream.mark(5242880);
  }

  public TypedHolder(Object obj) {
    // obj is not stored. target instead wraps this holder itself, so the wrapper can call back
    // into it.
    this.kind = 19;
    this.target = new TargetWrapper(this);
  }

  public TypedHolder(ByteBuffer byteBuffer) {
    this.kind = 10;
    this.target = byteBuffer;
    // Sets the byte order on the caller's own buffer object, not a copy, so readUnsignedInt reads
    // most significant byte first and the caller sees the same order.
    byteBuffer.order(ByteOrder.BIG_ENDIAN);
  }

  public TypedHolder(ClipData clipData, int i) {
    this.kind = 6;
    // kind 6 picks one of two implementations by API level: 31 (S) and above, or below.
    this.target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new androidx.core.view.d_2(clipData, i) : new androidx.core.view.f_2(clipData, i);
  }

  public TypedHolder(View view) {
    androidx.core.view.f0_2 viewInsetsHelper;
    this.kind = 7;
    // From API 30 (R) upward the newer helper is built and the view is also stored in it; older
    // devices get the view-based helper.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      androidx.core.view.i0_2 windowInsetsHelper = new androidx.core.view.i0_2(view);
      viewInsetsHelper = windowInsetsHelper;
      windowInsetsHelper.f = view;
    } else {
      viewInsetsHelper = new androidx.core.view.f0_2(view);
    }
    this.target = viewInsetsHelper;
  }

  public TypedHolder(WindowInsetsController windowInsetsController) {
    this.kind = 7;
    // Also kind 7, but built with no view: only the given controller is stored, so this form suits
    // API 30 and up, where that controller type exists.
    androidx.core.view.i0_2 windowInsetsHelper = new androidx.core.view.i0_2(null);
    windowInsetsHelper.g = windowInsetsController;
    this.target = windowInsetsHelper;
  }

  public TypedHolder(Uri uri, ClipDescription clipDescription, Uri uri2) {
    this.kind = 8;
    // kind 8 gives the same three arguments to UriContentHelperApi25 on API 25 (N_MR1) and up, and
    // to AppPreferences below that.
    this.target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? new UriContentHelperApi25(uri, clipDescription, uri2) : new AppPreferences(uri, clipDescription, uri2);
  }

  public TypedHolder(AudioFocusManager audioFocusManager) {
    // Same as the generic constructor with kind 26, the audio-focus role used by onPlaybackStart
    // and onPlaybackQueued.
    this(audioFocusManager, 26);
  }

  public static TypedHolder getInstance() {
    // Double-checked creation: the outer test skips the lock once the instance exists, and the
    // inner test stops two threads that both passed the first test from each building one.
    if (sharedInstance == null) {
      synchronized (TypedHolder.class) {
        if (sharedInstance == null) {
          sharedInstance = new TypedHolder(0);
        }
      }
    }
    return sharedInstance;
  }

  @Override
  public final Object create() {
    // target is a TaskHolder. Each call builds a new DecoderTask from its source and backend, so
    // this acts as a factory for fresh tasks.
    TaskHolder taskHolder = (TaskHolder) this.target;
    return new DecoderTask((TaskSource) taskHolder.source, (TaskBackend) taskHolder.backend);
  }

  @Override
  public final void onDataLoaded() {
    // Once routing data has loaded, a handler wrapping this holder with role 24 is registered on
    // the GraphHopper helper singleton; this happens again on every load.
    GraphHopperHelper.getInstance().setGraphHopperEventListener(new GuideEventHandler(this, 24));
  }

  @Override
  public final boolean onMenuItemClick(MarkerStyle markerStyle, View view) {
    // Menu items are told apart by their size field, which carries the item id. Every path returns
    // true, so a click is always treated as consumed. Every id with a branch greys the item to
    // "#E0E0E0"; most also refresh the adapter and re-set it on the grid so the colour is redrawn.
    int i = markerStyle.size;
    // The first five tests are written inverted, so their actions sit at the bottom of the method.
    // Id 1 runs the ActionCallback block, 3 shows the partner on the map, 34 opens hotel and city
    // entry, 50 or 104 runs otherCity, and 55 or 106 opens the chat. For example, id 34 fails i !=
    // 34 and lands in the block that opens HotelInfoHotelAndCityEnterActivity.
    if (i != 1) {
      if (i != 3) {
        if (i != 34) {
          if (i != 50 && i != 104) {
            if (i != 55 && i != 106) {
              if (i == 7) {
                markerStyle.colorName = "#E0E0E0";
                // Turns the journal theme off before the POI grid opens, so that screen opens in
                // its normal mode; the redraw only runs after the activity has started.
                AGActionBarActivity.journalTheme = false;
                Intent intent = new Intent((AGActionBarActivity) this.target, HotelInfoPOIGridActivity.class);
                ((AGActionBarActivity) this.target).startActivity(intent);
                ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                GridPopupMenu gridPopupMenu = ((AGActionBarActivity) this.target).popupMenu;
                gridPopupMenu.gridView.setAdapter(gridPopupMenu.adapter);
              } else if (i == 8) {
                markerStyle.colorName = "#E0E0E0";
                AGActionBarActivity aGActionBarActivity4 = (AGActionBarActivity) this.target;
                aGActionBarActivity4.getClass();
                String destinationIdOrNull = AppPreferences.sInstance.getDestinationIdOrNull();
                // A stored destination decides whether the map or the start page is the target of
                // this item.
                if (destinationIdOrNull != null) {
                  // offline the map opens only for cities whose view mode is "100"
                  boolean canOpenMap = NetworkUtils.isConnected();
                  if (!canOpenMap) {
                    HashMap citiesViewMode = AppPreferences.sInstance.getStringMap("citiesViewMode");
                    // The null check comes before requireNonNull, so a city with no entry in the
                    // map leaves canOpenMap false and the toast is shown, with no exception.
                    if (citiesViewMode.get(destinationIdOrNull) != null) {
                      String viewMode = (String) citiesViewMode.get(destinationIdOrNull);
                      Objects.requireNonNull(viewMode);
                      canOpenMap = viewMode.equals("100");
                    }
                  }
                  if (canOpenMap) {
                    Intent intent4 = new Intent(aGActionBarActivity4, FastMapActivity.class);
                    Bundle bundle3 = new Bundle();
                    // The map opens with route id 0 and the "mobile_guide" node. A ShowMapEvent is
                    // dispatched on the bus only after startActivity has been called.
                    bundle3.putInt("key_route_id", 0);
                    bundle3.putString("nodeId", "mobile_guide");
                    intent4.putExtras(bundle3);
                    aGActionBarActivity4.startActivity(intent4);
                    EventBus.getInstance().dispatch(new ShowMapEvent());
                  } else {
                    AGActionBarActivity.showToast(aGActionBarActivity4.getResources().getString(R.string.network_unavailable));
                  }
                } else if (NetworkUtils.isConnected()) {
                  Intent intent5 = new Intent(aGActionBarActivity4, HotelInfoStartPageActivity.class);
                  intent5.putExtra("isFromMenu", true);
                  intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  aGActionBarActivity4.startActivity(intent5);
                } else {
                  AGActionBarActivity.showToast(aGActionBarActivity4.getResources().getString(R.string.network_unavailable));
                }
                ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                GridPopupMenu gridPopupMenu23 = ((AGActionBarActivity) this.target).popupMenu;
                gridPopupMenu23.gridView.setAdapter(gridPopupMenu23.adapter);
              } else if (i == 9) {
                markerStyle.colorName = "#E0E0E0";
                ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                GridPopupMenu gridPopupMenu22 = ((AGActionBarActivity) this.target).popupMenu;
                gridPopupMenu22.gridView.setAdapter(gridPopupMenu22.adapter);
                ((AGActionBarActivity) this.target).startActivity(new Intent((AGActionBarActivity) this.target, SettingsActivity.class));
              } else if (i == 101) {
                markerStyle.colorName = "#E0E0E0";
                ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                GridPopupMenu gridPopupMenu21 = ((AGActionBarActivity) this.target).popupMenu;
                gridPopupMenu21.gridView.setAdapter(gridPopupMenu21.adapter);
                ((AGActionBarActivity) this.target).popupMenu.popupWindow.dismiss();
                ((AGActionBarActivity) this.target).goToNewsNode(null);
              } else if (i == 102) {
                markerStyle.colorName = "#E0E0E0";
                ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                GridPopupMenu gridPopupMenu20 = ((AGActionBarActivity) this.target).popupMenu;
                gridPopupMenu20.gridView.setAdapter(gridPopupMenu20.adapter);
                ((AGActionBarActivity) this.target).toggleServices();
                ((AGActionBarActivity) this.target).popupMenu.popupWindow.dismiss();
              } else {
                Intent intent;
                // Cases that break share the startActivity at the end of this block; cases that
                // return do all of their own work.
                switch (i) {
                  case 14: {
                    // For id 14 the item is only recoloured and the grid redrawn.
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu2 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu2.gridView.setAdapter(gridPopupMenu2.adapter);
                    ((AGActionBarActivity) this.target).getClass();
                    return true;
                  }
                  case 15: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu3 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu3.gridView.setAdapter(gridPopupMenu3.adapter);
                    AGActionBarActivity aGActionBarActivity = (AGActionBarActivity) this.target;
                    // The anchor is captured before the second menu is built, because showAtView
                    // places the language menu at this view.
                    View view3 = aGActionBarActivity.menuAnchor;
                    aGActionBarActivity.getClass();
                    Set<String> languages = AGActionBarActivity.getAvailableLanguages();
                    // If no language list is available the click is consumed and no menu is shown.
                    if (languages == null) {
                      return true;
                    }
                    String currentLanguage = AppPreferences.sInstance.getCurrentLanguage();
                    // The hotel's language replaces the app language only when both a hotel id and
                    // a hotel language are stored.
                    if (AppPreferences.sInstance.getHotelId() != null && AppPreferences.sInstance.getHotelLanguage() != null) {
                      currentLanguage = AppPreferences.sInstance.getHotelLanguage();
                    }
                    // the language in use is not offered again
                    Iterator<String> it = languages.iterator();
                    while (it.hasNext()) {
                      if (it.next().equalsIgnoreCase(currentLanguage)) {
                        it.remove();
                      }
                    }
                    Set set = (Set) languages.stream().map(new com.google.android.material.color.utilities.g_2(16)).collect(Collectors.toSet());
                    String barsBackColor = AppData.getInstance().getBarsBackColor();
                    String barsIconsColor = AppData.getInstance().getBarsIconsColor();
                    aGActionBarActivity.secondPopupMenu = new GridPopupMenu(aGActionBarActivity, AGActionBarActivity.screenSize, true, R.layout.layout_toolbar_grey_popup_menu, null);
                    List asList = Arrays.asList(aGActionBarActivity.getResources().getTextArray(R.array.supported_languages_array));
                    ArrayList arrayList = new ArrayList();
                    ArrayList arrayList2 = new ArrayList();
                    // i3 counts only the accepted languages, so item ids run from 0 with no gaps,
                    // and each id is also the index into arrayList2 (names) and arrayList (codes).
                    int i3 = 0;
                    for (int i4 = 0; i4 < asList.size(); i4++) {
                      CharSequence charSequence = (CharSequence) asList.get(i4);
                      // An empty set lists every supported language. For example, if the only
                      // available language was the current one, removing it leaves the set empty
                      // and the full supported list is shown, the current language included.
                      if (set.isEmpty() || set.contains(charSequence.toString())) {
                        // Each language is named in its own language; the code "de" gives
                        // "Deutsch" whatever the device locale is.
                        Locale locale = new Locale(charSequence.toString());
                        arrayList2.add(locale.getDisplayLanguage(locale));
                        // With no custom bar colours the item is built by hand with default sizes;
                        // if either colour is set, addItemWithExtras passes both colours through.
                        if (barsBackColor == null && barsIconsColor == null) {
                          GridPopupMenu languageMenu = aGActionBarActivity.secondPopupMenu;
                          String title = (String) arrayList2.get(i3);
                          BitmapDrawable icon = aGActionBarActivity.createTextIcon(charSequence.toString().toUpperCase());
                          int toolbarIconSize = aGActionBarActivity.toolbarIconSize;
                          MarkerStyle item = new MarkerStyle();
                          item.size = i3;
                          item.label = title;
                          item.icon = icon;
                          float density = languageMenu.density;
                          // Sizes scale by screen density. For example, iconSize 24 at density 2.0
                          // gives 48 px, and menuType 1 gives an icon padding of (1 × 4 + 14) × 2.0
                          // = 36.
                          item.height = item.width = (int) (toolbarIconSize * density);
                          // the label's colour (title holds it), white as on the app menu's dark grey
                          item.title = Integer.toHexString(aGActionBarActivity.getColor(R.color.color_white_true));
                          item.gravity = (int) ((languageMenu.menuType * 4 + 14) * density);
                          // -1 leaves the margin unset for this item.
                          item.margin = -1;
                          languageMenu.items.add(item);
                        } else {
                          aGActionBarActivity.secondPopupMenu.addItemWithExtras(i3, (String) arrayList2.get(i3), aGActionBarActivity.createTextIcon(charSequence.toString().toUpperCase()), aGActionBarActivity.toolbarIconSize, aGActionBarActivity.toolbarIconSize, R.color.color_white_true, barsBackColor, -1, barsIconsColor);
                        }
                        arrayList.add(charSequence);
                        i3++;
                      }
                    }
                    GridPopupMenu gridPopupMenu4 = aGActionBarActivity.secondPopupMenu;
                    // The listener gets the list of accepted codes, so the id of the tapped item
                    // indexes straight into it.
                    gridPopupMenu4.itemSelectListener = new RecorderTickListener(aGActionBarActivity, arrayList, 11);
                    gridPopupMenu4.showAtView(view3, AGActionBarActivity.screenSize, aGActionBarActivity.getResources().getConfiguration().orientation, R.color.color_white_true);
                    // The main popup menu is passed to a background task; an empty array is given
                    // as the varargs parameter.
                    new JournalLinkTask(aGActionBarActivity.popupMenu, 1).execute(new GridPopupMenu[0]);
                    return true;
                  }
                  case 16: {
                    markerStyle.colorName = "#E0E0E0";
                    AGActionBarActivity.journalTheme = false;
                    intent = new Intent((AGActionBarActivity) this.target, HotelInfoPOIGridActivity.class);
                    Bundle bundle = new Bundle();
                    // Opens the same POI grid as id 7, but with the "jurnal_info" extra set to
                    // true.
                    bundle.putBoolean("jurnal_info", true);
                    intent.putExtras(bundle);
                    break;
                  }
                  case 19: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu6 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu6.gridView.setAdapter(gridPopupMenu6.adapter);
                    ((AGActionBarActivity) this.target).startActivity(new Intent((AGActionBarActivity) this.target, HotelInfoQRScanPreliminaryActivity.class));
                    return true;
                  }
                  case 20: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu7 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu7.gridView.setAdapter(gridPopupMenu7.adapter);
                    ((AGActionBarActivity) this.target).onTermsPressed(view);
                    return true;
                  }
                  case 21: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu8 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu8.gridView.setAdapter(gridPopupMenu8.adapter);
                    intent = new Intent((AGActionBarActivity) this.target, HotelInfoImagesAttributesActivity.class);
                    break;
                  }
                  case 22: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu9 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu9.gridView.setAdapter(gridPopupMenu9.adapter);
                    // The click animation plays only when a view was passed, since this branch
                    // accepts a null view.
                    if (view != null) {
                      view.startAnimation(AGActionBarActivity.clickAnimation);
                    }
                    intent = new Intent((AGActionBarActivity) this.target, PrivacyPolicyKotlinActivity.class);
                    break;
                  }
                  case 23: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu10 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu10.gridView.setAdapter(gridPopupMenu10.adapter);
                    intent = new Intent((AGActionBarActivity) this.target, HotelInfoIntroFromMenuActivity.class);
                    break;
                  }
                  case 24: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu11 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu11.gridView.setAdapter(gridPopupMenu11.adapter);
                    intent = new Intent((AGActionBarActivity) this.target, HotelInfoSearchTypeSelectActivity.class);
                    Bundle bundle2 = new Bundle();
                    AGActionBarActivity aGActionBarActivity2 = (AGActionBarActivity) this.target;
                    // The current screen's nodeId is passed on only when its intent carries one,
                    // so the search screen never gets a null extra.
                    if (aGActionBarActivity2.getIntent().getStringExtra("nodeId") != null) {
                      bundle2.putString("nodeId", aGActionBarActivity2.getIntent().getStringExtra("nodeId"));
                    }
                    intent.putExtras(bundle2);
                    break;
                  }
                  case 25: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu12 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu12.gridView.setAdapter(gridPopupMenu12.adapter);
                    intent = new Intent((AGActionBarActivity) this.target, QuestionsActivity.class);
                    break;
                  }
                  case 26: {
                    // Works as an off switch. When scanning runs it is stopped, the visibility
                    // update is posted to the UI thread, and the beacon grid screen is left if it
                    // is the current one. Otherwise a two-button dialog asks the user to turn the
                    // service on.
                    if (BeaconServiceController.isServiceRunning()) {
                      BeaconServiceController.stopScanning();
                      AGActionBarActivity beaconActivity = (AGActionBarActivity) this.target;
                      beaconActivity.runOnUiThread(new BeaconVisibilityRunnable(beaconActivity, 4));
                      if (((AGActionBarActivity) this.target) instanceof HotelInfoBeaconItemsGridActivity) {
                        ((AGActionBarActivity) this.target).onBackPressed();
                      }
                    } else {
                      DialogManagerHolder.manager.createTwoButtonDialog((AGActionBarActivity) this.target, "", ((AGActionBarActivity) this.target).getString(R.string.enable_beacon_service), ((AGActionBarActivity) this.target).getString(R.string.beacon_open_window), ((AGActionBarActivity) this.target).getString(R.string.beacon_open_manually), new BeaconNotificationListener(0), new BeaconNotificationListener(1), R.layout.alert_dialog_vertical_2).show();
                    }
                    markerStyle.colorName = "#E0E0E0";
                    GridPopupMenu gridPopupMenu13 = ((AGActionBarActivity) this.target).popupMenu;
                    // Unlike the other branches, this closes the popup only after checking that
                    // the menu and its window exist, since it reads them without the adapter
                    // refresh.
                    if (gridPopupMenu13 != null) {
                      PopupWindow popupWindow = gridPopupMenu13.popupWindow;
                      if (popupWindow != null) {
                        popupWindow.dismiss();
                      }
                    }
                    return true;
                  }
                  case 27: {
                    // Only starts scanning. If the service is already running nothing is started
                    // again and the popup is simply closed.
                    if (!BeaconServiceController.isServiceRunning()) {
                      BeaconServiceController.startScanning();
                      AppData.getInstance().setBeaconMaintenanceEnabled(true);
                      BeaconSearchService.openBeaconItemsGrid();
                    }
                    markerStyle.colorName = "#E0E0E0";
                    GridPopupMenu gridPopupMenu14 = ((AGActionBarActivity) this.target).popupMenu;
                    if (gridPopupMenu14 != null) {
                      PopupWindow popupWindow2 = gridPopupMenu14.popupWindow;
                      if (popupWindow2 != null) {
                        popupWindow2.dismiss();
                      }
                    }
                    return true;
                  }
                  case 28: {
                    ((AGActionBarActivity) this.target).openActivityNode(".GoToUrlActivity", null);
                    markerStyle.colorName = "#E0E0E0";
                    GridPopupMenu gridPopupMenu15 = ((AGActionBarActivity) this.target).popupMenu;
                    if (gridPopupMenu15 != null) {
                      PopupWindow popupWindow3 = gridPopupMenu15.popupWindow;
                      if (popupWindow3 != null) {
                        popupWindow3.dismiss();
                      }
                    }
                    return true;
                  }
                  case 105: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu18 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu18.gridView.setAdapter(gridPopupMenu18.adapter);
                    intent = new Intent((AGActionBarActivity) this.target, HotelInfoPartnersHistoryActivity.class);
                    break;
                  }
                  case 107: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu16 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu16.gridView.setAdapter(gridPopupMenu16.adapter);
                    ((AGActionBarActivity) this.target).goToNodeShareWith(null);
                    return true;
                  }
                  case 108: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu17 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu17.gridView.setAdapter(gridPopupMenu17.adapter);
                    ((AGActionBarActivity) this.target).popupMenu.popupWindow.dismiss();
                    AGActionBarActivity aGActionBarActivity3 = (AGActionBarActivity) this.target;
                    aGActionBarActivity3.getClass();
                    // Partner offline data is loaded or removed only when the current screen is
                    // the hotel and city entry screen; on other screens the click only closes the
                    // popup.
                    if (aGActionBarActivity3 instanceof HotelInfoHotelAndCityEnterActivity) {
                      ((HotelInfoHotelAndCityEnterActivity) aGActionBarActivity3).loadOrRemovePartnerOffline(null);
                    }
                    return true;
                  }
                  case 109: {
                    markerStyle.colorName = "#E0E0E0";
                    ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
                    GridPopupMenu gridPopupMenu29 = ((AGActionBarActivity) this.target).popupMenu;
                    gridPopupMenu29.gridView.setAdapter(gridPopupMenu29.adapter);
                    ((AGActionBarActivity) this.target).popupMenu.popupWindow.dismiss();
                    // The stored user id is added to the URL as a query value, and
                    // key_hide_toolbar asks the web node to open without its toolbar.
                    String userId = HotelInfoPreferences.getUserId();
                    HashMap map = new HashMap<>();
                    map.put("key_url", "admin.portal.example/v2/#/mob?u=" + userId);
                    map.put("key_hide_toolbar", Boolean.TRUE);
                    ((AGActionBarActivity) this.target).openActivityNode(".WebActivityBackOffice", map);
                    return true;
                  }
                  default:
                    // Ids with no case are consumed with no visible change, not even the colour.
                    return true;
                }
                ((AGActionBarActivity) this.target).startActivity(intent);
              }
            } else {
              markerStyle.colorName = "#E0E0E0";
              ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
              GridPopupMenu gridPopupMenu24 = ((AGActionBarActivity) this.target).popupMenu;
              gridPopupMenu24.gridView.setAdapter(gridPopupMenu24.adapter);
              ((AGActionBarActivity) this.target).startActivity(new Intent((AGActionBarActivity) this.target, ChatStartActivity.class));
            }
            return true;
          }
          markerStyle.colorName = "#E0E0E0";
          ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
          GridPopupMenu gridPopupMenu25 = ((AGActionBarActivity) this.target).popupMenu;
          gridPopupMenu25.gridView.setAdapter(gridPopupMenu25.adapter);
          ((AGActionBarActivity) this.target).otherCity(null);
          return true;
        }
        markerStyle.colorName = "#E0E0E0";
        ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
        GridPopupMenu gridPopupMenu19 = ((AGActionBarActivity) this.target).popupMenu;
        gridPopupMenu19.gridView.setAdapter(gridPopupMenu19.adapter);
        AppPreferences.sInstance.setHideBottomRectangle(false);
        ((AGActionBarActivity) this.target).startActivity(new Intent((AGActionBarActivity) this.target, HotelInfoHotelAndCityEnterActivity.class));
        ((AGActionBarActivity) this.target).popupMenu.popupWindow.dismiss();
      } else {
        markerStyle.colorName = "#E0E0E0";
        ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
        GridPopupMenu gridPopupMenu27 = ((AGActionBarActivity) this.target).popupMenu;
        gridPopupMenu27.gridView.setAdapter(gridPopupMenu27.adapter);
        ((AGActionBarActivity) this.target).showPartnerOnMap(null);
      }
    } else {
      markerStyle.colorName = "#E0E0E0";
      ((AGActionBarActivity) this.target).popupMenu.adapter.notifyDataSetChanged();
      GridPopupMenu gridPopupMenu28 = ((AGActionBarActivity) this.target).popupMenu;
      gridPopupMenu28.gridView.setAdapter(gridPopupMenu28.adapter);
      AGActionBarActivity aGActionBarActivity7 = (AGActionBarActivity) this.target;
      aGActionBarActivity7.getClass();
      if (aGActionBarActivity7 instanceof ActionCallback) {
        ((ActionCallback) aGActionBarActivity7).onComplete();
      }
    }
    return true;
  }

  /**
   * Moves the panel's top edge to i through the panel library's own drag step, which marks the
   * panel DRAGGING, applies the parallax and resizes the main view.
   */
  public final void setPanelOffset(int i) {
    SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) this.target;
    try {
      // getDeclaredMethod finds the method even if it is not public, and setAccessible lets invoke
      // call it. Looking it up on every call costs a reflective lookup each time the offset
      // changes.
      java.lang.reflect.Method onPanelDragged = SlidingUpPanelLayout.class.getDeclaredMethod("onPanelDragged", int.class);
      onPanelDragged.setAccessible(true);
      onPanelDragged.invoke(slidingUpPanelLayout, i);
    } catch (ReflectiveOperationException e) {
      // This also catches InvocationTargetException, so an exception thrown inside onPanelDragged
      // comes out as this IllegalStateException with the original as its cause.
      throw new IllegalStateException("Panel library without onPanelDragged", e);
    }
    // Asks the layout to redraw at the new offset once the drag step has run.
    slidingUpPanelLayout.invalidate();
  }

  public final UpdateAndResultHandler getConfig() {
    // Only valid on a holder whose target is an UpdateAndResultHandler; the cast throws otherwise.
    return (UpdateAndResultHandler) this.target;
  }

  @Override
  public final void onStart(String str) {
    // Utterances with the "#instruction" id never reset the players.
    if (str.equals("#instruction")) {
      return;
    }
    ListenerRegistry listenerRegistry = (ListenerRegistry) this.target;
    // Only in mode 0 are the players reset. A null player list is skipped, so no error comes up
    // before any player is registered.
    if (listenerRegistry.mode == 0) {
      ArrayList players = (ArrayList) listenerRegistry.listeners;
      if (players != null) {
        for (TtsPlayerHolder ttsPlayerHolder : (ArrayList<TtsPlayerHolder>) players) {
          AudioSeekBar audioSeekBar = ttsPlayerHolder.playerView.seekBar;
          // A seek bar the user is dragging is left alone, so the reset does not pull the thumb
          // out from under the user's finger.
          if (!audioSeekBar.tracking) {
            audioSeekBar.setProgress(0);
          }
        }
      }
    }
  }

  @Override
  public final String toString() {
    switch (this.kind) {
      case 22:
        // kind 22 appends the wrapped FragmentHolder's own text; every other kind keeps Object's
        // default form.
        return super.toString() + "{fragment=" + ((FragmentHolder) this.target) + "}";
      default:
        return super.toString();
    }
  }

  /**
   * Requires the kind 23 map. All map methods are synchronized on this holder, so lookups and
   * inserts from different threads run one at a time. When no session descriptor is found, null is
   * returned and nothing is stored, so the next call tries again.
   */
  public final synchronized EventRecorder getOrCreateSession(TokenKey tokenKey) {
    EventRecorder eventRecorder;
    eventRecorder = (EventRecorder) ((HashMap) this.target).get(tokenKey);
    if (eventRecorder == null) {
      Context context = TokenTrackerRegistry.getContext();
      SessionDescriptor lookup = SessionRegistry.lookup(context);
      if (lookup != null) {
        eventRecorder = new EventRecorder(lookup, IdentityProvider.getAppId(context));
      } else {
        eventRecorder = null;
      }
    }
    if (eventRecorder == null) {
      return null;
    }
    ((HashMap) this.target).put(tokenKey, eventRecorder);
    return eventRecorder;
  }

  public final synchronized EventRecorder getSession(TokenKey tokenKey) {
    // Never creates a recorder; a key with no recorder gives null, and a null key fails the
    // parameter check.
    StringUtils.checkNotNullParameter(tokenKey, "accessTokenAppIdPair");
    return (EventRecorder) ((HashMap) this.target).get(tokenKey);
  }

  public final synchronized Set getKeys() {
    Set keySet;
    // HashMap.keySet is a view backed by the map, so recorders added later show up in the returned
    // set.
    keySet = ((HashMap) this.target).keySet();
    StringUtils.checkNotNullExpressionValue(keySet, "stateMap.keys");
    return keySet;
  }

  public final synchronized int countEvents() {
    int i;
    i = 0;
    // Adds up the events held by each recorder, so an empty map gives 0. For example, recorders
    // holding 2 and 3 events give 5.
    for (EventRecorder eventRecorder : (Collection<EventRecorder>) ((HashMap) this.target).values()) {
      i += eventRecorder.size();
    }
    return i;
  }

  public final synchronized void dispatchEvents(EventBatch eventBatch) {
    // A null batch is ignored.
    if (eventBatch == null) {
      return;
    }
    Set set;
    // The key set is read only while the crash reporter does not mark this batch as failing. A
    // throwable raised while reading it is handed to the reporter, not to the caller.
    if (!CrashReporter.isCrashing(eventBatch)) {
      try {
        set = eventBatch.events.keySet();
        StringUtils.checkNotNullExpressionValue(set, "events.keys");
      } catch (Throwable th) {
        CrashReporter.handleThrowable(eventBatch, th);
        set = null;
      }
    } else {
      set = null;
    }
    for (TokenKey tokenKey : (Set<TokenKey>) set) {
      // Keys for which no recorder can be made are skipped, so their events are dropped.
      EventRecorder orCreateSession = getOrCreateSession(tokenKey);
      if (orCreateSession != null) {
        List list;
        if (!CrashReporter.isCrashing(eventBatch)) {
          try {
            StringUtils.checkNotNullParameter(tokenKey, "accessTokenAppIdPair");
            list = (List) eventBatch.events.get(tokenKey);
          } catch (Throwable th2) {
            CrashReporter.handleThrowable(eventBatch, th2);
            list = null;
          }
        } else {
          list = null;
        }
        // A key with a recorder but no event list stops the whole dispatch with
        // IllegalStateException; recorders filled for earlier keys keep their events.
        if (list == null) {
          throw new IllegalStateException("Required value was null.".toString());
        }
        for (EventItem eventItem : (List<EventItem>) list) {
          // Events are recorded in list order.
          orCreateSession.record(eventItem);
        }
      }
    }
  }

  @Override
  public final void onPlaybackQueued(AbstractPlaybackAction abstractPlaybackAction) {
    AudioFocusManager audioFocusManager = (AudioFocusManager) this.target;
    // The watchdog is made the focus listener before focus is requested, so it is already in place
    // when the request runs.
    audioFocusManager.listener = audioFocusManager.watchdog;
    AudioFocusManager.requestFocusAndPlay(audioFocusManager, abstractPlaybackAction);
  }

  @Override
  public final void onDone(String str) {
    ((ListenerRegistry) this.target).handler.post(new com.squareup.picasso.s_2(2, this, str));
  }

  public final long readUnsignedInt() {
    // Reads four bytes big-endian and masks away the sign. For example, FF FF FF FE reads as the
    // int -2, and -2 & 4294967295 gives 4294967294. The position moves forward by 4.
    return ((ByteBuffer) this.target).getInt() & 4294967295L;
  }

  public final void skipBytes(int i) {
    ByteBuffer byteBuffer = (ByteBuffer) this.target;
    ((Buffer) byteBuffer).position(byteBuffer.position() + i);
  }

  @Override
  public final boolean writeStreamToFile(Object obj, File file, EncodeOptions encodeOptions) {
    InputStream inputStream = (InputStream) obj;
    // target must be a ByteArrayPool. A 64 KiB buffer is borrowed from it instead of being
    // allocated for each write.
    byte[] byteArray = (byte[]) ((ByteArrayPool) this.target).get(65536, byte[].class);
    boolean success = false;
    OutputStream fileOutputStream = null;
    try {
      fileOutputStream = new FileOutputStream(file);
      while (true) {
        // Copies in chunks until read returns -1; only the bytes actually read are written, so a
        // short last chunk adds nothing extra.
        int read = inputStream.read(byteArray);
        if (read != -1) {
          fileOutputStream.write(byteArray, 0, read);
        } else {
          break;
        }
      }
      // The stream is closed inside the try so a failure to flush on close still counts as a
      // failed write; success is set only after that.
      fileOutputStream.close();
      success = true;
    } catch (IOException e) {
      // A failed write is logged only when debug logging is on for the tag, and it is reported
      // only as false.
      if (Log.isLoggable("StreamEncoder", 3)) {
        Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
      }
    } finally {
      if (fileOutputStream != null) {
        try {
          // Closing again after a successful close has no effect. Closing here covers the path
          // where the copy threw before the close in the try.
          fileOutputStream.close();
        } catch (IOException unused) {
        }
      }
      ((ByteArrayPool) this.target).put(byteArray);
    }
    return success;
  }
}
