/*
 * Shows the results of a word search as a grid of headers, nodes and points of interest, then
 * opens whatever the user taps. onCreate runs the search once, using the node id and word from the
 * intent, and fills the shared items list. onStart builds the grid and the adapter around that
 * list and follows the current zoom state. onImageClicked dispatches on the item type. A header
 * either opens the map for its children or expands and collapses them in place. A node or poi
 * click records which search database the item came from and opens its screen, and these clicks
 * are throttled through lastClickTime.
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

import app.hotel.adapters.GlobalSearchAdapter;
import app.ads.AdsManager;
import environment.NetworkUtils;
import app.events.ShowMapEvent;
import app.guide.PoiItem;
import app.adapter.EventBus;
import app.prefs.AppPreferences;
import app.audio2.SpeechController;
import app.audio2.SpeechQueue;
import app.ui.BackgroundProvider;
import app.ui.ZoomState;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.json.GlobalSearchHeader;
import com.cyrotia.audioguide.json.NodeDocWrapper;
import com.cyrotia.audioguide.json.PoiDocWrapper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.mtg.model.hotel.Node;
import com.cyrotia.mtg.model.misc.PoiViewType;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotelInfoSearchItemsGridActivity extends AGActionBarActivity implements LabelledImageCallback, BackgroundProvider {
    /**
     * Elapsed-realtime milliseconds of the last accepted node or poi click. Both cases share it,
     * so a node click also blocks a poi click made within the next 1000 ms.
     */
    public long lastClickTime;
    public boolean searchEnabled;

    public boolean useJournalBackground;


    public String nodeId;
    public String searchWord;
    public DisplayMetrics displayMetrics;
    /**
     * Column count of the grid; onStart overwrites it with the zoom state's count.
     */
    public int spanCount = 1;
    /**
     * Rows shown by the adapter. Expanding and collapsing headers insert and remove rows in this
     * list directly and then notify the adapter by position, so positions here must match the
     * adapter's.
     */
    public ArrayList<ILabelledImage> items = new ArrayList<>();
    public GlobalSearchAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchEnabled = false;

        setContentView(R.layout.search_items_recycle_grid);

        displayMetrics = getResources().getDisplayMetrics();

        Bundle extras = getIntent().getExtras();
        // Without extras, nodeId and searchWord stay null, no search runs, and the empty list
        // makes the no-results views visible.
        if(extras!=null) {
            nodeId = extras.getString("nodeId");
            searchWord = extras.getString("search_word");
        }

        TextView noResultsText = findViewById(R.id.no_results_text);
        ImageView noResultsImage = findViewById(R.id.no_results_image);

        // A null or empty word skips the search and keeps the initial empty list.
        if(searchWord != null && !searchWord.isEmpty()) {
            items = GlobalSearchHelper.searchHotelsFirst(searchWord, nodeId);
        }

        // The text and the image share one visibility rule: both are shown only when there are no
        // results.
        noResultsText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        noResultsImage.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        //this resets current search db to read main data db
        AppData.getInstance().setCurrentSearchDbPath(null);
        //set title with search word
        String activityTitle = getResources().getString(R.string.results_for) + ": " + searchWord;

        setupToolbar(activityTitle);
    }

    @Override
    public final void onStart() {
        super.onStart();

        ZoomState zoomState = getZoomState();

        // Read on every start, so a zoom change made on another screen takes effect when the user
        // returns here.
        this.spanCount = zoomState.count;

        RecyclerView rv = findViewById(R.id.poiGridRecyclerView);

        rv.setNestedScrollingEnabled(false);

        // Two density-independent pixels converted to pixels, plus half of the inherited spacing.
        // At density 3 this gives 6 px plus spacingPx / 2 on each side.
        int horizontalPadding = (int) (2 * displayMetrics.density);
        horizontalPadding += spacingPx / 2;
        rv.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        GridLayoutManager lm = new GridLayoutManager(HotelInfoSearchItemsGridActivity.this, spanCount);
        lm.setSpanSizeLookup(new HotelSpanSizeLookup(this, 6));
        rv.setLayoutManager(lm);

        // A new adapter is built on each start with the current zoom state over the current items
        // list.
        adapter = new GlobalSearchAdapter(this, items, zoomState, this);

        rv.setAdapter(adapter);

        // When the search returns exactly one header, it is expanded at once so its children show
        // without a tap.
        if(items.size() == 1 && items.get(0) instanceof GlobalSearchHeader)
            expandHeader((GlobalSearchHeader) items.get(0));

    }

    @Override
    public final void onImageClicked(View view, String tag, String type, ILabelledImage item) {
        // The type string chosen by the adapter decides the action; unknown types do nothing
        // except the transition below.
        switch (type) {
            case "header":
                // Every header click first points the app at the header's database, whichever
                // branch follows.
                AppData.getInstance().setCurrentSearchDbPath(((GlobalSearchHeader) item).getDatabaseName());
                List<ILabelledImage> children = ((GlobalSearchHeader) item).getChildItems();
                // Show on map.
                if (((GlobalSearchHeader) item).getHeaderType() == 0) {
                    // Header type 0 opens the map only when the header has children; a null or
                    // empty child list does nothing.
                    if(children != null && !children.isEmpty()) {
                        openMap(children);
                    }
                } else if (((GlobalSearchHeader) item).getHeaderType() == 1) {
                    // Collapse or expand the header's child items.
                    if(((GlobalSearchHeader) item).isExpanded()) {
                        ((GlobalSearchHeader) item).setExpanded(false);
                        // The header's position is read before its children are removed. Example:
                        // a header at 2 with 3 children drops rows 3 to 5, and row 2 is redrawn to
                        // show its collapsed state.
                        int position = items.indexOf(item);
                        items.removeAll(((GlobalSearchHeader) item).getChildItems());
                        adapter.notifyItemChanged(position);
                        adapter.notifyItemRangeRemoved(position + 1, ((GlobalSearchHeader) item).getChildItems().size());
                    } else {
                        expandHeader((GlobalSearchHeader) item);
                    }
                }
                break;
            case "node":
                //set searchable database path
                AppData.getInstance().setCurrentSearchDbPath(((NodeDocWrapper) item).getDatabaseName());
                long currentTimeNode = SystemClock.elapsedRealtime();
                // Clicks within 1000 ms of the last accepted one are ignored. Example: last 5000,
                // now 5800 gives a difference of 800, so the click is dropped.
                if (currentTimeNode - lastClickTime > 1000) {
                    lastClickTime = currentTimeNode;
                    Node node;
                    // A tag that matches an ad, a null or empty tag, or an unknown node ends the
                    // case without opening anything, although lastClickTime was already updated.
                    if (AdsManager.getInstance().findAd(tag) == null) {
                        if (tag != null && !tag.isEmpty()) {
                            node = AppData.getInstance().getNodeById(tag);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                    if (node == null) {
                        break;
                    }

                    //save this nodeId as subDestination
                    if(node.getLocation() != null)
                        AppData.getInstance().setCurrentSubdestinationId(tag);


                    // extra is only used by the attachment branch. params is attached only when
                    // the node has no params map, so later code sees a non-null map.
                    HashMap<String, Object> extra = new HashMap<>();
                    HashMap<String, Object> params = new HashMap<>();
                    if (node.getParams() ==null) {
                        node.setParams(params);
                    }
                    // Attachment nodes open the information screen at document "0", titled with
                    // the node's name.
                    if(node.isFromAttachment()) {
                        extra.put("nodeId", node.getId());
                        extra.put("documentNumber", "0");
                        extra.put("activityTitle", node.getName());
                        openActivityNode(".hotels.HotelInfoInformationActivity", extra);
                    } else {
                        setNodeBackgroundParams(node);
                        String offersRootNodeId = AppData.getInstance().getOffersRootNodeId();
                        // The offers root node is replaced by an offers node built for it only
                        // when a subdestination is set and it differs from the clicked tag.
                        if (node.getId().equals(offersRootNodeId) && AppData.getInstance().getCurrentSubdestinationId() != null && !AppData.getInstance().getCurrentSubdestinationId().equals(tag)) {
                            node = AdsManager.getInstance().createOffersNode(node);
                        }

                        openNode(node);
                    }
                }
                break;
            case "poi":
                AppData.getInstance().setCurrentSearchDbPath(((PoiDocWrapper) item).getDatabaseName());
                long currentTimePoi = SystemClock.elapsedRealtime();
                if (currentTimePoi - lastClickTime > 1000) {
                    lastClickTime = currentTimePoi;
                    Intent intent;
                    Bundle bundle = new Bundle();
                    PoiItem poiItem;
                    AppData data = AppData.getInstance();
                    // try with already loaded poi item
                    poiItem = data.getPoiById(tag);
                    // A poi not already loaded is built from the search item itself, so here item
                    // must be a Poi. It is flagged as a search item for the opened screen.
                    if(poiItem == null) {
                        //if still null, its a poi from search, create a poiItem from search
                        poiItem = new PoiItem((Poi) item);
                        //set search item for this poi
                        bundle.putBoolean("search_item", true);
                    }

                    // The view type picks the screen: web opens the offline HTML screen, business
                    // opens the business screen, and null or any other type opens the plain poi
                    // screen.
                    PoiViewType poiType = poiItem.poi.getViewType();
                    if (poiType != null && poiType.equals(PoiViewType.web)) {
                        intent = new Intent(this, HotelInfoPOIHtmlOfflineActivity.class);
                    } else if (poiType !=null && poiType.equals(PoiViewType.business)) {
                        intent = new Intent(this, HotelInfoPOIBusinessActivity.class);
                    } else {
                        intent = new Intent(this, HotelInfoPOIActivity.class);
                    }
                    //add poi id and background node id
                    bundle.putString("poiId", tag);
                    bundle.putString("backgroundNodeId", backgroundNodeId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        // Runs after every click, including throttled, ignored and header clicks.
        overridePendingTransition(R.anim.move_in, R.anim.move_out);
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        Drawable background = null;
        // Returns null unless the journal background is enabled. When loading the image runs out
        // of memory, it also returns null, leaving the screen without a background.
        if (useJournalBackground) {
            try {
                background = getResources().getDrawable(R.drawable.journal_background);
            } catch (OutOfMemoryError oom) {
                // no background when memory is low
            }

        }
        return background;
    }

    /**
     * Inserts the header's children directly after it and then notifies the adapter. The adapter
     * must already exist. Example: a header at 0 with 4 children fills rows 1 to 4.
     */
    public final void expandHeader(GlobalSearchHeader header) {
        header.setExpanded(true);
        int position = items.indexOf(header);
        items.addAll(position + 1, header.getChildItems());
        adapter.notifyItemChanged(position);
        adapter.notifyItemRangeInserted(position + 1, header.getChildItems().size());
    }

    /**
     * Stops any queued and current speech, then opens the map with the ids of the Poi entries
     * only. Headers and nodes in the list are skipped.
     */
    public final void openMap(List<ILabelledImage> poiList) {
        SpeechQueue.getInstance().clear();
        SpeechController.getInstance().stopCurrent();

        Intent fmActivity = new Intent(this, FastMapActivity.class);
        Bundle extras = new Bundle();

        // A null list means the whole current results list, which is how showOnMap calls it.
        List<ILabelledImage> itemsToLook = (poiList == null) ? items : poiList;

        ArrayList<String> poiIds = new ArrayList<>();
        for (ILabelledImage item : itemsToLook) {
            if (item instanceof Poi) {
                String poiId = (item).getId();
                poiIds.add(poiId);
            }
        }

        // The poi id list is left out entirely when none of the items is a Poi.
        if (!poiIds.isEmpty()) {
            extras.putStringArrayList("poiList", poiIds);
        }


        // Force online map (if network is available) after a search.
        if (!AppData.getInstance().isForceOnlineMap() && NetworkUtils.connection.isConnected()) {
            // Only switches the flag on and never clears it.
            AppData.getInstance().setForceOnlineMap(true);
        }

        // Activity title.
        String activityTitle = null;

        extras.putBoolean("search_item", true);

        extras.putBoolean("zoomToPoi", true);
        extras.putInt("key_route_id", 0);

        // The title extra is omitted when there is no search word.
        if (searchWord != null) {
            activityTitle = getResources().getString(R.string.results_for) + ": " + searchWord;
        }
        if (activityTitle != null) {
            extras.putString("activityTitle", activityTitle);
        }

        fmActivity.putExtras(extras);
        startActivity(fmActivity);
        // The show-map event is dispatched after the map activity has been started.
        EventBus.getInstance().dispatch(new ShowMapEvent());
    }

    /**
     * Starts the click animation and opens the map at once, without waiting for the animation to
     * end.
     */
    public void showOnMapOrAnimation(View view) {
        view.startAnimation(clickAnimation);
        showOnMap(view);
    }

    /**
     * Handler of "Show poi on map".
     */
    public void showOnMap(View view) {

        // Offline with no active city, the checks are skipped and the map opens. With an active
        // city but no stored view mode for it, a toast is shown instead.
        if(!NetworkUtils.isNetworkAvailable()) {
            String activeCityId = AppPreferences.sInstance.getDestinationIdOrNull();
            HashMap<String, String> citiesViewMode = AppPreferences.sInstance.getStringMap("citiesViewMode");
            if (activeCityId != null) {
                if (citiesViewMode.get(activeCityId) != null) {
                    final String viewMode = citiesViewMode.get(activeCityId);
                    Objects.requireNonNull(viewMode);
                    // without network only view mode "100" can show the map
                    if (!viewMode.equals("100")) {
                        showToast(getResources().getString(R.string.network_unavailable));
                        return;
                    }
                } else {
                    showToast(getResources().getString(R.string.network_unavailable));
                    return;
                }
            }
        }

        // Passing null maps every poi in the current results.
        openMap(null);

    }


    @Override
    public final void onBackPressed() {
        // The back transition is applied after the default back handling.
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }
}
