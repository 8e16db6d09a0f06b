/*
 * Shows a grid of guide items linked to the beacons now in range, and opens the matching screen
 * when one is tapped. onCreate adds a listener to BeaconServiceController.pendingTasks and loads
 * every beacon item into a static id map. onStart builds the grid, layout manager and adapter,
 * then calls refreshBeaconItems, which compares the current beacon items with the previous pass
 * and sends insert, remove and change notifications. onImageClicked routes taps by type to node,
 * POI or header handling, with one shared click debounce. The lifecycle callbacks keep AppData's
 * running, child-active and maintenance flags in step with the screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.hotel.adapters.HotelGridAdapter;
import app.ads.AdsManager;
import app.beacon.BeaconServiceController;
import app.adapter.EventBus;
import app.ui.ActivityActionListener;
import app.ui.BackgroundProvider;
import app.ui.ZoomState;
import app.events.ShowMapEvent;
import app.guide.PoiItem;
import environment.NetworkUtils;
import app.audio2.SpeechController;
import app.audio2.SpeechQueue;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.json.GlobalSearchHeader;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.json.PoiDocWrapper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.hotels.BeaconNodeView;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotelInfoBeaconItemsGridActivity extends AGActionBarActivity implements LabelledImageCallback, BackgroundProvider {
    /**
     * Time of the last accepted node or POI click, taken from SystemClock.elapsedRealtime; a later
     * click counts only if more than 1000 ms have passed since it.
     */
    public long lastClickTime;
    public boolean beaconPopupEnabled;
    public boolean backgroundEnabled = true;


	public int spanCount = 1;
	public RecyclerView gridRecycler;
	public GridLayoutManager gridLayoutManager;
	public DisplayMetrics displayMetrics;
	public final ArrayList<ILabelledImage> items = new ArrayList<>();
	public HotelGridAdapter adapter;
	public TextView noResultsText;
	public ImageView noResultsImage;
	/**
	 * Static, so every instance of this screen shares it; it is keyed by item id, and a later item
	 * with the same id replaces an earlier one. refreshBeaconItems shows only ids found here.
	 */
	public static final HashMap<String, ILabelledImage> beaconItemsById = new HashMap<String, ILabelledImage>();
	/**
	 * Beacon items from the last refresh pass; refreshBeaconItems compares against this list to
	 * decide what to insert, remove or redraw, then replaces it.
	 */
	public ArrayList<ILabelledImage> previousItems = new ArrayList<ILabelledImage>();

	public final ActivityActionListener beaconListener = new ActivityActionListener(this, 1);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added here and removed in onDestroy, so the listener stays in pendingTasks for the whole
		// life of the activity, not only while it is visible.
		BeaconServiceController.pendingTasks.add(beaconListener);
		AppData.getInstance().setBeaconsChildActive(false);
		beaconPopupEnabled = false;

		setContentView(com.vontobelcoaching.guide.R.layout.beacon_items_recycle_grid);

		displayMetrics = getResources().getDisplayMetrics();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			String activityTitle = b.getString("activityTitle");
		}

		BeaconNodeView beaconNodeView = (BeaconNodeView) findViewById(R.id.beaconNodeView);
		beaconNodeView.setNode("informationassistant");

		noResultsText = this.findViewById(R.id.no_results_text);
		noResultsImage = this.findViewById(R.id.no_results_image);

		// fill beacon items
		List<ILabelledImage> poisFromBeacon = GlobalSearchHelper.getFromDbsByIds(AppData.getInstance().getAllBeaconItemIds());
		// Indexes every beacon-linked item by id once; the grid later picks from this map using
		// the ids that in-range beacons report.
		for (ILabelledImage poi : poisFromBeacon) {
			beaconItemsById.put(poi.getId(), poi);
		}

		AppData.getInstance().setCurrentSearchDbPath(null);
		this.setupToolbar("");

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		BeaconServiceController.pendingTasks.remove(beaconListener);
		AppData.getInstance().setBeaconsGridActivityRunning(false);
		AppData.getInstance().setBeaconMaintenanceEnabled(false);
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
	}

	@Override
	public final void onStart() {
		super.onStart();

		ZoomState sizing = getZoomState();

		// The zoom state sets the column count, and the same state object is handed to the adapter
		// so item sizing matches it.
		spanCount = sizing.count;

		gridRecycler = findViewById(R.id.poiGridRecyclerView);
		gridRecycler.setNestedScrollingEnabled(false);

		SimpleItemAnimator animator = (SimpleItemAnimator) gridRecycler.getItemAnimator();
		// Change animations are off, so the frequent notifyItemChanged calls from
		// refreshBeaconItems redraw in place without a cross-fade.
		animator.setSupportsChangeAnimations(false);

		View v = gridRecycler;
		int paddingPx = (int)(2 * displayMetrics.density);
		// Side padding is half the inherited spacingPx plus 2 dp; for example, at density 3 with
		// spacingPx 10 this gives 5 + 6 = 11 px on each side.
		int padding = (spacingPx / 2) + paddingPx;
		v.setPadding(padding, 0, padding, 0);

		gridLayoutManager = new GridLayoutManager(this, spanCount);
		gridLayoutManager.setSpanSizeLookup(new HotelSpanSizeLookup(this, 2));
		gridRecycler.setLayoutManager(gridLayoutManager);

		// A new adapter is built on every start but over the same items list, so the grid keeps
		// its content across stop and start. The adapter must exist before refreshBeaconItems
		// runs, because that method writes its distanceMap.
		adapter = new HotelGridAdapter();
		adapter.context = this;
		adapter.items = items;
		adapter.layout = com.vontobelcoaching.guide.R.layout.beacon_item;
		adapter.sizing = sizing;
		adapter.listener = this;
		gridRecycler.setAdapter(adapter);

		refreshBeaconItems();

		if (items.size() == 1 && items.get(0) instanceof GlobalSearchHeader) {
			// open header if it's the only visible item
			expandHeader((GlobalSearchHeader) items.get(0));
		}
	}

	/**
	 * Rebuilds the set of in-range beacon items and applies only the differences to the grid. Each
	 * beacon id in the registry maps to item ids through AppData, and each of those items takes
	 * that beacon's registry value as its distance, so an item listed by two beacons keeps the
	 * value of whichever beacon is visited last. For example, with previous [A, B] and current [B,
	 * C], C is inserted at position 0, A is removed, and B and C get change notifications.
	 */
	public final void refreshBeaconItems() {
		List<String> beaconItemIds;
		HashMap<String, Double> poiDistance = new HashMap<String, Double>();
		ArrayList<ILabelledImage> beaconItems = new ArrayList<ILabelledImage>();
		ArrayList<String> beaconItemIdList = new ArrayList<String>();
		for (String beaconId : BeaconServiceController.registry.keySet()) {
			List<String> items = AppData.getInstance().getItemIdsFromBeacon(beaconId);
			if (items != null) {
				beaconItemIdList.addAll(items);
				for (String poiId : items) {
					poiDistance.put(poiId, BeaconServiceController.registry.get(beaconId));
				}
			}
		}
		beaconItemIds = beaconItemIdList;
		adapter.distanceMap = poiDistance;
		// Ids with no entry in beaconItemsById are skipped, so a beacon can list items that the
		// grid never shows.
		for (String id : beaconItemIds) {
			if (beaconItemsById.containsKey(id)) {
				beaconItems.add(beaconItemsById.get(id));
			}
		}

		List<ILabelledImage> addedItems = new ArrayList<ILabelledImage>(beaconItems);
		addedItems.removeAll(previousItems);

		List<ILabelledImage> removedItems = new ArrayList<ILabelledImage>(previousItems);
		removedItems.removeAll(beaconItems);

		List<ILabelledImage> keptItems = new ArrayList<ILabelledImage>(beaconItems);
		removedItems.retainAll(previousItems);

		// add new items
		for (ILabelledImage item : addedItems) {
			// Each new item goes to the top, so new items end up in reverse order: adding [C, D]
			// puts D first, then C.
			items.add(0, item);
			adapter.notifyItemInserted(0);
		}

		// remove old items
		for (ILabelledImage item : removedItems) {
			int index = items.indexOf(item);
			// indexOf returns -1 for an item that is not in the list, and this check skips it.
			if (index >= 0 && index < items.size()) {
				items.remove(index);
				adapter.notifyItemRemoved(index);
			}
		}

		// refresh items to show actual distance
		for (ILabelledImage item : keptItems) {
			// keptItems is a copy of every current item, so newly inserted items are redrawn as
			// well.
			int index = items.indexOf(item);
			if (index >= 0 && index < items.size()) {
				adapter.notifyItemChanged(index);
			}
		}

		// The empty-state text and image appear only when nothing is left in the grid, counting
		// headers and expanded children.
		noResultsText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		noResultsImage.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

		// Copied, so later changes to beaconItems cannot shift the baseline for the next pass.
		previousItems = new ArrayList<ILabelledImage>(beaconItems);
	}

	@Override
	public final void onImageClicked(View imgView, String forId, String type, ILabelledImage object) {
		boolean opened = false;

		if (type.equals("node")) {
			NodeDocWrapper nodeDocWrapper = (NodeDocWrapper)object;

			AppData.getInstance().setCurrentSearchDbPath(nodeDocWrapper.getDatabaseName());

			long currentTime = SystemClock.elapsedRealtime();
			if ((currentTime - lastClickTime) > 1000L) {
				lastClickTime = currentTime;

				// check ad first: ads and empty ids open nothing here
				AdsManager advManager = AdsManager.getInstance();
				if (null == advManager.findAd(forId) && forId != null && !forId.isEmpty()) {

					Node item = AppData.getInstance().getNodeById(forId);
					if (null != item) {
						if (null != item.getLocation()) {
							// Only nodes with a location become the current subdestination.
							AppData.getInstance().setCurrentSubdestinationId(forId);
						}
						HashMap b = new HashMap();
						HashMap<String, Object> params = new HashMap<String, Object>();
						// A node without params gets an empty map before it is opened.
						if (null == item.getParams()) {
							item.setParams(params);
						}
						// Attachment nodes open the information screen with the node's id, its
						// name as the title and document number "0"; all other nodes have their
						// background params set and then go through openNode.
						if (item.isFromAttachment()) {
							b.put("nodeId", item.getId());
							b.put("documentNumber", "0");
							b.put("activityTitle", item.getName());
							openActivityNode(".hotels.HotelInfoInformationActivity", b);
						} else {  // normal nodes
							setNodeBackgroundParams(item);
							// the offers root node outside of the current subdestination is replaced by a generated offers node
							if (item.getId().equals(AppData.getInstance().getOffersRootNodeId()) && AppData.getInstance().getCurrentSubdestinationId() != null && !AppData.getInstance().getCurrentSubdestinationId().equals(forId)) {
								AdsManager addsManager = AdsManager.getInstance();
								item = addsManager.createOffersNode(item);
							}
							openNode(item);
						}
						// Set only when a node was found; unknown ids, ads and debounced clicks
						// leave it false.
						opened = true;
					}
				}
			}
		} else if (type.equals("poi")) {

			PoiDocWrapper poiDocWrapper = (PoiDocWrapper)object;
			AppData.getInstance().setCurrentSearchDbPath(poiDocWrapper.getDatabaseName());

			long currentTime = SystemClock.elapsedRealtime();
			if ((currentTime - lastClickTime) > 1000L) {
				lastClickTime = currentTime;
				Bundle b = new Bundle();
				// A POI that AppData does not know is wrapped from the tapped object instead, and
				// the bundle is marked with search_item.
				PoiItem poi = AppData.getInstance().getPoiById(forId);
				if (null == poi) {
					poi = new PoiItem((Poi)object);
					b.putBoolean("search_item", true);
				}
				Intent intent = null;
				// A null or unlisted view type falls back to the normal POI layout.
				final PoiViewType viewType = poi.poi.getViewType();
				if (null != viewType && viewType.equals(PoiViewType.web)) {
					// use a special layout
					intent = new Intent(this, HotelInfoPOIHtmlOfflineActivity.class);
				} else if (null != viewType && viewType.equals(PoiViewType.business)) {
					// use a business layout
					intent = new Intent(this, HotelInfoPOIBusinessActivity.class);
				} else {
					// use a normal layout
					intent = new Intent(this, HotelInfoPOIActivity.class);
				}
				b.putString("poiId", forId);
				b.putString("backgroundNodeId", backgroundNodeId);
				intent.putExtras(b);
				startActivity(intent);
				opened = true;

			}
		} else if (type.equals("header")) {

			final GlobalSearchHeader header = (GlobalSearchHeader)object;
			AppData.getInstance().setCurrentSearchDbPath(header.getDatabaseName());
			List<ILabelledImage> items = header.getChildItems();

			// Type 0 sends the header's children to the map, and counts as opening a screen only
			// when there are children; type 1 toggles the children in place; any other type does
			// nothing.
			switch (header.getHeaderType()) {
				case 0: // show on map
					if (null != items && !items.isEmpty()) {
						showItemsOnMap(items);
						opened = true;
					}
					break;
				case 1: // expand - collapse block
					if (header.isExpanded()) {
						// collapse it
						header.setExpanded(false);
						int index = this.items.indexOf(header);
						// Collapsing removes every occurrence of each child from the list, then
						// reports one contiguous range after the header; that range matches only
						// while the children sit directly below the header.
						this.items.removeAll(header.getChildItems());
						adapter.notifyItemChanged(index);
						adapter.notifyItemRangeRemoved(index + 1, header.getChildItems().size());
					} else {
						// expand it
						expandHeader(header);
					}
					break;
			}
		}

		// The transition runs for every click, including debounced and header clicks. The
		// child-active flag is set only when a screen opens; onResume resets it to false.
		overridePendingTransition(R.anim.move_in, R.anim.move_out);
		if (opened) {
			AppData.getInstance().setBeaconsChildActive(true);
		}
	}

	/**
	 * Marks the header expanded and inserts its children directly after it. The header must
	 * already be in items; the notifications cover the header itself and a range the size of its
	 * child list.
	 */
	public final void expandHeader(GlobalSearchHeader header) {
		header.setExpanded(true);
		int index = items.indexOf(header);
		items.addAll(index + 1, header.getChildItems());
		adapter.notifyItemChanged(index);
		adapter.notifyItemRangeInserted(index + 1, header.getChildItems().size());
	}

	public void showOnMapOrAnimation(View view) {
		// Plays the inherited click animation on the tapped view, then opens the map with every
		// grid item.
		view.startAnimation(clickAnimation);
		showOnMap(view);
	}

	/**
	 * Stops any speech, then opens the map with the ids of those given items that are Poi
	 * instances; a null list means every item in the grid. The poiList extra is left out when no
	 * POI is found, and the online map is forced on only when it is off and the network reports
	 * internet access.
	 */
	public final void showItemsOnMap(List<ILabelledImage> items) {

		SpeechQueue.getInstance().clear();
		SpeechController.getInstance().stopCurrent();

		Intent mapIntent = new Intent(this, FastMapActivity.class);
		Bundle bundle = new Bundle();
		ArrayList<String> ids = new ArrayList<String>();
		if (null == items) {
			items = this.items;
		}
		for (ILabelledImage blImage : items) {
			if (blImage instanceof Poi) {
				ids.add(blImage.getId());
			}
		}
		if (!ids.isEmpty()) {
			bundle.putStringArrayList("poiList", ids);
		}
		if (!AppData.getInstance().isForceOnlineMap() && NetworkUtils.instance.isInternetAvailable()) {
			AppData.getInstance().setForceOnlineMap(true);
		}
		bundle.putBoolean("search_item", true);
		bundle.putBoolean("zoomToPoi", true);
		bundle.putInt("key_route_id", 0);
		mapIntent.putExtras(bundle);
		startActivity(mapIntent);
		EventBus.getInstance().dispatch(new ShowMapEvent());
	}

	public void showOnMap(View view) {
		showItemsOnMap(null);
	}

	@Override
	public final Drawable getBackgroundDrawable() {
		if (backgroundEnabled) {
			try {
				return getResources().getDrawable(com.vontobelcoaching.guide.R.drawable.journal_background);
			} catch (OutOfMemoryError e) {
				//Do nothing: OutOfMemoryError
			}
		}
		return null;
	}

	public HotelInfoBeaconItemsGridActivity() {
		super();
		new ArrayList<ILabelledImage>();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Marks the grid as running and clears the child-active flag that onImageClicked sets when
		// it opens a screen, so returning here resets that flag.
		AppData.getInstance().setBeaconsGridActivityRunning(true);
		AppData.getInstance().setBeaconsChildActive(false);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onStop() {
		super.onStop();
		// onDestroy clears both flags too; clearing them here also covers the screen being hidden
		// without being destroyed.
		AppData.getInstance().setBeaconsGridActivityRunning(false);
		AppData.getInstance().setBeaconMaintenanceEnabled(false);
	}
}
