/*
 * Provides a filter panel for map points of interest: a grid of filter tags, a sub-filter list,
 * two search fields and a row of chips for the tags currently selected in the AppData singleton.
 * rebuildFilterResults reads the cached tag tree, indexes child tags and their POIs, seeds a
 * default selection when none exists, drops already selected tags from the candidates, and then
 * redraws chips and latch and calls scheduleFilter. scheduleFilter posts applyFilterTask to a
 * handler on the background filterThread, and showResultCount stores the results and hands the
 * count to the UI thread. intersectMode drives how updateLatchState shades the union and intersect
 * labels.
 */
package com.cyrotia.audioguide.ui.components;

import app.hotel.adapters.HotelFilterAdapter;
import app.hotel.adapters.PlanningListAdapter;
import app.transport.FilterClearClickListener;
import app.transport.FilterResultListener;
import app.transport.FilterToggleListener;
import app.ui.UiTaskRunner;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.d_2;
import androidx.appcompat.widget.c_2;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.s_2;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.sqllite.GlobalSearchHelper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatTaskRunnable;
import com.cyrotia.mtg.model.misc.PoiTagIndex;
import com.cyrotia.mtg.model.mobile.ILabelledImage;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class FilterViewFast extends RelativeLayout {
	/**
	 * Grid of filter tags, inflated from the layout; its column count is chosen in the constructor
	 * from orientation and screenSizeClass.
	 */
	public RecyclerView m_processStatusView;
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the view.
     */
    public final Handler mainHandler = new Handler();
    public final UiTaskRunner refreshTask = new UiTaskRunner(this, 29);
    public static final int DEFAULT_MODE = 0;
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Stays 0 unless both screen dimensions reach 800 dp, in which case the constructor sets it to
     * 2.
     */
    public int screenSizeClass = 0;
    /**
     * Started in the constructor outside edit mode; its looper backs filterHandler.
     */
    public final HandlerThread filterThread = new HandlerThread("applyFilterTread");
    /**
     * Created lazily on the first scheduleFilter call, once filterThread is running.
     */
    public Handler filterHandler;
    /**
     * Posted to filterHandler by scheduleFilter, so it runs on filterThread, not on the UI thread.
     */
    public final d_2 applyFilterTask = new d_2(this, 25);

    public FilterViewFast(Context context, AttributeSet attrs) {
        super( context, attrs );

        // Dimensions are read from the application context's display metrics and converted to dp
        // by dividing by density.
        float density = AGApplication.appContext.getResources().getDisplayMetrics().density;
        int width = AGApplication.appContext.getResources().getDisplayMetrics().widthPixels;
        int height = AGApplication.appContext.getResources().getDisplayMetrics().heightPixels;

        // Example: 1600 x 2560 px at density 2.0 is 800 x 1280 dp, so both tests pass and the
        // class becomes 2; 1080 x 1920 px at 2.625 is about 411 x 731 dp and stays 0.
        if (width / density >= 800 && height / density >= 800) {
            screenSizeClass = 2;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.filter_layout_fast, this);

        // In the layout editor preview the view lookups, thread start and listeners are skipped,
        // so every view field stays null.
        if (isInEditMode()) {
            return;
        }
        // Must run before scheduleFilter, which builds filterHandler from this thread's looper.
        filterThread.start();

        searchWordEdit = (EditText) findViewById(R.id.searchWordText);
        addressSearchEdit = (EditText) findViewById(R.id.searchWordText_Address);

        LinearLayout clearSearch = (LinearLayout) findViewById(R.id.clear_icon);
        LinearLayout clearAddress = (LinearLayout) findViewById(R.id.clear_icon_Address);

		m_processStatusView = (RecyclerView) findViewById(R.id.hotelInfoFilterRecyclerView);
        // The same dimension pads left and right; top and bottom padding is cleared to 0.
        m_processStatusView.setPadding((int) (context.getResources().getDimension(R.dimen.planning_text_view_padding)), 0, (int) (context.getResources().getDimension(R.dimen.planning_text_view_padding)), 0);

		subFilterRecycler = (RecyclerView) findViewById(R.id.hotelInfoSubFilterRecyclerView);
        selectedItemsPanel = (LinearLayout) findViewById(R.id.selectedItemsLLPanel);
        poiFilteredText = (TextView) findViewById(R.id.poiFiltered);
        latchLayout = (RelativeLayout) findViewById(R.id.latchRL);
        latchScrollView = (HorizontalScrollView) findViewById(R.id.horScrollView);
        latchIntersectText = (TextView) findViewById(R.id.latchIntersectTV);
        latchUnionText = (TextView) findViewById(R.id.latchUnionTV);
        intersectOrUnionIcon = (ImageView) findViewById(R.id.intersectOrUnionLatchIV);
        selectAllButton = (ImageView) findViewById(R.id.menu_select_all_button);
        selectAllLayout = (RelativeLayout) findViewById(R.id.menu_select_all_button_RL);
        okButton = (CardView) findViewById(R.id.menu_ok_button);
		voiceRecognitionIcon = (ImageView) findViewById(R.id.voice_recognition_filter);
		voiceRecognitionAddressIcon = (ImageView) findViewById(R.id.voice_recognition_filter_Address);
		hideAddressFilterButton = (ImageView) findViewById(R.id.hideFilterButton_Address);
		addressText = (TextView) findViewById(R.id.address_TV);
		addressText2 = (TextView) findViewById(R.id.address_TV_2);
		addressMagnifyIcon = (ImageView) findViewById(R.id.magnify_icon_Address_IV);
		addressClearIcon = (ImageView) findViewById(R.id.clear_icon_Address_IV);
		wordClearIcon = (ImageView) findViewById(R.id.clear_icon_word_IV);

        LinearLayoutManager mLayoutManager;

        // Large landscape screens get 6 grid columns and all other cases get 4; GridLayoutManager
        // extends LinearLayoutManager, which is why the variable's declared type fits both.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && screenSizeClass == 2) {
			mLayoutManager = new GridLayoutManager(getContext(), 6);
		} else {
			mLayoutManager = new GridLayoutManager(getContext(), 4);
		}
        mLayoutManager.setSmoothScrollbarEnabled(true);
        m_processStatusView.setLayoutManager(mLayoutManager);

        LinearLayoutManager mLayoutManager2;
		// The sub-filter list is a plain vertical list, unlike the tag grid above it.
		mLayoutManager2 = new LinearLayoutManager(getContext());

        mLayoutManager2.setSmoothScrollbarEnabled(true);
        subFilterRecycler.setLayoutManager(mLayoutManager2);

        // The latch and both clear buttons share one listener class and differ only by the integer
        // passed with this view.
        latchLayout.setOnClickListener(new FilterClearClickListener(this,0));

        clearSearch.setOnClickListener(new FilterClearClickListener(this,1));

        clearAddress.setOnClickListener(new FilterClearClickListener(this,2));

		// Sets latch visibility and label shading from the current AppData selection, with
		// intersectMode still false at this point.
		updateLatchVisibility();
        updateLatchState();
    }

    public FastMapActivity mapActivity;
    public HotelFilterAdapter poiFilterCallback;
    public PlanningListAdapter filterDataSource;
    public FilterResultListener filterResultListener;
    public RecyclerView subFilterRecycler;
    public LinearLayout selectedItemsPanel;
    public TextView poiFilteredText;
    public EditText searchWordEdit;
    public RelativeLayout latchLayout;
    public HorizontalScrollView latchScrollView;
    public TextView latchIntersectText;
    public TextView latchUnionText;
    public ImageView intersectOrUnionIcon;
    public ImageView selectAllButton;
    public RelativeLayout selectAllLayout;
    public EditText addressSearchEdit;
    public CardView okButton;
	public ImageView voiceRecognitionIcon;
	public ImageView voiceRecognitionAddressIcon;
	public ImageView hideAddressFilterButton;
	public TextView addressText;
	public TextView addressText2;
	public ImageView addressMagnifyIcon;
	public ImageView addressClearIcon;
	public ImageView wordClearIcon;

    public void setFma(FastMapActivity fma) {
        this.mapActivity = fma;
    }

    /**
     * Filled by rebuildFilterResults with the POIs for the cache's child tags, sorted by poiOrder,
     * minus the POIs of selected tags.
     */
    public ArrayList filteredPois = new ArrayList();
    /**
     * Maps each POI's getId() to the POI; rebuilt from filteredPois on each rebuildFilterResults.
     */
    public final HashMap poisById = new HashMap();
	/**
	 * Maps dictionary node id to its child tag index; its key set is the id list sent to the
	 * database lookup.
	 */
	public final HashMap tagsByNodeId = new HashMap();
    /**
     * Though declared after the constructor, this initializer runs before the constructor body, so
     * updateLatchState sees false there.
     */
    public boolean intersectMode = false;

    /**
     * Replaced by showResultCount each time results arrive; starts empty.
     */
    public List filteredResults = new ArrayList();

	/**
	 * Comparator that Collections.sort applies to filteredPois in rebuildFilterResults.
	 */
	public final androidx.browser.trusted.d_2 poiOrder = new androidx.browser.trusted.d_2(7);

    /**
     * Shows "--" as a placeholder until a count comes back through showResultCount.
     */
    public final void scheduleFilter() {
		poiFilteredText.setText("--");
        // The handler is created here and not in the constructor; getLooper waits for the started
        // thread to have its looper.
        if (filterHandler == null) {
            filterHandler = new Handler(filterThread.getLooper());
        }
        // Removing before posting keeps at most one queued run, so rapid calls collapse into one;
        // a run already in progress is not stopped and a new one is queued behind it.
        filterHandler.removeCallbacks(applyFilterTask);
        filterHandler.post(applyFilterTask);
    }

    /**
     * Stores the list and turns its size into text, e.g. 12 results become "12".
     */
    public final void showResultCount(ArrayList results) {
        filteredResults = results;
        final String sizeInfo = filteredResults.size() + "";

        // Views may only be touched on the UI thread, so the count goes through the map activity's
        // runOnUiThread when one is set, and through a main-looper Handler otherwise.
        if (mapActivity != null) {
            mapActivity.runOnUiThread(new ChatTaskRunnable(9, this, sizeInfo));
        } else {
            (new Handler(Looper.getMainLooper()))
                    .post(new s_2(14, this, sizeInfo));
        }
    }

	/**
	 * Must run on the UI thread, since it sets text and rebuilds chip views before handing the
	 * filtering itself to filterThread.
	 */
	public final void rebuildFilterResults() {
		PoiTagIndex poiIndexCache = AppData.getInstance().getFilterPoiCache();
		// Called on the shared cache itself, so the child tags read next reflect any change it
		// makes.
		poiIndexCache.reduceTreeLevels();
		Map filterResults = poiIndexCache.getChildTags();

		// Copies the child tag values into a list that can be iterated.
		ArrayList sqliteResultKeys = new ArrayList(filterResults.values());

		// Cleared first, so ids from an earlier rebuild do not linger.
		tagsByNodeId.clear();
		for (Iterator i = sqliteResultKeys.iterator(); i.hasNext();) {
			PoiTagIndex pti = (PoiTagIndex) i.next();
			tagsByNodeId.put(pti.getDictionaryNodeId(), pti);
		}

		// The node ids double as POI ids in this lookup; the result is sorted before poisById is
		// rebuilt.
		filteredPois = GlobalSearchHelper.getFromCurrentDbByIds(new ArrayList(tagsByNodeId.keySet()));
		Collections.sort(filteredPois, poiOrder);
		poisById.clear();
		for (Iterator i = filteredPois.iterator(); i.hasNext();) {
			ILabelledImage poi = (ILabelledImage) i.next();
			poisById.put(poi.getId(), poi);
		}

		// With nothing selected, the "sight" child tag is selected by default, or the root tag
		// when the cache has no such child.
		if (AppData.getInstance().getSelectedTags().isEmpty()) {
			Set defaultPoiTag = new HashSet();

			PoiTagIndex poiTagIndexRoot = AppData.getInstance().getFilterPoiCache();
			PoiTagIndex poiTagIndexChild = poiTagIndexRoot.getChildTag("sight");
			if (poiTagIndexChild != null) {
				defaultPoiTag.add(poiTagIndexChild);
			} else {
				defaultPoiTag.add(poiTagIndexRoot);
			}

			AppData.getInstance().getSelectedTags().addAll(defaultPoiTag);
		}
		// Selected tags are taken out of the candidates. If a tag has no POI, poisById.get returns
		// null and indexOf gives -1 (unless the list holds a null), so nothing is removed.
		for (Iterator i = AppData.getInstance().getSelectedTags().iterator(); i.hasNext();) {
			PoiTagIndex pti = (PoiTagIndex) i.next();
			int index = filteredPois.indexOf(poisById.get(pti.getDictionaryNodeId()));
			if (index >= 0 && index < filteredPois.size()) {
				filteredPois.remove(index);
			}
		}

		// A stored non-empty search word is put back into the search field; an empty or null one
		// leaves the field as it is.
		if (AppData.getInstance().getMapSearchWordFilter() != null
				&& !AppData.getInstance().getMapSearchWordFilter().isEmpty()) {
			String mapSearchWordFilter = AppData.getInstance().getMapSearchWordFilter();
			searchWordEdit.setText(mapSearchWordFilter);
		}

		// The chips and the latch are redrawn before filtering is queued, so the panel matches the
		// selection the filter will use.
		refreshSelectedTagChips();

        updateLatchVisibility();
		scheduleFilter();
	}

    /**
     * Besides hiding itself, restores the map activity's bottom toolbar and decides whether its
     * list panel shows.
     */
    public final void hideFilter() {
        setVisibility(GONE);//8

        if (mapActivity != null) {
            mapActivity.bottomToolbar.setVisibility(VISIBLE);

            // The list panel shows only when partnerNode is set and fromMyPoints is false; with
            // partnerNode set and fromMyPoints true, the panel is left as it was.
            if (mapActivity.partnerNode != null) {
                if (!mapActivity.fromMyPoints) {
                    mapActivity.showListPanel = true;
                    mapActivity.listPanel.setVisibility(VISIBLE);
                }
            } else {
                mapActivity.showListPanel = false;
                mapActivity.listPanel.setVisibility(GONE);
            }
        }
    }

    /**
     * Rebuilds one chip per selected tag from scratch, so views from earlier selections are
     * removed first.
     */
    public final void refreshSelectedTagChips() {
        selectedItemsPanel.removeAllViews();
        // Every chip size is multiplied by 1.5 when screenSize is above 0.
        float fontMod = AGActionBarActivity.screenSize > 0 ? 1.5f : 1.0f;
        for (Iterator i = AppData.getInstance().getSelectedTags().iterator(); i.hasNext();) {
            final PoiTagIndex pti = (PoiTagIndex) i.next();
            final RelativeLayout main = new RelativeLayout(getContext());

            // Uses the system display density, not the context's. Example: density 2.0 and fontMod
            // 1.5 turn the 60 dp chip height into 180 px.
            float scale = Resources.getSystem().getDisplayMetrics().density;
            main.setPadding((int) (0 * scale * fontMod), (int) (4 * scale * fontMod), (int) (4 * scale * fontMod), (int) (4 * scale * fontMod));
            LinearLayout.LayoutParams main_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (60 * scale * fontMod));
            main_param.setMargins((int) (0 * scale * fontMod), (int) (0 * scale * fontMod), (int) (4 * scale * fontMod), (int) (0 * scale * fontMod));
            main.setLayoutParams(main_param);

            LinearLayout layout = new LinearLayout(getContext());
            layout.setGravity(Gravity.CENTER);
            layout.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.border_show_button_2, null));
            layout.setPadding((int) (4 * scale * fontMod), (int) (4 * scale * fontMod), (int) (4 * scale * fontMod), (int) (4 * scale * fontMod));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (40 * scale * fontMod));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layout.setLayoutParams(layoutParams);

            // Dot marking a tag whose sub-tags are only partly selected; it starts hidden and is
            // shown further down.
            final ImageView redPointView = new ImageView(getContext());
            redPointView.setImageResource(R.drawable.red_circle);
            RelativeLayout.LayoutParams redPointParam = new RelativeLayout.LayoutParams((int) (12 * scale * fontMod), (int) (12 * scale * fontMod));
            redPointParam.setMargins((int) (14 * scale * fontMod), (int) (7 * scale * fontMod),
                    (int) (0 * scale * fontMod), (int) (0 * scale * fontMod));
            redPointView.setLayoutParams(redPointParam);
            redPointView.setVisibility(INVISIBLE);
            main.addView(redPointView);

            // Only tags with child tags get an expand arrow, wired to a FilterToggleListener that
            // is given the arrow, tag, chip and dot.
            if (pti.getChildTags().size() > 0) {
                ImageView arrowImageView = new ImageView(getContext());
                arrowImageView.setImageResource(R.drawable.green_arrow);
                arrowImageView.setPadding((int) (10 * scale * fontMod), (int) (10 * scale * fontMod), (int) (10 * scale * fontMod), (int) (10 * scale * fontMod));
                LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams((int) (32 * scale * fontMod), (int) (32 * scale * fontMod));
                arrowImageView.setLayoutParams(arrowParams);
                layout.addView(arrowImageView);

                final FilterToggleListener filterToggleListener = new FilterToggleListener(this, arrowImageView, pti, main, redPointView);

                arrowImageView.setOnClickListener(filterToggleListener);
            }

            TextView selectedTagTextView = new TextView(getContext());
            selectedTagTextView.setTextColor(getResources().getColor(R.color.colorPrimary2));
            selectedTagTextView.setTextSize(14.0f);
            // Base size is 14; screenSize 1 raises it to 18 and 2 raises it to 20.
            if (AGActionBarActivity.screenSize == 1) {
                selectedTagTextView.setTextSize(18.0f);
            }
            if (AGActionBarActivity.screenSize == 2) {
                selectedTagTextView.setTextSize(20.0f);
            }
            selectedTagTextView.setMaxLines(2);
            selectedTagTextView.setEllipsize(TextUtils.TruncateAt.END);
            selectedTagTextView.setTypeface(selectedTagTextView.getTypeface(), Typeface.BOLD);
            // A null node id or an unknown node gives the fallback text "name not defined".
            String name = pti.getDictionaryNodeId() != null && AppData.getInstance().getNodeById(pti.getDictionaryNodeId()) != null ? AppData.getInstance().getNodeById(pti.getDictionaryNodeId()).getName() : null;
            if (name != null) {
                selectedTagTextView.setText(name);
            } else {
                selectedTagTextView.setText("name not defined");
            }
            LinearLayout.LayoutParams selectedTagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (40 * scale * fontMod));
            // Without an arrow the label gets left padding too, so its text does not touch the
            // chip border.
            if (pti.getChildTags().size() > 0) {
                selectedTagTextView.setPadding(0, 0, (int) (10 * scale * fontMod), (int) (4 * scale * fontMod));
            } else {
                selectedTagTextView.setPadding((int) (10 * scale * fontMod), 0, (int) (10 * scale * fontMod), (int) (4 * scale * fontMod));
            }
            selectedTagTextView.setLayoutParams(selectedTagParams);
            selectedTagTextView.setGravity(Gravity.CENTER);
            layout.addView(selectedTagTextView);

            main.addView(layout);
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.filter_cross);
            imageView.setPadding((int) (16 * scale * fontMod), 0, 0, (int) (16 * scale * fontMod));
            // A generated id lets the cross icon's ALIGN_RIGHT rule refer to the chip body in the
            // same RelativeLayout.
            int id = generateViewId();
            layout.setId(id);
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams((int) (40 * scale * fontMod), (int) (40 * scale * fontMod));

            imageViewParams.addRule(RelativeLayout.ALIGN_RIGHT, id);
            imageView.setLayoutParams(imageViewParams);

            // The cross gets its click listener built from this view and the tag.
            imageView.setOnClickListener(new c_2(17, this, pti));
            main.addView(imageView);

            // Example: 2 of 5 child tags in the sub-tag map shows the dot; 5 of 5, or no map entry
            // for the tag, hides it.
            if (AppData.getInstance().getSubTagIndexMap().containsKey(pti.getDictionaryNodeId())
                    && ((Set) AppData.getInstance().getSubTagIndexMap().get(pti.getDictionaryNodeId())).size() < pti.getChildTags().size()) {
                redPointView.setVisibility(VISIBLE);
                redPointView.bringToFront();
            } else {
                redPointView.setVisibility(INVISIBLE);
            }

            selectedItemsPanel.addView(main);
            selectedItemsPanel.invalidate();
        }
        // HorizontalScrollView clamps scrollX to its maximum, so animating toward 9000 px scrolls
        // to the newest chip unless the row is wider than that.
        ObjectAnimator.ofInt(latchScrollView, "scrollX",  9000).start();
    }


    /**
     * Union mode dims the intersect label to 0.5 alpha, and intersect mode dims the union label
     * and turns the icon 180 degrees.
     */
    public final void updateLatchState() {
        if (!intersectMode) {
            latchIntersectText.setAlpha(0.5f);
            latchUnionText.setAlpha(1f);
            intersectOrUnionIcon.setRotation(0f);
        } else {
            latchIntersectText.setAlpha(1f);
            latchUnionText.setAlpha(0.5f);
            intersectOrUnionIcon.setRotation(180f);
        }
    }

    public FilterResultListener getFilterResultReadyListener() {
        return filterResultListener;
    }

    /**
     * Example: a single selected tag with no child tags hides the latch; two tags, or one tag with
     * children, show it.
     */
    public final void updateLatchVisibility() {
        int visibilityLatch;

        if (AppData.getInstance().getSelectedTags().size() > 1
                || (AppData.getInstance().getSelectedTags().size() == 1
                && !AppData.getInstance().getSelectedTags().iterator().next().getChildTags().isEmpty())) {
            visibilityLatch = VISIBLE;//0
        } else {
            visibilityLatch = GONE;//8
        }

        latchLayout.setVisibility(visibilityLatch);

    }

    public void setFilterResultReadyListener(FilterResultListener filterResultListener) {
        this.filterResultListener = filterResultListener;
    }

    /**
     * Static helper: the select-all button takes the second background when the given tag is in
     * the AppData selection, and the first one otherwise.
     */
    public static void refreshSelectedIndicator(FilterViewFast filterViewFast, PoiTagIndex poiTagIndex) {
        boolean contains;
        contains = AppData.getInstance().getSelectedTags().contains(poiTagIndex);
        filterViewFast.selectAllButton.setBackgroundResource(!contains ? R.drawable.ic_background_square : R.drawable.ic_background_square_2);
    }

	public TextView getAddress_TV() {
		return addressText;
	}

	public TextView getAddress_TV_2() {
		return addressText2;
	}

	public ImageView getHideFilterButton_Address() {
    	return hideAddressFilterButton;
	}

	public EditText getmSearchWordText_Address() {
		return addressSearchEdit;
	}

	/**
	 * Needs the constructor to have run outside edit mode; searchWordEdit is null otherwise.
	 */
	public void setEditText(String editText) {
        this.searchWordEdit.setText(editText);
    }

	public void setEditText_Address(String editText) {
		this.addressSearchEdit.setText(editText);
	}

}
