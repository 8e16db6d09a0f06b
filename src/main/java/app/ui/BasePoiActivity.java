/*
 * Gives screens that show points of interest a shared base: a sliding detail panel, a filterable
 * POI list and a row of icons that scrolls while an arrow is held. The filter menu is built once
 * from the cached tag tree into a list kept on AppData, and later calls return that same list;
 * setFilterItems loads items into the adapter and rebuilds the options menu. Back handling removes
 * one layer per press: first the list, then the panel step by step, then the screen. Panel, list
 * and arrow state are saved to the Bundle under fixed keys and read back on restore with the same
 * keys. Subclasses must assign poiPanel, poiListView, arrowController and filterAdapter before
 * these methods run, because they are used without null checks.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserCacheDb;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdsManager;
import app.filter.FilterOption;
import app.guide.PoiItem;
import app.guide.RouteEntry;
import app.location.LocationTracker;
import app.prefs.AppPreferences;
import app.slideshow.FilterAdapter;
import app.transport.TurnStateHolder;
import app.transport.TurnType;
import util.StringUtils;
import environment.NetworkUtils;

public abstract class BasePoiActivity extends AGActionBarActivity implements View.OnTouchListener, BackgroundProvider {
    /**
     * Size of the list last passed to setFilterItems. Back handling hides the POI list only while
     * this is above zero.
     */
    public int filterCount = 0;
    public LinearLayout filterLayout;
    public FilterAdapter filterAdapter;
    public boolean filterActive;
    public PoiSlidingPanel poiPanel;
    public com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState panelState = null;
    /**
     * The running icon-scroll animation, kept so that a release can cancel it. It is null when no
     * press is active.
     */
    public ObjectAnimator scrollAnimator;
    public TurnStateHolder arrowController;
    /**
     * True from a press until its release, so a repeated ACTION_DOWN does not start a second
     * animation.
     */
    public boolean scrolling;
    public ListView poiListView;
    public final HtmlInstructionListener arrowListenerFirst = new HtmlInstructionListener(this, 0);
    public final HtmlInstructionListener arrowListenerSecond = new HtmlInstructionListener(this, 1);
    public final HtmlInstructionListener arrowListenerThird = new HtmlInstructionListener(this, 2);
    // whether getBackgroundDrawable offers the screen background; screens over a map turn it off
    public boolean showBackground = true;

    /**
     * Depth-first copy of the tag tree. Each child tag becomes a FilterOption titled from its
     * destination dictionary node, and its own children are added before it is appended to the
     * parent. For example, tag "food" with child "cafe" yields an option "food" whose items hold
     * "cafe".
     */
    public static void addChildFilterItems(FilterOption item, PoiTagIndex tags) {
        for (String tag : (tags.getChildTags().keySet())) {
            PoiTagIndex index = tags.getChildTags().get(tag);
            FilterOption opt = new FilterOption();
            opt.nodeId = index.getDictionaryNodeId();
            opt.title = AppData.getInstance().getDestination().getNodeById(index.getDictionaryNodeId()).getName();
            opt.key = tag;
            // A new ArrayList, so the option's groups are not the index's own collection.
            opt.groups = new ArrayList<>(index.getPoiIds());
            addChildFilterItems(opt, index);
            item.getItems().add(opt);
        }
    }

    /**
     * Builds the menu only while AppData holds null. After that, the same list is returned even if
     * the filter cache changes. An empty tag tree gives an empty list, never null.
     */
    public static List getFilterMenuItems() {
        if (AppData.getInstance().getListOfAllPossibleFilterMenuItems() == null) {
            // Stored before filling, so every later call sees a non-null list and skips the
            // rebuild.
            AppData.getInstance().setListOfAllPossibleFilterMenuItems(new ArrayList<>());

            PoiTagIndex tags = AppData.getInstance().getFilterPoiCache();
            if (!tags.getChildTags().isEmpty()) {
                for (String tag : tags.getChildTags().keySet()) {
                    PoiTagIndex index = tags.getChildTags().get(tag);
                    FilterOption item = new FilterOption();
                    item.nodeId = index.getDictionaryNodeId();
                    item.title = AppData.getInstance().getDestination().getNodeById(index.getDictionaryNodeId()).getName();
                    item.key = tag;
                    item.groups = new ArrayList<>(index.getPoiIds());
                    addChildFilterItems(item, index);
                    AppData.getInstance().getListOfAllPossibleFilterMenuItems().add(item);
                }
            }
        }
        return AppData.getInstance().getListOfAllPossibleFilterMenuItems();
    }

    /**
     * Leaves the screen in one call whatever the panel state is, unlike onBackPressed, which
     * removes only one layer. Tracker data is moved to the user database first.
     */
    public void closeAndExit() {
        UserCacheDb.getInstance(this).moveTrackerDataToUserDb();
        if (poiListView.getVisibility() == View.VISIBLE && filterCount > 0) {
            poiListView.setVisibility(View.GONE);
        }
        switch (poiPanel.panelLayout.getPanelState()) {
            case HIDDEN:
                break;
            case COLLAPSED:
                poiPanel.panelLayout.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.HIDDEN);
                break;
            default:
                // An expanded or anchored panel is moved to COLLAPSED first and then to HIDDEN, so
                // it reaches hidden by way of the collapsed state.
                poiPanel.panelLayout.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
                poiPanel.panelLayout.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.HIDDEN);
                break;
        }
        // Calls the parent's back handling directly, bypassing this class's onBackPressed, so the
        // panel switch above does not run a second time.
        super.onBackPressed();
        NetworkUtils.session.activityClosed = true;
    }

    public final void setFilterItems(ArrayList items) {
        AdsManager.getInstance().getClass();
        // Items go through matchMarketAds before counting, so filterCount reflects the list as it
        // is after that call.
        AdsManager.matchMarketAds(items);
        this.filterCount = items.size();
        // Rebuilds the options menu so that it reflects the new filterCount.
        supportInvalidateOptionsMenu();
        filterAdapter.clear();
        filterAdapter.addAll(items);
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        // Order of choice: null if there is no background view or showBackground is off; otherwise
        // the default background, then an image found by name, then a fixed colour.
        ImageView imageView = (ImageView) findViewById(R.id.activityBackground);
        if (imageView == null) {
            return null;
        }
        if (!showBackground) {
            return null;
        } else {
            imageView.setAlpha(1.0F);
            Drawable drawable = AGActionBarActivity.getDefaultBackground();
            if (drawable != null) {
                return drawable;
            } else {
                String name = null;
                // With a destination and an image array, the first image is used, and an empty
                // array leaves name null. Without a destination or array, the image name saved in
                // preferences is used instead.
                if (AppData.getInstance().getDestination() != null && StringUtils.getDestinationImages() != null) {
                    String[] images = StringUtils.getDestinationImages();
                    if (images != null && images.length > 0) {
                        name = images[0];
                    }
                } else {
                    name = AppPreferences.sInstance.getDestinationImage();
                }
                // The literal text "null" is treated as missing, like null or an empty string.
                if (name != null && !name.isEmpty() && !name.equals("null")) {
                    // Picks the tablet variant of the image name, e.g. "city_mobile.jpg" becomes
                    // "city_tablet.jpg".
                    name = name.replace("mobile", "tablet");
                    drawable = AppData.getInstance().getBackgroundImageByName(name, null, null, true, true, true, false);
                }

                if (drawable != null) {
                    return drawable;
                } else {
                    // Fallback colour, so a non-null drawable is returned whenever the view exists
                    // and showBackground is on.
                    drawable = new ColorDrawable(-1151311776);
                    return drawable;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        UserCacheDb.getInstance(this).moveTrackerDataToUserDb();
        // The list is closed first, and only while filter items exist. The press ends there
        // without touching the panel.
        if (poiListView.getVisibility() == View.VISIBLE && filterCount > 0) {
            poiListView.setVisibility(View.GONE);
            TurnType type = arrowController.getState();
            return;
        }

        // Each press steps the panel down one level. For example, an expanded panel goes to
        // collapsed, the next press hides it, and a third press leaves the screen.
        com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState panelState = poiPanel.panelLayout.getPanelState();
        switch (panelState) {
            case HIDDEN:
                super.onBackPressed();
                // Marks the session closed only when the screen is actually being left.
                NetworkUtils.session.activityClosed = true;
                break;
            case COLLAPSED:
                poiPanel.panelLayout.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.HIDDEN);
                break;
            default:
                poiPanel.panelLayout.setPanelState(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
                break;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        // Cleared before the parent's onPause runs, mirroring onResume, which sets it.
        NetworkUtils.session.activityResumed = false;
        AppData data = AppData.getInstance();
        boolean flag = data.isRecordingJournal();
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads the keys written by onSaveInstanceState. A null POI id means no panel was open,
        // and the panel is then left alone.
        String id = savedInstanceState.getString("selectedPoi");
        if (id != null) {
            PoiItem item = AppData.getInstance().getPoiById(id);
            PoiSlidingPanel pp = poiPanel;
            boolean flag = savedInstanceState.getBoolean("prevVisible");
            boolean flag2 = savedInstanceState.getBoolean("nextVisible");
            pp.getClass();
            // Reopens the saved POI with the panel anchored and the prev/next buttons shown as
            // they were.
            pp.showPoi(item, com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.ANCHORED, flag, flag2);
        }

        // GONE is the default when the key is absent. Values other than the three visibility
        // constants leave the list unchanged.
        int i = savedInstanceState.getInt("poiListVisibility", View.GONE);
        switch (i) {
            case View.VISIBLE:
                poiListView.setVisibility(View.VISIBLE);
                break;
            case View.INVISIBLE:
                poiListView.setVisibility(View.INVISIBLE);
                break;
            case View.GONE:
                poiListView.setVisibility(View.GONE);
                break;
        }
        // The key must be present. onSaveInstanceState always writes it, and Enum.valueOf throws
        // on a null or unknown name.
        TurnType arrowState = TurnType.valueOf(savedInstanceState.getString("arrowState"));
        arrowController.setState(arrowState);
    }

    @Override
    public void onResume() {
        NetworkUtils.session.activityResumed = true;

        AppData data = AppData.getInstance();
        // Location updates are requested only while a journal is being recorded.
        if (data.isRecordingJournal()) {
            LocationTracker.instance.requestUpdates(5000L);
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // poiId may be null, and restore reads that as no POI selected.
        savedInstanceState.putString("selectedPoi", poiPanel.poiId);
        savedInstanceState.putBoolean("prevVisible", poiPanel.prevButton.getVisibility() == View.VISIBLE);
        savedInstanceState.putBoolean("nextVisible", poiPanel.nextButton.getVisibility() == View.VISIBLE);
        savedInstanceState.putInt("poiListVisibility", poiListView.getVisibility());

        RouteEntry selectedRoute = ((RouteEntry) AppData.getInstance().getSelectedRoute());
        if (selectedRoute != null) {
            // Written only when a route is selected.
            savedInstanceState.putString("routeName", selectedRoute.name);
        }

        // Saved as the enum constant's name so that restore can convert it back with valueOf.
        savedInstanceState.putString("arrowState", arrowController.getState().name());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // A press on the view tagged "ipla" animates scrollX toward -3000 over 3000 ms, and one on
        // "ipra" toward 3000. Release or cancel stops the animation where it is. Every event
        // returns true, so the view receives the whole gesture.
        int action = event.getAction();
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.iconsHorScrollView);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scrolling) {
                    ObjectAnimator anim;
                    // getTag must be non-null on any view wired to this listener. A tag matching
                    // neither value still sets scrolling without animating.
                    if (v.getTag().equals("ipla")) {
                        anim = ObjectAnimator.ofInt(scrollView, "scrollX", -3000);
                        scrollAnimator = anim;
                        anim.setDuration(3000);
                        scrollAnimator.start();
                    } else if (v.getTag().equals("ipra")) {
                        anim = ObjectAnimator.ofInt(scrollView, "scrollX", 3000);
                        scrollAnimator = anim;
                        anim.setDuration(3000);
                        scrollAnimator.start();
                    }
                    scrolling = true;
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollAnimator != null) {
                    // Cancelling leaves the scroll position wherever the animation had reached.
                    scrollAnimator.cancel();
                    scrollAnimator = null;
                }
                v.invalidate();
                scrolling = false;
                return true;
        }
        return true;
    }
}
