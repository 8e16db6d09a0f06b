/*
 * Shows the detail screen for one point of interest: its title, a horizontal image and video
 * slider, an HTML description with clickable links, a strip of tag icons, contact details, PDF
 * attachments, offer banners and coupons. onCreate looks the poi up by the "poiId" extra, first in
 * AppData and then in the search databases, and finishes at once when neither has it, so onResume
 * and the other later callbacks can read poi without a check. startImageAutoScroll animates the
 * slider, and onTouch moves the icon strip while an arrow is held. Both store their animation in
 * the shared scrollAnimator field and respect the isPaused flag. onResume rebuilds the coupon list
 * from the offers loaded in onCreate and refreshes the contact and attachments.
 * onDownloadHotelButtonPressed resets the stored app state, records this poi's hotel as a partner
 * and restarts into the hotel entry screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.hotels.CouponView;
import com.cyrotia.audioguide.ui.components.hotels.DetailsView;
import com.cyrotia.audioguide.ui.components.hotels.LoadPartnerButtonView;
import com.cyrotia.audioguide.ui.components.hotels.PdfAttachmentsView;
import com.cyrotia.audioguide.workers.SubscribeWorkerHotelSystemMessages;
import com.cyrotia.model.VideoFile;
import com.cyrotia.model.ads.AdsAction;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.Poi;
import com.cyrotia.mtg.model.mobile.contact.Contact;
import com.vontobelcoaching.guide.R;

import app.ads.AdCampaign;
import app.ads.AdsManager;
import app.ads.AdsUtils;
import app.adapter.EventBus;
import app.audio.UiEventHandler;
import app.clicks.ClickDispatcher;
import compat.DrawableLoader;
import app.events.ConnectedEvent;
import app.guide.PoiItem;
import app.hotel.adapters.HotelInfoBannersAdapter;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.transport.LinkClickHandler;
import app.ui.CommonServicesFragment;
import app.ui.BackgroundProvider;
import util.StringUtils;
import environment.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the touch listener for the icon-strip arrows, supplies its background through
 * getBackgroundDrawable, and receives coupon and banner taps through onItemClick.
 */
