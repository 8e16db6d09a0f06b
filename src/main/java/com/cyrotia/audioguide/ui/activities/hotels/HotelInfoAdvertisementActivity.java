/*
 * Shows a detail screen for an advertisement, a POI or a hotel node, all looked up from the intent
 * extras in onCreate. A POI found by poiId takes precedence for title and body. Otherwise the
 * advertisement's landing fields are used, and failing that the node's name and description. The
 * chosen body is rendered as HTML in a TextView whose link clicks go through a shared static link
 * handler, which onCreate points at this activity and onDestroy restores. onResume fills the
 * coupon view from the campaign's actions, touch handling scrolls an icon strip, and the map
 * button passes the POI id or id list to the map screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import util.StringUtils;

import app.ads.AdCampaign;
import app.ads.AdsManager;
import app.ads.AdsUtils;
import app.guide.PoiItem;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.transport.ContextLinkHandler;
import app.ui.BackgroundProvider;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.MediaPathHelper;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.couch.UserCacheDb;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.hotels.CouponView;
import com.cyrotia.mtg.model.hotel.IHotelNode;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.ActionLog;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HotelInfoAdvertisementActivity extends AGActionBarActivity implements View.OnTouchListener, ItemClickListener, BackgroundProvider{
    /**
     * Read from the "nodeId" extra and used to look up the node that supplies fallback content and
     * the opening log entry.
     */
    public String nodeId;
    /**
     * Set in onCreate when there is something to show on the map. It decides the map button's
     * visibility and whether the main layout gets a top margin.
     */
    public boolean showMapButton;
    /**
     * When true, showOnMap adds the search_item flag to the map intent.
     */
    public boolean searchItem;
    /**
     * When false, getBackgroundDrawable returns null.
     */
    public boolean backgroundEnabled = true;


	private LinearLayout iconsPanel;
	private TextView bodyTextView;
	private FrameLayout webContainer;
	/**
	 * True from a touch-down until up or cancel, so repeated down events do not restart the icon
	 * animation.
	 */
	private boolean scrolling;
	/**
	 * The running scroll animation of the icon strip; it is cancelled and cleared on release.
	 */
	private ObjectAnimator iconsAnimator;
	/**
	 * When opening the map, poiId takes priority over poiIds. poiIds may later be replaced by the
	 * advertisement's target ids.
	 */
	private String poiId;
	private ArrayList poiIds;
	private Node node;
	private AdCampaign advertisement;
	private CouponView couponsView;
	/**
	 * The shared link-handler context as it was before this activity replaced it; onDestroy
	 * restores it.
	 */
	private Context previousLinkContext;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		String bodyStr;
		String titleStr;
		String imagePath;

		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_hotel_info_advertisement );

		webContainer = ( FrameLayout ) findViewById( R.id.web_container );
		// The body is shown in a selectable TextView built in code and added to the container;
		// onDestroy removes it again.
		bodyTextView = new TextView( this );
		bodyTextView.setPadding( 20, 20, 20, 20 );
		bodyTextView.setTextColor( getResources().getColor( R.color.color_white_true ));
		bodyTextView.setLinkTextColor(getResources().getColor(R.color.color_blue_true));
		bodyTextView.setTextIsSelectable( true );
		bodyTextView.setFocusable( true );
		bodyTextView.setLongClickable( true );
		webContainer.addView( bodyTextView );

		iconsPanel = ( LinearLayout ) findViewById( R.id.iconsLLPanel );
		ImageView hotelInfoAdsImage = ( ImageView ) findViewById( R.id.hotelInfoAdsImage );
		couponsView = ( CouponView ) findViewById( R.id.couponsView );
		CardView buttonShowOnMapCV = ( CardView ) findViewById( R.id.buttonShowOnMapCV );

		// Load content
		bodyStr = "";
		titleStr = "";
		imagePath = null;
		Poi poi;

		Bundle extras = getIntent().getExtras();
		PoiItem detailedPoi = null;
		poiIds = new ArrayList();
		// Without extras every lookup is skipped and the screen ends with an empty title and body.
		if ( extras != null ) {
			nodeId = extras.getString( "nodeId" );
			String advertisementId = extras.getString( "adId" );
			// A missing extra makes this null, replacing the empty list set above.
			poiIds = extras.getStringArrayList( "poiList" );
			poiId = extras.getString("poiId");
			node = AppData.getInstance().getNodeById( nodeId );
			AdsManager adsManager = AdsManager.getInstance();
			advertisement = adsManager.findAd( advertisementId );
			detailedPoi = AppData.getInstance().getPoiById( poiId );
		}

		// Only SPE campaigns with a speType get the category card. Each known speType picks the
		// image of a fixed offers node and a localized title. An unknown type leaves titleId at 0,
		// so the card is not made visible here.
		if ( advertisement != null ) {
			if ( advertisement.type != null ) {
				if ( advertisement.type.equals( "SPE" ) ) {
					if ( advertisement.speType != null ) {
						try {
							View imageContainerCV = findViewById( R.id.card_view_spe_type );
							ImageView buttonImage = ( ImageView ) findViewById( R.id.speTypeImage );
							TextView buttonTitle = ( TextView ) findViewById( R.id.title );
							int titleId = 0;

							String type = advertisement.speType;
							switch ( type ) {
							case "DISCOUNT":
								titleId = AppData.getInstance().getNodeById( "offers_discount" ).getImageId();
								buttonTitle.setText( ResourceProvider.getStringForCurrentLocale( R.string.offers_category_discount ));
								break;
							case "ACTION2FOR1":
								titleId = AppData.getInstance().getNodeById( "offers_action2=1" ).getImageId();
								buttonTitle.setText( ResourceProvider.getStringForCurrentLocale( R.string.offers_category_two_for_one ));
								break;
							case "GIFT":
								titleId = AppData.getInstance().getNodeById( "offers_present" ).getImageId();
								buttonTitle.setText( ResourceProvider.getStringForCurrentLocale( R.string.offers_category_gifts ));
								break;
							case "ACTION3FOR2":
								titleId = AppData.getInstance().getNodeById( "offers_action3=2" ).getImageId();
								buttonTitle.setText( ResourceProvider.getStringForCurrentLocale( R.string.offers_category_three_for_two ));
								break;
							case "HAPPYHOUR":
								titleId = AppData.getInstance().getNodeById( "offers_happy_hour" ).getImageId();
								buttonTitle.setText( ResourceProvider.getStringForCurrentLocale( R.string.offers_category_happy_hour ));
								break;
							case "NEW_OFFER":
								titleId = AppData.getInstance().getNodeById( "offers_new_offer" ).getImageId();
								buttonTitle.setText( ResourceProvider.getStringForCurrentLocale( R.string.offers_category_new ));
								break;
							default:
								break;
							}

							if ( titleId != 0 ) {
								buttonImage.setImageResource( titleId );
								ViewGroup.LayoutParams imageLayoutParams = buttonImage.getLayoutParams();
								// The image takes half the screen width and the title at most a
								// quarter; for example, 1080 px gives 540 and 270.
								imageLayoutParams.width = AGActionBarActivity.displayMetrics.widthPixels / 2;
								buttonTitle.setMaxWidth( AGActionBarActivity.displayMetrics.widthPixels / 4 );

								imageContainerCV.setVisibility( View.VISIBLE );
								ViewGroup.LayoutParams resultLayoutParams = imageContainerCV.getLayoutParams();
								// The card gets spacingPx on top and zero on the other sides. The
								// title gets 1.5 times spacingPx on top and right, truncated to
								// int, so a spacing of 10 gives 15.
								if ( resultLayoutParams instanceof ViewGroup.MarginLayoutParams ) {
									int margin = 0;
									((ViewGroup.MarginLayoutParams) resultLayoutParams).leftMargin = margin;
									((ViewGroup.MarginLayoutParams) resultLayoutParams).topMargin = spacingPx;
									((ViewGroup.MarginLayoutParams) resultLayoutParams).rightMargin = margin;
									((ViewGroup.MarginLayoutParams) resultLayoutParams).bottomMargin = margin;
								}

								ViewGroup.LayoutParams titleLayoutParams = buttonTitle.getLayoutParams();
								if ( titleLayoutParams instanceof ViewGroup.MarginLayoutParams ) {
									int margin = 0;
									((ViewGroup.MarginLayoutParams) titleLayoutParams).leftMargin = margin;
									((ViewGroup.MarginLayoutParams) titleLayoutParams).topMargin = (int) (spacingPx * 1.5);
									((ViewGroup.MarginLayoutParams) titleLayoutParams).rightMargin = (int) (spacingPx * 1.5);
									((ViewGroup.MarginLayoutParams) titleLayoutParams).bottomMargin = margin;
								}
							}
						} catch ( Exception e ) {
							Logger2.logErrorWithCause( "HotelInfoAdvertisementActivity", "Exception!!!", e );
						}
					}
				}
			}
		}

		// POI branch: the text comes from the POI, and the image from the advertisement's imageUrl
		// or else its banner attachment id. The icon strip is hidden.
		if ( detailedPoi != null ) {
			poi = detailedPoi.poi;
			titleStr = poi.getTitle();
			bodyStr = poi.getBody();

			if (advertisement != null) {
				if (advertisement.imageUrl != null) {
					hotelInfoAdsImage.setImageDrawable( AppData.getInstance().getImageByName( advertisement.imageUrl ));
				} else {
					hotelInfoAdsImage.setImageDrawable( AppData.getInstance().getImageByName( advertisement.bannerImageAttachmentId ));
				}
				hotelInfoAdsImage.setVisibility( View.VISIBLE );
			}
			else {
				hotelInfoAdsImage.setVisibility( View.GONE );
			}
			showMapButton = true;

			adjustShowOnMapButton();
			iconsPanel.setVisibility( View.GONE );
		} else if ( advertisement != null || node != null ) {
			// Advertisement branch: the title falls back to the campaign title when the landing
			// title is empty. The image path prefers a non-empty landingUrl over imageUrl and is
			// expanded to a full path. The map targets become the campaign's target ids.
			if ( advertisement != null ) {
				titleStr = advertisement.landingTitle;
				if ( titleStr.isEmpty() ) {
					titleStr = advertisement.title;
				}
				bodyStr = advertisement.landingDescription;
				if ( advertisement.landingUrl != null && !advertisement.landingUrl.isEmpty() ) {
					imagePath = advertisement.landingUrl;
				} else {
					imagePath = advertisement.imageUrl;
				}
				imagePath = MediaPathHelper.getFullImagePath( imagePath );
				hotelInfoAdsImage.setImageDrawable( AppData.getInstance().getImageByName(imagePath,hotelInfoAdsImage ));

				poiIds = advertisement.getTargetIds();
			} else {
				titleStr = node.getName();
				bodyStr = node.getDescription();
				// A node shows the map button when its type is LOCATION or a POI list arrived in
				// the extras, even an empty one.
				if ( node.getType().equals( IHotelNode.NODE_TYPE.LOCATION.name() ) || poiIds != null ) {
					showMapButton = true;
				}
				// Only after checkNodeImage accepts the node is the third entry of its first image
				// record used as the image name.
				if ( AppData.getInstance().checkNodeImage( node )) {
					hotelInfoAdsImage.setImageDrawable( AppData.getInstance().getImageByName( node.getImages().get( 0 )[ 2 ], hotelInfoAdsImage ));
				}
			}

			hotelInfoAdsImage.setVisibility( View.VISIBLE );
			// A non-empty target list turns the map button on and hides the icon strip, whichever
			// branch supplied the list.
			if ( poiIds != null && !poiIds.isEmpty() ) {
				showMapButton = true;
				iconsPanel.setVisibility( View.GONE );
			}
		} else {
			// With no POI, advertisement or node found, the title and body stay empty.
			titleStr = "";
			bodyStr = "";
		}

		// An Open action for the node is saved to the user cache, stamped with the current time in
		// milliseconds. This also happens when a POI or an advertisement supplied the content.
		if ( node != null ) {
			// Lets create log
			ActionLog action = new ActionLog();
			action.setDate( ( new Date() ).getTime() );
			action.setObjecttype( ActionLog.ObjectType.Node );
			action.setObjectAction( ActionLog.ObjectAction.Open );
			action.setObjectId( node.getId() );

			UserCacheDb.getInstance( this ).saveActionLog( action );
		}

		if ( bodyStr != null && !bodyStr.isEmpty() ) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float dpWidth = metrics.widthPixels / metrics.density;
			float dpHeight = metrics.heightPixels / metrics.density;

			// Larger text applies only when both sides exceed 500 dp. For example, 1600x2560 px at
			// density 2 is 800x1280 dp and gives 20, while 1080 px wide at density 3 is 360 dp and
			// gives 16.
			if ( dpWidth > 500 && dpHeight > 500 ) bodyTextView.setTextSize( 20 );
			else bodyTextView.setTextSize( 16 );

			String bodyText = StringUtils.wrapWithTags( "<html><body style='margin:0;padding:0'  bgcolor=#F1F1F1>", bodyStr, "</body></html>" );
			Spanned o;
			// API 24 and up take the mode flag; older versions only have the single-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				o = Html.fromHtml(bodyText, Html.FROM_HTML_MODE_LEGACY);
			} else {
				o = Html.fromHtml(bodyText);
			}
			bodyTextView.setLinksClickable( true );
			// The link handler reads this static context, so it is set before links can be tapped
			// and points at this activity. The previous one is given back in onDestroy.
			previousLinkContext = ContextLinkHandler.appContext;
			ContextLinkHandler.appContext = this;
			bodyTextView.setMovementMethod( ContextLinkHandler.instance );

			bodyTextView.setText( o );
		}

		setupToolbar( titleStr );

		adjustShowOnMapButton();

		// Visibility follows the final showMapButton. When the button is visible, the main layout
		// drops its top margin; the other sides always get spacingPx.
		buttonShowOnMapCV.setVisibility( showMapButton ? View.VISIBLE : View.GONE );

		LinearLayout relativeLayout = ( LinearLayout ) findViewById( R.id.main_LL );
		ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
		if ( layoutParams instanceof ViewGroup.MarginLayoutParams ) {
			int margin = spacingPx;
			((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = margin;
			((ViewGroup.MarginLayoutParams) layoutParams).topMargin = showMapButton ? 0 : margin;
			((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = margin;
			((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = margin;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Coupons are refreshed on every resume. The campaign is looked up again by id, its
		// actions are copied, and only those also returned by getAvailableAdsActions are kept,
		// matched with equals.
		if ( advertisement != null && couponsView != null ) {
			AdsUtils.getInstance();
			AdsManager adsManager = AdsManager.getInstance();
			AdCampaign campaign = adsManager.findAd( advertisement.id );
			// Working on a copy keeps retainAll from shrinking the campaign's own action list.
			ArrayList<com.cyrotia.model.ads.AdsAction> actions = new ArrayList( campaign.actions );
			ArrayList availableAdsActions = AdsUtils.getAvailableAdsActions();
			actions.retainAll( availableAdsActions );
			couponsView.setCoupons( actions );
		}
	}

	@Override
	public Drawable getBackgroundDrawable() {
		ImageView imageView = ( ImageView ) findViewById( R.id.activityBackground );
		Drawable drawable = null;

		// Returns null when the layout has no background view or backgrounds are disabled.
		// Otherwise the city logo wins, then a destination image, then a fixed translucent colour.
		if ( imageView != null && backgroundEnabled ) {
			imageView.setAlpha( 1.f );
			Drawable d = AGActionBarActivity.getCityLogo();

			if ( d != null ) {
				return d;
			} else {
				String img = null;
				// With a destination set, the first destination name is the image name; without
				// one the stored preference is used. The literal string "null" counts as absent.
				if ( AppData.getInstance().getDestination() != null && StringUtils.getDestinationNames() != null ) {
					String[] destinationName = StringUtils.getDestinationNames();
					if ( destinationName != null && destinationName.length > 0 ) {
						img = destinationName[ 0 ];
					}
				} else {
					img = AppPreferences.sInstance.getDestinationImage();
				}

				if ( img != null && !img.isEmpty() && !img.equals( "null" ) ) {
					// Every "mobile" in the name becomes "tablet" before the image is loaded.
					img = img.replace( "mobile", "tablet" );
					drawable = AppData.getInstance().getBackgroundImageByName( img, null, null, true, true, true, false );
				}

				if ( drawable != null ) d = drawable;

				if ( d != null ) {
					return d;
				}

				return new ColorDrawable( 0xbb606060 );
			}
		} else return null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition( R.anim.move_back_in, R.anim.move_back_out );
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the body view created in onCreate.
		if ( webContainer != null && bodyTextView != null ) webContainer.removeAllViews();
		// The previous context is restored only if no other activity has replaced it since, so a
		// newer screen's handler setting is not undone.
		if ( ContextLinkHandler.appContext == this ) ContextLinkHandler.appContext = previousLinkContext;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onTouch( View view, MotionEvent event ) {
		// A touch-down on the view tagged ipla scrolls the strip toward the start, and one tagged
		// ipra scrolls it toward the end, each over 3 s. Lifting or cancelling stops the strip
		// where it is.
		switch ( event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			if ( scrolling ) break;
			HorizontalScrollView horizontalScrollView = ( HorizontalScrollView ) findViewById( R.id.iconsHorScrollView );
			if ( view.getTag() != null && view.getTag().equals( "ipla" )) {
				iconsAnimator = ObjectAnimator.ofInt( horizontalScrollView, "scrollX", -3000 );
				iconsAnimator.setDuration( 3000 );
				iconsAnimator.start();
			} else if ( view.getTag() != null && view.getTag().equals( "ipra" )) {
				try {
					// The end target is 3000 past the content width. If the content child cannot
					// be read, the target falls back to 3000.
					iconsAnimator = ObjectAnimator.ofInt( horizontalScrollView, "scrollX", 3000 + horizontalScrollView.getChildAt( 0 ).getWidth() );
				} catch ( Exception e ) {
					iconsAnimator = ObjectAnimator.ofInt( horizontalScrollView, "scrollX", 3000 );
				}
				iconsAnimator.setDuration( 3000 );
				iconsAnimator.start();
			}
			// This is set for any view, tagged or not, so further down events are ignored until
			// release.
			scrolling = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if ( iconsAnimator != null ) {
				iconsAnimator.cancel();
				iconsAnimator = null;
			}
			view.invalidate();
			scrolling = false;
			break;
		}

		// Every event is consumed.
		return true;
	}

	public void showOnMap( View v ) {
		Intent intent = new Intent( this, FastMapActivity.class );
		Bundle params = new Bundle();

		if ( searchItem ) {
			params.putBoolean( "search_item", true );
		}

		params.putBoolean( "zoomToPoi", true );

		// A single poiId takes precedence. The list is sent only without it, together with
		// no_filter. The route id is always 0.
		if ( poiId != null ) {
			params.putString("poiId", poiId);
		} else if ( poiIds != null ) {
			params.putStringArrayList( "poiList", poiIds );
			params.putBoolean( "no_filter", true );
		}
		
		params.putInt( "key_route_id", 0 );
		intent.putExtras( params );
		startActivity( intent );
	}

	public void showOnMapOrAnimation( View v ) {
		// Plays the shared click animation, then opens the map at once without waiting for it to
		// finish.
		v.startAnimation(clickAnimation);
		showOnMap(v);
	}

	@Override
	public void onItemClick( View v, String node ) {
		HashMap< String, Object > mapPar = new HashMap<>();

		mapPar.put( "couponId", node );

		// The clicked coupon id is passed as couponId to the coupon activation screen.
		openActivityNode( ".hotels.HotelInfoCouponActivationActivity", mapPar );
	}
}
