/*
 * Shows a user's journal as a grid that steps down from destinations to years, months and dates,
 * or, when opened for "my points", the favorite POIs, and hands a chosen date on to the comments
 * grid. onCreate reads the launch extras into fields, works out a toolbar title, attaches the
 * services fragment, and then either lays out the empty-journal intro or calls loadPois. loadPois
 * uses destinationId, journalYear, journalMonth and showSingleCity to pick the level to list, and
 * sets the view flags that onItemClick reads to build the next Intent. Grid-cell handlers find ids
 * by scanning sibling TextViews whose toString contains a marker text, then pass them to the edit
 * panel, popup menu or dialogs. The returnedFromMap and mediaCaptureInProgress flags decide in
 * onStart whether to reload the list or wait for a saved comment.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ActionHandler;
import app.adapter.EventBus;
import app.hotel.adapters.HotelInfoJournalGridAdapter;
import app.audio.JournalLinkTask;
import tasks.CommentTarget;
import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;
import app.events.ShowMapEvent;
import app.filter.GridPopupMenu;
import app.guide.PoiItem;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import app.audio2.SpeechController;
import app.audio2.SpeechQueue;
import graphics.DrawableTint;
import com.getkeepsafe.taptargetview.TapTargetView;
import tooltip.TooltipBuilder;
import app.transport.LaneGuidance;
import app.ui.CommonServicesFragment;
import app.ui.BackgroundProvider;
import app.ui.GridPageNavigator;
import app.ui.ZoomState;
import util.StringUtils;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.couch.UserCacheDb;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.hotels.EditPanelLight;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.mobile.ActionLog;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity behind the journal grid: onItemClick handles taps on grid items and
 * getBackgroundDrawable supplies the screen background. The static helpers take the activity as a
 * parameter and read and write its public fields directly.
 */
public class HotelInfoPOIGridActivity extends AGActionBarActivity implements ItemClickListener, BackgroundProvider {
    /**
     * SystemClock.elapsedRealtime value of the last accepted item click; onItemClick ignores taps
     * that come within 1000 ms of it.
     */
    public long lastClickTime;

    /**
     * When set and journalEntered is still false, onCreate shows the intro layout instead of
     * loading the grid; getBackgroundDrawable returns a background only while it is set.
     */
    public boolean journalMode;
    /**
     * Forwarded to the map as the "search_item" extra by showOnMap.
     */
    public boolean searchItem;
    /**
     * Set once onCreate has passed the title to setupToolbar.
     */
    public boolean titleSet;


	/**
	 * Items the adapter shows; the position read from a grid cell in handleCommentClick indexes
	 * into this list.
	 */
	public ArrayList<PoiItem> pois;

	public HotelInfoJournalGridAdapter adapter;
	public RecyclerView recyclerView;

	public String title = null;
	public String nodeId;
	/**
	 * Column count, taken from the ZoomState on every loadPois.
	 */
	public int spanCount = 1;

	/**
	 * Null means the top level, the list of all destinations.
	 */
	public String destinationId;

	/**
	 * Set by loadPois; onItemClick tests them in this order (destination, year, month), and when
	 * none is set the grid lists dates and a tap opens the comments grid.
	 */
	public boolean isDestinationView = false;
	public boolean isYearView = false;
	public boolean isMonthView = false;

	/**
	 * Ids of the chosen year and month as strings; loadPois parses them with Integer.valueOf and
	 * onItemClick with Integer.parseInt.
	 */
	public String journalYear;
	public String journalMonth;

	/**
	 * From the "jurnal_info" extra; shows the intro layout with its enter button hidden.
	 */
	public boolean journalInfo;
	/**
	 * Static, so it outlives this instance: enterJournal sets it before relaunching the same
	 * Intent, and the new instance then skips the intro.
	 */
	public static boolean journalEntered;

	/**
	 * Created lazily in onStart when a media capture returns, and shut down in onDestroy.
	 */
	public ExecutorService executor;

	/**
	 * When true, pois holds the favorites set in onCreate, loadPois keeps that list, and the
	 * first-run help tips are not shown.
	 */
	public boolean isMyPoints = false;

	/**
	 * From extras (0 when absent); a value above 0 together with poiDate above 0 makes loadPois
	 * reopen the comments grid once, after which it is reset to 0.
	 */
	public int deleteCommentPosition;

	/**
	 * Read from the "t1" and "d1" extras and forwarded to the comments grid.
	 */
	public String commentTitle = null;
	public String deviceId = null;
	/**
	 * Filled by itemMenu from the tapped cell and used by linkToWeb, so the menu has to be opened
	 * on a cell before a link is made.
	 */
	public String poiDeviceId = null;
	public long poiDate;
	public long poiId = 0L;

	/**
	 * From the "showSingleCity" extra; loadPois then lists only the destination whose id equals
	 * destinationId.
	 */
	public boolean showSingleCity = false;

	/**
	 * Found in onCreate; handleCommentClick shows it, and cancel and onBackPressed hide it.
	 */
	public EditPanelLight editPanel;
	public GridPopupMenu popupMenu;
	/**
	 * Set by showOnMap before the map starts. onCreate skips loadPois while it is set, and onStart
	 * reloads and clears it on return.
	 */
	public boolean returnedFromMap;

	/**
	 * Tips for the photo, video and audio comment buttons, shown one after another by showHelpTip.
	 */
	public ArrayList<LaneGuidance> helpItems;

