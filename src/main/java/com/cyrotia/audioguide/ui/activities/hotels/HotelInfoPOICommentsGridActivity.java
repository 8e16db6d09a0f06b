/*
 * Shows one day's user points of interest as a RecyclerView grid, loaded from AppData by date and
 * destination, and also by device id when one is given. onCreate reads the launching extras, sets
 * up the services fragment, toolbar, play button and first-run tooltips, then calls loadItems.
 * loadItems filters the entries, may forward straight to SlideShowCommentActivity, and builds the
 * adapter. Item clicks, the edit panel and the slideshow extras all address entries by position in
 * the shared poiItems list, so its order is what those indexes mean. addComment rebuilds the grid
 * in place when the shown day is today.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.graphhopper.util.Helper;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserCacheDb;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.hotels.EditPanelLight;
import com.cyrotia.mtg.model.mobile.ActionLog;
import com.vontobelcoaching.guide.R;

import actions.DialogButtonAction;
import app.hotel.adapters.HotelInfoJournalGridAdapter;
import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;
import app.filter.GridPopupMenu;
import app.guide.PoiItem;
import app.log.Logger2;
import app.prefs.AppPreferences;
import tasks.CommentTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import tooltip.TooltipBuilder;
import app.transport.LaneGuidance;
import app.ui.CommonServicesFragment;
import app.ui.DialogActionListener;
import app.ui.GridPageNavigator;
import app.ui.ZoomState;
import app.util.MenuActionListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The adapter is built with this activity as its listener, so grid taps arrive in onItemClick.
 */
public class HotelInfoPOICommentsGridActivity extends AGActionBarActivity implements ItemClickListener
{
    /**
     * elapsedRealtime of the last accepted item click; onItemClick ignores any click within 1000
     * ms of it.
     */
    public long lastClickTime;

    /**
     * Set true once extras are read, then cleared again when the grid's destination is not the
     * current one.
     */
    public boolean playEnabled;

	public ExecutorService executor;
	public HotelInfoJournalGridAdapter adapter = null;
	/**
	 * Passed to the AppData queries. A nonzero value picks the playback screen in showOnMap and a
	 * date title in onCreate, and isToday compares it with today's UTC value.
	 */
	public volatile long userPoiDate = 0; //filter by date
	public String activityTitle = null;
	public ArrayList poiList;
	public List poiItems;

	/**
	 * One-based slideshow position; any value above 0 except 10000 makes loadItems open the
	 * slideshow at position minus one.
	 */
	public int deleteCommentPosition;

	public String journalYear;

	public String journalMonth;

	public String destinationId;

	public String deviceId;

