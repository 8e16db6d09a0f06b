/*
 * Shows one point of interest. onCreate finds the POI by id, first in the app data and then in the
 * search database, and builds a PoiBinding that fills the layout. It then adds a services
 * fragment, a strip of tag icons and a play button. currentActivity points at the live instance.
 * Image-strip auto-scroll runs step by step through PoiRefreshRunnable posts on the main looper,
 * and isPaused stops it; onPause and any arrow touch set isPaused, and onResume clears it.
 * onDestroy detaches the binder's event and player listeners, stops the shared PoiPlayer and
 * stores the POI as the last visited page.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import util.StringUtils;
import app.adapter.EventBus;
import app.audio2.PoiPlayer;
import app.guide.PoiItem;
import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;
import app.ui.BackgroundProvider;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;
import events.AudioPlayEvent;
import events.AudioStateEvent;
import app.events.ShowMapEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HotelInfoPOIActivity
		extends AGActionBarActivity
		implements View.OnTouchListener , BackgroundProvider {
    /**
     * Set true only after the POI has been resolved and its binder built.
     */
    public boolean isPoiReady;
    public boolean userTouched;

    /**
     * True only for POIs whose view type is audio, and never when the destination language is
     * Arabic; when false the play button is hidden.
     */
    public boolean isAudioPoi;
    public boolean itemSelected;

    /**
     * Values 0, 1 and 2 select the button text size and the icon sizing below; any other value
     * leaves the layout defaults.
     */
    public int fontSizeMode;
    public boolean startHandled;
    /**
     * Set false in onCreate when no services cache exists and the device is online, since no
     * services fragment is added in that case.
     */
    public boolean showServicesPanel;
    public boolean useBackgroundImage = true;
    public boolean hasLinks;
    public boolean isDarkTheme;
    public boolean isSearchItem;
    public android.util.DisplayMetrics displayInfo;
    public app.filter.GridPopupMenu gridMenu;
    public app.guide.PoiItem currentPoiItem;
    /**
     * Assigned in onCreate after a POI is resolved. It is cleared in onDestroy only if it still
     * refers to that instance, so a newer screen's reference is not wiped.
     */
    public static HotelInfoPOIActivity currentActivity;


	/**
	 * Starting value of scrollStep, so auto-scroll begins at the first image.
	 */
	public static final int DEFAULT_MODE = 0;
	/**
	 * Stays null when onCreate returns early and is reset to null in onDestroy; the click handlers
	 * and onStart dereference it.
	 */
	public PoiBinding poiBinder;

	/**
	 * In compact layout the result is transparent. Otherwise, with a background view present and
	 * useBackgroundImage on, it tries the city logo first, then a named background image, then a
	 * translucent grey; in every other case it returns null.
	 */
	@Override
	public final Drawable getBackgroundDrawable() {
		if (isCompactLayout) {
			// Alpha 00, so nothing is drawn behind the content.
			return new ColorDrawable(0x00FFFFFF);
		}
		ImageView background = findViewById(R.id.activityBackground);
		if ((background != null) && useBackgroundImage) {
			background.setAlpha(1f);
			Drawable cachedBackgroundDrawable = getCityLogo();
			if (cachedBackgroundDrawable != null) {
				return cachedBackgroundDrawable;
			}
			String backgroundName;
			// With a destination set, the first stored name is used, and an empty array leaves the
			// name null. Without a destination, the image name comes from preferences.
			if ((AppData.getInstance().getDestination() != null) && (StringUtils.getStoredNames() != null)) {
				String backgroundImageName = null;
				String[] strs = StringUtils.getStoredNames();
				if ((strs != null) && (strs.length > 0)) {
					backgroundName = strs[0];
				} else {
					backgroundName = backgroundImageName;
				}
			} else {
				backgroundName = AppPreferences.sInstance.getDestinationImage();
			}
			Drawable image = null;
			if ((backgroundName != null) && !backgroundName.isEmpty()) {
				// A literal "null" string is treated like a missing name.
				if (!backgroundName.equals("null")) {
					// The tablet variant of the image is requested, e.g. "city_mobile.jpg" becomes
					// "city_tablet.jpg".
					String modified = backgroundName.replace("mobile", "tablet");
					image = AppData.getInstance().getBackgroundImageByName(modified, null, null, true, true, true, false);
				}
			}
			if (image != null) {
				cachedBackgroundDrawable = image;
			}

			if (cachedBackgroundDrawable != null) {
				return cachedBackgroundDrawable;
			}
			// Alpha 0xBB is 187/255, about 73% opaque grey.
			return new ColorDrawable(0xBB606060);
		}
		return null;
	}

	public PoiItem poiItem;
	public String poiId, activityTitle;

	// UI
	public ImageView audioPlayButton;
	public TextView headerTextView;
	public boolean isCompactLayout;

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setTitleText(null);
		if (poiItem != null)
			PoiBinding.bindPoi(poiBinder, poiItem);
		if (popupMenu != null) {
			popupMenu.popup.dismiss();
		}
		if (PoiPlayer.INSTANCE.isPlaying()) {
			audioPlayButton.setImageResource(R.drawable.ic_pause_24px_wrapper);
		} else {
			audioPlayButton.setImageResource(R.drawable.ic_play_arrow_24px_wrapper);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The compact layout is always chosen here, and the screen is locked to portrait.
		isCompactLayout = true;
		if (isCompactLayout) {
			setContentView(R.layout.activity_hotel_poi_mgc);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			poiId = extras.getString("poiId", null);
			// Without a poiId, onCreate stops with an empty layout and a null poiBinder.
			if (poiId == null)
				return;
			activityTitle = extras.getString("activityTitle");

			poiItem = AppData.getInstance().getPoiById(poiId);
			// Fallback when the POI is not in the loaded app data: the search database is queried
			// with this single id, and the first match is wrapped.
			if (poiItem == null) {
				List<Poi> items = GlobalSearchHelper.getFromDbsByIds(Collections.singletonList(poiId));
				if (!items.isEmpty()) {
					poiItem = new PoiItem(items.get(0));
				}
			}

			if (poiItem == null)
				return;

			// CardView resources
			CardView cvs = findViewById(R.id.buttonShowOnMapCV);
			if (cvs != null) {
				if (!poiItem.poi.isShowOnMap()) {
					cvs.setVisibility(View.GONE);
				} else {
					TextView shtext = findViewById(R.id.buttonShowOnMapTV);
					// setTextSize(float) uses sp, so modes 0, 1 and 2 give 18, 24 and 26 sp.
					if (fontSizeMode == 0) {
						shtext.setTextSize(18);
					}
					if (fontSizeMode == 1) {
						shtext.setTextSize(24);
					}
					if (fontSizeMode == 2) {
						shtext.setTextSize(26);
					}
				}
			}

			ViewGroup poiLayout = findViewById(R.id.poi_layout);
			// The binder must exist before bindPoi runs below and before the click handlers use
			// it.
			poiBinder = new PoiBinding(this, this, poiLayout, poiId, poiItem);

			audioPlayButton = findViewById(R.id.audioPlay);
			headerTextView = findViewById(R.id.textHeader);

			this.isPoiReady = true;
			PoiViewType poiViewType = poiItem.poi.getViewType();
			this.isAudioPoi = poiViewType != null && poiViewType.equals(PoiViewType.audio);

			// Special case for Arabic
			if (AppPreferences.sInstance.getDestinationLanguage().equals("ar")) {
				this.isAudioPoi = false;
			}

			// Hide play button for non-audio POIs
			if (audioPlayButton != null && !this.isAudioPoi) {
				audioPlayButton.setVisibility(View.GONE);
			}

			showPlayButton = AppData.getInstance().isShowPlay();

			// On a fresh start the services fragment is added only if the cache file is non-empty
			// or the device is offline. Here && binds tighter than ||, so an offline device gets
			// the fragment even without a cache.
			if (savedInstanceState == null) {
				File srf = new File(StringUtils.joinPath(new StringBuilder().append(NetworkUtils.getCacheDir()), File.separator, "servicesCache.json"));
				if (srf.exists() && srf.length() != 0 || NetworkUtils.isOffline()) {
					CommonServicesFragment fragment = new CommonServicesFragment();
					servicesFragment = fragment;
					fragment.activity = this;
					fragment.cacheFile = srf;
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft2 = StringUtils.beginTransaction(fm, fm);
					// The tag "777" must match the lookup in the recreate branch below.
					ft2.add(R.id.serviceListContainer, servicesFragment, "777");
					ft2.commit();
				} else {
					showServicesPanel = false;
				}
			} else {
				// After recreation the fragment manager restores the fragment on its own, so it is
				// only looked up and re-linked to this activity; adding it again would create a
				// second copy.
				try {
					FragmentManager fm = getSupportFragmentManager();
					CommonServicesFragment fragment = (CommonServicesFragment) fm.findFragmentByTag("777");
					servicesFragment = fragment;

					if (fragment != null) {
						fragment.activity = this;
					}
				} catch (Exception e) {
					// ignore
				}
			}

			currentActivity = this;

			// A blank title extra falls back to the POI's own title.
			if (activityTitle == null || activityTitle.trim().isEmpty()) {
				activityTitle = poiItem.poi.getTitle();
			}
			setupToolbar(activityTitle);
			PoiBinding.bindPoi(poiBinder, poiItem);
			boolean showIcons = false;
			// When offline, showIcons stays false. When online with no mode stored for this
			// destination, it is true. A stored "online" gives true, while "offline" or any other
			// value leaves it false. The trailing else belongs to the inner if.
			HashMap<String, String> vam = AppPreferences.sInstance.getStringMap("citiesViewMode");
			if (!NetworkUtils.isOffline())
				if (vam.get(AppPreferences.sInstance.getDestinationId()) != null) {
					switch (vam.get(AppPreferences.sInstance.getDestinationId())) {
						case "offline": showIcons = false; break;
						case "online": showIcons = true;
					}
				} else showIcons = true;

			RelativeLayout iconsLLPanelWrapper = findViewById(R.id.iconsLLPanelWrapper);
			HorizontalScrollView iconsHS = findViewById(R.id.iconsHorScrollView);
			if (iconsLLPanelWrapper != null || iconsHS != null) {
				if (!showIcons) {
					if (iconsLLPanelWrapper != null) iconsLLPanelWrapper.setVisibility(View.GONE);
					if (iconsHS != null) iconsHS.setVisibility(View.GONE);
				} else {
					if (iconsLLPanelWrapper != null) iconsLLPanelWrapper.setVisibility(View.VISIBLE);
					if (iconsHS != null) iconsHS.setVisibility(View.VISIBLE);
					this.iconsPanel = findViewById(R.id.iconsLLPanel);
					iconsPanel.removeAllViews();

					LinearLayout.LayoutParams layoutParams;
					List<String> in = poiItem.poi.getTags();
					// In the compact layout the icons are squares of slider height / 8 in mode 0
					// and / 6 otherwise, e.g. 240 px gives 30 or 40 px. Each has only a right
					// margin of 12 or 20 dp, converted with the display density.
					if (isCompactLayout) {
						float pt;
						Application app = AGApplication.instance;
						int styleLeftRight;
						int styleLeftRightBig;
						if (fontSizeMode == 0) {
							pt = app.getResources().getDimension(R.dimen.slider_image_height) / 8F;
							styleLeftRightBig = (int) (12F * displayMetrics.density);
							styleLeftRight = 0;
							layoutParams = new LinearLayout.LayoutParams((int) pt, (int) pt);
						} else {
							pt = app.getResources().getDimension(R.dimen.slider_image_height) / 6F;
							styleLeftRightBig = (int) (displayMetrics.density * 20F);
							styleLeftRight = 0;
							layoutParams = new LinearLayout.LayoutParams((int) pt, (int) pt);
						}
						layoutParams.leftMargin = styleLeftRight;
						layoutParams.rightMargin = styleLeftRightBig;
					} else {
						// In the non-compact layout the side is height / 5 with margin side / 8 on
						// each side, or height / 4 with margin side / 6 halved per side. For a 200
						// px height in mode 0 this gives side 40, margin 5 and iconSlotWidth 50.
						float pt;
						Application app = AGApplication.instance;
						int pet;
						int margin;
						if (fontSizeMode == 0) {
							pt = app.getResources().getDimension(R.dimen.slider_image_height) / 5F;
							pet = (int) pt;
							margin = pet / 8;
							layoutParams = new LinearLayout.LayoutParams((int) pt, (int) pt);
							layoutParams.leftMargin = margin;
							layoutParams.rightMargin = margin;
						} else {
							pt = app.getResources().getDimension(R.dimen.slider_image_height) / 4F;
							pet = (int) pt;
							margin = pet / 6;
							layoutParams = new LinearLayout.LayoutParams(pet, (int) pt);
							layoutParams.leftMargin = margin / 2;
							layoutParams.rightMargin = margin / 2;
						}
						iconSlotWidth = pet + margin * 2;

						RelativeLayout rl = findViewById(R.id.iconsLLPanelWrapper);
						if (rl != null) {
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							// The wrapper gets a top margin of twice the per-icon margin.
							lp.topMargin = margin * 2;
							rl.setLayoutParams(lp);
						}
					}
					// The POI's tags are ids resolved against the current database, and each
					// result becomes one icon view.
					ArrayList<View> icons = createImageViews(layoutParams, com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper.getFromCurrentDbByIds(in));
					for (int i = 0; i < icons.size(); i++) {
						iconsPanel.addView(icons.get(i));
					}
					ImageView l = findViewById(R.id.iconsLLPanelLeftArrow);
					ImageView r = findViewById(R.id.iconsLLPanelRightArrow);
					// Each arrow's tag ("ipla" or "ipra") tells onTouch which way to scroll.
					if (l != null) l.setOnTouchListener(this);
					if (r != null) r.setOnTouchListener(this);
					if (!isCompactLayout) {
						// Two slots are kept for the arrows. With a 1080 px screen and 50 px
						// slots, 980 px remain, so 19 icons (950) fit, the arrows are hidden and
						// the strip is centred. At 20 icons (1000) the arrows show and the strip
						// aligns to the end.
						int cnt = icons.size();
						Resources rs = getResources();
						DisplayMetrics dm = rs.getDisplayMetrics();
						int width = dm.widthPixels;
						int w2 = iconSlotWidth;
						width -= w2 * 2;
						ImageView le = findViewById(R.id.iconsLLPanelLeftArrow);
						ImageView ri = findViewById(R.id.iconsLLPanelRightArrow);
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						if (width > cnt * w2) {
							le.setVisibility(View.GONE);
							ri.setVisibility(View.GONE);
							lp.gravity = Gravity.CENTER_HORIZONTAL;
						} else {
							le.setVisibility(View.VISIBLE);
							ri.setVisibility(View.VISIBLE);
							w2 = iconSlotWidth;
							RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(w2, w2);
							l2.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
							l2.addRule(RelativeLayout.CENTER_VERTICAL);
							le.setLayoutParams(l2);
							ri.setLayoutParams(l2);
							// A fresh params object is needed because the first one is already
							// attached to the left arrow, and changing it would move that arrow
							// too.
							l2 = new RelativeLayout.LayoutParams(w2, w2);
							l2.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
							l2.addRule(RelativeLayout.ALIGN_PARENT_END);
							l2.addRule(RelativeLayout.CENTER_VERTICAL);
							ri.setLayoutParams(l2);
							lp.gravity = Gravity.END;
						}
						iconsPanel.setLayoutParams(lp);
					}
				}
			}
			if (!isCompactLayout) {
				adjustShowOnMapButton();
			}
			// The icon mirrors the shared player, which may still be playing from an earlier
			// screen.
			if (PoiPlayer.INSTANCE.isPlaying()) {
				audioPlayButton.setImageResource(R.drawable.ic_pause_24px_wrapper);
			} else {
				audioPlayButton.setImageResource(R.drawable.ic_play_arrow_24px_wrapper);
			}
		}
	}

	/**
	 * Opens HotelInfoInformationActivity on the POI's images, starting at imageIndex and passing a
	 * fixed document marker; activity.poiItem must be non-null.
	 */
	public static void openImages(HotelInfoPOIActivity activity, int imageIndex) {

		Intent intent = new Intent(activity, HotelInfoInformationActivity.class);
		Bundle bundle = new Bundle();

		bundle.putString("poiId", activity.poiItem.poi.getId());
		bundle.putInt("node_image_index", imageIndex);
		bundle.putString("documentNumber", "images_from_poi");
		bundle.putString("activityTitle", activity.poiItem.poi.getTitle());
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}

	public boolean isScrolling;
	public ObjectAnimator scrollAnimator;
	public int iconSlotWidth;

	/** Scrolls the image strip to the next image and schedules the following step. */
	public final void startScrollAnimation() {
		// Once paused, no further runnable is posted, so the chain ends until a new one is posted,
		// as onResume does for the non-compact layout.
		if (isPaused)
			return;
		ObjectAnimator animator;

		PoiRefreshRunnable bandRunnable = new PoiRefreshRunnable(this, 1);
		// The next step is posted before the view checks, after 300 ms from step 0 and 7000 ms
		// otherwise.
		long waiting = scrollStep == 0 ? 300L : 7000L;

		new Handler(Looper.getMainLooper()).postDelayed(bandRunnable, waiting);

		if (poiBinder == null)
			return;
		HorizontalScrollView scrollView = poiBinder.imagesScrollView;
		if (scrollView == null)
			return;

		ViewGroup container = poiBinder.imagesContainer;
		if (container == null)
			return;
		// With 3 images, steps 0 to 2 scroll to each child's left edge, and step 3 scrolls back to
		// 0 and resets; the increment below then makes the next step 1.
		if (scrollStep >= container.getChildCount()) {
			animator = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
			scrollStep = 0;
		} else {
			View v = container.getChildAt(scrollStep);
			animator = ObjectAnimator.ofInt(scrollView, "scrollX", v.getLeft());
		}
		// The return to the start (step 0) takes 200 ms, and each advance takes 5000 ms.
		animator.setDuration(scrollStep == 0 ? 200 : 5000);
		animator.start();
		scrollAnimator = animator;
		scrollStep++;
	}

	/**
	 * Index of the image child the next auto-scroll step targets.
	 */
	public int scrollStep = DEFAULT_MODE;

	@Override
	public final void onDestroy() {
		super.onDestroy();

		if (iconsPanel != null) {
			iconsPanel.removeAllViews();
		}

		if (poiBinder != null) {
			// These listener removals pair with the registrations made by the binder; without them
			// the bus and player would keep references to the destroyed screen.
			EventBus.getInstance().removeListener(AudioPlayEvent.class, poiBinder.onTtsStateListener);
			EventBus.getInstance().removeListener(AudioStateEvent.class, poiBinder.onAudioStateListener);
			PoiPlayer player = PoiPlayer.INSTANCE;
			// The callback list is created if absent, so that remove() does not meet a null list.
			if (player.stateCallbacks == null) {
				player.stateCallbacks = new ArrayList<>();
			}
			player.stateCallbacks.remove(poiBinder.onMediaChangedListener);
			poiBinder.audioPlayerView.unregisterListeners();
			poiBinder.ttsPlayerView.unregisterListeners();
			poiBinder.clearImages();
			poiBinder = null;
		}

		// Stops the shared player on every destroy, so audio does not outlive this screen.
		PoiPlayer.INSTANCE.stop();
		if (poiId != null) {
			// Stored as "poi:<id>", e.g. "poi:42".
			AppPreferences.sInstance.setLastPageId("poi:" + poiId);
		}
		releaseResources();
		if (currentActivity == this) {
			currentActivity = null;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// When audio is playing, this is not a navigation away and the screen is on, a
		// ShowMapEvent is sent. onRestart clears isNavigating.
		if (PoiPlayer.INSTANCE.isPlaying() && !isNavigating) {
			if (NetworkUtils.appContext.powerManager.isScreenOn()) {
				EventBus.getInstance().dispatch(new ShowMapEvent());
			}
		}
		isPaused = true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Contact and attachment views are refreshed on every resume.
		if (poiBinder != null && poiItem != null) {
			poiBinder.updateContact(poiItem.poi.getContact());
			poiBinder.updateAttachments(poiItem.poi.getAttachments());
		}
		isPaused = false;
		if (!isCompactLayout) {
			// Restarts the refresh chain in mode 0 for the non-compact layout, after onPause
			// halted auto-scroll.
			new Handler(Looper.getMainLooper()).post(new PoiRefreshRunnable(this, 0));
		}
	}

	// handlers
	public void showOnMap(View paramView)
	{
		poiBinder.openFastMap();
	}

	public void toggleFavorite(View paramView) {
		// Flips the POI's favourite state by id, switches between the outline and filled star, and
		// shows a toast of the title followed by the added or removed text.
		PoiBinding binder = poiBinder;
		PoiItem item = binder.poiItem;
		boolean favorite = FavoritesHelper.isFavorite(item.poi.getId());
		Poi poi = item.poi;
		ImageView favoriteIcon = binder.favoriteButton;
		HotelInfoPOIActivity activity = binder.activity;
		StringBuilder builder;
		int messageId;
		if (favorite) {
			FavoritesHelper.removeFavorite(poi.getId());
			favoriteIcon.setImageResource(R.drawable.ic_star_border_24px_wrapper);
			builder = new StringBuilder();
			builder.append(activity.poiItem.poi.getTitle());
			builder.append(" ");
			messageId = R.string.favorites_toast_text_removed;
		} else {
			FavoritesHelper.addFavorite(poi.getId());
			favoriteIcon.setImageResource(R.drawable.ic_star_24px_wrapper);
			builder = new StringBuilder();
			builder.append(activity.poiItem.poi.getTitle());
			builder.append(" ");
			messageId = R.string.favorites_toast_text;
		}
		Toast.makeText(activity, builder.append(activity.getString(messageId)).toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onBackPressed()
	{
		// The first back press closes the services panel when its view is visible; otherwise the
		// activity finishes with the reverse slide.
		FrameLayout l = findViewById(R.id.serviceListContainer);
		if (servicesFragment != null && servicesFragment.getView() != null && servicesFragment.getView().getVisibility() == View.VISIBLE && l != null) {
			hideServices();
			return;
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		this.isNavigating = false;
	}

	public boolean isNavigating;
	public boolean isPaused = false;

	@Override
	public final void onStart() {
		super.onStart();

		// One-shot update: the playback icon is refreshed the first time onStart sees
		// pendingStart, and startHandled blocks repeats. poiBinder must be non-null here.
		if (!startHandled && pendingStart) {
			poiBinder.updatePlaybackIcon();
			startHandled = true;
		}

	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	/** Scrolls the icon strip while an arrow is held down and stops on release. */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		HorizontalScrollView scrollView = findViewById(R.id.iconsHorScrollView);
		// Any touch pauses auto-scroll, and it stays paused until onResume.
		isPaused = true;
		if (action != MotionEvent.ACTION_DOWN) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// scrollAnimator is shared with startScrollAnimation, so a release also cancels an
				// auto-scroll animation that is in progress.
				Animator animator = scrollAnimator;
				if (animator != null) {
					animator.cancel();
					scrollAnimator = null;
				}
				view.invalidate();
				isScrolling = false;
			}
		} else if (!isScrolling) {
			// The targets lie past either end of the strip, so the 3000 ms motion keeps going
			// until release cancels it. Without a child, the right scroll targets 3000 directly.
			if (view.getTag().equals("ipla")) {
				scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollX", -3000);
				scrollAnimator.setDuration(3000L);
				scrollAnimator.start();
			} else if (view.getTag().equals("ipra")) {
				try {
					scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollX", scrollView.getChildAt(0).getWidth() + 3000);
				} catch (Exception e) {
					scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollX", 3000);
				}
				scrollAnimator.setDuration(3000L);
				scrollAnimator.start();
			}
			// Prevents a repeated ACTION_DOWN from starting a second animation while one is
			// running.
			isScrolling = true;
		}
		// Every event is consumed, so the arrows get no other click handling.
		return true;
	}

	public LinearLayout iconsPanel;
	public boolean pendingStart;

	/**
	 * Like play2, this only refreshes the playback icon through the binder.
	 */
	public void play1(View view) {
		poiBinder.updatePlaybackIcon();
	}

	public void play2(View view) {
		poiBinder.updatePlaybackIcon();
	}

	/**
	 * A null view is ignored; otherwise the click animation plays and the map opens at once.
	 */
	public void showOnMapOrAnimation(View v) {
		if (v == null) return;
		v.startAnimation(clickAnimation);
		poiBinder.openFastMap();
	}
}