	/**
	 * Index 0 opens the edit panel on the title and index 1 on the note; any other index passes
	 * the checks and changes nothing. The group id and list position come from TextViews among the
	 * children of v's grandparent. If either cannot be read, a failure toast is shown and nothing
	 * else happens. Runs only when UserDb.getInstance(null) returns an instance.
	 */
	public static void handleCommentClick(HotelInfoPOIGridActivity activity, View v, int index) {
		if (UserDb.getInstance(null) != null) {
			boolean fail = true;
			String groupId = null;
			int position = -1;
			try {
				// The clicked view sits two levels below the cell that holds the hidden id
				// TextViews.
				ViewGroup parentGroup = (ViewGroup) v.getParent().getParent();
				TextView groupIdTv = null;
				TextView positionNumberTv = null;
				for (int i = 0; i < parentGroup.getChildCount(); i++) {
					View tmpView = parentGroup.getChildAt(i);
					// Matching relies on the marker text appearing in the view's toString, not on
					// the view's id.
					if ((tmpView instanceof TextView) && tmpView.toString().contains("groupId")) {
						groupIdTv = (TextView) tmpView;
					} else if ((tmpView instanceof TextView) && tmpView.toString().contains("positionNbr")) {
						positionNumberTv = (TextView) tmpView;
					}
				}
				if (groupIdTv != null && groupIdTv.getText() != null) {
					groupId = groupIdTv.getText().toString();
				}
				if (positionNumberTv != null && positionNumberTv.getText() != null) {
					// Non-numeric text throws NumberFormatException; the catch leaves fail true,
					// so the toast is shown.
					position = Integer.parseInt(positionNumberTv.getText().toString());
				}
				// Both values are required; position 0 is valid, so the check is > -1.
				if (groupId != null && position > -1) {
					fail = false;
				}
			} catch (Exception e) {
				Logger2.logErrorWithCause("HotelInfoPOIGridActivity", "Exception!!!", e);
			}
			if (fail) {
				String msg = activity.getResources().getString(R.string.failed_delete_comment);
				AGActionBarActivity.showToast(msg);
				return;
			}
			// Example: index 0 shows the title panel with the highlight colour, hides the note
			// panel, and binds pois.get(position) in mode 0 with the same group id and position.
			if (index == 0) {
				activity.editPanel.setVisibility(View.VISIBLE);
				activity.editPanel.notePanel.setVisibility(View.GONE);
				activity.editPanel.titlePanel.setVisibility(View.VISIBLE);
				activity.editPanel.titlePanel.setBackgroundColor(0xFF0080FF);
				// Position must be within pois, so the cell's position must come from the list the
				// current adapter shows.
				activity.editPanel.bind(activity.pois.get(position), 0, groupId, position);
			}
			if (index == 1) {
				activity.editPanel.setVisibility(View.VISIBLE);
				activity.editPanel.notePanel.setVisibility(View.VISIBLE);
				activity.editPanel.notePanel.setBackgroundColor(0xFF0080FF);
				activity.editPanel.titlePanel.setVisibility(View.GONE);
				activity.editPanel.bind(activity.pois.get(position), 1, groupId, position);
			}
		}
	}

	/**
	 * Static bridge to the private linkToWeb.
	 */
	public static void onLinkClick(HotelInfoPOIGridActivity activity, View view) {
		activity.linkToWeb(view);
	}

	/**
	 * Static bridge to the private deleteComment, which asks for confirmation first.
	 */
	public static void onDeleteClick(HotelInfoPOIGridActivity activity, View view) {
		activity.deleteComment(view);
	}