	public GridPopupMenu popupMenu = null;
	public EditPanelLight editPanel = null;
	/**
	 * Built once in onCreate; showHelp walks it by index, so the entry order is the tooltip order.
	 */
	public ArrayList helpItems = null; //help panel content
	/**
	 * Makes the next loadItems scroll to the last item; loadItems clears it again afterwards.
	 */
	public boolean scrollToEnd = false;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_journal_recycle_grid);
		// Only this grid has a public linkToWeb; the journal grid that shares the layout keeps it hidden.
		findViewById(R.id.linkToWebTV).setVisibility(View.VISIBLE);

		// Without extras, onCreate returns right after setContentView, so the toolbar, help and
		// grid are never set up.
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			deleteCommentPosition = bundle.getInt("deleteCommentPosition");

			userPoiDate = bundle.getLong("userPoiDate");

			activityTitle = bundle.getString("activityTitle");

			// These extra keys must stay identical to the keys written into the slideshow bundles
			// below.
			journalYear = bundle.getString("jurnal_year");

			journalMonth = bundle.getString("journal_month");

			destinationId = bundle.getString("destinationId");

			deviceId = bundle.getString("deviceId");

			scrollToEnd = bundle.getBoolean("scrollToEnd", false);

			// A node id replaces the passed title with the node's name and records an Open action
			// for that node.
			String nodeId = bundle.getString("nodeId");
			if (nodeId != null)
			{
				activityTitle = AppData.getInstance().getNodeById(nodeId).getName();

				final ActionLog al = new ActionLog();

				al.setDate((new Date()).getTime());
				al.setObjecttype(ActionLog.ObjectType.Node);
				al.setObjectAction(ActionLog.ObjectAction.Open);
				al.setObjectId(nodeId);

				UserCacheDb.getInstance(this).saveActionLog(al);
			}

			poiList = bundle.getStringArrayList("poiList");

			// A date title is built only when no title was passed; it uses the pattern day, short
			// month, year, weekday in the current app language.
			if (userPoiDate != 0l && activityTitle == null)
            {
                final Locale locale = Helper.getLocale(AppPreferences.sInstance.getCurrentLanguage());
                activityTitle = new SimpleDateFormat("d MMM yyyy, E", locale).format(new Date(userPoiDate));
            }

			playEnabled = true;

			// On first creation the services fragment is added only if a non-empty
			// servicesCache.json exists or the network is up; otherwise the services button is
			// hidden.
			if (savedInstanceState == null)
			{
				final File f = new File(NetworkUtils.getDataDirectory() + File.separator + "servicesCache.json");
				if ((f.exists() && f.length() != 0l) || NetworkUtils.isNetworkAvailable())
				{
					servicesFragment = new CommonServicesFragment();
					servicesFragment.activity = this;
					servicesFragment.cacheFile = f;
					
					final FragmentManager fm = getSupportFragmentManager();
					final FragmentTransaction ft = fm.beginTransaction();
					ft.add(R.id.serviceListContainer, servicesFragment, "777");
					ft.commit();
				}
				else
					showServicesButton = false;
			}
			else
			{
                // On recreation the fragment manager restores the fragment under tag "777", so
                // only its activity reference is set again. If no fragment is found,
                // servicesFragment stays null and the exception is swallowed.
                try {
                    servicesFragment = (CommonServicesFragment)getSupportFragmentManager().findFragmentByTag("777");
                    servicesFragment.activity = this;
                } catch (Exception e)
                {
                }
			}
		}
		else
		{
			return;
		}
		String name = activityTitle;

		if (name == null)
			name = getResources().getString(R.string.city_services_jourlal);

		setupToolbar(name);

		final FloatingActionButton fb = (FloatingActionButton)findViewById(R.id.rightBottomButtonFAB);
		if (fb != null)
		{
			fb.setVisibility(View.VISIBLE);
			fb.setIcon(R.drawable.play_128_grey);
		}
		// A null destinationId also fails this equals check, so the play button is hidden unless
		// the grid's destination matches the stored one.
		if (!AppPreferences.sInstance.getDestinationId().equals(destinationId))
		{
			playEnabled = false;
			if (fb != null)
				fb.setVisibility(View.GONE);
		}

		// Three tooltip targets: the photo, video and audio comment buttons, in that order.
		if (helpItems == null || helpItems.isEmpty())
		{
			helpItems = new ArrayList();
			helpItems.add(new LaneGuidance(R.id.comment_photo_button,
                                    26,
                                    22,
					                32,
					                new int[][]{{0,-3},{0,-5},{0,-3}},
					                R.string.geo_map_photo_help_title,
					                R.string.geo_map_photo_help_text));
			helpItems.add(new LaneGuidance(R.id.comment_video_button,
					                26,
					                22,
                                    32,
					                new int[][]{{0,-3},{0,-6},{0,-3}},
					                R.string.geo_map_video_help_title,
					                R.string.geo_map_video_help_text));
			helpItems.add(new LaneGuidance(R.id.comment_audio_button,
					                26,
					                22,
				                    32,
					                new int[][]{{0,-3},{0,-2},{0,0}},
					                R.string.geo_map_audio_help_title,
					                R.string.geo_map_audio_help_text));
		}

		// The flag is saved before the help runs, so the tooltips start only once even if showing
		// them fails.
		final boolean was_journal_help_shown = ((SharedPreferences)AppPreferences.sInstance.source).getBoolean("was_journal_help_shown", false);
		if (!was_journal_help_shown)
		{
			((SharedPreferences)AppPreferences.sInstance.source).edit().putBoolean("was_journal_help_shown", true).apply();

			showHelp(0);
		}

		loadItems();
	}

    /**
     * Also called from addComment, so each call re-queries AppData and replaces the layout manager
     * and adapter.
     */
    public final void loadItems()
    {
        if (deviceId != null)
            poiItems = AppData.getInstance().getUserPOIByDateAndDeviceId(userPoiDate, deviceId, destinationId);
        else
            poiItems = AppData.getInstance().getUserPOIByDate(userPoiDate, destinationId);

		final String r = NetworkUtils.getDataDirectory() + File.separator + "comments"; //relativePath

		// drop empty placeholder items that have neither photos nor a recorded video
		final ListIterator l = poiItems.listIterator();
		// Only entries whose id ends in "000" can be dropped. For example, "abc000" with no photo
		// sets and a missing or empty comments/abc000.mp4 is removed, while "abc001" is always
		// kept.
		while (l.hasNext())
		{
			final PoiItem item2 = (PoiItem)l.next();
			if (!item2.poi.getId().endsWith("000"))
				continue;

			if (((ArrayList)item2.getPhotoSets()).isEmpty())
			{
				final String fileName = item2.poi.getId()+".mp4";
				final File f = new File(r + File.separator + fileName);

				if (!f.exists() || f.length() == 0l)
					l.remove();
			}
		}

		// A position past the end falls back to 0. For example, a value of 5 with 3 items gives 4,
		// which is at least 3, so it becomes 0. The extra and the field are cleared so a later
		// reload or a recreation does not forward again.
		if (deleteCommentPosition > 0 && deleteCommentPosition != 10000)
		{
			int position = deleteCommentPosition - 1;

			if (position >= poiItems.size())
				position = 0;

			getIntent().removeExtra("deleteCommentPosition");
			deleteCommentPosition = 0;

			final Intent intent = new Intent(this, SlideShowCommentActivity.class);

			final Bundle bundle = new Bundle();
			bundle.putInt("KEY_IMAGEINDEX", position);

			// Ids are collected in poiItems order so that KEY_IMAGEINDEX points at the same entry
			// in the slideshow.
			final ArrayList<String> poiIds = new ArrayList<>();
			final ListIterator<PoiItem> it = poiItems.listIterator();
			while (it.hasNext())
			{
				final PoiItem poi = it.next();
				poiIds.add(poi.poi.getId());
			}
			bundle.putStringArrayList("poiList", poiIds);

			bundle.putString("jurnal_year", journalYear);
			bundle.putString("journal_month", journalMonth);
			bundle.putString("deviceId", deviceId);
			bundle.putString("destinationId", destinationId);
			bundle.putString("activityTitle", activityTitle);
			intent.putExtras(bundle);

			startActivity(intent);
		}

        final ZoomState zoomState = getZoomState();

		// The column count comes from the current zoom state.
		final int count = zoomState.count;

		final RecyclerView rv = (RecyclerView)findViewById(R.id.journalGridRecyclerView);
		rv.setVisibility(View.VISIBLE);
		rv.setNestedScrollingEnabled(false);
        // Half the shared spacing is applied as side padding only.
        final int inset0 = AGActionBarActivity.spacingPx / 2;
        rv.setPadding(inset0, 0, inset0, 0);
		final GridLayoutManager lm = new GridLayoutManager(this, count);
		rv.setLayoutManager(lm);

		editPanel = (EditPanelLight)findViewById(R.id.editPanelLight);

		adapter = new HotelInfoJournalGridAdapter(this, //listener
                poiItems, //items
				false, //canEdit
                AGActionBarActivity.displayMetrics.density, //density
                zoomState, //zoomState
                destinationId, //destinationId
                AGActionBarActivity.screenSize//screenSize
		);

		rv.setAdapter(adapter);

		if (scrollToEnd)
		{
			// With the flag reset, later reloads keep their scroll position.
			lm.scrollToPosition(poiItems.size() - 1);

			scrollToEnd = false;
		}
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// shutdown lets any CommentTarget task already queued in onStart finish but accepts no new
		// ones.
		if (executor != null)
			executor.shutdown();

		AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoPOIGridActivity");
	}

	/**
	 * A comment just made from this screen: today's grid reloads and scrolls to it, any other day
	 * opens today's grid.
	 */
	public final void addComment(final Comment comment)
	{
		// Comments that are null or carry the id "error" are ignored.
		if (comment == null || "error".equals(comment.getId()))
			return;
		// For today's grid the list is rebuilt and scrolled to the end; for any other day
		// openCommentsGrid handles the comment.
		if (isToday(userPoiDate))
		{
			scrollToEnd = true;
			loadItems();
		}
		else
			openCommentsGrid(comment);
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		// While a media capture is flagged, a CommentTarget task with argument 1 runs on a
		// two-thread pool that is created on first need and reused.
		if (AGActionBarActivity.mediaCaptureInProgress)
		{
			if (executor == null)
				executor = Executors.newFixedThreadPool(2);
			
			executor.execute(new CommentTarget(this, 1));
		}
	}

	@Override
	public final void onBackPressed()
	{
		// Back first closes a visible services panel, then a visible edit panel; only then does it
		// leave with the reverse slide animation.
		final FrameLayout fl = (FrameLayout)findViewById(R.id.serviceListContainer);
		if (servicesFragment != null && servicesFragment.getView() != null && servicesFragment.getView().getVisibility() == View.VISIBLE && fl != null)
		{
			hideServices();
			return;
		}

		if (editPanel != null && editPanel.getVisibility() == View.VISIBLE)
		{
			cancel(null);
		}
		else
		{
			super.onBackPressed();
			overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
		}
	}

	/**
	 * Recursive: targets that are missing, GONE or INVISIBLE are skipped by moving to index + 1.
	 * Any exception is logged and the next index is tried, and an out-of-range index ends the
	 * chain.
	 */
	public final void showHelp(int index)
	{
		if (helpItems != null && index > -1 && index < helpItems.size())
		{
			try
			{
				final View v = findViewById(((LaneGuidance)helpItems.get(index)).id);
				if (v == null || v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE)
				{
					showHelp(index + 1);
					return;
				}

				int titleSize;
				int descriptionSize;

				// screenSize 1 gives text sizes 22/18, 0 gives 20/16, and any other value gives
				// 24/20. The same value also selects the lanes entry below.
				if (AGActionBarActivity.screenSize == 1)
				{
					titleSize = 22;
					descriptionSize = 18;
				}
				else if (AGActionBarActivity.screenSize == 0)
				{
					titleSize = 20;
					descriptionSize = 16;
				}
				else
				{
					titleSize = 24;
					descriptionSize = 20;
				}

				final float density = AGActionBarActivity.displayMetrics.density;

				// Elements 0, 1 and 2 of the screen-size entry are read as target radius, arrow
				// size and icon margin. Arrow size and margin are scaled by density, so 22 at
				// density 2.0 becomes 44 px, while the radius is passed unscaled.
				final int icon = ((LaneGuidance)helpItems.get(index)).lanes.get(AGActionBarActivity.screenSize)[0];
				final int arrowSize = ((LaneGuidance)helpItems.get(index)).lanes.get(AGActionBarActivity.screenSize)[1];
				final int iconMargin = ((LaneGuidance)helpItems.get(index)).lanes.get(AGActionBarActivity.screenSize)[2];

				// The offset and count fields hold the string resource ids for the title and the
				// description.
				final String title = getString(((LaneGuidance)helpItems.get(index)).offset);
				final String description = getString(((LaneGuidance)helpItems.get(index)).count);

				final TooltipBuilder b = new TooltipBuilder(v,
						                                    title,
						                                    description,
                                                            (int)(arrowSize * density),
						                                    (int)(density * iconMargin));
				b.outerCircleColor(R.color.color_blue_true);
				b.outerCircleAlpha(0.96f);
				b.targetCircleColor(R.color.color_white_true);
				if (titleSize < 0)
					throw new IllegalArgumentException("Given negative text size");
				b.titleTextSize(titleSize);
				b.titleTextColor(R.color.color_white_true);
				final Typeface typeface = Typeface.SANS_SERIF;
				if (typeface == null)
					throw new IllegalArgumentException("Cannot use a null typeface");
				b.titleTypeface(typeface);
				b.descriptionTypeface(typeface);
				if (descriptionSize < 0)
					throw new IllegalArgumentException("Given negative text size");
				b.descriptionTextSize(descriptionSize);
				b.descriptionTextColor(R.color.color_white_true);
				b.drawShadow(true);
				// The tooltip cannot be dismissed by tapping outside, so the GridPageNavigator
				// built with this index handles what follows.
				b.cancelable(false);
				b.tintTarget(true);
				b.transparentTarget(true);
				b.targetRadius(icon);

				TapTargetView.showFor(this, b, new GridPageNavigator(this, index, 1));
			}
			catch (final Exception ex)
			{
				Logger2.logErrorWithCause("HotelInfoPOICommentsGridActivity", "Exception!!!", ex);
                showHelp(index + 1);
			}
		}
	}
	
	public void showOnMap(final View v)
	{
		// A dated grid opens journal playback for that date and device; an undated one opens the
		// map directly.
		if (this.userPoiDate != 0l)
		{
			final Intent intent = new Intent(this, JournalPlaybackActivity.class);
			final Bundle bundle = new Bundle();
			bundle.putLong("userPoiDate", userPoiDate);
			bundle.putString("deviceId", deviceId);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else
			showOnMapWithoutAnimation(v);
	}

	public void showOnMapWithoutAnimation(final View v)
	{
		// Offline, the map is blocked with a toast unless no destination is stored or that
		// destination's citiesViewMode entry equals "100".
		if (!NetworkUtils.isNetworkAvailable())
		{
			final String destinationId = AppPreferences.sInstance.getDestinationIdOrNull();
			final HashMap citiesViewModesList = AppPreferences.sInstance.getStringMap("citiesViewMode");
			if (destinationId != null && (citiesViewModesList.get(destinationId) == null || !((String)citiesViewModesList.get(destinationId)).equals("100")))
			{
				AGActionBarActivity.showToast(getResources().getString(R.string.network_unavailable));
				return;
			}
		}
		
		final Intent intent = new Intent(this, FastMapActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putBoolean("zoomToPoi", true);
		bundle.putInt("key_route_id", 0);
		// This is the poiList extra as received, not the filtered poiItems.
		bundle.putStringArrayList("poiList", poiList);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public final void onItemClick(final View v, final String itemId)
	{
	    // Debounce: with accepted clicks at 5000 and then 5600 ms the second is ignored, but one
	    // at 6100 is accepted. Because lastClickTime starts at 0, the first click passes once
	    // uptime exceeds 1000 ms.
	    final long now = SystemClock.elapsedRealtime();

        if ((now - lastClickTime) > 1000)
        {
            lastClickTime = now;

            if (poiItems != null && !poiItems.isEmpty())
            {
                // If itemId is not in the list, -1 is still sent as the image index.
                int id = -1;
                final ArrayList<String> poiIds = new ArrayList<>();

                for (int i = 0; i < poiItems.size(); i++)
                {
                    final PoiItem poi = (PoiItem)poiItems.get(i);
                    poiIds.add(poi.poi.getId());

                    if (itemId.equals(poi.poi.getId()))
                        id = i;
                }

                final Intent intent = new Intent(this, SlideShowCommentActivity.class);

                final Bundle bundle = new Bundle();
                bundle.putInt("KEY_IMAGEINDEX", id);
                bundle.putStringArrayList("poiList", poiIds);

                bundle.putString("jurnal_year", journalYear);
                bundle.putString("journal_month", journalMonth);
                bundle.putString("deviceId", deviceId);
                bundle.putString("destinationId", destinationId);
                bundle.putString("activityTitle", activityTitle);
                intent.putExtras(bundle);

                startActivity(intent);

                overridePendingTransition(R.anim.move_in, R.anim.move_out);
            }
        }
	}

	public void linkToWeb(final View v)
	{
		NetworkUtils.isNetworkAvailable();
	}
	
	public void itemMenu(final View v)
	{
		popupMenu = new GridPopupMenu(this, AGActionBarActivity.screenSize, true, R.layout.layout_toolbar_grey_popup_menu, null);
		
		// Icon size grows with screenSize; for example, 1 gives 60.
		final int imageSize = AGActionBarActivity.screenSize * 10 + 50;

		// Menu item ids 2, 7 and 8 are delete, rename and comment; selection goes to a
		// MenuActionListener built with code 12 and the clicked view.
		popupMenu.addStringItem(2, R.string.delete, R.drawable.delete2, imageSize, imageSize, 0);

        popupMenu.addStringItem(7, R.string.rename, R.drawable.pencil_red, imageSize, imageSize, 0);

		popupMenu.addStringItem(8, R.string.comment, R.drawable.speech_bubble_128, imageSize, imageSize, 0);
		
		popupMenu.itemSelectListener = new MenuActionListener(this, v, 12);
		
		popupMenu.showAtView(v, AGActionBarActivity.screenSize, getResources().getConfiguration().orientation, R.color.color_white_true);
	}
	
	public void cancel(final View v)
	{
	    // The view is unused, which lets onBackPressed pass null.
	    editPanel.setVisibility(View.GONE);
	}
	
	public void deleteComment(final View v)
	{
		// The yes button runs DialogButtonAction 6 with the clicked view, and the dialog listener
		// uses code 13.
		final Dialog dialog = DialogManagerHolder.manager.createDialog(this,
				getString(R.string.about_comment_delete),
				getString(R.string.are_you_sure),
				getString(R.string.answer_yes),
				getString(R.string.answer_no),
				new DialogButtonAction(6, this, v),
				new DialogActionListener(this, 13),
				R.layout.alert_dialog_3);
		// Touching outside does not dismiss the dialog, so the user must pick an answer.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// operation 0 opens the title editor, operation 1 the note editor
	public static void showEditPanel(final HotelInfoPOICommentsGridActivity hc, final View v, final int operation)
	{
		// Returns silently when UserDb is unavailable.
		if (UserDb.getInstance(null) == null)
			return;
		
		String poiId = null;
		int index = -1;
		
		try
		{
			// The item's views are found through the clicked view's grandparent. Child TextViews
			// are matched by whether their toString contains "poiId" or "positionNbr".
			final ViewGroup rl = (ViewGroup)v.getParent().getParent();
			
			TextView poiIdTV = null;
			TextView indexTV = null;
			
			for (int i = 0; i < rl.getChildCount(); i++)
			{
				final View vi = rl.getChildAt(i);
				if (vi instanceof TextView && vi.toString().contains("poiId"))
					poiIdTV = (TextView)vi;
				else if (vi instanceof TextView && vi.toString().contains("positionNbr"))
					indexTV = (TextView)vi;
			}
			
			if (poiIdTV != null && poiIdTV.getText() != null)
			{
				String poiIdTmp = poiIdTV.getText().toString();
				
				// Text with exactly one "-" yields its trimmed first part, so "abc - 3" gives
				// "abc". More dashes leave poiId null, which ends in the failure toast.
				if (poiIdTmp.contains("-"))
				{
					String split[] = poiIdTmp.split("-");
					if (split.length == 2)
						poiId = split[0].trim();
				}
				else
					poiId = poiIdTV.getText().toString();
			}

			// A non-numeric position throws, is caught above, and shows the failure toast.
			if (indexTV != null && indexTV.getText() != null)
				index = Integer.parseInt(indexTV.getText().toString());
		}
		catch (final Exception ex)
		{
			Logger2.logErrorWithCause("HotelInfoPOICommentsGridActivity", "Exception!!!", ex);
			AGActionBarActivity.showToast(hc.getResources().getString(R.string.failed_delete_comment));
			return;
		}

		// index is used directly as a position in hc.poiItems, so the item's position text must
		// follow that list's order.
		if (poiId != null && index > -1)
		{
			// Operation 0 shows only the title panel and 1 only the note panel; both bind the same
			// item.
			if (operation == 0)
			{
				hc.editPanel.setVisibility(View.VISIBLE);
				hc.editPanel.notePanel.setVisibility(View.GONE);
				hc.editPanel.titlePanel.setVisibility(View.VISIBLE);
				hc.editPanel.titlePanel.setBackgroundColor(-16744193);

				hc.editPanel.bind((PoiItem)hc.poiItems.get(index), operation, poiId, index);
			}

			if (operation == 1)
			{
				hc.editPanel.setVisibility(View.VISIBLE);
				hc.editPanel.notePanel.setVisibility(View.VISIBLE);
				hc.editPanel.notePanel.setBackgroundColor(-16744193);
				hc.editPanel.titlePanel.setVisibility(View.GONE);

				hc.editPanel.bind((PoiItem)hc.poiItems.get(index), operation, poiId, index);
			}
		}
		else
			AGActionBarActivity.showToast(hc.getResources().getString(R.string.failed_delete_comment));
	}
	
	/**
	 * Returns false when UserDb cannot be obtained. Otherwise it needs exact equality, so date
	 * must have been produced by the same getDateInUTC conversion.
	 */
	public static boolean isToday(final long date)
	{
		final UserDb userDb = UserDb.getInstance(AGApplication.appContext);

		if (userDb == null)
			return false;

        return UserDb.getDateInUTC(new Date().getTime()) == date;
	}

	public void runJournalHelp(final View v)
	{
		// Restarts the tooltips from the first one, whatever the first-run flag says.
		showHelp(0);
	}
}
