/*
 * Shows ad campaigns in a grid for one node or for all ads, with a search field and a two-level
 * filter popup. onCreate reads the intent extras and sets up the search field, services fragment,
 * toolbar and grid layout; onStart then picks the ads, builds their distance texts and adapter,
 * and calls applyFilters. Filter options and the search word live in AppData, per nodeId in a
 * FilterWrapper or globally when there is no node, so they outlast this activity. applyFilters
 * joins the selected options' campaign ids and the search word into a filtered list and hands it
 * to a MapNodeLoadTask together with the poiItems list the adapter reads. Item clicks are limited
 * to one per second, recorded as ad statistics and open the ad page.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.FilterWrapper;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.couch.UserCacheDb;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.DistancePoiNotificationView;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.misc.AdsNodeTagIndex;
import com.cyrotia.mtg.model.mobile.ActionLog;
import com.cyrotia.mtg.model.mobile.AdvertisementStatistic;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import app.hotel.adapters.PoiAdapter;
import app.ads.AdCampaign;
import app.ads.AdsManager;
import app.audio.JournalLinkTask;
import clicks.ClickTracker;
import environment.NetworkUtils;
import events.EventHandler;
import app.filter.FilterOption;
import app.filter.FilterPopup;
import app.guide.PoiItem;
import app.tasks.MapNodeLoadTask;
import app.tasks.TaskEvent;
import app.ui.ActionCallback;
import app.ui.CommonServicesFragment;
import app.ui.BackgroundProvider;
import app.ui.UiTaskRunner;
import app.ui.SearchTextWatcher;
import app.ui.UiCallbackHandler;
import app.ui.ZoomState;
import app.util.DiffResult;
import app.util.GeoUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class HotelInfoAdvertisementsGridActivity extends AGActionBarActivity implements ItemClickListener, ActionCallback, BackgroundProvider {
    /**
     * Key into AppData's per-node filter map; null or empty selects the global filter options and
     * search word instead.
     */
    public String nodeId;
    /**
     * elapsedRealtime of the last accepted item click, compared in onItemClick.
     */
    public long lastClickTime;
    public boolean homeButtonEnabled;
    public boolean menuButtonEnabled;
    public boolean wideItemsEnabled;

	/**
	 * First visible grid position, saved in onStop.
	 */
	public int scrollPosition;
	
	
	public RecyclerView recyclerView;
	public GridLayoutManager gridLayoutManager;
	/** The view the filter popup opens at. */
	public LinearLayout filterAnchor;

	/**
	 * Ads after the advIds and speType restrictions, set in onStart; applyFilters iterates it, so
	 * applyFilters needs onStart to have run first.
	 */
	public List poiList;
	public DistancePoiNotificationView distanceNotificationView;
	/**
	 * Given to the adapter as items and to the load task as markers, so both work on this same
	 * list instance.
	 */
	public final ArrayList poiItems = new ArrayList();

	public final HashMap distanceTexts = new HashMap();

	public String activityTitle=null;
	public boolean circleList = false;
	public boolean nodeMode = true;
	/**
	 * Default ARGB colors; getBackgroundDrawable replaces each one whose node or default color
	 * string parses, and onStart passes the gradient and font colors to the adapter.
	 */
	public int galleryGradientColor = 0xff616261;
	public int galleryFontColor = 0xffffffff;
	public int galleryBgColor = 0xffe0e0e0;	

	public static final SecureRandom random = new SecureRandom();
	/**
	 * Static and shared by every distance text; it is emptied before each text is built, so no
	 * digits from an earlier ad carry over.
	 */
	public static final StringBuilder distanceBuilder = new StringBuilder();
	/**
	 * Resolved once when the class loads, so both units keep that moment's locale for the life of
	 * the process.
	 */
	public static final String kmUnit = ResourceProvider.getStringForCurrentLocale(R.string.distance_km);
	public static final String meterUnit = ResourceProvider.getStringForCurrentLocale(R.string.distance_m);

	/**
	 * Ads matching the selected options or the search word; applyFilters clears and refills it on
	 * every call.
	 */
	public ArrayList filteredPois;
	public ArrayList nodePois;
	/**
	 * Every ad from AdsManager, or only those whose id is listed in advIds.
	 */
	public List allPois;
	public String searchWord = "";


	public int columnCount;

	public PoiAdapter poiAdapter;

	public FilterPopup filterView;
	/**
	 * Ad ids from the "advList" extra; null means all ads are shown.
	 */
	public ArrayList advIds;
	/**
	 * Ids of the ads in poiList, parsed to Integer in onStart; getFilterItems reads it, so it must
	 * not run before onStart.
	 */
	public ArrayList campaignIds;

	/**
	 * lastTime is reset to 0 when the filter popup opens and after each search-word task result.
	 */
	public ClickTracker clickGuard;
	public ArrayList pendingItems;
	/**
	 * One-shot flag: clearFilter sets it before emptying the search field and calls applyFilters
	 * itself, so the next search-word task result only resets the flag instead of filtering again.
	 */
	public boolean skipSearch;

	/**
	 * When true, clearAds goes back instead of showing all ads again.
	 */
	public boolean startedBySearch = false;
	/**
	 * When set and not "ALL", only ads with this speType are listed.
	 */
	public String speType = null;	

	/**
	 * Turns the reduced tag tree into FilterOptions: each child tag of the root becomes a
	 * first-level option and each of its children a second-level option, and deeper tags are not
	 * read. The title comes from the dictionary node, using the part after the dash when the id
	 * splits into exactly two parts ("x-12" gives "12", "a-b-c" stays whole). groupNames gets the
	 * tag's campaign ids. Options go to the global filter list when nodeId is null, otherwise to
	 * that node's wrapper, which getFilterItems creates first.
	 */
	public static void buildFilterTree(String nodeId, AdsNodeTagIndex cacheEntry) {
		AdsNodeTagIndex childItem, third_level_filter;
		String key, key3, aux;
		String[] parts;
		if(!cacheEntry.getChildTags().isEmpty()) {
			for(Iterator it = cacheEntry.getChildTags().keySet().iterator(); it.hasNext();) {
				key = (String)it.next();
				childItem = cacheEntry.getChildTags().get(key);
				FilterOption firstPos = new FilterOption();
				firstPos.nodeId = childItem.getDictionaryNodeId();
				aux = childItem.getDictionaryNodeId();
				parts = aux.split("-");
				if(parts.length == 2) aux = parts[1];
				firstPos.title = AppData.getInstance().getDestination().getNodeById(aux).getName();
				firstPos.key = key;
				firstPos.groupNames = new ArrayList(childItem.getCampaignIds());
				//second level of filters
				for(Iterator it2 = childItem.getChildTags().keySet().iterator(); it2.hasNext();) {
					key3 = (String)it2.next();
					third_level_filter = childItem.getChildTags().get(key3);
					FilterOption secondOption = new FilterOption();
					secondOption.nodeId = third_level_filter.getDictionaryNodeId();
					aux = third_level_filter.getDictionaryNodeId();
					parts = aux.split("-");
					if(parts.length == 2) aux = parts[1];
					secondOption.title = AppData.getInstance().getDestination().getNodeById(aux).getName();
					secondOption.key = key3;
					secondOption.groupNames = new ArrayList(third_level_filter.getCampaignIds());
					firstPos.getItems().add(secondOption);
				}
				if(nodeId == null) {
					AppData.getInstance().getMapFilter().add(firstPos);
				}
				else {
					AppData.getInstance().getMapOfNodeFilters().get(nodeId).getListOfItems().add(firstPos);
				}
			}
		}
		if(nodeId == null) AppData.getInstance().getMapFilter();
		else AppData.getInstance().getMapOfNodeFilters().get(nodeId).getListOfItems();
	}

	/**
	 * Returns the filter options for the current node, or the global filter options
	 * when there is no node. Builds them from the ads cache when they are missing.
	 */
	public final List getFilterItems () {
		// filter list for current node
		if (nodeId!=null && !nodeId.isEmpty()) {
			// Missing map, wrapper and list are created in turn, so the lookups below never read
			// null.
			if (AppData.getInstance().getMapOfNodeFilters()==null) {
				AppData.getInstance().setMapOfNodeFilters(new HashMap ());
			}
			if (AppData.getInstance().getMapOfNodeFilters().get(nodeId)==null) {
				AppData.getInstance().getMapOfNodeFilters().put(nodeId, new FilterWrapper());
			}
			if (AppData.getInstance().getMapOfNodeFilters().get(nodeId).getListOfItems()==null) {
				AppData.getInstance().getMapOfNodeFilters().get(nodeId).setListOfItems(new ArrayList());
			}						
			// Built only while the node's list is empty: once filled it stays in AppData and is
			// reused; with no campaign ids it stays empty and each call tries again.
			if (AppData.getInstance().getMapOfNodeFilters().get(nodeId).getListOfItems().isEmpty()) {
				if(!campaignIds.isEmpty()) {
					AdsNodeTagIndex cacheEntry = null;
					try {
						// The clone is narrowed to the tags of this list's campaign ids and
						// flattened by reduceTreeLevels before conversion.
						cacheEntry = (AdsNodeTagIndex)AppData.getInstance().getFilterAdsCache().clone();
						cacheEntry.filterByCampaignIds(new HashSet (campaignIds));
						cacheEntry.reduceTreeLevels();
						buildFilterTree(nodeId,cacheEntry);
					} catch (CloneNotSupportedException ex) {
						// On failure the list is left as it is, so the empty list is returned.
						ex.printStackTrace();
					}
				}				
			}  		  		
			return AppData.getInstance().getMapOfNodeFilters().get(nodeId).getListOfItems();
		} 
		// global filter list
		else {
			// The global list is built only while it is null and is set to an empty list first, so
			// unlike the node branch an empty result is never rebuilt.
			if (AppData.getInstance().getMapFilter()==null) {
				AppData.getInstance().setMapFilter(new ArrayList());
				AdsNodeTagIndex cacheEntry = null;
				if(!campaignIds.isEmpty()) {
					try {
						cacheEntry = (AdsNodeTagIndex)AppData.getInstance().getFilterAdsCache().clone();
						cacheEntry.filterByCampaignIds(new HashSet (campaignIds));
						cacheEntry.reduceTreeLevels();
						buildFilterTree(null, cacheEntry);
					} catch (CloneNotSupportedException ex) {
						ex.printStackTrace();
					}				
				}
			}
			return AppData.getInstance().getMapFilter();
		}
	}

	/**
	 * Returns search word for last executed search for node. 
	 */
	public final String getSearchWord2 () {
		// filter list for current node
		if (nodeId!=null && !nodeId.isEmpty()) {
			if (AppData.getInstance().getMapOfNodeFilters()==null) {
				AppData.getInstance().setMapOfNodeFilters(new HashMap ());
			}
			if (AppData.getInstance().getMapOfNodeFilters().get(nodeId)==null) {
				AppData.getInstance().getMapOfNodeFilters().put(nodeId, new FilterWrapper());
			}
			// A missing word is stored as "", so this method never returns null for either branch.
			if (AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord()==null) {
				AppData.getInstance().getMapOfNodeFilters().get(nodeId).setSearchWord("");
			}			
			return AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord();
		} 
		// global search word
		else {
			if (AppData.getInstance().getMapSearchWordFilter()==null) {
				AppData.getInstance().setMapSearchWordFilter("");				
			}
			return AppData.getInstance().getMapSearchWordFilter();
		}
	}

	/**
	 * Returns true if there is a previously executed search for this node (that is not empty)
	 * or if any filter is selected. 
	 */
	public final boolean hasActiveFilter () {
		String searchWord3 = getSearchWord2();
		boolean filteringActive = searchWord3!=null && !searchWord3.isEmpty();
		if (!filteringActive) {
			// An option with children counts only through its children's expanded flags, a leaf
			// option through its own; a selected parent whose children are all unselected does not
			// make the result true.
			for (FilterOption fo:(List<FilterOption>)getFilterItems()) {
				// Checked at the start of each pass, so the loop ends at the first option after a
				// selected one is found.
				if (filteringActive) break;

				if(fo.getItems().size() > 0) {
					for (FilterOption fo2:fo.getItems()) {
						if (fo2.expanded) filteringActive = true;
					}				
				}
				else {
					if (fo.expanded) filteringActive = true;
				}
			}
		}
		return filteringActive;
	}

	/**
	 * Filters the ads by the selected filter options and the search word, starts the
	 * asynchronous task that updates the list and updates the filter view counters.
	 */	
	public final void applyFilters() {

		// The stored word for the node, or the global one, replaces the field; when none is stored
		// the field keeps its earlier value.
		if (nodeId!=null && !nodeId.isEmpty()) {
			if (AppData.getInstance().getMapOfNodeFilters()!=null && 
				AppData.getInstance().getMapOfNodeFilters().get(nodeId)!=null &&
				AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord()!=null) {
				searchWord = AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord();
			}
		} else {
			if (AppData.getInstance().getMapSearchWordFilter()!=null) {
				searchWord = AppData.getInstance().getMapSearchWordFilter();
			}
		}
		// This local set holds campaign ids from selected options at both levels; unlike
		// hasActiveFilter, a parent's own expanded flag counts here even when it has children.
		HashSet campaignIds = new HashSet();
		boolean showAll = false;
		for (FilterOption fo:(List<FilterOption>)getFilterItems()) {
			if(fo.expanded) {
				campaignIds.addAll(fo.groupNames);
				showAll = true;
			}
			//second level
			for (FilterOption fo2: (ArrayList<FilterOption>)fo.getItems()) {
				if(fo2.expanded) {
					campaignIds.addAll(fo2.groupNames);
					showAll = true;
				}				
			}
		}
		if(filteredPois == null) filteredPois = new ArrayList();
		filteredPois.clear();
		if(nodePois == null) nodePois = new ArrayList();
		nodePois.clear();
		int nbrPOIFiltered = 0;
		// With a selection, each chosen id is looked up in AdsManager, unknown ids are skipped,
		// and a non-empty search word must appear in the title; a title missing on the ad is
		// fetched and kept on it.
		if(campaignIds.size() > 0) {
			AdCampaign ad;
			for(Object id : campaignIds) {
				ad = AdsManager.getInstance().findAd(id.toString());
				if(ad != null) {
					if(!searchWord.isEmpty()) {
						if (ad.title!=null) {
							// The title is lowercased with the resources locale and the word with
							// the default locale, so a substring match ignores case.
							if (!ad.title.toLowerCase(getResources().getConfiguration().locale).contains(searchWord.toLowerCase())) {
								continue;
							}							
						} else {
							String adTitle = AdsManager.getInstance().getAdTitle(id.toString());
							if (adTitle==null || !adTitle.toLowerCase(getResources().getConfiguration().locale).contains(searchWord.toLowerCase())) {
								continue;
							}
							ad.title = adTitle;
						}
					}
					filteredPois.add(ad);
					nbrPOIFiltered++;
				}
			}
			// update poi-found counter
			if (filterView!=null && filterView.poiFilteredView!=null) {
				filterView.poiFilteredView.setText(""+nbrPOIFiltered);
			}
		}
		else {
			// No selection and no word: filteredPois stays empty, showAll stays false and the
			// count is the whole poiList.
			if(searchWord.isEmpty()) {
				nbrPOIFiltered = poiList.size();
			} else {
				AdCampaign ad;
				// Word only, e.g. "spa" with ads titled "Spa Hotel" and "Bar": filteredPois gets
				// the first ad, the counter shows "1" and showAll becomes true.
				for(Iterator it = poiList.iterator(); it.hasNext();) {
					ad = (AdCampaign)it.next();
					if (ad.title!=null) {
						if(ad.title.toLowerCase(getResources().getConfiguration().locale).contains(searchWord.toLowerCase())) {
							filteredPois.add(ad);						
							nbrPOIFiltered++;
						}	
					} else {
						String adTitle = AdsManager.getInstance().getAdTitle(ad.id);
						if (adTitle!=null && adTitle.toLowerCase(getResources().getConfiguration().locale).contains(searchWord.toLowerCase())) {
							ad.title = adTitle;
							filteredPois.add(ad);						
							nbrPOIFiltered++;
						}
					}

				}
				showAll = true;
			}			
			// update poi-found counter
			if (filterView!=null && filterView.poiFilteredView!=null) {
				filterView.poiFilteredView.setText(""+nbrPOIFiltered);
			}
			
		}
		
		// Three strings passed to the task as nameParts: results, no results and out-of-results
		// labels.
		String[] keys = new String[]{getResources().getString(R.string.search_results),
		    getResources().getString(R.string.search_no_results),
		    getResources().getString(R.string.out_of_search_results)};
		// The task gets the full and the filtered lists, the shared poiItems and adapter, and
		// showAll saying whether any filtering is on.
		MapNodeLoadTask task = new MapNodeLoadTask();
		task.showAll = showAll;
        task.markers = poiItems;
        task.adapter = poiAdapter;
        task.filterKey = nodeId;
        task.allNodes = poiList;
        task.filteredNodes = filteredPois;
        task.nameParts = keys;
        task.execute();
        
		// update clear-filter-button
		if (filterView!=null && filterView.clearButton!=null) {
			// The clear button is shown only while a selection or a search word is active.
			if (showAll) {
				filterView.clearButton.setVisibility(View.VISIBLE);
			} else {
				filterView.clearButton.setVisibility(View.GONE);
			}
		}		
		
		// update poi-found counter
		if (filterView!=null && filterView.poiFilteredView!=null) {
			if(showAll) {
				filterView.poiFilteredView.setVisibility(View.VISIBLE);
			}
			else {
				filterView.poiFilteredView.setVisibility(View.INVISIBLE);
			}			
		}
				
		
	}
	
	/**
	 * Initializes and show the filter view over the appropriate anchor view.
	 * @param anchorView
	 */	
	public final void setupFilterView (LinearLayout anchorView) { 
		// The two popups differ only in the last argument, chosen by nodeMode.
		filterView = nodeMode ? 
				new FilterPopup(this, 0, getFilterItems().size(), AppData.getInstance().getFilterViewPresentation(), true) : 
					new FilterPopup(this, 0, getFilterItems().size(), AppData.getInstance().getFilterViewPresentation(), false);

		int itemHeight;
		boolean filteringActive = false;
		for (FilterOption fo:(List<FilterOption>)getFilterItems()) {
			// Item height in pixels, e.g. 40 at density 2.0 gives 80, set as both rows and columns
			// of every top-level option.
			itemHeight = (int) (filterView.itemHeight * filterView.density);
			fo.rows = fo.columns = itemHeight;
			fo.backgroundRes = 0;

			// Every top-level option is added to the popup's selectedKeys, selected or not.
			filterView.selectedKeys.add(fo);
			if(fo.getItems().size() > 0) {
				for (FilterOption fo2:(ArrayList<FilterOption>)fo.getItems()) {
					if(fo2.expanded) filteringActive = true;
				}				
			}
			else {
				if(fo.expanded) filteringActive = true;
			}
		}			
		String searchWord3 = getSearchWord2();
		filterView.searchField.setText(searchWord3);
		if (!searchWord3.isEmpty()) {
			filteringActive = true;
		}
		// set poi-found counter
		filterView.poiFilteredView.setVisibility(View.INVISIBLE);
		
		// The counter text stored in AppData for the node or globally is shown only when filtering
		// is active and a stored text exists.
		String poiFiltered = null;
		if (nodeId!=null && !nodeId.isEmpty()) {
			if (AppData.getInstance().getMapOfNodeFilters()!=null &&
				AppData.getInstance().getMapOfNodeFilters().get(nodeId)!=null) {
				poiFiltered = AppData.getInstance().getMapOfNodeFilters().get(nodeId).getNbrPOIFiltered();
			}
		} else {
			poiFiltered = AppData.getInstance().getMapPOIFiltered();
		}
		
		if(filteringActive && poiFiltered!=null) {
			filterView.poiFilteredView.setVisibility(View.VISIBLE);
			filterView.poiFilteredView.setText(poiFiltered);
		}
		
		filterView.callback = new DiffResult(this, anchorView, 12) ;
		// Resetting lastTime lets the first search-word change in the new popup count at once.
		clickGuard.lastTime = 0;

		filterView.searchField.addTextChangedListener(new SearchTextWatcher(this, 2));

		int rotation = getResources().getConfiguration().orientation;		
		filterView.show(anchorView, 0);
		// Closing the popup applies the selections made in it and runs a JournalLinkTask on
		// popupMenu.
		filterView.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				applyFilters();
				new JournalLinkTask(popupMenu, 1).execute();

			}
		});

		// update clear-filter-button
		if (filterView!=null && filterView.clearButton!=null) {
			if (filteringActive) {
				filterView.clearButton.setVisibility(View.VISIBLE);
			} else {
				filterView.clearButton.setVisibility(View.GONE);
			}
		}
	}    

	@Override
	public final Drawable getBackgroundDrawable() {
		if(nodeMode) {
			String galleryBGColor = null;
			String galleryFontColor = null;
			String gradientColor = null;
			Node node = AppData.getInstance().getNodeById(nodeId);
			if(node != null) {
				galleryBGColor = node.getGalleryBGColor() != null ? node.getGalleryBGColor(): getGalleryBgColor();
				galleryFontColor= node.getGalleryFontColor() != null ? node.getGalleryFontColor() : getGalleryFontColor();
				gradientColor = node.getGalleryGradientBGColor() != null ? node.getGalleryGradientBGColor() : getGalleryGradientBgColor();
			}
			else {
				galleryBGColor = getGalleryBgColor();
				galleryFontColor = getGalleryFontColor();
				gradientColor = getGalleryGradientBgColor();
			}
			try {
				galleryBgColor = Color.parseColor(galleryBGColor);
			}
			catch(Exception ex) {				
			}
			try {
				this.galleryFontColor = Color.parseColor(galleryFontColor); 
			}
			catch(Exception ex) {				
			}
			try {
				galleryGradientColor = Color.parseColor(gradientColor); 
			}
			catch(Exception ex) {				
			}
			return new ColorDrawable(galleryBgColor);
		}
		return null; 
	}

	/**
	 * Resets all filter properties to initial state (nothing selected).
	 * @param view
	 */
	public void clearFilter (View view) {
		// Both levels are unselected, children first and then the parent itself.
		for (FilterOption fo:(List<FilterOption>)getFilterItems()) {
			if(fo.getItems().size() > 0) {
				for (Iterator it = fo.getItems().iterator(); it.hasNext();) {
					((FilterOption)it.next()).expanded = false;
				}				
			}
			fo.expanded = false;
		}
		// Set before the text change, so the search-word task this change leads to does not filter
		// again; applyFilters at the end does it once.
		skipSearch = true;
		filterView.searchField.setText("");
		if (nodeId!=null && !nodeId.isEmpty()) {
			if (AppData.getInstance().getMapOfNodeFilters()!=null && 
				AppData.getInstance().getMapOfNodeFilters().get(nodeId)!=null &&
				AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord()!=null) {
					// The stored word is emptied only when a wrapper with a word exists; otherwise
					// there is nothing stored to clear.
					AppData.getInstance().getMapOfNodeFilters().get(nodeId).setSearchWord("");
			}
		} else {
			AppData.getInstance().setMapSearchWordFilter("");
		}
		// Notifying and then setting the adapter again redraws the options with their cleared
		// states.
		filterView.gridAdapter.notifyDataSetChanged();
		filterView.itemsGrid.setAdapter(filterView.gridAdapter);
		applyFilters();
	}   

	/**
	 * Opens the clicked ad's page (key is the ad id), at most once a second.
	 */
	@Override
	public final void onItemClick(View view, String key) {
		long enwTime = SystemClock.elapsedRealtime();
		// Clicks at 5000 and 5800 ms: the second is ignored; one at 6100 ms is accepted, being
		// 1100 ms after the last accepted click.
		if (enwTime - lastClickTime > 1000) {
			lastClickTime = enwTime;
			HashMap<String, Object> params = new HashMap<>();
			params.put("adId", key);
			// the click is counted for the ad's campaign (the ad id); the store uploads it
			AdvertisementStatistic statistic = new AdvertisementStatistic(key);
			statistic.setDate(System.currentTimeMillis());
			statistic.incrementClickAdNumber();
			UserCacheDb.getInstance(this).saveAdStatistic(statistic);
			// The ad id travels to the opened page as the "adId" parameter.
			openActivityNode(".hotels.HotelInfoAdvertisementActivity", params);
		}
	}

	/**
	 * Shows the filter view over the filter anchor and starts the task for the action menu.
	 */
	@Override
	public final void onComplete(){
		setupFilterView(filterAnchor);
		new JournalLinkTask(popupMenu, 1).execute();
	}		

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AGActionBarActivity.displayMetrics = getResources().getDisplayMetrics();


		setContentView(R.layout.activity_hotel_poi_recycle_grid_static_nd);

		AGActionBarActivity.displayMetrics = getResources().getDisplayMetrics();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			activityTitle = extras.getString("activityTitle");
			nodeId = extras.getString("nodeId");
			startedBySearch = extras.getBoolean("startedBySearch");
			final String listType = extras.getString("listViewType");
			// "ROND" chooses the circle layout; any other value, or none, the normal one.
			circleList = "ROND".equals(listType);
			nodeMode = true;
			if (nodeId != null) {
				Node node = AppData.getInstance().getNodeById(nodeId);
				if (node != null) {
					// A known node's name replaces the title from the extras.
					activityTitle = node.getName();
					if (node.getLink() != null && node.getLink().getParams() != null) {
						"SPE".equals(node.getLink().getParams().get("type"));
					}
				}
				// store user action 
				ActionLog action = new ActionLog();
				Date now = new Date();
				action.setDate(now.getTime());
				action.setObjecttype(ActionLog.ObjectType.Node);
				action.setObjectAction(ActionLog.ObjectAction.Open);
				action.setObjectId(nodeId);
				UserCacheDb.getInstance(this).saveActionLog(action);
			}
			
			advIds = extras.getStringArrayList("advList");
			speType = extras.getString("speType");
		}

		if(nodeMode) {
			RelativeLayout searchrl = (RelativeLayout)findViewById(R.id.simpleSearchViewRL);		
			searchrl.setVisibility(View.VISIBLE);
			final EditText searchEdt =  (EditText)findViewById(R.id.simpleSearchView);	
			searchEdt.addTextChangedListener(new com.cyrotia.audioguide.ui.activities.hotels.SearchTextWatcher(this, searchEdt, 0));
			// The clear-search flag is consumed once, here.
			if (AppData.getInstance().isClearSearch()) {
				searchWord = "";
				AppData.getInstance().setClearSearch(false);
			}
			searchEdt.setText(searchWord);
			searchEdt.setOnFocusChangeListener(new HintClearFocusListener(searchEdt));
			// nodeMode is set true above, so the search field is always shown and wired.
			searchEdt.setOnEditorActionListener(new EditorActionListener (this, 0));
		}

		if (savedInstanceState == null) {
			File serviceCache = new File(NetworkUtils.getDataPath() + File.separator + "servicesCache.json");
			// Services are offered when a non-empty cache file exists or the device is online;
			// otherwise the services button is hidden.
			if ((serviceCache.exists() && serviceCache.length() != 0) || NetworkUtils.isOnline()) {

				servicesFragment = new CommonServicesFragment();
				servicesFragment.activity = this;
				servicesFragment.cacheFile = serviceCache;

				final FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.serviceListContainer, servicesFragment, "777");
				ft.commit();
			}
			else {
				showServicesButton = false;
			}
		}
		else {
			// On recreation the fragment is found again by tag "777"; if it is absent the null
			// lookup throws and the exception is ignored.
			try {
				FragmentManager fm = getSupportFragmentManager();
				servicesFragment = (CommonServicesFragment) fm.findFragmentByTag("777");
				servicesFragment.activity = this;
			}
			catch(Exception ex) {

			}
		}

		homeButtonEnabled = true;
		menuButtonEnabled = false;


		String title = activityTitle;
		// Without a title from the extras or a node, the special-offers string is used.
		if(title == null) title = getResources().getString(R.string.special_offers);
		setupToolbar(title);	
		initToolbar();
		findViewById(R.id.buttonShowOnMapCV).setVisibility(View.GONE);
		StringBuffer randString = new StringBuffer();
		for (int i = 0; i < 5; i++) {
			int number = random.nextInt(35);
			char ch = "0123456789abcdefghiklmnopqrstuvwxyz".charAt(number);
			randString.append(ch);
		}

		final int column_width = (1 * AGActionBarActivity.displayMetrics.widthPixels );

		// Circle lists use the resource column count, nodeMode uses the zoom state's count, and
		// other lists the normal resource count.
		columnCount = 1;
		if(circleList) {
			columnCount = getResources().getInteger(R.integer.cirle_list_column_number);
		}
		else {  
			if(nodeMode) {
				columnCount = getZoomState().count;
			}
			else {
				columnCount = getResources().getInteger(R.integer.normal_list_column_number);
			}
		}

		distanceNotificationView = (DistancePoiNotificationView) findViewById(R.id.distanceNotificationView);
		// Distance notification changes are routed through UiCallbackHandler with code 2.
		distanceNotificationView.setDistancePoiChangeListener(new UiCallbackHandler(this, 2));
		distanceNotificationView.updateView();	


		recyclerView = (RecyclerView) findViewById(R.id.poiGridRecyclerView);
		recyclerView.setNestedScrollingEnabled(false);
		gridLayoutManager = new GridLayoutManager(HotelInfoAdvertisementsGridActivity.this, this.columnCount);
		gridLayoutManager.setSmoothScrollbarEnabled(true);
		
		for (Iterator it = poiItems.iterator(); it.hasNext();) {
			((AdCampaign)it.next()).priority = 4;
		}

		// Span sizes come from HotelSpanSizeLookup with code 0.
		gridLayoutManager.setSpanSizeLookup(new HotelSpanSizeLookup(this, 0));
		recyclerView.setLayoutManager(gridLayoutManager);
		
		clickGuard = new ClickTracker();
		clickGuard.lastTime = 0;

	}

	@Override
	public final void onStart() {
		super.onStart();

		// With advIds, a new list of matching ads is built; without, allPois is the AdsManager.ads
		// list itself.
		if(advIds != null) {
			AdsManager.getInstance();
			List ads = AdsManager.ads;
			List result = new ArrayList();

			if(advIds != null) {
				AdCampaign element;				
				for(Iterator it = ads.iterator(); it.hasNext();) {
					element = (AdCampaign)it.next();
					if(advIds.contains(element.id)) {
						result.add(element);
					}
				}
			}
			allPois = result;
		}
		else {
			AdsManager.getInstance();
			allPois = AdsManager.ads;
		}

		// Half the spacing on each side of the grid.
		recyclerView.setPadding(AGActionBarActivity.spacingPx / 2, 0, AGActionBarActivity.spacingPx / 2, 0);
		if(AGActionBarActivity.screenSize == 0) {
			RelativeLayout searchrl = (RelativeLayout)findViewById(R.id.simpleSearchViewRL);
			ViewGroup.LayoutParams params = searchrl.getLayoutParams();
			// On screen size 0 the search bar is 40 dp high, e.g. 80 px at density 2.0.
			params.height = (int) (AGActionBarActivity.displayMetrics.density * 40);
		}

		int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		int navigationBarHeight = 0;
		if (resourceId > 0) {
			navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
		}

		ZoomState zoomState = getZoomState();
		// The zoom state keeps the column count chosen in onCreate.
		zoomState.count = columnCount;

		// shrink the item size when the columns and their spacing do not fit the screen width
		float width = zoomState.zoom * columnCount;
		int spacing = (columnCount + 1) * AGActionBarActivity.spacingPx;
		if (width + spacing > AGActionBarActivity.displayMetrics.widthPixels) {
			// E.g. width 1080 px, spacing 16, 3 columns, zoom 400: 1200 plus 64 is over 1080, so
			// zoom becomes (1080 - 64) / 3 = 338 with integer division.
			zoomState.zoom = (AGActionBarActivity.displayMetrics.widthPixels - spacing) / columnCount;
		}

		List tmpPoiList = allPois;
		if(speType != null && !speType.equals("ALL")){
			List tmpList = new ArrayList();
			AdCampaign ad = null;
			for (Iterator it=tmpPoiList.iterator(); it.hasNext();) {
				ad = (AdCampaign)it.next();
				if (speType.equals(ad.speType))  {
					tmpList.add(ad);
				}
			}
			tmpPoiList = tmpList;
		}		
		poiList = tmpPoiList;

		// This local map, not the field, is published through the static PoiAdapter.distanceTexts,
		// so every PoiAdapter reads it.
		HashMap distanceTexts = new HashMap ();
		campaignIds = new ArrayList ();
		for(Iterator it = poiList.iterator(); it.hasNext();) {
			AdCampaign ad = (AdCampaign)it.next();
			// get distances to pois
			String destination2 = null;
			// Each ad id must parse as an integer, or parseInt throws NumberFormatException.
			campaignIds.add(Integer.parseInt(ad.id));
			// An ad with a landing other than "node" measures to its landing poi; user-defined
			// pois and an unknown location get no text.
			if(ad.landing != null && !ad.landing.equals("node")) {
				// distance to the landing poi
				String source_id = ad.landing;
				PoiItem destination = AppData.getInstance().getDestinationPoiById(source_id);
				if(destination != null) {
					LatLng source = AppData.getInstance().getDistanceLocation();
					if (source != null && !destination.poi.isUserDefined()) {
						double distanceMeters = GeoUtils.distance(
								destination.location.getLat(), destination.location.getLng(), 
								source.getLat(), source.getLng());
						distanceBuilder.delete(0, distanceBuilder.length());
						distanceBuilder.append("");
						// 2345.6 m gives 2 km and 345 m, "2" km " 345" m; 1000.4 m gives only the
						// km part; under 1 m gives an empty text.
						int lenMeters = 1000;
						int distanceInKm = (int) (distanceMeters / lenMeters);
						int distanceInM = (int) (distanceMeters % lenMeters);
						if (distanceInKm > 0) {
							distanceBuilder.append(distanceInKm);
							distanceBuilder.append(kmUnit);
							distanceBuilder.append(" ");
						}
						if (distanceInM > 0) {
							distanceBuilder.append(distanceInM);
							distanceBuilder.append(meterUnit);
						}
						destination2 = distanceBuilder.toString();
					}						
				}				
			}
			else {
				// distance to the nearest target poi
				List nodeItems = new ArrayList ();					
				// Otherwise the nearest of the ad's target pois is used, skipping targets not
				// found in the destination.
				for(Iterator itn = ad.getTargetIds().iterator(); itn.hasNext();) {
					PoiItem p = AppData.getInstance().getDestinationPoiById((String)itn.next());
					if(p != null) nodeItems.add(p);
				}						
				if(!nodeItems.isEmpty()) {
					LatLng source = AppData.getInstance().getDistanceLocation();
					if (source != null) {
						LatLng dest;
						// Sentinel: a result still at this value means no target was measured.
						double nearest = 100000000;
						double temp;
						for (Iterator itp = nodeItems.iterator(); itp.hasNext();) {
							PoiItem p = (PoiItem)itp.next();
							dest = p.location;
							temp = GeoUtils.distance(
									dest.getLat(), dest.getLng(), 
									source.getLat(), source.getLng());
							if (temp < nearest) {
								nearest = temp;
							}
						}
						if(nearest < 100000000) {
							distanceBuilder.delete(0, distanceBuilder.length());
							distanceBuilder.append("");
							int lenMeters = 1000;
							int distanceInKm = (int) (nearest / lenMeters);
							int distanceInM = (int) (nearest % lenMeters);
							if (distanceInKm > 0) {
								distanceBuilder.append(distanceInKm);
								distanceBuilder.append(kmUnit);
								distanceBuilder.append(" ");
							}
							if (distanceInM > 0) {
								distanceBuilder.append(distanceInM);
								distanceBuilder.append(meterUnit);
							}
							destination2 = distanceBuilder.toString();
						}
					}				
				}				
			}
			// Only ads with a computed distance get an entry, keyed by ad id.
			if(destination2 != null) distanceTexts.put(ad.id, destination2);
		}
		// The adapter reads the shared poiItems, reports clicks to onItemClick and uses the
		// grid_item_nd layout without editing.
		PoiAdapter adapter2 = new PoiAdapter();
		adapter2.items = poiItems;
		adapter2.listener = this;
		adapter2.density = AGActionBarActivity.displayMetrics.density;
		adapter2.staticLayout = true;
		adapter2.gradientColor = galleryGradientColor;
		adapter2.fontColor = galleryFontColor;
		PoiAdapter.distanceTexts = distanceTexts;
		adapter2.layoutRes = R.layout.grid_item_nd;
		adapter2.editable = false;
		adapter2.zoomState = zoomState;
		poiAdapter = adapter2;
		recyclerView.setAdapter(poiAdapter);
		// Called only after the adapter is set, since the load task is given poiAdapter.
		applyFilters();

		recyclerView.post(new UiTaskRunner(this, 7));

		// Toolbar item 1 shows a full or empty filter icon depending on hasActiveFilter.
		if (popupMenu!=null) {
			// update the filter icon in the toolbar
			if (hasActiveFilter()) {
				popupMenu.setItemIcon(1, R.drawable.filter_128_gold_complete);
			} else {
				popupMenu.setItemIcon(1, R.drawable.filter_128_gold_empty);
			}
			popupMenu.adapter.notifyDataSetChanged();
			popupMenu.itemList.setAdapter(popupMenu.adapter);
		}

	}

	/** Finds the toolbar views this grid uses beside the title: the filter popup's anchor. */
	public final void initToolbar() {
		filterAnchor = (LinearLayout) findViewById(R.id.filter_anchor);
	}

	/**
	 * Empties the field; when started by a search it goes back, otherwise searchAds stores the
	 * empty word and shows all ads again.
	 */
	public void clearAds (View view) {
		EditText searchEdt = (EditText)findViewById(R.id.simpleSearchView);
		searchEdt.setText("");
		if(startedBySearch) {
			onBackPressed();
			return;
		}
		searchAds(view);        
	} 	

	public void onclickAds(View v) {	
	}

	public void clearSearch(View v) {
		clearAds(v);
	}

	/**
	 * Dismissing the popup fires its dismiss listener, which applies the filters.
	 */
	public void hideFilter (View view) {
		if (filterView!=null) {
			filterView.popupWindow.dismiss();
		}
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_back_in,R.anim.move_back_out); 
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();	
	}

	@Override
	public final void onStop() {
		super.onStop();
		if(gridLayoutManager != null) {    			
			// Saves the first visible item when the activity leaves the screen.
			scrollPosition = gridLayoutManager.findFirstVisibleItemPosition();    			    			   		
		}
	}

	@Override
	@EventHandler
	public void onAsyncTaskResult( final TaskEvent rdr ) {
		super.onAsyncTaskResult(rdr);

		// Only the search-word task result is handled here; other messages are left to the
		// superclass.
		if ( rdr.message.equals( "Executed TaskHandleQuickClickOnSearchWord" ) ) {
			if(!skipSearch) applyFilters();
			else skipSearch = false;
			clickGuard.lastTime = 0;
		}		
	}

	public void showOnMap(View v) {   
		Intent intent = new Intent(this, FastMapActivity.class);
		Bundle extras= new Bundle();

		extras.putInt("key_route_id", 0);
		extras.putString("nodeId", nodeId);
		extras.putStringArrayList("poiList", advIds);
		// The filter flag is added only when filtering is active; otherwise the extra is absent.
		if (hasActiveFilter()) {
			extras.putBoolean("isFilterAppliedForNode", true);
		}
		intent.putExtras(extras);
		startActivity(intent);
	}

	public void setType(View v) {

	}

	/**
	 * Dismissing first applies the current selections; any value other than "grid" is switched to
	 * "grid", then the popup is built again with the new presentation.
	 */
	public void switchFilterView (View rootView) {
		if (filterView!=null) {
			filterView.popupWindow.dismiss();
			if (AppData.getInstance().getFilterViewPresentation().equals("grid")) {
				AppData.getInstance().setFilterViewPresentation("list");
			} else {
				AppData.getInstance().setFilterViewPresentation("grid");
			}
			setupFilterView(filterAnchor);
		}
	}

	public void searchPois(View v) {        	    	
		searchAds(v);
	}

	public void searchAds(View v) {  
		EditText searchEdt = (EditText)findViewById(R.id.simpleSearchView);	
		// Trimmed, so "  spa " is stored and matched as "spa".
		final String searchWord3 = searchEdt.getText().toString().trim();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden and focus dropped before filtering.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		searchEdt.clearFocus();
		// The trimmed word is stored in the wrapper for nodeId, creating missing entries first,
		// or as the global search word when there is no node, and then applied.
		if (nodeId!=null && !nodeId.isEmpty()) {
		if (AppData.getInstance().getMapOfNodeFilters()==null) {
			AppData.getInstance().setMapOfNodeFilters(new HashMap ());
		}
		if (AppData.getInstance().getMapOfNodeFilters().get(nodeId)==null) {
			AppData.getInstance().getMapOfNodeFilters().put(nodeId, new FilterWrapper());
		}
		if (AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord()==null) {
			AppData.getInstance().getMapOfNodeFilters().get(nodeId).setSearchWord("");
		}
		AppData.getInstance().getMapOfNodeFilters().get(nodeId).setSearchWord(searchWord3);
		} else {
			AppData.getInstance().setMapSearchWordFilter(searchWord3);
		}
		applyFilters();

	}

	public void showOnMapOrAnimation(View v) {  
		// The shared click animation starts before the map opens.
		v.startAnimation(AGActionBarActivity.clickAnimation);
		showOnMap(v);
	}


}
