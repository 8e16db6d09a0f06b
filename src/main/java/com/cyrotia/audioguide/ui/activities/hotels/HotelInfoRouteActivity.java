/*
 * Shows a route's POIs as map markers, narrows them with tag filters, price categories and a
 * search word, and hosts a sound recorder panel. onCreate reads the target POI, node and POI list
 * from the intent and wires the recorder, and onStart rebuilds the default POI list for the
 * current UTC day before running the filter pass. getFilters2 lazily builds filter options from a
 * pruned clone of the cached POI tag tree, either in the node's FilterWrapper or in the app-wide
 * map filter list. showFilteredPois combines those options with the stored search word and redraws
 * the map fragment's markers. The search, clear and latch handlers store state in AppData and then
 * re-run that pass, and loadFavoriteCounts shows favorites instead when favorites mode is on.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.filter.FilterOption;
import app.guide.PoiItem;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.tasks.MapMarkerThumbsTask;
import app.tasks.TaskEvent;
import clicks.ClickTracker;
import environment.NetworkUtils;
import recorder.ActionHandler;
import events.EventHandler;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.FilterWrapper;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.favorites.FavoritesHelper;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.RouteActivity;
import com.cyrotia.audioguide.ui.components.VtmMapViewAdapter;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.text.similarity.LevenshteinDistance;

public class HotelInfoRouteActivity extends RouteActivity {


	public static final int DEFAULT_MODE2 = 0;

	static {
		new AtomicInteger(1);
	}

	/**
	 * Id from the intent's "poiId" extra; while it is set, onStart neither rebuilds the POI lists
	 * nor runs the filter pass.
	 */
	public String  targetPoiId;
	/**
	 * Node id from the "nodeId" extra; when it is non-null and non-empty, filters, latch and
	 * search word live in that node's FilterWrapper in AppData, otherwise in the app-wide map
	 * filter and map search word.
	 */
	public String  nodeId;
	/**
	 * Ids from the "poiList" extra; getFilters2 prunes the tag tree to these ids and calls isEmpty
	 * on the list, so onCreate puts an empty list in place when the extra is missing.
	 */
	public ArrayList  poiIds;
	/**
	 * Items added in the same order as poiIds by onStart; when no filter applies the pass shows
	 * these, and it looks ids up through AppData only when this list is null.
	 */
	public ArrayList <PoiItem> routePois;
	/**
	 * True when the intent carried no "poiList"; onStart then refills poiIds and routePois on each
	 * start.
	 */
	public boolean usesDefaultPois = false;

	/**
	 * Stopped in onPause, so a recording does not carry on while the screen is paused.
	 */
	public ActionHandler soundRecorder;
	public CardView soundRecorderCard;
	public ImageView closeSoundRecorder;
	public ImageView recordStartImage, recordStopImage;
	public Chronometer recordProgress;
	public ImageButton recordIndicator;

	public boolean pendingRefresh = false;

	public LatLng mapCenter = null;


	/**
	 * Before the base setup, the marker thumbnail task starts when the image cache is empty and
	 * either the network is connected or the current destination's entry in the "citiesViewMode"
	 * map equals "100". Any exception in that check is swallowed, so screen creation goes on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			if (AppData.getInstance().getImagesFromCacheSize() == 0 ) {
				HashMap<String, String> cityViewModes = AppPreferences.sInstance.getStringMap("citiesViewMode");
				if (NetworkUtils.isConnected() ||
						(cityViewModes.get(AppPreferences.sInstance.getDestinationId()) != null && cityViewModes.get(AppPreferences.sInstance.getDestinationId()).equals("100"))) {
					new MapMarkerThumbsTask().execute();
				}

			}
		} catch (Exception e) {
		}
		super.onCreate(savedInstanceState);
		
		// The intent extras are read only after the base onCreate returns.
		this.targetPoiId = this.getIntent().getStringExtra("poiId");
		this.nodeId = this.getIntent().getStringExtra("nodeId");
		
		this.poiIds = this.getIntent().getStringArrayListExtra("poiList");
		ArrayList ids = new ArrayList();
		Set initialPoiIdsSet = new HashSet();
		// Without a "poiList" extra the screen works in default mode with empty lists, which
		// onStart fills.
		if (this.poiIds == null) {
			this.usesDefaultPois = true;
			this.poiIds = new ArrayList();
			this.routePois = new ArrayList();
			if (this.targetPoiId == null && savedInstanceState == null) {
				boolean isJournal = this instanceof JournalPlaybackActivity;
			}
		}
		new ClickTracker().lastTime = 0L;

		this.closeSoundRecorder = findViewById(R.id.closeSoundRecorder);
		this.soundRecorderCard = findViewById(R.id.soundRecorder);
		recordStartImage = findViewById(R.id.recordStartImage);
		recordStopImage = findViewById(R.id.recordStopImage);
		recordProgress = findViewById(R.id.recordProgress);
		recordIndicator = findViewById(R.id.recordIndicator);
		// The record indicator starts disabled.
		recordIndicator.setEnabled(false);
		closeSoundRecorder.setImageResource(R.drawable.ic_cancel_white);
		// The recorder gets the start and stop images, then its listener, then init().
		soundRecorder = new ActionHandler(this, recordStartImage, recordStopImage, null);
		soundRecorder.listener = new RouteRecordingListener(this);
		soundRecorder.init();

		// The close icon on the recorder card uses RouteClickListener.
		closeSoundRecorder.setOnClickListener(new RouteClickListener(this));
		// The search and filter controls call this screen's handlers, which the plain route screen
		// that shares the layout lacks.
		findViewById(R.id.routeSearchPanel).setVisibility(View.VISIBLE);
	}


	/**
	 * Only when no target POI is set are the default POIs rebuilt and the filter pass run; the
	 * one-time map hint is checked on every start.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (this.targetPoiId == null) {
			if (this.usesDefaultPois) {
				this.poiIds.clear();
				this.routePois.clear();

				//prepare system day
				long systemDay = HotelInfoRouteActivity.toNoonUtcMillis(new Date().getTime());

				for (PoiItem item : AppData.getInstance().getPOIs(true)) {
					if (item != null) {
						// A user-defined POI's id is parsed as a millisecond timestamp; it is kept
						// only when it lies less than 12 hours (43200000 ms) from today's UTC
						// noon, that is on the current UTC day, and its id is not in the
						// minus-temporal list.
						if (item.poi.isUserDefined()) {
							if (Math.abs(systemDay - Long.parseLong(item.poi.getId())) < 43200000L &&
									!AppData.getInstance().getUserPOIsMinusTemporal().contains(item.poi.getId())) {
								this.poiIds.add(item.poi.getId());
								this.routePois.add(item);
							}
						} else if (!AppData.getInstance().getUserPOIsMinusTemporal().contains(item.poi.getId())) {
							this.poiIds.add(item.poi.getId());
							this.routePois.add(item);
						}
					}
				}
				ArrayList<PoiItem> toRemove = new ArrayList<PoiItem>();
				// Extra temporal items are added under the same day and exclusion rules, and
				// skipped when their id is already listed.
				for (PoiItem item : AppData.getInstance().getUserPOIsPlusTemporal()) {
					if (Math.abs(systemDay - Long.parseLong(item.poi.getId())) < 43200000L &&
							!AppData.getInstance().getUserPOIsMinusTemporal().contains(item.poi.getId()) && !this.poiIds.contains(item.poi.getId())) {
						this.poiIds.add(item.poi.getId());
						this.routePois.add(item);
					} else if (this.poiIds.contains(item.poi.getId())) {
						toRemove.add(item);
					}
				}
				if (!toRemove.isEmpty())
					AppData.getInstance().getUserPOIsPlusTemporal().removeAll(toRemove);
			}
			// noFilter is an inherited field; when it is set, the markers are left as they are.
			if (!this.noFilter) {
				showFilteredPois();
			}
		}

		// The hint runs at most once per install, unless the intent opens my routes, my points or
		// the "my_plans" background node.
		if (!((SharedPreferences) AppPreferences.sInstance.source).getBoolean("was_geo_map_help_shown", false)) {
			String mapToCall = getIntent().getStringExtra("backgroundNodeId");
			if (!getIntent().getBooleanExtra("my_routes_key", false) && !getIntent().getBooleanExtra("my_points_key", false)
					&& (mapToCall == null || mapToCall.equals("my_plans") == false)) {
				((SharedPreferences) AppPreferences.sInstance.source).edit().putBoolean("was_geo_map_help_shown", true).apply();
				// hintList is inherited; when it is null or empty it is replaced by a new empty
				// list before hint 0 is shown.
				if (hintList == null || hintList.isEmpty()) {
					hintList = new ArrayList();
				}
				showHintAt(0);
			}
		}
	}

	/**
	 * The filter pass: the POIs that the selected filters (united, or intersected by the node's
	 * latch) and the search word leave are shown as the map's markers. Index 0 of the result holds
	 * their count and index 1 is 1 when a filter was applied.
	 */
	public final int[] showFilteredPois() {
		String searchWord;
		int searchOptionsCount;

		// Only a node's FilterWrapper carries the latch. The search word falls back to "" in each
		// branch, so the later isEmpty checks never meet null.
		boolean doesLatchIsIntersect = false;
		if (nodeId != null && !nodeId.isEmpty()) {
			if (AppData.getInstance().getMapOfNodeFilters() != null && AppData.getInstance().getMapOfNodeFilters().get(nodeId) != null) {
				doesLatchIsIntersect = AppData.getInstance().getMapOfNodeFilters().get(nodeId).isLatchIsIntersect();
				searchWord = AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord() != null ? AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord() : "";
			} else {
				searchWord = "";
			}

		} else {
			doesLatchIsIntersect = false;
			searchWord = AppData.getInstance().getMapSearchWordFilter() != null ? AppData.getInstance().getMapSearchWordFilter() : "";
		}
		searchOptionsCount = 0;
		boolean appliedFilters = false;
		ArrayList<PoiItem> visiblePois = new ArrayList<PoiItem>();
		Set<String> allowedPois = new HashSet<>();

		// Intersect mode: the first selected option seeds the set and each later one keeps only
		// the shared ids. Example: selected sub-filters {a,b,c} then {b,d} leave {b}.
		if (doesLatchIsIntersect) {
			boolean emptySet = true;
			for (FilterOption topLevelFilter : (List<FilterOption>) getFilters2()) {
				if (topLevelFilter != null) {
					// This branch covers top-level options that are unselected or have sub-items,
					// and only their selected sub-items count. A selected option without sub-items
					// counts itself in the else branch.
					if (!topLevelFilter.selected || !topLevelFilter.getItems().isEmpty()) {
						if (!topLevelFilter.getItems().isEmpty()) {
							for (FilterOption subFilter : topLevelFilter.getItems()) {
								if (subFilter != null && subFilter.selected) {
									appliedFilters = true;
									if (emptySet) {
										allowedPois.addAll(subFilter.poiIds);
										emptySet = false;
									} else {
										allowedPois.retainAll(subFilter.poiIds);
									}
									// This break leaves only the sub-filter loop; later retainAll
									// calls keep the empty set empty.
									if (allowedPois.isEmpty()) break;
								}
							}
						}
					} else if (!topLevelFilter.tag.equals(nodeId + "_pricecategory")) {
						appliedFilters = true;
						if (emptySet) {
							allowedPois.addAll(topLevelFilter.poiIds);
							emptySet = false;
						} else {
							allowedPois.retainAll(topLevelFilter.poiIds);
						}
						if (allowedPois.isEmpty()) break;
					}
				}
			}
		} else {
			// Union mode: ids of every selected option without sub-items and of every selected
			// sub-item are added together.
			for (FilterOption topLevelFilter : (List<FilterOption>) getFilters2()) {
				if (topLevelFilter != null && topLevelFilter.selected && topLevelFilter.getItems().isEmpty() && !topLevelFilter.tag.equals(nodeId + "_pricecategory")) {
					allowedPois.addAll(topLevelFilter.poiIds);
					appliedFilters = true;
				}
				for (FilterOption subFilter : topLevelFilter.getItems()) {
					if (subFilter != null && subFilter.selected) {
						allowedPois.addAll(subFilter.poiIds);
						appliedFilters = true;

					}
				}
			}
		}
		// In special mode with nothing applied, the "sight" option is marked selected and its POIs
		// are used, so the selection persists into later passes.
		if (AppData.getInstance().isMapFilterInSpecialMode() && !appliedFilters) {
			for (FilterOption topLevelFilter : (List<FilterOption>) getFilters2()) {
				if (topLevelFilter != null && topLevelFilter.tag.equals("sight")) {
					topLevelFilter.selected = true;
					allowedPois.addAll(topLevelFilter.poiIds);
					appliedFilters = true;
					break;
				}
			}

		}

		// A non-empty id set shows those POIs. With no filter applied, the route POIs (or poiIds
		// looked up when routePois is null) are shown. With filters applied but an empty set,
		// nothing is shown and the count is 0.
		if (allowedPois.size() > 0) {
			for (PoiItem poiItem : (Collection<PoiItem>) AppData.getInstance().getPOIs(allowedPois)) {
				boolean isValid = false;
				if (!searchWord.isEmpty()) {
					if (poiItem.poi.getTitle() != null && !poiItem.poi.getTitle().trim().isEmpty()) {
						String keyword2 = poiItem.poi.getTitle().trim().toLowerCase(getResources().getConfiguration().locale);
						// A title matches by substring. Fuzzy matching is tried only when the word
						// has a space after its first character or is longer than 4 characters, so
						// "muse" uses substring only. The title is lowercased with the configured
						// locale and the word with the default locale.
						if (keyword2.contains(searchWord.toLowerCase()) ||
								(searchWord.indexOf(" ") > 0 || searchWord.length() > 4) && fuzzyWordMatch(searchWord.toLowerCase(), keyword2)) {
							isValid = true;
						}
					}
				} else {
					isValid = true;
				}
				if (isValid) {
					visiblePois.add(poiItem);
					searchOptionsCount++;
				}
			}
		} else if (!appliedFilters) {
			if (this.routePois != null) {
				for (PoiItem poiItem : this.routePois) {
					boolean isValid = false;
					if (!searchWord.isEmpty()) {
						if (poiItem.poi.getTitle() != null && !poiItem.poi.getTitle().trim().isEmpty()) {
							String keyword2 = poiItem.poi.getTitle().trim().toLowerCase(getResources().getConfiguration().locale);
							if (keyword2.contains(searchWord.toLowerCase()) ||
									(searchWord.indexOf(" ") > 0 || searchWord.length() > 4) && fuzzyWordMatch(searchWord.toLowerCase(), keyword2)) {
								isValid = true;
							}
						}
					} else {
						isValid = true;
					}
					if (isValid) {
						visiblePois.add(poiItem);
						searchOptionsCount++;
					}
				}
			} else {
				for (PoiItem poiItem : (Collection<PoiItem>) AppData.getInstance().getPOIs(this.poiIds)) {
					boolean isValid = false;
					if (!searchWord.isEmpty()) {
						if (poiItem.poi.getTitle() != null && !poiItem.poi.getTitle().trim().isEmpty()) {
							String keyword2 = poiItem.poi.getTitle().trim().toLowerCase(getResources().getConfiguration().locale);
							if (keyword2.contains(searchWord.toLowerCase()) ||
									(searchWord.indexOf(" ") > 0 || searchWord.length() > 4) && fuzzyWordMatch(searchWord.toLowerCase(), keyword2)) {
								isValid = true;
							}
						}
					} else {
						isValid = true;
					}
					if (isValid) {
						visiblePois.add(poiItem);
						searchOptionsCount++;
					}
				}
			}
		}
		// The previously highlighted marker is given the empty drawable before lastPoiId is
		// cleared.
		if (this.mapFragment.lastPoiId != null && this.mapFragment.poiMarkers != null) {
			Marker marker = (Marker) this.mapFragment.poiMarkers.get(this.mapFragment.lastPoiId);
			if (marker != null) {
				Drawable mapMarker = this.mapFragment.getResources().getDrawable(com.vontobelcoaching.guide.R.drawable.empty);
				(((VtmMapViewAdapter) this.mapFragment.mapView)).updateMarkerDrawable(marker, mapMarker);
			}
		}
		this.mapFragment.lastPoiId = null;
		this.mapFragment.poiList = visiblePois;
		// A selection whose POI is no longer visible is dropped.
		if (this.mapFragment.selectedPoiId != null && !visiblePois.contains((Object) AppData.getInstance().getPoiById(this.mapFragment.selectedPoiId))) {
			this.mapFragment.selectedPoiId = null;
		}
		// The fragment's markers are cleared first and only the filtered POIs are drawn, as the
		// city map's pass does.
		this.mapFragment.clearMarkers(this.mapFragment.mapView);
		for (PoiItem poiItem : visiblePois) {
			this.mapFragment.addPoiMarker(this.mapFragment.mapView, poiItem, false);
		}
		this.mapFragment.updateHotelMarker();
		// The count toast appears only when a filter or search word was active.
		if (appliedFilters || !searchWord.isEmpty()) {
			Toast.makeText(this.getApplicationContext(), this.getString(R.string.found) + " " + this.getString(R.string.objects) + " " + searchOptionsCount, Toast.LENGTH_SHORT).show();
		}
		return new int[] {searchOptionsCount, appliedFilters ? 1 : 0};
	}

	/**
	 * Handler for the search button: it stores the trimmed text and redraws.
	 */
	public void searchWord(View view) {
		storeSearchWord(((EditText) findViewById(R.id.searchWordText)).getText().toString().trim());
		// For screen sizes other than 0, and for size 1 when not in portrait, this goes through
		// loadFavoriteCounts, which outside favorites mode runs the same filter pass.
		if (AGActionBarActivity.screenSize != 0 && (AGActionBarActivity.screenSize != 1 || this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
			loadFavoriteCounts();
			return;
		}
		showFilteredPois();
	}

	/**
	 * Stores the word where the filter pass reads it: in the node's filter when a node is set,
	 * otherwise as the map's search word.
	 */
	public final void storeSearchWord(String word) {
		if (nodeId != null && !nodeId.isEmpty()) {
			getFilters2(); // makes the node's filter when it is missing
			AppData.getInstance().getMapOfNodeFilters().get(nodeId).setSearchWord(word);
		} else {
			AppData.getInstance().setMapSearchWordFilter(word);
		}
	}

	/**
	 * Clears only second-level selections; top-level options keep their selected state.
	 */
	public void cancelSubFilter(View view) {
		for (FilterOption topLevelFilter : (List<FilterOption>) getFilters2()) {
			if (topLevelFilter != null) {
				for (FilterOption subFilter : topLevelFilter.getItems()) {
					if (subFilter != null) subFilter.selected = false;
				}
			}
		}
		showFilteredPois();
	}

	public void hideFilter(View view) {
	}

	public void intersectOrUnionObjects(View view) {
		// Only a node's filter has the latch: without a node the pass always unites.
		if (nodeId != null && !nodeId.isEmpty()) {
			getFilters2(); // makes the node's filter when it is missing
			FilterWrapper filterWrapper = AppData.getInstance().getMapOfNodeFilters().get(nodeId);
			filterWrapper.setLatchIsIntersect(!filterWrapper.isLatchIsIntersect());
		}
		showFilteredPois();
	}

	/**
	 * Empties both the field and the stored word, so the next pass shows unsearched results.
	 */
	public void clearSearch(View view) {
		((EditText) findViewById(R.id.searchWordText)).setText("");
		storeSearchWord("");
		showFilteredPois();
	}

	public void showNotebook(View view) {
	}

	/**
	 * Keeps the UTC date of the timestamp and sets the time to 12:00:00.000 UTC; a timestamp at
	 * 23:59 UTC maps to noon of that same day, so any instant of that day lies within 12 hours of
	 * the result.
	 */
	public static Long toNoonUtcMillis(long timestamp) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(timestamp);
		c.setTimeZone(TimeZone.getTimeZone("UTC"));
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Splits both strings on single spaces and compares every source word with every target word.
	 * Words under 5 characters must be equal; lengths 5–7 allow edit distance 1, 8–10 allow 2, and
	 * over 10 allow 3. Each matching pair counts, and it succeeds once the count reaches the
	 * smaller word count. Example: "grand hotel" against "grnd hotel": needed 2, "grand"~"grnd"
	 * (distance 1) and "hotel"="hotel" give 2.
	 */
	public static boolean fuzzyWordMatch(String source, String target) {
    boolean val = false;
		String[] source_array = source.split(" ");
		String[] target_array = target.split(" ");

		int words_count_needed = source_array.length < target_array.length?source_array.length:target_array.length;
		int matches = 0;

		for(int k=0;k<source_array.length; k++) {
			int source_word_len = source_array[k].length();
			for(int j=0; j< target_array.length; j++) {
				if (source_word_len < 5) {
					if (source_array[k].equals(target_array[j]) && ++matches >= words_count_needed)
							return true;
				}
				else if (source_word_len >=5 && source_word_len <=7) {
					if (LevenshteinDistance.getDefaultInstance().apply(source_array[k],target_array[j]) < 2 && ++matches >= words_count_needed)
								return true;
				}
				else if (source_word_len >=8 && source_word_len <=10) {
					if (LevenshteinDistance.getDefaultInstance().apply(source_array[k],target_array[j]) < 3 && ++matches >= words_count_needed)
						return true;
				}
				else if (source_word_len > 10) {
					if (LevenshteinDistance.getDefaultInstance().apply(source_array[k],target_array[j]) < 4 && ++matches >= words_count_needed)
						return true;
				}
			}
		}
		return val;
	}


	/**
	 * Turns the child tags of a tag tree into filter options, each holding its direct POI ids and
	 * sub-options for its own child tags. They go to the app-wide list when parentNodeId is null
	 * or empty, otherwise to that node's FilterWrapper, which must already exist.
	 */
	public final void addTagFilters(String parentNodeId, final PoiTagIndex topPoiTagIndex) {

				// Without a parent node, a "my files" option tagged "userThisDayComments" is added
				// first, holding the comment ids UserDb returns for today's UTC noon, and only
				// when there are any.
				if (parentNodeId == null || parentNodeId.isEmpty()) {
					long systemDay = HotelInfoRouteActivity.toNoonUtcMillis(new Date().getTime());
					List<String> commentsIdList = null;
					if (UserDb.getInstance(AGApplication.context) != null)
						commentsIdList = UserDb.getInstance(AGApplication.context).getCommentIdsByDateAttachNotNull(systemDay);
					if (commentsIdList != null && !commentsIdList.isEmpty()) {
						FilterOption superMegaFilterOption = new FilterOption();
						superMegaFilterOption.key = null;
						superMegaFilterOption.name = this.getResources().getString(com.vontobelcoaching.guide.R.string.my_files);
						superMegaFilterOption.tag = "userThisDayComments";

						superMegaFilterOption.poiIds = commentsIdList;
						AppData.getInstance().getMapFilter().add(superMegaFilterOption);
					}
				}

				if (!topPoiTagIndex.getChildTags().isEmpty()) {

					for (String tag : topPoiTagIndex.getChildTags().keySet()) {

						PoiTagIndex poiTagIndex = topPoiTagIndex.getChildTags().get(tag);

						FilterOption filterOption = new FilterOption();
						filterOption.key = poiTagIndex.getDictionaryNodeId();
						//check if price category
						if (poiTagIndex.getPriceCategoryIndex() != null) {
							filterOption.priceCategories = new ArrayList<FilterOption>();
							for (int i = 1; i < 6; i++) {
								if (poiTagIndex.getPriceCategoryIndex() != null && poiTagIndex.getPriceCategoryIndex().get(i) != null) {
									filterOption.priceCategories.add(createPriceFilter(tag, i, new ArrayList<String>((Collection<String>) poiTagIndex.getPriceCategoryIndex().get(i))));
								} else
									filterOption.priceCategories.add(createPriceFilter(tag, i, null));
							}
						}
						// The display name comes from the dictionary node the tag index refers to.
						filterOption.name = AppData.getInstance().getNodeById(poiTagIndex.getDictionaryNodeId()).getName();
						filterOption.tag = tag;
						filterOption.poiIds = new ArrayList<String>(poiTagIndex.getPoiIds());

						// Each grandchild tag becomes a sub-option; deeper levels are not turned
						// into options.
						for (String sub1 : poiTagIndex.getChildTags().keySet()) {
							PoiTagIndex poiTagIndex1 = poiTagIndex.getChildTags().get(sub1);
							//add as list item filters
							FilterOption subFilterOption1 = new FilterOption();
							subFilterOption1.key = poiTagIndex1.getDictionaryNodeId();

							subFilterOption1.name = AppData.getInstance().getNodeById(poiTagIndex1.getDictionaryNodeId()).getName();
							subFilterOption1.tag = sub1;
							subFilterOption1.poiIds = new ArrayList<String>(poiTagIndex1.getPoiIds());
							//childs tags
							filterOption.getItems().add(subFilterOption1);
						}
						if(parentNodeId == null || parentNodeId.isEmpty())
							 AppData.getInstance().getMapFilter().add(filterOption);
						else AppData.getInstance().getMapOfNodeFilters().get(parentNodeId).getListOfItems().add(filterOption);
					}
				}
	}

	/**
	 * Builds one price slot: tag is the tag it applies to, key is "coin_" plus the index (1–5 from
	 * both callers), the bounds are fixed at 100 and 200, and ids may be null for an empty slot.
	 */
	public static FilterOption createPriceFilter(String applicableToTag, int filterIndex, ArrayList items) {
		FilterOption categoryFilter = new FilterOption();
		categoryFilter.tag = applicableToTag;
		categoryFilter.key = "coin_" + filterIndex;
		categoryFilter.minValue = 100;
		categoryFilter.maxValue = 200;
		//add reference items
		categoryFilter.poiIds = items;
		return categoryFilter;
	}


	/**
	 * Builds the node's price category option with five slots from the branch's price index. Its
	 * tag is nodeId + "_pricecategory", which the filter pass skips when collecting ids.
	 */
	public final void addPriceCategoryFilters(final PoiTagIndex topPoiTagIndex) {
		FilterOption priceCategoriesFilter = new FilterOption();
		priceCategoriesFilter.key = topPoiTagIndex.getDictionaryNodeId();
		priceCategoriesFilter.priceCategory = topPoiTagIndex.isPriceCategory();
		priceCategoriesFilter.priceCategories = new ArrayList<FilterOption>();
		FilterOption filterOption = null;
		for (int i = 1; i < 6; i++) {
			filterOption = null;
			if (topPoiTagIndex.getPriceCategoryIndex() != null && topPoiTagIndex.getPriceCategoryIndex().get(i) != null) {
				filterOption = createPriceFilter(this.nodeId + "_pricecategory", i, new ArrayList<String>((Collection<String>) topPoiTagIndex.getPriceCategoryIndex().get(i)));
			} else
				filterOption = createPriceFilter(this.nodeId + "_pricecategory", i, null);
			priceCategoriesFilter.priceCategories.add(filterOption);
		}

		// With a null nodeId, string concatenation yields "null_pricecategory" and the option goes
		// to the app-wide list.
		priceCategoriesFilter.tag = nodeId + "_pricecategory";
		if(nodeId == null) {
			AppData.getInstance().getMapFilter().add(priceCategoriesFilter);
		}
		else {
			AppData.getInstance().getMapOfNodeFilters().get(nodeId).getListOfItems().add(priceCategoriesFilter);
		}
	}

	/**
	 * Returns the filter options for the current scope and builds them on first use. Callers also
	 * rely on it to create the node's FilterWrapper before touching it.
	 */
	public final List getFilters2() {

		if (nodeId != null && !nodeId.isEmpty()) {
			Map<String, FilterWrapper> mapFiltersWrap = AppData.getInstance().getMapOfNodeFilters();

			if (mapFiltersWrap == null) {
				AppData.getInstance().setMapOfNodeFilters(new HashMap<String, FilterWrapper>());
				mapFiltersWrap = AppData.getInstance().getMapOfNodeFilters();
			}
			if (mapFiltersWrap.get(nodeId) == null) {
				mapFiltersWrap.put(nodeId, new FilterWrapper());
			}
			if (mapFiltersWrap.get(nodeId).getListOfItems() == null) {
				mapFiltersWrap.get(nodeId).setListOfItems(new ArrayList<FilterOption>());
			}

			// A node's options are built only while its list is empty and the route has ids.
			if (mapFiltersWrap.get(nodeId).getListOfItems().isEmpty() && !this.poiIds.isEmpty()) {
				try {
					PoiTagIndex cloneLeftBranchRemovedFilterTree = (PoiTagIndex) AppData.getInstance().getFilterPoiCache().clone();

					cloneLeftBranchRemovedFilterTree.filterByPoiIds(new HashSet<String>(this.poiIds));
					// The node's branch is found by the node's key in the pruned tree; its price
					// categories are added before reduceTreeLevels changes the tree.
					PoiTagIndex nodeBranch = cloneLeftBranchRemovedFilterTree.getChildTagRecursive(AppData.getInstance().getNodeById(nodeId).getKey());
					if (nodeBranch != null) {

						if (nodeBranch.isPriceCategory()) {
							addPriceCategoryFilters(nodeBranch);
						}
					}
					//now when price category branch has been processed tree can be collapsed some more
					cloneLeftBranchRemovedFilterTree.reduceTreeLevels();

					addTagFilters(this.nodeId, cloneLeftBranchRemovedFilterTree);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}

			return mapFiltersWrap.get(nodeId).getListOfItems();
		} else if (AppData.getInstance().getMapFilter() == null || AppData.getInstance().getMapFilter().isEmpty()) {

			if (AppData.getInstance().getMapFilter() == null) {
				AppData.getInstance().setMapFilter(new ArrayList<FilterOption>());
			}

			if (!this.poiIds.isEmpty()) {

				try {
					PoiTagIndex cloneLeftBranchRemovedFilterTree = (PoiTagIndex) AppData.getInstance().getFilterPoiCache().clone();

					cloneLeftBranchRemovedFilterTree.filterByPoiIds(new HashSet<String>(this.poiIds));
					cloneLeftBranchRemovedFilterTree.reduceTreeLevels();

					addTagFilters(null, cloneLeftBranchRemovedFilterTree);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}

		return AppData.getInstance().getMapFilter();
	}



	public static void runGuarded(int param, HotelInfoRouteActivity hotelInfoRouteActivity, List topFilterOptions, boolean flag) {
		synchronized(hotelInfoRouteActivity) {
			try {
				throw null;
			}
			catch(Exception e) {
				Logger2.logErrorWithCause("HotelInfoRouteActivity","Exception!!!", e);
			}
		}
	}

	/**
	 * In favorites mode, the map shows only favorite POIs. Index 0 holds their count and index 1
	 * is always 0. Otherwise the filter pass runs and its counts are returned.
	 */
	public final int[] loadFavoriteCounts() {

		if (AppData.getInstance().isFavoritesMode() == false) {
			return showFilteredPois();
		}

		// Favorites mode ignores filters and the search word; markers are cleared and redrawn from
		// the values of FavoritesHelper's favorites map.
		this.mapFragment.clearMarkers(this.mapFragment.mapView);

		int[] countArray = new int[2];
		ArrayList<PoiItem> result = new ArrayList<PoiItem>(FavoritesHelper.getFavoritePois().values());

		this.mapFragment.showPoiMarkers(this.mapFragment.mapView, result);
		this.mapFragment.updateHotelMarker();

		countArray[0] = result.size();
		countArray[1] = 0;
		return countArray;
	}

	/**
	 * The base handler runs first. This screen reacts only to the quick search click message,
	 * redrawing with the same screen-size branch as searchWord.
	 */
	@Override
	@EventHandler
	public void onAsyncTaskResult(TaskEvent event) {

		super.onAsyncTaskResult(event);

		if (event.message.equals("Executed TaskHandleQuickClickOnSearchWord")) {
			String searchWord;
			if (this.nodeId != null && !this.nodeId.isEmpty()) {
				searchWord = AppData.getInstance().getMapOfNodeFilters().get(nodeId).getSearchWord();
			} else {
				searchWord = AppData.getInstance().getMapSearchWordFilter();
			}

			if (AGActionBarActivity.screenSize != 0 && (AGActionBarActivity.screenSize != 1 || this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
				loadFavoriteCounts();
				return;
			}
			showFilteredPois();
		}
	}

	/**
	 * The recorder is stopped before the base pause runs, and only when it was created.
	 */
	@Override
	public final void onPause() {
		if(this.soundRecorder != null)
			this.soundRecorder.stop(false);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