	/**
	 * Order matters: extras set the fields, the title is worked out before setupToolbar, editPanel
	 * is looked up only after the layout is set, and the help tip runs last, once its target
	 * buttons exist.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_journal_recycle_grid);
		// The comments grid that shares the layout shows its own play button and has no showOnMapOrAnimation.
		findViewById(R.id.showJournalOnMapTV).setVisibility(View.VISIBLE);
		// Stored in a static field; loadPois later passes its density to the adapter.
		AGActionBarActivity.displayMetrics = getResources().getDisplayMetrics();

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Favorites branch: only nodeId is read, so destinationId stays null, and the title
			// comes from the node. The favorites are copied into a new list.
			boolean myPoints = extras.getBoolean("my_points_key");
			if (myPoints) {
				isMyPoints = true;
				journalInfo = false;
				journalMode = false;
				pois = new ArrayList<PoiItem>(FavoritesHelper.getFavoritePois().values());
				nodeId = extras.getString("nodeId");
				final Node node = AppData.getInstance().getNodeById(nodeId);
				title = node.getName();
			} else {
				title = extras.getString("activityTitle");
				nodeId = extras.getString("nodeId");
				journalYear = extras.getString("jurnal_year");
				journalMonth = extras.getString("journal_month");
				destinationId = extras.getString("destinationId");
				// The "jurnal_year" and "jurnal_info" keys are spelled this way here and in
				// onItemClick and loadPois, so any sender must use the same spelling.
				journalInfo = extras.getBoolean("jurnal_info", false);
				showSingleCity = extras.getBoolean("showSingleCity", false);
				// When a nodeId is given, the node name replaces the activityTitle extra, and an
				// Open action log with the current time is stored.
				if (nodeId != null) {
					final Node node = AppData.getInstance().getNodeById(nodeId);
					title = node.getName();
					ActionLog log = new ActionLog();
					log.setDate(new Date().getTime());
					log.setObjecttype(ActionLog.ObjectType.Node);
					log.setObjectAction(ActionLog.ObjectAction.Open);
					log.setObjectId(nodeId);
					UserCacheDb.getInstance(this).saveActionLog(log);
				}
				// getInt and getLong return 0 when these extras are absent, which turns the reopen
				// logic in loadPois off.
				deleteCommentPosition = extras.getInt("deleteCommentPosition");
				poiDate = extras.getLong("userPoiDate");
				commentTitle = extras.getString("t1");
				deviceId = extras.getString("d1");
			}
		}

		// Fallback title built from the city, such as "<city services caption> (France - Paris)";
		// if the city cannot be found even after the cache is read, title stays null.
		if (title == null) {
			if (destinationId != null) {
				City city = AppData.getInstance().getCityInfoById(destinationId);
				if (city == null) {
					// The cached places file is parsed and stored with setCitiesInfo while
					// AppData.CITIES_MONITOR is held, then the city is looked up again.
					synchronized (AppData.CITIES_MONITOR) {
						//Read the contents from the placesCache file into AppData
						File fCache = new File(NetworkUtils.getCachePath() + File.separator + "placesCache.json");
						if (fCache.exists()) {
							try (FileInputStream fisCache = new FileInputStream(fCache)) {
								CitiesContainer cities = ResourceProvider.getInstance().parseJson(fisCache, CitiesContainer.class);
								AppData.getInstance().setCitiesInfo(cities);
								city = AppData.getInstance().getCityInfoById(destinationId);
							} catch (Exception e) {
								Logger2.logErrorWithCause("HotelInfoPOIGridActivity", "Exception!!!", e);
							}
						}
					}
				}
				if (city != null) {
					String cityName = city.getCountryName() + " - ";
					String destinationCity = TextUtils2.newBuilderWith(cityName).append(city.getName()).toString();
					if (city.getId().equals("000000000000")) {  // other(unknown) place
						destinationCity = ResourceProvider.getStringForCurrentLocale(R.string.unknown_place);
					}
					String cityServicesTitle = getResources().getString(R.string.city_services_jourlal);
					title = cityServicesTitle + " (" + destinationCity +")";
				}
			}
		}

		// check if city services list exist
		if (savedInstanceState == null) {
			// Added only on first creation: the fragment is attached when a non-empty services
			// cache exists or the device is online; otherwise the services button is turned off.
			File file = new File(StringUtils.appendAndBuild(new StringBuilder().append(NetworkUtils.getCachePath()), File.separator, "servicesCache.json"));
			if ((file.exists() && file.length() != 0) || NetworkUtils.isOnline()) {
				CommonServicesFragment listFragment = new CommonServicesFragment();
				servicesFragment = listFragment;
				listFragment.activity = this;
				listFragment.cacheFile = file;
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = StringUtils.beginTransaction(fm, fm);
				// The tag "777" is how the fragment is found again after recreation.
				transaction.add(R.id.serviceListContainer, servicesFragment, "777");
				transaction.commit();
			} else {
				showServicesButton = false;
			}
		} else {
			// After recreation the fragment manager restores the fragment, but its activity field
			// has to be set again on this new instance; any exception in the lookup is ignored.
			try {
				FragmentManager fragmentManager = getSupportFragmentManager();
				CommonServicesFragment listFragment = (CommonServicesFragment) fragmentManager.findFragmentByTag("777");
				servicesFragment = listFragment;
				listFragment.activity = this;
			} catch (Exception e) {
				// ignore
			}
		}

		// Falls back to the city services caption when no title could be worked out.
		setupToolbar(title == null ? getResources().getString(R.string.city_services_jourlal) : title);

		titleSet = true;
		recyclerView = (RecyclerView) findViewById(R.id.journalGridRecyclerView);

		// The intro shows when journal mode has not been entered yet, or in info mode. Otherwise
		// the grid loads here, except when coming back from the map, where onStart reloads it.
		if ((journalMode && !journalEntered) || journalInfo) {
			CardView videoImageCV = (CardView) findViewById(R.id.videoImageCV);
			int orientation = getResources().getConfiguration().orientation;

			TextView logoText = (TextView) findViewById(R.id.cyroTiaLogoText);
			String guideString = getString(R.string.top_bar_title);
			logoText.setText(guideString);

			int textSize, textHeight, imageVideoWidth;
			// The two-column _H layout is used only in landscape on screen sizes above 0; the
			// smallest size uses the portrait layout in both orientations.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE && AGActionBarActivity.screenSize > 0) {
				findViewById(R.id.emptyJournalSV_H).setVisibility(View.VISIBLE);
				textSize = 24;
				// textHeight is the padding unit in pixels; for example, density 2 and size 24
				// give 48 px.
				textHeight = (int) (displayMetrics.density * textSize);

				LinearLayout emptyJournalLayout_H = (LinearLayout) findViewById(R.id.emptyJournalLayout_H);
				emptyJournalLayout_H.setPadding(textHeight, textHeight, textHeight, textHeight);

				LinearLayout emptyJournalLayout_H_Left = (LinearLayout) findViewById(R.id.emptyJournalLayout_H_Left);
				emptyJournalLayout_H_Left.setPadding(0, 0, textHeight / 2, 0);

				LinearLayout emptyJournalLayout_H_Right = (LinearLayout) findViewById(R.id.emptyJournalLayout_H_Right);
				emptyJournalLayout_H_Right.setPadding(textHeight / 2, (int) (displayMetrics.density * 60), 0, 0);

				ImageView cyroTiaLogo_H = (ImageView) findViewById(R.id.cyroTiaLogo_H);
				cyroTiaLogo_H.setPadding(0, 0, textHeight / 2, textHeight / 3);

				try {
					TextView emptyJournalText_H = (TextView) findViewById(R.id.emptyJournalText_H);
					String journalText = getString(R.string.journal_caption_logged_html_2);
					// A fixed text in the HTML caption is replaced with the top bar title before
					// rendering; failures leave the caption unset.
					journalText = journalText.replace("travel.example", guideString);
					emptyJournalText_H.setText(Html.fromHtml(journalText));
				} catch (Exception e) {
				}

				// video
				ImageView videoImage_H = (ImageView) findViewById(R.id.videoImage_H);
				// Half of the width that is left after three paddings; for example, 1920 px wide
				// with textHeight 48 gives (1920-144)/2 = 888, and the image height is 888/2.2 ≈
				// 403.
				imageVideoWidth = (displayMetrics.widthPixels - ((textHeight) * 3)) / 2;
				videoImage_H.getLayoutParams().height = (int) (imageVideoWidth / 2.2f);

				// spinner
				imageVideoWidth = (int) (displayMetrics.density * 120);
				ImageView videoImagePB = (ImageView) findViewById(R.id.videoImagePB_H);
				videoImagePB.getLayoutParams().width = imageVideoWidth;
				videoImagePB.getLayoutParams().height = imageVideoWidth;

				cyroTiaLogo_H.getLayoutParams().width = imageVideoWidth;
				cyroTiaLogo_H.getLayoutParams().height = imageVideoWidth;

				ImageView videoImagePB2 = (ImageView) findViewById(R.id.videoImagePB2_H);
				imageVideoWidth = (int) (imageVideoWidth / 2.3f);
				videoImagePB2.getLayoutParams().width = imageVideoWidth;
				videoImagePB2.getLayoutParams().height = imageVideoWidth;
				videoImagePB2.setPadding((int) (5 * displayMetrics.density), 0, 0, (int) (displayMetrics.density * 8));

				TextView exampleText = (TextView) findViewById(R.id.exampleText_H);
				exampleText.setPadding(0, 0, 0, textHeight / 3);

				TextView enterButton_H = (TextView) findViewById(R.id.enterButton_H);
				enterButton_H.setBackgroundResource(R.drawable.ripple_effect);

				// 18 dp of padding on screen size 2, 12 dp otherwise; the horizontal padding is
				// twice that.
				int verticalPadding = (int) ((AGActionBarActivity.screenSize == 2) ? (18 * displayMetrics.density) : (12 * displayMetrics.density));
				enterButton_H.setPadding(verticalPadding * 2, verticalPadding / 2, verticalPadding * 2, verticalPadding);
				// Info mode shows the intro only as information, so the enter button is hidden.
				if (journalInfo) enterButton_H.setVisibility(View.GONE);
			} else {  // in port mode
				findViewById(R.id.emptyJournalSV).setVisibility(View.VISIBLE);
				// Text size by screen size: 24 for size 2, 20 for size 1, 16 otherwise.
				if (AGActionBarActivity.screenSize == 2) textSize = 24;
				else if (AGActionBarActivity.screenSize == 1) textSize = 20;
				else textSize = 16;
				textHeight = (int) (textSize * displayMetrics.density);

				// Only the smallest portrait screen gets an extra 68 dp at the top.
				if (orientation == Configuration.ORIENTATION_PORTRAIT && AGActionBarActivity.screenSize == 0) {
					LinearLayout emptyJournalLayout = (LinearLayout) findViewById(R.id.emptyJournalLayout);
					emptyJournalLayout.setPadding(textHeight, textHeight + (int) (68 * displayMetrics.density), textHeight, textHeight);
				} else {
					LinearLayout emptyJournalLayout = (LinearLayout) findViewById(R.id.emptyJournalLayout);
					emptyJournalLayout.setPadding(textHeight, textHeight, textHeight, textHeight);
				}

				ImageView cyroTiaLogo = (ImageView) findViewById(R.id.cyroTiaLogo);
				cyroTiaLogo.setPadding(0, 0, textHeight / 2, textHeight / 2);
				TextView emptyJournalText = (TextView) findViewById(R.id.emptyJournalText);

				try {
					String journalText = getString(R.string.journal_caption_logged_html_2);
					journalText = journalText.replace("travel.example", guideString);
					emptyJournalText.setText(Html.fromHtml(journalText));
					emptyJournalText.setPadding(0, 0, 0, textHeight);
				} catch (Exception e) {

				}
				// video
				ImageView videoImage = (ImageView) findViewById(R.id.videoImage);
				// Single column: the full width minus two paddings, with the height again at a 2.2
				// ratio.
				imageVideoWidth = (displayMetrics.widthPixels - (textHeight * 2));
				videoImage.getLayoutParams().height = (int) (imageVideoWidth / 2.2f);

				TextView enterButton = (TextView) findViewById(R.id.enterButton);
				enterButton.setBackgroundResource(R.drawable.ripple_effect);

				// Larger screens get the same spinner and logo sizing as landscape, plus larger
				// fonts and button padding.
				if (AGActionBarActivity.screenSize > 0) {
					// spinner
					imageVideoWidth = (int) (displayMetrics.density * 120);
					ImageView videoImagePB = (ImageView) findViewById(R.id.videoImagePB);
					videoImagePB.getLayoutParams().width = imageVideoWidth;
					videoImagePB.getLayoutParams().height = imageVideoWidth;

					cyroTiaLogo.getLayoutParams().width = imageVideoWidth;
					cyroTiaLogo.getLayoutParams().height = imageVideoWidth;

					ImageView videoImagePB2 = (ImageView) findViewById(R.id.videoImagePB2);
					imageVideoWidth = (int) (imageVideoWidth / 2.3f);
					videoImagePB2.getLayoutParams().width = imageVideoWidth;
					videoImagePB2.getLayoutParams().height = imageVideoWidth;
					videoImagePB2.setPadding((int) (5 * displayMetrics.density), 0, 0, (int) (displayMetrics.density * 8));

					// fonts
					logoText.setText(guideString);
					logoText.setTextSize(32);
					emptyJournalText.setTextSize(20);
					TextView exampleText = (TextView) findViewById(R.id.exampleText);
					exampleText.setTextSize(22);
					exampleText.setPadding(0, 0, 0, textHeight / 2);
					enterButton.setTextSize(28);

					int verticalPadding = (int) ((AGActionBarActivity.screenSize == 2) ? (18 * displayMetrics.density) : (12 * displayMetrics.density));
					enterButton.setPadding(verticalPadding * 2, verticalPadding, 0, verticalPadding);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT
					);
					lp.setMargins((int) (displayMetrics.density * 32), (int) (displayMetrics.density * 24), 0, 0);

					lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT
					);
					lp.setMargins((int) (displayMetrics.density * 32), 0, 0, 0);
					enterButton.setLayoutParams(lp);
				}
				if (journalInfo) enterButton.setVisibility(View.GONE);
			}
		} else if (!returnedFromMap) {
			loadPois();
		}

		// Needed by handleCommentClick, cancel and onBackPressed.
		editPanel = (EditPanelLight) findViewById(R.id.editPanelLight);

		// Built once per instance. showHelpTip reads each item's view id, its lanes for the
		// current screen size, and offset and count as the title and text strings.
		if ( helpItems == null || helpItems.isEmpty() ) {
			helpItems = new ArrayList<>();
			helpItems.add(
					new  LaneGuidance( R.id.comment_photo_button, 24, 24, 24,
							new int[][]{{0, -3}, {0, -3}, {0, -3}},
							R.string.geo_map_photo_help_title,
							R.string.geo_map_photo_help_text)
			);
			helpItems.add(
					new  LaneGuidance( R.id.comment_video_button, 24, 24, 24,
							new int[][]{{0, -3}, {0, -3}, {0, -3}},
							R.string.geo_map_video_help_title,
							R.string.geo_map_video_help_text)
			);
			helpItems.add(
					new  LaneGuidance( R.id.comment_audio_button, 24, 24, 24,
							new int[][]{{0, -3}, {0, -3}, {0, -3}},
							R.string.geo_map_audio_help_title,
							R.string.geo_map_audio_help_text)
			);
		}
		// The flag is saved before the tip shows, so the tips appear once per install even if they
		// are interrupted, and never for favorites.
		boolean wasJournalHelpShown = ((SharedPreferences) AppPreferences.sInstance.source).getBoolean( "was_journal_help_shown", false );
		if ( !wasJournalHelpShown && !isMyPoints ) {
			((SharedPreferences) AppPreferences.sInstance.source).edit().putBoolean("was_journal_help_shown", true).apply();
			showHelpTip(0);
		}
	}

	/**
	 * Shuts down the executor (queued tasks still run) and records this screen as the last page.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();

		if(executor != null) executor.shutdown();

		AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoPOIGridActivity");
	}

		/** A comment just made from this screen: its day's comments grid opens, scrolled to the end. */
	public final void addComment(Comment comment) {
		// Null comments and those whose id is the text "error" are skipped.
		if (comment != null && !"error".equals(comment.getId())) {
			openCommentsGrid(comment);
		}
	}