public class HotelInfoPOIBusinessActivity extends AGActionBarActivity
        implements View.OnTouchListener, BackgroundProvider, ItemClickListener {
    /**
     * Set once showLinksHint has run, so onStart shows the hint at most once per activity instance
     * even though onStart runs again each time the screen returns to the foreground.
     */
    public boolean linksHintShown;
    public boolean showActions;
    public boolean showPlay;

    /**
     * Read only by getBackgroundDrawable in the legacy layout. False makes that method return null
     * instead of a city image.
     */
    public boolean useBackgroundImage = true;
    /**
     * Used in onCreate as the left padding of the banner grid, and in the legacy layout as the top
     * padding of the image slider, when this poi has offers.
     */
    public int contentPadding;


    /**
     * Serves as the zero for loop starts, margins, screen-size comparisons and the mode argument
     * of several listeners.
     */
    public static final int DEFAULT_INT = 0;

    /**
     * Registered with the EventBus for ConnectedEvent near the end of onCreate.
     */
    public final UiEventHandler contentUpdateListener = new UiEventHandler(this, 3);
    public HorizontalScrollView imagesScrollView;
    /**
     * Coupon actions handed to couponView. onCreate fills it from the campaign named by the "adId"
     * extra and from each offer campaign. onResume clears it and refills it from the offers. Each
     * entry is an action that AdsUtils lists as available.
     */
    public ArrayList coupons = new ArrayList<>();
    public PoiItem poi = null;
    public String activityTitle = "";
    /**
     * Campaigns AdsManager returns for this poi. The field is null until onCreate reaches the
     * offers step, which is why onResume checks it before rebuilding coupons.
     */
    public ArrayList offers;
    /**
     * Index of the next slider child that startImageAutoScroll animates to. It wraps back to 0
     * once it reaches the child count.
     */
    public int autoScrollIndex = 0;
    /**
     * Set by onPause and by any arrow touch, and cleared in onResume. While it is true,
     * startImageAutoScroll returns without posting or animating.
     */
    public boolean isPaused = false;
    public boolean isSpecial = false;
    public FrameLayout webContainer;
    public TextView descriptionView;
    /**
     * Becomes true in onCreate when the description contains a URL, hashtag or mention, or when
     * the contact has a non-empty web address. onStart reads it to decide on the links hint, which
     * works because onStart runs after onCreate.
     */
    public boolean hasWebLinks;
    /**
     * onCreate sets this to true before any layout work. It chooses between the modern and legacy
     * paths for icon sizing, slider items, text colours and the background.
     */
    public boolean modernLayout;
    public LoadPartnerButtonView loadPartnerButton;
    public LinearLayout iconsPanel, dotsLayout;
    public LinearLayout imagesList;
    public ScrollView descriptionScrollView;
    /**
     * Shared by the slider auto-scroll and the arrow touches. Whichever started last is the one
     * onTouch cancels when a finger lifts.
     */
    public ObjectAnimator scrollAnimator;
    /**
     * onStart sets this to true. The hotel download flow sets it back to false so that onDestroy
     * does not record this poi as the last page after that flow has cleared it.
     */
    public boolean clearPoiCacheOnDestroy;
    public String poiId;
    public PdfAttachmentsView pdfAttachmentsView;
    /**
     * True from an arrow ACTION_DOWN until the matching up or cancel, so repeated down events do
     * not start a second animation.
     */
    public boolean scrollAnimating;
    public DetailsView detailsView;
    public RecyclerView bannersRecyclerView;
    /**
     * Width of one icon plus both of its nominal side margins. Only the legacy branch of
     * createIconsLayoutParams sets it, and layoutIconsArrows uses it for the arrow size and the
     * overflow test.
     */
    public int iconsPanelItemWidth;
    public ImageButton favoriteButton;
    public CouponView couponView;

    /**
     * Opens the information screen on the images of this poi, starting at image i. The
     * "images_from_poi" document marker tells that screen where the images come from. Requires poi
     * to be set.
     */
    public final void openImageInfo(int i) {
        Intent intent = new Intent(this, HotelInfoInformationActivity.class);
        Bundle bundle = new Bundle();
        Poi poi = this.poi.poi;
        bundle.putString("poiId", poi.getId());
        bundle.putInt("node_image_index", i);
        bundle.putString("documentNumber", "images_from_poi");
        bundle.putString("activityTitle", poi.getTitle());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Drops each slider item's drawable and drawing cache before the views are removed, so that
     * the bitmaps are no longer referenced from this list. Every child is expected to contain a
     * R.id.picture view.
     */
    public final void clearImagesList() {
        for (int i = DEFAULT_INT; i < imagesList.getChildCount(); i++) {
            View pictureView = imagesList.getChildAt(i);
            ImageView imageView = pictureView.findViewById(R.id.picture);
            imageView.setImageDrawable(null);
            imageView.destroyDrawingCache();
        }
        imagesList.removeAllViews();
    }

    /**
     * Sizes tag icons from the slider_image_height dimension. With a 400 px height, the modern
     * layout gives 50 px icons (screen size 0) or 66 px icons, with only a right margin. The
     * legacy layout gives 80 px icons with 10 px margins and an item width of 100 (size 0), or 100
     * px icons with 8 px margins and an item width of 132.
     */
    public final LinearLayout.LayoutParams createIconsLayoutParams() {
        LinearLayout.LayoutParams iconsParams;
        int iconSide;
        int left;
        int right;

        if (modernLayout) {
            if (screenSize == DEFAULT_INT) {
                iconSide = (int) (AGApplication.instance.getResources().getDimension(R.dimen.slider_image_height) / 8.0f);
                right = (int) (displayMetrics.density * 12.0f);
                iconsParams = new LinearLayout.LayoutParams(iconSide, iconSide);
            } else {
                iconSide = (int) (AGApplication.instance.getResources().getDimension(R.dimen.slider_image_height) / 6.0f);
                right = (int) (displayMetrics.density * 20.0f);
                iconsParams = new LinearLayout.LayoutParams(iconSide, iconSide);
            }
            iconsParams.leftMargin = DEFAULT_INT;
            iconsParams.rightMargin = right;
            return iconsParams;

        } else {
            if (screenSize == DEFAULT_INT) {
                iconSide = (int) (AGApplication.instance.getResources().getDimension(R.dimen.slider_image_height) / 5.0f);
                left = iconSide / 8;
                right = left;
                iconsParams = new LinearLayout.LayoutParams(iconSide, iconSide);
                iconsParams.leftMargin = left;
                iconsParams.rightMargin = right;
            } else {
                iconSide = (int) (AGApplication.instance.getResources().getDimension(R.dimen.slider_image_height) / 4.0f);
                left = iconSide / 6;
                right = left;
                iconsParams = new LinearLayout.LayoutParams(iconSide, iconSide);
                // In this branch the applied margins are half of left, while iconsPanelItemWidth
                // below still counts the full left on each side.
                iconsParams.rightMargin = right / 2;
                iconsParams.leftMargin = right / 2;
            }
            // Only the legacy layout records the item width and pushes the wrapper down by twice
            // the side margin. The modern branch leaves iconsPanelItemWidth unchanged.
            iconsPanelItemWidth = iconSide + left * 2;
            RelativeLayout panelWrapper = findViewById(R.id.iconsLLPanelWrapper);
            if (panelWrapper != null) {
                LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                wrapperParams.topMargin = left * 2;
                panelWrapper.setLayoutParams(wrapperParams);
            }
            return iconsParams;
        }
    }

    /**
     * Decides whether the icons fit between two arrow-sized gaps. With a 1080 px screen and an
     * item width of 100, 880 px is free. Eight icons need 800 px, so the arrows are hidden and the
     * panel is centred. Nine need 900 px, so the arrows are shown and the panel is aligned to the
     * end.
     */
    public final void layoutIconsArrows(int items, LinearLayout.LayoutParams iconsParams) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int arrowOffset = iconsPanelItemWidth;
        int availableWidth = metrics.widthPixels - (arrowOffset * 2);
        int gravity;
        int condition = items * arrowOffset;
        ImageView leftArrow = findViewById(R.id.iconsLLPanelLeftArrow);
        ImageView rightArrow = findViewById(R.id.iconsLLPanelRightArrow);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (availableWidth > condition) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            // Both arrows first get the same vertically centred params. The right arrow is then
            // given its own params that pin it to the parent's end.
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(iconsPanelItemWidth, iconsPanelItemWidth);
            leftParams.setMargins(iconsParams.leftMargin, iconsParams.topMargin, iconsParams.rightMargin, iconsParams.bottomMargin);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            leftArrow.setLayoutParams(leftParams);
            rightArrow.setLayoutParams(leftParams);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(iconsPanelItemWidth, iconsPanelItemWidth);
            rightParams.setMargins(iconsParams.leftMargin, iconsParams.topMargin, iconsParams.rightMargin, iconsParams.bottomMargin);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rightArrow.setLayoutParams(rightParams);
            gravity = Gravity.END;
        }
        panelParams.gravity = gravity;
        iconsPanel.setLayoutParams(panelParams);
    }

    /**
     * Each call schedules a POIBusinessRunnable, then animates the slider to the child at
     * autoScrollIndex and advances the index. With three images the targets run 0, 1 and 2. Once
     * the index reaches 3, the slider animates back to scrollX 0 and the index restarts.
     */
    public final void startImageAutoScroll() {
        if (!isPaused) {
            Handler scrollHandler = new Handler(Looper.getMainLooper());
            // The delay is taken from the index before it changes: 300 ms when the index is 0 and
            // 7000 ms for any later step.
            scrollHandler.postDelayed(new POIBusinessRunnable(this, 1), autoScrollIndex == 0 ? 300L : 7000L);
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.imagesScrollView);
            if (horizontalScrollView != null) {
                LinearLayout linearLayout = this.imagesList;
                if (linearLayout != null) {
                    int childViewsCount = linearLayout.getChildCount();
                    // Reaching or passing the child count, including the case where the list is
                    // empty, scrolls back to the start and resets the index. The duration below
                    // then uses 200 ms because the index is 0 again.
                    if (autoScrollIndex >= childViewsCount) {
                        this.scrollAnimator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", new int[]{DEFAULT_INT});
                        autoScrollIndex = DEFAULT_INT;
                    } else {
                        View scrollTo = linearLayout.getChildAt(autoScrollIndex);
                        this.scrollAnimator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", new int[]{scrollTo.getLeft()});
                    }
                    // Moving back to the first image takes 200 ms, and every other step takes 5000
                    // ms. The index is incremented only after the animation starts.
                    this.scrollAnimator.setDuration(autoScrollIndex == 0 ? 200L : 5000L);
                    this.scrollAnimator.start();
                    autoScrollIndex++;
                }
            }
        }
    }

    /**
     * A null or empty list hides the attachments view. Otherwise the view receives the list
     * together with this poi's id.
     */
    public final void showAttachments(List list) {
        if (list == null || list.isEmpty()) {
            pdfAttachmentsView.setVisibility(View.GONE);
        } else {
            pdfAttachmentsView.setVisibility(View.VISIBLE);
            pdfAttachmentsView.showAttachments(poi.poi.getId(), list);
        }
    }

    /**
     * A null view does nothing. Otherwise the view plays the inherited click animation before the
     * map opens.
     */
    public void showOnMapOrAnimation(View view) {
        if (view == null) {
            return;
        }

        view.startAnimation(clickAnimation);
        showOnMap(view);
    }


    /**
     * Without a network, the map opens only when no destination id is stored or when the stored
     * view mode for that destination is "100". Any other case shows a network-unavailable toast
     * and returns.
     */
    public void showOnMap(View view) {
        if (!NetworkUtils.isNetworkAvailable()) {
            String destinationId = AppPreferences.sInstance.getDestinationIdOrNull();
            HashMap<String, String> viewMode = AppPreferences.sInstance.getStringMap("citiesViewMode");

            if (destinationId != null && (viewMode.get(destinationId) == null || !viewMode.get(destinationId).equals("100"))) {
                AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));

                return;
            }
        }

        Intent intent = new Intent(this, FastMapActivity.class);
        Bundle bundle = new Bundle();

        // fromSearch comes from the base activity and is forwarded so that the map treats the poi
        // as a search result.
        if (fromSearch) {
            bundle.putBoolean("search_item", true);
        }

        bundle.putBoolean("zoomToPoi", true);
        bundle.putInt("key_route_id", 0);
        bundle.putString("poiId", poiId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * When the services fragment's view is visible and its container exists, back hides the
     * services list instead of leaving the screen. Otherwise the normal back runs with the
     * move-back transition.
     */
    @Override
    public final void onBackPressed() {
        FrameLayout serviceListContainer = findViewById(R.id.serviceListContainer);
        Fragment fragment = this.servicesFragment;
        if (fragment != null && fragment.getView() != null && this.servicesFragment.getView().getVisibility() == View.VISIBLE
                && serviceListContainer != null) {
            hideServices();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }

    /**
     * Pausing stops further auto-scroll steps, because startImageAutoScroll checks this flag
     * first.
     */
    @Override
    public final void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Re-arms the last-page recording for onDestroy on every start. The links hint appears at most
     * once, and only after onCreate has found links.
     */
    @Override
    public final void onStart() {
        super.onStart();
        clearPoiCacheOnDestroy = true;

        if (!linksHintShown) {
            if (hasWebLinks) {
                showLinksHint();
                linksHintShown = true;
            }
        }
    }

    /**
     * Attached to both icon-strip arrows, which are told apart by their view tag. Any touch sets
     * isPaused, so the slider auto-scroll stops too. The animation targets the icon strip's scroll
     * view, not the image slider.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int n = motionEvent.getAction();
        HorizontalScrollView horizontalScrollView = findViewById(R.id.iconsHorScrollView);
        isPaused = true;

        // A down event starts a long scroll toward the arrow's side, and lifting cancels it, so
        // the strip moves only while the arrow is held; a cancel stops it too. Other actions
        // have no effect.
        if (n != MotionEvent.ACTION_DOWN) {
            if (n != MotionEvent.ACTION_UP && n != MotionEvent.ACTION_CANCEL) {
                return true;
            }

            // Cancelling whatever animation is stored also stops a running slider auto-scroll,
            // because both share this field.
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
                scrollAnimator = null;
            }

            view.invalidate();
            scrollAnimating = false;
            return true;
        }

        // A second ACTION_DOWN while a scroll is already animating is ignored, so a held arrow
        // runs a single 3000 ms animation.
        if (scrollAnimating) {
            return true;
        }

        ObjectAnimator animator;
        // The "ipla" arrow animates toward a negative scroll target over 3000 ms. The "ipra" arrow
        // aims at the content width plus 3000.
        if (view.getTag().equals("ipla")) {
            animator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", new int[]{-3000});
            this.scrollAnimator = animator;
            animator.setDuration(3000L);
            this.scrollAnimator.start();
        } else if (view.getTag().equals("ipra")) {
            ObjectAnimator rightAnimator;
            // If the scroll view has no first child, getWidth throws, and the target falls back to
            // a plain 3000. The animator is assigned to the field in both outcomes.
            try {
                rightAnimator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", new int[]{horizontalScrollView.getChildAt(0).getWidth() + 3000});
                this.scrollAnimator = rightAnimator;
            } catch (Exception e) {
                rightAnimator = ObjectAnimator.ofInt(horizontalScrollView, "scrollX", new int[]{3000});
            }

            this.scrollAnimator = rightAnimator;
            rightAnimator.setDuration(3000L);
            this.scrollAnimator.start();
        }

        scrollAnimating = true;
        return true;
    }

    /**
     * First gathers the ids of all actions of all known campaigns. If couponId is one of them, the
     * tap opens coupon activation. Otherwise it is treated as a campaign id.
     */
    @Override
    public final void onItemClick(View view, String couponId) {
        AdsUtils.getInstance();
        ArrayList<String> list = new ArrayList<>();
        AdsManager.getInstance();
        Iterator campaignIterator = AdsManager.ads.iterator();
        while (campaignIterator.hasNext()) {
            Iterator actionIterator = ((AdCampaign) campaignIterator.next()).actions.iterator();
            while (actionIterator.hasNext()) {
                list.add(((AdsAction) actionIterator.next()).getId());
            }
        }

        if (list.contains(couponId)) {
            final HashMap<String, Object> map = new HashMap<>();
            map.put("couponId", couponId);
            // The activation screen is opened by its class path relative to the app package, with
            // the coupon id passed in the parameter map.
            openActivityNode(".hotels.HotelInfoCouponActivationActivity", map);
        } else {
            AdCampaign adCampaignFoundById = AdsManager.getInstance().findAd(couponId);

            if (adCampaignFoundById == null) {
                return;
            }

            // Only a campaign that lands on this poi, or lists it among its targets, builds the
            // offers node. Any other campaign id returns with no effect.
            if (adCampaignFoundById.landing.equals(poiId) || adCampaignFoundById.getTargetIds().contains(poiId)) {
                String offersRootNodeId = AppData.getInstance().getOffersRootNodeId();

                if (offersRootNodeId != null && !offersRootNodeId.isEmpty()) {
                    Node offersRootNode = AppData.getInstance().getNodeById(offersRootNodeId);

                    if (offersRootNode != null) {
                        // The offers root node may have no parameter map yet, so one is created
                        // before the "isOffersNode" flag is set on it.
                        if (offersRootNode.getParams() == null) {
                            offersRootNode.setParams(new HashMap<String, Object>());
                        }

                        offersRootNode.getParams().put("isOffersNode", true);
                        AdsManager.getInstance();
                        AdsManager.createOffersNode(offersRootNode);
                    }
                }
            }
        }
    }


    /**
     * Builds the whole screen in a fixed order: it resolves the poi, sets up the services fragment
     * and toolbar, then the description view, the image and video slider, the description text,
     * the tag icons, the contact and attachments, and finally the offers and coupons. Any step
     * after the poi check may assume that poi is not null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        modernLayout = true;
        setContentView(R.layout.activity_hotel_info_poi_business_mgc);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        CardView showOnMapButton = findViewById(R.id.buttonShowOnMapCV);
        couponView = findViewById(R.id.couponsView);
        TextView footerTv = findViewById(R.id.textHeader);
        CardView downloadButtonCV = findViewById(R.id.downloadHotelButtonCV);
        TextView downloadButtonTV = findViewById(R.id.downloadHotelButtonTV);

        dotsLayout = findViewById(R.id.dots_LL);

        favoriteButton = findViewById(R.id.favoriteButton);
        favoriteButton.setVisibility(View.VISIBLE);

        descriptionScrollView = findViewById(R.id.descriptionScrollView);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            poiId = bundle.getString("poiId");
            activityTitle = bundle.getString("activityTitle");
            // The poi is looked up by id in the loaded app data first. If that fails, it is read
            // from the search databases and wrapped in a PoiItem.
            poi = AppData.getInstance().getPoiById(poiId);

            if (poi == null) {
                ArrayList list = GlobalSearchHelper.getFromDbsByIds(Collections.singletonList(poiId));
                if (!list.isEmpty()) {
                    poi = new PoiItem((Poi) list.get(0));
                }
            }

            // The map button is hidden only when the poi exists and does not allow being shown on
            // the map.
            if (poi != null && !poi.poi.isShowOnMap()) {
                showOnMapButton.setVisibility(View.GONE);
            }

            isSpecial = bundle.getBoolean("special");


            String adId = bundle.getString("adId");

            // When the activity was opened from an ad, coupons start as that campaign's actions,
            // narrowed to the actions AdsUtils reports as available.
            if (adId != null) {
                AdsManager.getInstance();

                if (AdsManager.findAd(adId) != null) {
                    AdsUtils.getInstance();
                    AdsManager.getInstance();
                    AdCampaign campaignById = AdsManager.findAd(adId);
                    ArrayList<AdsAction> actions = new ArrayList<>(campaignById.actions);
                    actions.retainAll(AdsUtils.getAvailableAdsActions());
                    coupons = actions;
                }
            }
        }

        // Without extras, or with an id that neither source knows, the activity finishes here, and
        // nothing below runs.
        if (poi == null) {
            finish();
            return;
        }

        showPlay = AppData.getInstance().isShowPlay();

        // On a fresh start the services fragment is created when a non-empty services cache file
        // exists or the network is up. Otherwise the services button is turned off. After
        // recreation, the fragment is found again by its "777" tag and re-linked to this activity.
        if (savedInstanceState == null) {
            File cacheFile = new File(NetworkUtils.getCacheDirPath() + File.separator + "servicesCache.json");
            if (cacheFile.exists() && cacheFile.length() != 0L || NetworkUtils.isNetworkAvailable()) {
                CommonServicesFragment commonServicesFragment = new CommonServicesFragment();
                servicesFragment = commonServicesFragment;
                commonServicesFragment.activity = this;
                commonServicesFragment.cacheFile = cacheFile;
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction beginTransaction = StringUtils.newTransaction(supportFragmentManager, supportFragmentManager);
                beginTransaction.add(R.id.serviceListContainer, servicesFragment, "777");
                beginTransaction.commit();
            } else {
                showServicesButton = false;
            }
        } else {
            // Any failure while restoring, such as a fragment of another type under that tag, is
            // ignored and leaves servicesFragment as returned.
            try {
                CommonServicesFragment commonServicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment = commonServicesFragment;
                if (commonServicesFragment != null) {
                    commonServicesFragment.activity = this;
                }
            } catch (Exception ignored) {
            }
        }

        setupToolbar(activityTitle);

        // The star icon reflects the current favourite state. Its click handling is delegated to a
        // ClickDispatcher in mode 15.
        favoriteButton.setImageResource(FavoritesHelper.isFavorite(poiId) ? R.drawable.ic_star_24px_wrapper : R.drawable.ic_star_border_24px_wrapper);
        favoriteButton.setOnClickListener(new ClickDispatcher(this, 15));

        if (downloadButtonCV != null) {
            downloadButtonCV.setVisibility(View.GONE);
        }

        String description = "";

        if (poi != null) {
            int textSize;

            // The footer title size depends on layout and screen size. The modern layout uses 28
            // for screen size 2 and 22 otherwise. The legacy layout uses 26, 24 or 22, with
            // padding that grows for sizes 2 and 1.
            if (!modernLayout) {
                int horizontalPadding = (int) (displayMetrics.density * 16.0f);
                int verticalPadding = (int) (displayMetrics.density * 12.0f);
                footerTv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                if (screenSize == 2) {
                    horizontalPadding = (int) (20.0f * displayMetrics.density);
                    footerTv.setPadding(horizontalPadding, (int) (22.0f * displayMetrics.density), horizontalPadding, (int) (26.0f * displayMetrics.density));
                    textSize = 26;
                } else if (screenSize == 1) {
                    horizontalPadding = (int) (18.0f * displayMetrics.density);
                    verticalPadding = (int) (displayMetrics.density * 14.0f);
                    footerTv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                    textSize = 24;
                } else {
                    textSize = 22;
                }
            } else if (screenSize == 2) {
                textSize = 28;
            } else {
                textSize = 22;
            }

            footerTv.setTextSize(textSize);
            footerTv.setText(poi.poi.getTitle());
            description = poi.poi.getBody();
        }

        webContainer = findViewById(R.id.web_container);
        descriptionView = new TextView(this);
        // The description text is black on the modern layout and white on the legacy layout's
        // image background.
        int textColor = modernLayout ? Color.BLACK : Color.WHITE;

        descriptionView.setTextColor(textColor);

        descriptionView.setLinkTextColor(getResources().getColor(R.color.color_blue_true));

        // Making the text selectable lets users copy from the description, and keeps link taps
        // handled by the movement method set later.
        descriptionView.setTextIsSelectable(true);
        descriptionView.setFocusable(true);
        descriptionView.setLongClickable(true);

        webContainer.addView(descriptionView);


        iconsPanel = findViewById(R.id.iconsLLPanel);

        LinearLayout businessOffers = findViewById(R.id.hotelInfoBusinessOffersLayout);
        bannersRecyclerView = findViewById(R.id.hotelInfoBannersRecyclerView);

        detailsView = findViewById(R.id.details);

        if (detailsView != null) {
            detailsView.setContext(this);
        }

        loadPartnerButton = findViewById(R.id.loadPartner);
        pdfAttachmentsView = findViewById(R.id.pdfView);

        CheckBox checkBox = findViewById(R.id.hotelInfoDropdownCheckBox);

        imagesScrollView = findViewById(R.id.imagesScrollView);
        imagesList = findViewById(R.id.imagesList);

        imagesScrollView.setOnTouchListener(new HotelTouchDispatcher(this, 1));

        // The banner list starts out shown or hidden to match the dropdown checkbox. Later toggles
        // go through CheckChangeListener.
        bannersRecyclerView.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.GONE);

        checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, DEFAULT_INT));

        // Equivalent to markerType != 5 || isSpecial. A type-5 poi that is not special gets no
        // actions, while a special one or any other type gets them.
        showActions = poi.getMarkerType() != 5 || poi.getMarkerType() == 5 && isSpecial;

        // Offline without downloaded city content: hide the image gallery and the tag icons
        HashMap<String, String> citiesViewMode = AppPreferences.sInstance.getStringMap("citiesViewMode");
        // For example, when offline with a destination whose view mode is missing or "online", the
        // gallery and icons are hidden. When offline with any other stored mode, they stay
        // visible.
        boolean onlineOnlyMode = !NetworkUtils.isNetworkAvailable() && (citiesViewMode.get(AppPreferences.sInstance.getDestinationId()) == null || citiesViewMode.get(AppPreferences.sInstance.getDestinationId()).equals("online"));

        if (onlineOnlyMode) {
            imagesScrollView.setVisibility(View.GONE);
        } else {
            imagesScrollView.setVisibility(View.VISIBLE);
        }

        List<VideoFile> videoFileList;
        List<String> fileLabels;
        List<String[]> imageFiles;
        LinkedList<Drawable> videoThumbnails = new LinkedList<>();
        imageFiles = new ArrayList<>();
        fileLabels = new ArrayList<>();

        // In online-only mode all three lists stay empty, so the loops below add no slider items
        // and no video thumbnails.
        if (!onlineOnlyMode) {
            imageFiles = AppData.getInstance().getImagesNames(poi, AppData.ImageFilter.MOBILE, 20);
            fileLabels = AppData.getInstance().getImageInfos(poi);
            videoFileList = poi.poi.getVideoFiles();
            for (VideoFile videoFile : videoFileList) {
                Drawable drawable = AppData.getInstance().getVideoThumbnail(videoFile.getThumbnail());
                videoThumbnails.add(drawable);
            }
        }

        com.google.android.material.datepicker.e_2 listener = new com.google.android.material.datepicker.e_2(this, 2);
        // Old slider children are released before the new ones are built, and the slider is
        // scrolled back to the start.
        clearImagesList();

        imagesScrollView.scrollTo(0, 0);
        int nimg = 0;

        // Builds one slider item per image entry. nimg is the image's position and becomes both
        // the view tag and the index passed to its click listeners.
        if (imageFiles != null) {
            nimg = 0;
            for (String[] strings : imageFiles) {
                int layoutId = modernLayout ? R.layout.poi_image_list_item_mgc : R.layout.poi_image_list_item;
                View view = inflater.inflate(layoutId, null);

                if (modernLayout) {
                    ImageView zoomBackground = view.findViewById(R.id.zoomIcon);

                    // For example, if slider_image_height_2 is 20 px, the zoom icon is 40 px
                    // square, pinned bottom-right with an 8 dp margin, or 16 dp on screen size 2.
                    int size = (int) getResources().getDimension(R.dimen.slider_image_height_2) * 2;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);

                    layoutParams.rightMargin = (int) (displayMetrics.density * 8.0f);
                    if (screenSize == 2) {
                        layoutParams.rightMargin = (int) (displayMetrics.density * 16.0f);
                    }

                    layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                    zoomBackground.setScaleType(ImageView.ScaleType.FIT_XY);
                    zoomBackground.setLayoutParams(layoutParams);

                    ImageView imageInfo = view.findViewById(R.id.infoIcon);
                    // fileLabels is indexed in step with imageFiles, so it must have at least as
                    // many entries. A null label means no info icon for that image.
                    String imageInfoText = fileLabels.get(nimg);
                    if (imageInfo != null && imageInfoText != null) {
                        imageInfo.setVisibility(View.VISIBLE);

                        int imageInfoSize = (int) (getResources().getDimension(R.dimen.slider_image_height_2) * 1.4f);
                        FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(imageInfoSize, imageInfoSize);
                        // The info icon sits left of the zoom icon. With a 40 px zoom icon, a 16
                        // px margin and a 28 px info icon, the right margin is 72 px and the
                        // bottom margin is 6 px.
                        infoParams.rightMargin = layoutParams.rightMargin * 2 + size;
                        infoParams.bottomMargin = (int) (imageInfoSize * 0.22f);
                        infoParams.gravity = Gravity.END | Gravity.BOTTOM;
                        imageInfo.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageInfo.setLayoutParams(infoParams);

                        imageInfo.setOnClickListener(new PoiClickListener(this, imageInfoText, DEFAULT_INT));
                    }

                    ImageView pictureImage = view.findViewById(R.id.picture);

                    // A single portrait image is stretched to the full screen width with the item
                    // padding removed, so it fills the slider.
                    if (imageFiles.size() == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        RelativeLayout.LayoutParams imagesScrollViewParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        imagesScrollView.setLayoutParams(imagesScrollViewParams);

                        FrameLayout.LayoutParams imagesListParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT);
                        imagesList.setLayoutParams(imagesListParams);

                        LinearLayout.LayoutParams paramsFilled = new LinearLayout.LayoutParams(displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
                        FrameLayout pictureFL = (FrameLayout) view.findViewById(R.id.pictureFL);
                        pictureFL.setPadding(0, 0, 0, 0);
                        pictureFL.setLayoutParams(paramsFilled);

                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels, (int) getResources().getDimension(R.dimen.slider_image_height_3));
                        imageParams.bottomMargin = (int) getResources().getDimension(R.dimen.slider_image_height_2);
                        pictureImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        pictureImage.setLayoutParams(imageParams);

                    } else if (imageFiles.size() > 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels, (int) getResources().getDimension(R.dimen.slider_image_height_3));
                        imageParams.bottomMargin = (int) getResources().getDimension(R.dimen.slider_image_height_2);
                        pictureImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        pictureImage.setLayoutParams(imageParams);


                        ImageView shadow_IV = view.findViewById(R.id.shadow_IV);
                        if (shadow_IV != null) {
                            FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels, (int) (100.0f * displayMetrics.density));
                            shadowParams.gravity = Gravity.BOTTOM;
                            shadowParams.bottomMargin = (int) getResources().getDimension(R.dimen.slider_image_height_2);
                            shadow_IV.setAdjustViewBounds(true);
                            shadow_IV.setLayoutParams(shadowParams);
                            shadow_IV.setVisibility(View.VISIBLE);
                        }

                    }

                    // Each image entry is an array of names indexed by filter ordinal, so the
                    // MOBILE slot is taken. A null drawable leaves the picture empty.
                    Drawable drawable = ResourceProvider.getInstance().getDrawableResourceByNameFromMedia2(strings[AppData.ImageFilter.MOBILE.ordinal()], pictureImage);
                    if (drawable != null) {
                        pictureImage.setImageDrawable(drawable);
                    }

                    pictureImage.setClickable(true);
                    pictureImage.setFocusable(true);

                    Resources resources = AGApplication.instance.getResources();

                    pictureImage.setForeground(DrawableLoader.getDrawable(resources, R.drawable.ripple_effect_4, null));

                    zoomBackground.setClickable(true);
                    zoomBackground.setFocusable(true);

                    zoomBackground.setForeground(DrawableLoader.getDrawable(AGApplication.instance.getResources(), R.drawable.ripple_effect_5, null));

                    // Tapping the picture and tapping the zoom icon both pass the same image
                    // index, but in different listener modes, 0 and 1.
                    pictureImage.setTag(Integer.valueOf(nimg));
                    pictureImage.setOnClickListener(new POIBusinessClickListener(this, nimg, 0));
                    zoomBackground.setOnClickListener(new POIBusinessClickListener(this, nimg, 1));

                } else {

                    // old layout
                    TextView informationText = view.findViewById(R.id.information);
                    String information = fileLabels.get(nimg);

                    if (informationText != null && information != null) {
                        informationText.setVisibility(View.VISIBLE);
                        informationText.setOnClickListener(new PoiClickListener(this, information, 1));
                    }
                    ImageView pictureImageView = view.findViewById(R.id.picture);

                    // The legacy layout stretches a single image only on screen size 0 in
                    // portrait, and lets its height follow the content.
                    if (screenSize == 0 && imageFiles.size() == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        LinearLayout.LayoutParams imagesScrollViewParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
                        imagesScrollView.setLayoutParams(imagesScrollViewParams);

                        FrameLayout.LayoutParams imagesListParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT);
                        imagesList.setLayoutParams(imagesListParams);

                        LinearLayout.LayoutParams paramsFilled = new LinearLayout.LayoutParams(displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
                        FrameLayout pictureFL = (FrameLayout) view.findViewById(R.id.pictureFL);
                        pictureFL.setPadding(0, 0, 0, 0);
                        pictureFL.setLayoutParams(paramsFilled);

                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(displayMetrics.widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT);

                        pictureImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        pictureImageView.setLayoutParams(imageParams);
                    }

                    Drawable drawable = AppData.getInstance().getImageByName(strings[AppData.ImageFilter.MOBILE.ordinal()], pictureImageView);
                    if (drawable != null) {
                        pictureImageView.setImageDrawable(drawable);
                    }
                    pictureImageView.setClickable(true);
                    pictureImageView.setFocusable(true);
                    Resources resources = AGApplication.instance.getResources();
                    pictureImageView.setForeground(DrawableLoader.getDrawable(resources, R.drawable.ripple_effect_4, null));

                    pictureImageView.setTag(Integer.valueOf(nimg));
                    pictureImageView.setOnClickListener(new POIBusinessClickListener(this, nimg, 2));
                    view.findViewById(R.id.videoIcon).setVisibility(View.GONE);
                }

                imagesList.addView(view);
                nimg++;
            }

            // Page dots appear only for two or more images. For example, if slider_image_height_2
            // is 20 px, each dot is 12 px with 26 px of bottom padding.
            if (modernLayout) {
                if (dotsLayout != null && imageFiles.size() > 1) {
                    dotsLayout.setVisibility(View.VISIBLE);

                    float imageHeight = getResources().getDimension(R.dimen.slider_image_height_2);

                    dotsLayout.setPadding(0, 0, 0, (int) (imageHeight * 1.3f));
                    dotsLayout.removeAllViews();

                    int xsize = (int) (imageHeight * 0.6f);
                    int dotIndex = 0;

                    while (dotIndex < imageFiles.size()) {
                        ImageView dot = new ImageView(this);
                        dot.setImageResource(R.drawable.inactive_dot);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(xsize, xsize);
                        dot.setLayoutParams(layoutParams);
                        dot.setTag(dotIndex + "");
                        dotsLayout.addView(dot, dotIndex);
                        dotIndex++;
                    }
                    dotsLayout.requestLayout();
                    int screenWidth = displayMetrics.widthPixels;
                    ImageView onePicture = (ImageView) dotsLayout.getChildAt(0);
                    // Only the first dot is tinted at start. The scroll listener receives the
                    // screen width in order to follow the slider position.
                    onePicture.setColorFilter(Color.argb(255, 220, 56, 65));

                    imagesScrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollIndicatorListener(screenWidth, 2, this));

                }
            }
            // Clearing the list after the loop drops the name arrays. The dots and items have
            // already been built from its size.
            imageFiles.clear();

        }

        // Video thumbnails are appended after the images. Their tags continue from nimg, so with
        // three images the videos are tagged 3, 4 and so on. All of them share one click listener.
        for (Drawable drawable : videoThumbnails) {
            View view = inflater.inflate(R.layout.poi_image_list_item, null);
            ImageView pictureImageView = view.findViewById(R.id.picture);
            pictureImageView.setImageDrawable(drawable);

            pictureImageView.setTag(Integer.valueOf(nimg++));
            pictureImageView.setOnClickListener(listener);
            view.findViewById(R.id.videoIcon).setVisibility(View.VISIBLE);
            imagesList.addView(view);
        }

        videoThumbnails.clear();

        // Layout listeners on the description area are registered before the text is set, so they
        // also see the layout pass that follows setText.
        if (descriptionScrollView != null) {
            descriptionScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new HotelInfoLayoutListener(this, DEFAULT_INT));
        }

        descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(new HotelInfoLayoutListener(this, 1));

        String str7 = description;
        // This local variable shadows the inherited displayMetrics for the rest of onCreate.
        // widthInDp is reused below to choose the banner grid columns.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        float density = displayMetrics.density;
        float widthInDp = (float) displayMetrics.widthPixels / density;
        float heightInDp = (float) displayMetrics.heightPixels / density;

        if (str7 != null && !str7.isEmpty()) {
            float descriptionTextSize;
            // Both dp sides must exceed 500 for size 20. For example, a 1080×2340 px screen at
            // density 2.75 is about 393×851 dp, which gives 16.
            if (widthInDp > 500 && heightInDp > 500) {
                descriptionTextSize = 20;
            } else {
                descriptionTextSize = 16;
            }

            descriptionView.setTextSize(descriptionTextSize);
            // The body is wrapped in an HTML page and converted to spans, using legacy mode on
            // Android N and later and the one-argument form before that.
            String descriptionHtml = "<html><body style='margin:0;padding:0;background-color:transparent' >" + str7 + "</body></html>";
            Spanned descriptionSpanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(descriptionHtml, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(descriptionHtml);

            // links, hashtags and mentions in the description
            String[] regexPatterns = {"([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])", "#[\\w]+", "@[\\w]+"};
            // The search runs on the raw body string rather than the converted text, and stops at
            // the first pattern that matches anywhere.
            for (int nIndex = 0; nIndex < 3; nIndex++) {

                Matcher matcher = Pattern.compile(regexPatterns[nIndex]).matcher(str7);

                if (matcher.find()) {
                    hasWebLinks = true;
                    break;
                }
            }

            descriptionView.setLinksClickable(true);
            // LinkClickHandler is a shared instance, so resetting its hotel flag and history key
            // here changes the state that every screen using it sees.
            descriptionView.setMovementMethod(LinkClickHandler.getSharedInstance());
            LinkClickHandler.getSharedInstance().hotelItem = false;
            LinkClickHandler.getSharedInstance().pushHistoryKey = null;
            descriptionView.setText(descriptionSpanned);
        }

        View panelWrapper = findViewById(R.id.iconsLLPanelWrapper);
        View horizontalScrollView = findViewById(R.id.iconsHorScrollView);

        // Online-only mode hides the tag-icon wrapper and its scroll view, and skips building the
        // icons.
        if (onlineOnlyMode) {
            if (panelWrapper != null) {
                panelWrapper.setVisibility(View.GONE);
            }
            if (horizontalScrollView != null) {
                horizontalScrollView.setVisibility(View.GONE);
            }
        } else {
            if (panelWrapper != null) {
                panelWrapper.setVisibility(View.VISIBLE);
            }
            if (horizontalScrollView != null) {
                horizontalScrollView.setVisibility(View.VISIBLE);
            }

            try {
                iconsPanel.removeAllViews();

                // The icons are the labelled images for the poi's tag ids, read from the current
                // database. Any exception in this block is logged and leaves the strip as far as
                // it got.
                ArrayList<ILabelledImage> imageLabeles = GlobalSearchHelper.getFromCurrentDbByIds(poi.poi.getTags());

                LinearLayout.LayoutParams iconsLayoutParams = createIconsLayoutParams();
                ArrayList<View> iconViews = createImageViews(iconsLayoutParams, imageLabeles);
                for (int nSize = 0; nSize < iconViews.size(); nSize++) {
                    iconsPanel.addView(iconViews.get(nSize));
                }
                View leftArrow = findViewById(R.id.iconsLLPanelLeftArrow);
                View rightArrow = findViewById(R.id.iconsLLPanelRightArrow);
                if (leftArrow != null) {
                    leftArrow.setOnTouchListener(this);
                }

                if (rightArrow != null) {
                    rightArrow.setOnTouchListener(this);
                }

                // Arrow layout relies on iconsPanelItemWidth, which only the legacy branch of
                // createIconsLayoutParams sets, so it runs only in the legacy layout.
                if (!modernLayout) {
                    layoutIconsArrows(iconViews.size(), iconsLayoutParams);

                }
            } catch (Exception exception) {
                Logger2.logErrorWithCause("HotelInfoPOIBusinessActivity", "Exception!!!", exception);
            }
        }
        if (showActions) {
            if (!modernLayout) {
                adjustShowOnMapButton();
            }
        }

        // The touch listeners are attached again here because the block above is skipped in
        // online-only mode and can throw before reaching them.
        ImageView leftArrow = findViewById(R.id.iconsLLPanelLeftArrow);
        ImageView rightArrow = findViewById(R.id.iconsLLPanelRightArrow);

        if (leftArrow != null) {
            leftArrow.setOnTouchListener(this);
        }

        if (rightArrow != null) {
            rightArrow.setOnTouchListener(this);
        }

        // For a type-5 poi that is not special, email and web are nulled on the contact object
        // itself before it is shown. For any other poi, a non-empty web address marks the screen
        // as having links.
        if (poi.poi.getContact() != null && poi.getMarkerType() == 5 && !isSpecial) {
            poi.poi.getContact().setEmail(null);
            poi.poi.getContact().setWeb(null);
        } else if (poi.poi.getContact() != null) {
            String str4 = poi.poi.getContact().getWeb();

            if (str4 != null && !str4.isEmpty()) {
                hasWebLinks = true;
            }
        }

        showContact(poi.poi.getContact());
        loadPartnerButton.setInfo(poi.poi.getContact());

        showAttachments(poi.poi.getAttachments());

        // Registered on every creation. The same listener field is used each time.
        EventBus.getInstance().addListener(ConnectedEvent.class, contentUpdateListener);

        // Columns by width in dp: up to 500 gives 2, above 500 gives 3, above 900 gives 4, and
        // above 1300 gives 5. For example, 393 dp gives 2 and 1000 dp gives 4.
        int gridLayoutSize = 2;

        if (widthInDp > 1300) {
            gridLayoutSize = 5;
        } else if (widthInDp > 900) {
            gridLayoutSize = 4;
        } else if (widthInDp > 500) {
            gridLayoutSize = 3;
        }


        offers = new ArrayList<>();

        AdsManager.getInstance();
        // The offers are added to a new list, so the campaign objects are shared with AdsManager
        // while the list itself belongs to this screen.
        offers.addAll(AdsManager.getAdsFor(poiId));
        final int spacePx = contentPadding;

        if (offers.isEmpty()) {
            businessOffers.setVisibility(View.GONE);
        } else {
            if (!modernLayout) {
                imagesScrollView.setPadding(0, spacePx, 0, 0);
            }

            bannersRecyclerView.setPadding(spacePx, 0, 0, 0);

            Iterator iterator2 = offers.iterator();
            // Every offer campaign shown here has its priority set to 9 before being handed to the
            // banner adapter.
            while (iterator2.hasNext()) {
                ((AdCampaign) iterator2.next()).priority = 9;
            }

            bannersRecyclerView.setLayoutManager(new GridLayoutManager(HotelInfoPOIBusinessActivity.this, gridLayoutSize));

            bannersRecyclerView.setAdapter(new HotelInfoBannersAdapter(offers));

            // Each offer's available actions are appended to coupons, after any that came from the
            // "adId" campaign.
            Iterator<AdCampaign> campaignIterator = offers.iterator();

            while (campaignIterator.hasNext()) {
                AdCampaign next = campaignIterator.next();
                ArrayList<AdsAction> list2 = coupons;
                AdsUtils.getInstance();

                ArrayList<AdsAction> actions = new ArrayList<>(next.actions);
                actions.retainAll(AdsUtils.getAvailableAdsActions());
                list2.addAll(actions);
            }

            couponView.setCoupons(coupons);
            // Even with offers present, a type-5 poi that is not special hides the slider,
            // description, banners, offers block and icon wrapper.
            if (poi.getMarkerType() == 5 && !isSpecial) {
                imagesScrollView.setVisibility(View.GONE);
                webContainer.setVisibility(View.GONE);
                bannersRecyclerView.setVisibility(View.GONE);
                businessOffers.setVisibility(View.GONE);
                panelWrapper.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Removing the container's children detaches the description view. The poi is recorded as the
     * last page unless the download flow cleared the flag, and releaseResources runs last.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (webContainer != null && descriptionView != null) {
            webContainer.removeAllViews();
        }

        if (clearPoiCacheOnDestroy && poiId != null) {
            AppPreferences.sInstance.setLastPageId("poi:" + poiId);
        }

        releaseResources();
    }

    /**
     * Needs a network and a poi whose QR data carries a non-empty hotel id. Without a network only
     * a toast is shown. Without a hotel id nothing happens.
     */
    public void onDownloadHotelButtonPressed(View view) {
        if (!NetworkUtils.isNetworkAvailable())

            AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
        else if (this.poi != null && this.poi.poi.getQrCodeData() != null && this.poi.poi.getQrCodeData().getHotelId() != null && !this.poi.poi.getQrCodeData().getHotelId().isEmpty()) {
            String currentHotelId = null;
            if (AppPreferences.sInstance.getHotelId() != null) {
                currentHotelId = AppPreferences.sInstance.getHotelId();
            }

            // Clears the loaded container, destination, filters, timers and last page, and stops
            // app data updates, before the new hotel is written to preferences.
            AppData.getInstance().setContainer(null);
            AppData.getInstance().setDestination(null);
            AppData.getInstance().setListOfAllPossibleFilterMenuItems(null);
            AppData.getInstance().setMapOfNodeFilters(null);
            AppData.getInstance().setMapFilter(null);
            AppData.getInstance().setTimeOfLastCheckOfDbTimestamp(0L);
            AppData.getInstance().setTimeOfLastCycle(0L);
            AppData.getInstance().setCurrentSubdestinationId(null);
            AppPreferences.sInstance.setLastPageId(null);
            AppData.getInstance().clearAppDataUpdateHandler();
            AppData.getInstance().stopAppDataUpdate();
            // The hotel id is stored first because every later read of getHotelId in this method
            // relies on it.
            AppPreferences.sInstance.setHotelId(this.poi.poi.getQrCodeData().getHotelId());
            try {
                FirebaseService.enqueueWorker(SubscribeWorkerHotelSystemMessages.class);
            } catch (Exception exception) {
                exception.toString();
            }
            // A missing or empty hotel language falls back to "en".
            if (this.poi.poi.getQrCodeData().getHotelLanguage() != null && !this.poi.poi.getQrCodeData().getHotelLanguage().toString().isEmpty()) {
                AppPreferences.sInstance.setHotelLanguage(this.poi.poi.getQrCodeData().getHotelLanguage().toString());
            } else {
                AppPreferences.sInstance.setHotelLanguage("en");
            }
            if (this.poi.poi.getQrCodeData().getHotelPassword() != null && !this.poi.poi.getQrCodeData().getHotelPassword().isEmpty()) {
                AppPreferences.sInstance.setHotelPassword(this.poi.poi.getQrCodeData().getHotelPassword());
            } else {
                AppPreferences.sInstance.setHotelPassword("000");
            }
            AppPreferences.sInstance.setHotelName(this.poi.poi.getQrCodeData().getHotelName());
            AppPreferences.sInstance.setHotelImage(this.poi.poi.getQrCodeData().getHotelImage());
            AppPreferences.sInstance.setHotelCityId(AppPreferences.sInstance.getDestinationId());
            // Any previous record for this hotel keeps its image mode and name from fields 7 and
            // 8. With no record, or a record with fewer fields, the defaults "halfpage" and
            // "cover" stay. An 8-field record keeps field 7, fails on index 8, is logged, and
            // keeps "cover".
            String partnerStringFromMap = AppPreferences.sInstance.getStringMap("partnersData").get(AppPreferences.sInstance.getHotelId());
            String imageMode = "halfpage";
            String imageName = "cover";
            if (partnerStringFromMap != null) {
                try {
                    String[] partnersData = partnerStringFromMap.split("@@");
                    imageMode = partnersData[7];
                    imageName = partnersData[8];
                } catch (Exception exception) {
                    Logger2.logErrorWithCause("HotelInfoPOIBusinessActivity", "Exception!!!", exception);
                }
            }
            String str11 = AppPreferences.sInstance.getHotelName();
            String str12 = AppPreferences.sInstance.getHotelLanguage();
            String passwd = ((SharedPreferences) AppPreferences.sInstance.source).getString("hotel_password", "");
            String str14 = AppPreferences.sInstance.getHotelImage();
            String str15 = String.valueOf(System.currentTimeMillis());
            String str16 = AppPreferences.sInstance.getDestinationId();
            String str17 = AppPreferences.sInstance.getCurrentLanguage();

            HashMap<String, String> partnersData = AppPreferences.sInstance.getStringMap("partnersData");
            // The record has nine "@@"-separated fields: name, hotel language, stored password,
            // image, current time in milliseconds, destination id, app language, image mode and
            // image name. Fields 7 and 8 are the ones read back above.
            String str = str11 + "@@" + str12 + "@@" + passwd + "@@" + str14 + "@@" + str15 + "@@" + str16 + "@@" + str17 + "@@" + imageMode + "@@" + imageName;

            partnersData.put(AppPreferences.sInstance.getHotelId(), str);

            // The hotel is taken off the removed-partners map and written back before the partners
            // map, then shown again in chat.
            HashMap<String, String> removedPartners = AppPreferences.sInstance.getStringMap("removedPartners");
            removedPartners.remove(AppPreferences.sInstance.getHotelId());
            AppPreferences.sInstance.putStringMap("removedPartners", removedPartners);
            AppPreferences.sInstance.putStringMap("partnersData", partnersData);
            AGActionBarActivity.unhidePartnerInChat(AppPreferences.sInstance.getHotelId());
            if (currentHotelId != null) {
                currentHotelId.equals(AppPreferences.sInstance.getHotelId());
            }
            // When a first download partner already exists and it is a different hotel, this hotel
            // is stored as the second download partner.
            currentHotelId = AppPreferences.sInstance.getFirstDownloadPartner();
            if (currentHotelId != null && !this.poi.poi.getQrCodeData().getHotelId().equals(currentHotelId)) {
                AppPreferences.sInstance.setSecondDownloadPartner(this.poi.poi.getQrCodeData().getHotelId());
            }
            // The content base path is set to a folder named after the hotel id.
            AppPreferences.sInstance.setObbUriPathString("https://content.example/static/mtg/output//" + AppPreferences.sInstance.getHotelId() + "/");
            // Marks the container as not updated and drops its hotel DAO, if a container is still
            // set.
            AppData.getInstance().setWasContainerUpdated(false);
            if (AppData.getInstance().getContainer() != null) {
                AppData.getInstance().getContainer().hotelDAO = null;
            }
            // random name for the loading thread
            Random random = new Random();
            StringBuilder sb = new StringBuilder(10);
            for (int i = 0; i < 10; i++) {
                sb.append((char) (((int) (random.nextFloat() * 26.0f)) + 97));
            }
            String sb2 = sb.toString();
            // A new HandlerThread with a random ten-letter name is started, and a task built with
            // this activity and that thread is posted to its looper, so the task runs off the main
            // thread.
            Handler handler = null;
            HandlerThread handlerThread = new HandlerThread(sb2);
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            handler = new Handler(looper);
            com.squareup.picasso.s_2 task = new com.squareup.picasso.s_2(11, this, handlerThread);
            handler.post(task);
            FirebaseService.partnerContextState.set(1);
            FirebaseService.requestPartnerContextValues();
            AppPreferences.sInstance.setLastTimeStartFillAppContainer(System.currentTimeMillis());
            // Keeps onDestroy from writing this poi back as the last page that was cleared above.
            this.clearPoiCacheOnDestroy = false;
            Intent intent = new Intent(this, HotelInfoHotelAndCityEnterActivity.class);
            // Clearing the task removes this activity and the screens below it, so the hotel entry
            // screen starts a new task with both auto-start flags set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle bundle = new Bundle();
            bundle.putBoolean("startGetFullCouchJson", true);
            bundle.putBoolean("hotelContentAutoStart", true);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Coupons are cleared and rebuilt from the offers, keeping only actions AdsUtils still lists
     * as available. The contact and attachments are shown again, and auto-scroll is unpaused. The
     * legacy layout also posts a POIBusinessRunnable in mode 0.
     */
    @Override
    public final void onResume() {
        super.onResume();
        coupons.clear();

        if (offers != null && couponView != null) {
            Iterator offersIterator = offers.iterator();
            while (offersIterator.hasNext()) {
                AdCampaign campaign = (AdCampaign) offersIterator.next();
                ArrayList<AdsAction> actions = coupons;
                AdsUtils.getInstance();

                ArrayList<AdsAction> actions2 = new ArrayList<>(campaign.actions);
                actions2.retainAll(AdsUtils.getAvailableAdsActions());
                actions.addAll(actions2);
            }
            couponView.setCoupons(coupons);
        }

        showContact(poi.poi.getContact());
        loadPartnerButton.setInfo(poi.poi.getContact());
        showAttachments(poi.poi.getAttachments());
        isPaused = false;

        if (!modernLayout) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new POIBusinessRunnable(this, DEFAULT_INT));
        }
    }

    /**
     * A null contact, or no details view, hides the details. Otherwise the contact is shown, and
     * the modern layout turns the address and phone text grey.
     */
    public final void showContact(Contact contact) {
        if (contact != null && detailsView != null) {

            detailsView.setVisibility(View.VISIBLE);

            detailsView.setInfo(contact);
            if (modernLayout) {
                TextView addressView = findViewById(R.id.detailAddress);
                if (addressView != null) {
                    addressView.setTextColor(getResources().getColor(R.color.color_grey));
                }
                TextView detailPhoneView = findViewById(R.id.detailPhone);
                if (detailPhoneView != null) {
                    detailPhoneView.setTextColor(getResources().getColor(R.color.color_grey));
                }
            }
        } else {
            if (detailsView != null) {
                detailsView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The modern layout returns a plain colour drawable. The legacy layout returns null when the
     * background view is missing or useBackgroundImage is false. Otherwise it tries the city logo,
     * then a destination image, then a translucent grey.
     */
    @Override
    public final Drawable getBackgroundDrawable() {
        if (modernLayout) {
            return new ColorDrawable(0xffffff);
        } else {
            ImageView backgroundImageView = findViewById(R.id.activityBackground);
            Drawable background = null;
            if (backgroundImageView != null) {

                if (useBackgroundImage) {
                    backgroundImageView.setAlpha(1.0f);
                    background = AGActionBarActivity.getCityLogo();
                    if (background != null) {

                        return background;
                    } else {
                        String imageName = null;
                        // The first destination image is used when a destination is loaded and has
                        // images. Otherwise the image name stored in preferences is used.
                        if (AppData.getInstance().getDestination() != null && StringUtils.getDestinationImages() != null) {
                            String[] imageNames = StringUtils.getDestinationImages();
                            if (imageNames != null && imageNames.length > 0) {
                                imageName = imageNames[0];
                            }
                        } else {
                            imageName = AppPreferences.sInstance.getDestinationImage();
                        }
                        if (imageName != null && !imageName.isEmpty() && !imageName.equals("null")) {
                            // The tablet variant of the image name is requested by replacing
                            // "mobile" with "tablet" in it.
                            String tabletImage = imageName.replace("mobile", "tablet");
                            background = AppData.getInstance().getBackgroundImageByName(tabletImage, null, null, true, true, true, false);
                        }
                        // If the name is empty or "null", or if loading fails, the method falls
                        // back to a translucent grey (0xbb606060) so that it never returns null on
                        // this path.
                        if (background == null) {
                            background = new ColorDrawable(0xbb606060);
                        }
                        return background;
                    }
                } else {

                    return null;
                }
            } else {
                return null;
            }
        }
    }




    @Override
    public final void onStop() {
        super.onStop();
    }


}