	@Override
	public final void onStart() {
		super.onStart();

		// Back from a photo or video capture, the saved comment is awaited in the background on a
		// lazily created two-thread pool, which onDestroy shuts down. Otherwise the list is reloaded only when coming back
		// from the map, and that flag is then cleared.
		if (AGActionBarActivity.mediaCaptureInProgress) {
			if (executor == null) executor = Executors.newFixedThreadPool(2);
			// Media capture came back, so a CommentTarget task runs on the pool.
			executor.execute(new CommentTarget(this, 2));
		} else {
			if (returnedFromMap) {
				loadPois();
			}
			returnedFromMap = false;
		}
	}

	/**
	 * Picks the level to list. With no destination, all destinations are listed. With a
	 * destination, years are listed; if only one year exists it is chosen and months are listed
	 * instead; if only one month exists it is chosen and dates are listed. Example: destinationId
	 * set, one year and three months gives a month view with isMonthView true. Then sizes the grid
	 * and installs a new adapter.
	 */
	public final void loadPois() {
		// false when the list holds the entries of a single date
		boolean isGroupView = true;
		if (!isMyPoints) {
			// Returns before pois is replaced if the grid view is not yet there.
			if (recyclerView == null) {
				return;
			}
			pois = new ArrayList<PoiItem>();
			if (destinationId == null) {
				isDestinationView = true;  // destination view
				List<PoiItem> destinationsPoi = AppData.getInstance().getUserDestinationsAGPois();
				pois.addAll(destinationsPoi);
			} else {
				if (showSingleCity) {
					isDestinationView = true;  // destination view
					List<PoiItem> destinationsPoi = AppData.getInstance().getUserDestinationsAGPois();
					for (PoiItem pi : destinationsPoi) {
						if (pi.poi.getId().equals(destinationId)) {
							pois.add(pi);
							break;
						}
					}
				} else {
					if (journalYear == null) {  // create the year view
						List<PoiItem> tmpAGPois = AppData.getInstance().getUserYearsAGPois(destinationId, true);
						// A single year is chosen automatically with its id, skipping a level that
						// would have only one item.
						if (tmpAGPois.size() == 1) {
							journalYear = tmpAGPois.get(0).poi.getId();
							isYearView = false;
						} else {
							pois.addAll(tmpAGPois);
							isYearView = true;
						}
					}
					// If journalYear came in through extras, isYearView keeps its default false
					// and the month step runs directly.
					if (!isYearView) {       // year is pointed, need month view
						if (journalMonth == null) {
							List<PoiItem> tmpAGPois = AppData.getInstance().getUserMonthsAGPois(destinationId, Integer.valueOf(journalYear), true);
							if (tmpAGPois.size() == 1) {
								journalMonth = tmpAGPois.get(0).poi.getId();
								isMonthView = false;
							} else {
								pois.addAll(tmpAGPois);
								isMonthView = true;
							}
						}
					}
					// Date level: isGroupView false tells the adapter that the list holds entries
					// of a single date.
					if (!isYearView && !isMonthView) {   // month is pointed, date view
						List<PoiItem> tmpAGPois = AppData.getInstance().getUserDateAGPois(destinationId, Integer.valueOf(journalYear), Integer.valueOf(journalMonth), true);
						pois.addAll(tmpAGPois);
						isGroupView = false;
					}
				}
			}
			// A comment was deleted and the date still has entries: the date whose id equals
			// poiDate as text and whose device id matches deviceId gets its comments grid
			// reopened.
			if (deleteCommentPosition > 0 && poiDate > 0) {
				for (PoiItem pi : pois) {  // deleted last comment && there are some comments in list
					if (pi.poi.getId() != null && pi.poi.getId().equals("" + poiDate) && pi.poi.getDeviceId().equals(deviceId)) {
						AGActionBarActivity.mediaCaptureInProgress = false;
						Intent commentsIntent = new Intent(this, HotelInfoPOICommentsGridActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("deleteCommentPosition", deleteCommentPosition);
						bundle.putLong("userPoiDate", poiDate);
						bundle.putString("jurnal_year", journalYear);
						bundle.putString("destinationId", destinationId);
						bundle.putString("journal_month", journalMonth);
						bundle.putString("activityTitle", commentTitle);
						bundle.putString("deviceId", deviceId);
						commentsIntent.putExtras(bundle);
						startActivity(commentsIntent);
						break;
					}
				}
				// The extras and the position are cleared so that a later reload or recreation does
				// not reopen the comments grid again.
				deleteCommentPosition = 0;
				getIntent().removeExtra("deleteCommentPosition");
				getIntent().removeExtra("userPoiDate");
				getIntent().removeExtra("t1");
				getIntent().removeExtra("d1");
			}
		}
		// The zoom state sets the column count; HotelSpanSizeLookup gets this activity and 3.
		final ZoomState mZoomState = getZoomState();
		spanCount = mZoomState.count;
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setPadding((AGActionBarActivity.spacingPx / 2), 0, (AGActionBarActivity.spacingPx / 2), 0);
		// set a GridLayoutManager with <span-count> columns
		GridLayoutManager gridLayoutManager = new GridLayoutManager(HotelInfoPOIGridActivity.this, spanCount);
		gridLayoutManager.setSpanSizeLookup(new HotelSpanSizeLookup(this, 3));
		recyclerView.setLayoutManager(gridLayoutManager);
		TextView empty_rv = (TextView) findViewById(R.id.no_records_found_TV);
		// The "no records" text shows only when pois is empty.
		if (pois.isEmpty()) {
			empty_rv.setVisibility(View.VISIBLE);
		} else {
			empty_rv.setVisibility(View.GONE);
		}
		// set the custom adapter to the RecyclerView
		adapter = new HotelInfoJournalGridAdapter(this, pois, isGroupView, AGActionBarActivity.displayMetrics.density, mZoomState, destinationId, AGActionBarActivity.screenSize);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Asks for confirmation; JournalDialogListener in mode 0 handles the yes button with the
	 * tapped view, and a touch outside the dialog does not close it.
	 */
	private void deleteComment(final View v) {
		final String title = getString( R.string.about_day_delete );
		final String message = getString( R.string.are_you_sure );
		final String positiveBtnText = getString( R.string.answer_yes );
		final String negativeBtnText = getString( R.string.answer_no );
		final Dialog d = DialogManagerHolder.manager.createTwoButtonDialog( this,
				title, message,
				positiveBtnText, negativeBtnText,
				new JournalDialogListener(this, v, 0), new NoOpDialogClickListener(), R.layout.alert_dialog_3 );
		d.setCanceledOnTouchOutside( false );
		d.show();
	}

	/**
	 * Shows the tip for itemIndex on its target button. If the button is missing, hidden or GONE,
	 * or the tip fails, it moves on to the next index; the recursion stops past the last item.
	 * Font sizes shrink on screen sizes 1 and 0.
	 */
	public final void showHelpTip(final int itemIndex) {
		if ( helpItems != null && itemIndex > -1 && itemIndex < helpItems.size() ) {
			try {
				final View v = findViewById(helpItems.get(itemIndex).id);
				if ( v != null && v.getVisibility()  != View.GONE && v.getVisibility() != View.INVISIBLE ) {
					int titleFontSize = 24;
					int textFontSize = 20;
					if ( screenSize == 1 ) {
						titleFontSize = 22;
						textFontSize = 18;
					} else if ( screenSize == 0 ) {
						titleFontSize = 20;
						textFontSize = 16;
					}
					final float ds = displayMetrics.density;
					// Values for the current screen size: index 0 becomes the target radius, and
					// indexes 1 and 2 are the width and height in dp, scaled by density.
					final int gravity = helpItems.get(itemIndex).lanes.get(screenSize)[0];
					final int width = helpItems.get(itemIndex).lanes.get(screenSize)[1];
					final int height = helpItems.get(itemIndex).lanes.get(screenSize)[2];
					final int title = helpItems.get(itemIndex).offset;
					final int text = helpItems.get(itemIndex).count;
					final TooltipBuilder builder = new TooltipBuilder(v, getString(title), getString(text), (int) (width * ds), (int) (ds * height) );
					builder.outerCircleColor(R.color.color_blue_true);
					builder.outerCircleAlpha(0.96f);
					builder.targetCircleColor(R.color.color_white_true);
					if (titleFontSize < 0) {
						throw new IllegalArgumentException("Given negative text size");
					}
					builder.titleTextSize(titleFontSize);
					builder.titleTextColor(R.color.color_white_true);
					final Typeface typeface = Typeface.SANS_SERIF;
					if (typeface == null) {
						throw new IllegalArgumentException("Cannot use a null typeface");
					}
					builder.titleTypeface(typeface);
					builder.descriptionTypeface(typeface);
					if (textFontSize < 0) {
						throw new IllegalArgumentException("Given negative text size");
					}
					builder.descriptionTextSize(textFontSize);
					builder.descriptionTextColor(R.color.color_white_true);
					builder.drawShadow(true);
					builder.cancelable(false);
					builder.tintTarget(true);
					builder.transparentTarget(true);
					builder.targetRadius(gravity);
					// GridPageNavigator gets this activity and the current index.
					TapTargetView.showFor(this, builder, new GridPageNavigator(this, itemIndex, 2));
				} else {
					showHelpTip( itemIndex + 1 );
				}
			} catch (Exception e) {
				Logger2.logErrorWithCause("HotelInfoPOIGridActivity", "Exception!!!", e);
				showHelpTip( itemIndex + 1 );
			}
		}
	}

	@Override
	public final void onBackPressed() {
		FrameLayout serviceListContainer = (FrameLayout) findViewById(R.id.serviceListContainer);
		if (servicesFragment != null && servicesFragment.getView() != null && servicesFragment.getView().getVisibility() == View.VISIBLE && serviceListContainer != null) {
			hideServices();
		} else if (editPanel != null && editPanel.getVisibility() == View.VISIBLE) {
			cancel(null);
		} else {
			super.onBackPressed();
			overridePendingTransition( R.anim.move_back_in, R.anim.move_back_out );
		}
	}

	/**
	 * Does nothing offline. Uses poiId and poiDeviceId left by itemMenu to look up the journal id
	 * that is passed to JournalLinkTask.
	 */
	private void linkToWeb(View v) {
		if (!NetworkUtils.isOnline()) {
			return;
		}
		UserDb userDB = UserDb.getInstance(this);
		String devId = userDB.getJournalExtId(destinationId, String.valueOf(poiId), poiDeviceId);
		new JournalLinkTask(this, devId);
	}

	/**
	 * A background is returned only in journal mode; an OutOfMemoryError while decoding gives
	 * null.
	 */
	@Override
	public final Drawable getBackgroundDrawable() {
		Drawable result = null;
		if(journalMode)
		try {
			result = getResources().getDrawable(R.drawable.journal_background);
		} catch (OutOfMemoryError e) {

		}
		return result;
	}

	/**
	 * Same confirmation as deleteComment, but JournalDialogListener runs in mode 1.
	 */
	public void sendLink(final View v) {
		final String title = getString( R.string.journal_make_public );
		final String message = getString( R.string.are_you_sure );
		final String positiveBtnText = getString( R.string.answer_yes );
		final String negativeBtnText = getString( R.string.answer_no );
		final Dialog d = DialogManagerHolder.manager.createTwoButtonDialog( this,
				title, message,
				positiveBtnText, negativeBtnText,
				new JournalDialogListener(this, v, 1), new NoOpDialogClickListener(), R.layout.alert_dialog_3 );
		d.setCanceledOnTouchOutside( false );
		d.show();
	}

	/**
	 * Offline, the map opens only when no destination is selected or its entry in the
	 * "citiesViewMode" map equals "100"; otherwise a network toast is shown. Before the map
	 * starts, speech is stopped and the selected POI is cleared.
	 */
	public void showOnMap(View v) {
		if (!NetworkUtils.isOnline()) {
			String destinationId = AppPreferences.sInstance.getDestinationIdOrNull();
			HashMap<String, String> viewByDestination = AppPreferences.sInstance.getStringMap("citiesViewMode");
			if (destinationId != null) {
				if (viewByDestination.get(destinationId) == null) {
					String msg = getResources().getString(R.string.network_unavailable);
					AGActionBarActivity.showToast(msg);
					return;
				} else if (!viewByDestination.get(destinationId).equals("100")) {
					String msg = getResources().getString(R.string.network_unavailable);
					AGActionBarActivity.showToast(msg);
					return;
				}
			}
		}
		// Set before the map starts, so onStart reloads the list on return.
		returnedFromMap = true;
		SpeechQueue.getInstance().clear();
		SpeechController.getInstance().stopCurrent();
		Intent mapIntent = new Intent(this, FastMapActivity.class);
		Bundle bundle = new Bundle();
		if (searchItem) {
			bundle.putBoolean("search_item", true);
		}
		AppData.getInstance().setSelectedPoiId(null);
		Node node = AppData.getInstance().getNodeById(nodeId);
		// Clustering is requested only for nodes that are NodeDocWrapper with clustering enabled.
		if (node instanceof NodeDocWrapper && ((NodeDocWrapper) node).getMapClustering()) {
			bundle.putBoolean("map_clustering_key", true);
		}
		bundle.putBoolean("zoomToPoi", true);
		bundle.putInt("key_route_id", 0);
		mapIntent.putExtras(bundle);
		startActivity(mapIntent);
		EventBus.getInstance().dispatch(new ShowMapEvent());
	}

	/**
	 * itemInfo is the id of the tapped item. The view flags pick the target: destinations, years
	 * and months open this activity one level deeper, and a date opens the comments grid. Every
	 * branch clears mediaCaptureInProgress.
	 */
	@Override
	public final void onItemClick(View v, String itemInfo) {
		long currentTime = SystemClock.elapsedRealtime();
		if (currentTime - this.lastClickTime > 1000) {
			this.lastClickTime = currentTime;
			if (itemInfo != null) {
				final Intent i;
				final Bundle bundle = new Bundle();
				if (isDestinationView) {
					AGActionBarActivity.mediaCaptureInProgress = false;
					i = new Intent(this, HotelInfoPOIGridActivity.class);
					bundle.putString("destinationId", itemInfo);
				} else if (isYearView) {
					AGActionBarActivity.mediaCaptureInProgress = false;
					i = new Intent(this, HotelInfoPOIGridActivity.class);
					bundle.putString("jurnal_year", itemInfo);
					bundle.putString("destinationId", destinationId);
					bundle.putString("activityTitle", itemInfo);
				} else if (isMonthView) {
					AGActionBarActivity.mediaCaptureInProgress = false;
					i = new Intent(this, HotelInfoPOIGridActivity.class);
					bundle.putString("jurnal_year", journalYear);
					bundle.putString("destinationId", destinationId);
					bundle.putString("journal_month", itemInfo);
					String tmpItemInfo;
					Calendar cal = Calendar.getInstance();
					// The day is set to 1 first, so setting the month cannot roll into the next
					// month on a late day. Calendar.MONTH counts from zero, so itemInfo "4"
					// selects the fifth month, and "LLLL yyyy" gives the standalone month name
					// followed by the year.
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.YEAR, Integer.parseInt(journalYear));
					cal.set(Calendar.MONTH, Integer.parseInt(itemInfo));
					SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
					sdf.setCalendar(cal);
					tmpItemInfo = sdf.format(cal.getTime());
					itemInfo = tmpItemInfo;
					bundle.putString("activityTitle", itemInfo);
				} else {
					AGActionBarActivity.mediaCaptureInProgress = false;
					i = new Intent(this, HotelInfoPOICommentsGridActivity.class);
					// At date level the item id is a number parsed with Long.parseLong.
					bundle.putLong("userPoiDate", Long.parseLong(itemInfo));
					bundle.putString("jurnal_year", journalYear);
					bundle.putString("destinationId", destinationId);
					bundle.putString("journal_month", journalMonth);

					// get device id from tagView
					try {
						ViewGroup tagView = (ViewGroup) v;
						for (int i2 = 0; i2 < tagView.getChildCount(); i2++) {
							View vy = tagView.getChildAt(i2);
							if ((vy instanceof TextView) && ((TextView) vy).getText() != null && vy.toString().contains("poiId")) {
								String poiDeviceId = ((TextView) vy).getText().toString();
								// The cell's "poiId" text has the form "<id>-<device>"; the device
								// is passed on only when the split gives exactly two parts.
								String[] s = poiDeviceId.split("-");
								if (s.length == 2) bundle.putString("deviceId", s[1].trim());
								break;
							}
						}
					} catch (Exception e) {
						Logger2.logErrorWithCause("HotelInfoPOIGridActivity", "Exception!!!", e);
					}
					try {
						ViewGroup tagView = (ViewGroup) v;
						for (int i2 = 0; i2 < tagView.getChildCount(); i2++) {
							View vy = tagView.getChildAt(i2);
							// The cell's "title" TextView becomes the comments grid's title.
							if ((vy instanceof TextView) && ((TextView) vy).getText() != null && vy.toString().contains("title")) {
								bundle.putString("activityTitle", ((TextView) vy).getText().toString());
								break;
							}
						}
					} catch (Exception e) {
						Logger2.logErrorWithCause("HotelInfoPOIGridActivity", "Exception!!!", e);
					}
				}
				i.putExtras(bundle);
				startActivity(i);
				overridePendingTransition(R.anim.move_in, R.anim.move_out);
			}
		}
	}

	/**
	 * Plays the shared click animation, then opens the map.
	 */
	public void showOnMapOrAnimation(View v) {
		v.startAnimation(AGActionBarActivity.clickAnimation);
		showOnMap(v);
	}

	public void cancel(View v) {
		editPanel.setVisibility(View.GONE);
	}

	/**
	 * Sets the static flag and relaunches the same Intent without a transition, so the new
	 * instance skips the intro and loads the grid.
	 */
	public void enterJournal(View v) {
		journalEntered = true;
		startActivity(getIntent());
		overridePendingTransition(0, 0);
	}

	public void runJournalHelp(View v) {
		showHelpTip(0);
	}

	/**
	 * Plays the local help video when the file exists and the journal help was loaded; otherwise
	 * streams it from the network.
	 */
	public void startVideo(View v) {
		HashMap<String, Object> params;
		final File videoFile = new File(ResourceProvider.getlocalJournalVideoPath());
		if (videoFile.exists() && AppData.getInstance().getWasJournalHelpLoaded()) {
			params = new HashMap<String, Object>();
			params.put("videoPath", ResourceProvider.getlocalJournalVideoPath());
			openActivityNode(".hotels.SlideShowVideoHelpActivity", params);
		} else {
			params = new HashMap<String, Object>();
			params.put("videoPath", "https://travel.example/pub/download/journal-demo/mobile.journal_example_640x360.mp4");
			openActivityNode(".hotels.SlideShowStreamVideoHelpActivity", params);
		}
		overridePendingTransition(R.anim.move_in, R.anim.move_out);
	}

	/**
	 * Builds a popup for the tapped cell. Delete, open, rename and comment items (ids 2, 4, 7 and
	 * 8) are added only when the cell has a positive poiId. Icon size is screenSize*10+50, so 60
	 * on size 1. Selection goes to ActionHandler with this view and code 12.
	 */
	public void itemMenu(View v) {
		if (v == null) return;
		boolean scroll = true;
		final int layoutId = R.layout.layout_toolbar_grey_popup_menu;
		popupMenu = new GridPopupMenu( this, screenSize, scroll, layoutId, null);
		int iconSize = screenSize * 10 + 50;
		final ViewGroup gridCell = (ViewGroup) v.getParent().getParent(); // grid_cell
		View poiIdTV = null;
		for (int i=0; i<gridCell.getChildCount(); i++) {
			View view = gridCell.getChildAt(i);
			if ( view instanceof TextView && view.toString().contains( "poiId" ) ) {
				poiIdTV = view;
				break;
			}
		}
		// Reset first, so a cell without an id does not keep the previous cell's values for
		// linkToWeb.
		poiId = 0;
		poiDeviceId = null;
		if ( poiIdTV != null && ((TextView) poiIdTV).getText() != null ) {
			try {
				String poiIdToDeviceIdS = ((TextView) poiIdTV).getText().toString();
				// "123-abc" gives poiId 123 and device "abc"; text with more than one dash leaves
				// both at their reset values, and a parse failure is logged and leaves poiId 0, so
				// no menu items are added.
				if ( poiIdToDeviceIdS.contains("-") ) {
					String[] parts = poiIdToDeviceIdS.split("-");
					if (parts.length == 2) {
						poiId = Long.parseLong( parts[0].trim() );
						poiDeviceId = parts[1].trim();
					}
				} else {
					poiId = Long.parseLong( ((TextView) poiIdTV).getText().toString() );
				}
			} catch (Exception e) {
				Logger2.logErrorWithCause("HotelInfoPOIGridActivity", "Exception!!!", e);
			}
		}
		if ( poiId > 0 ) {  // is journal comment
			Drawable drawable = getResources().getDrawable(R.drawable.delete2);
			DrawableTint.setTint(drawable, 0xFFFF0000);
			popupMenu.addItem(2, popupMenu.context.getString(R.string.delete),
					drawable, iconSize, iconSize, 0);
			popupMenu.addStringItem(4, R.string.open,
					R.drawable.play_red_128, iconSize, iconSize, 0);
			popupMenu.addStringItem(7, R.string.rename,
					R.drawable.pencil_red, iconSize, iconSize, 0);
			popupMenu.addStringItem(8, R.string.comment,
					R.drawable.speech_bubble_128, iconSize, iconSize, 0);
		}
		popupMenu.itemSelectListener = new ActionHandler(this, v, 12);
		popupMenu.showAtView(v, screenSize, getResources().getConfiguration()
				.orientation, R.color.color_white_true);
	}
}
