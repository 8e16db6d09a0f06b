/*
 * Builds and shows a popup of filter choices: a grid of selected keys and a list of keyed options,
 * each option row carrying its own price grid. Callers construct it, which inflates the layout and
 * sizes it through setupContent, then add options with addOption, then call show, which creates
 * both adapters over the current selectedKeys and options and places the window above or below the
 * anchor. Options live in optionsByKey with their order kept in keyOrder; FilterAdapter reads both
 * and writes per-option grids back into gridViews and gridAdapters.
 */
package app.filter;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.clicks.PriceGridAdapter;
import app.ui.ItemClickDispatcher;

import com.cyrotia.audioguide.ui.components.hotels.ExpandableHeightGridView;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class FilterPopup {

    public final PopupWindow popupWindow;

    public final WindowManager windowManager;
    public final LayoutInflater inflater;
    public final Context context;
    public final float density;
    public FilterTarget callback;

    public final ArrayList selectedKeys;

    public final HashMap optionsByKey;
    /**
     * Option keys in insertion order; FilterAdapter maps its positions through this list.
     */
    public final ArrayList keyOrder;

    public View contentView;
    public int columns = 0;
    public int rowCount = 0;
    public final TextView filterTitle;

    public final TextView poiFilteredView;
    public final TextView priceCategoryTitle;

    public final EditText searchField;
    public final ImageView clearButton;
    public ExpandableHeightGridView priceGrid;
    public ExpandableHeightGridView itemsGrid;

    public PriceGridAdapter gridAdapter;
    public FilterAdapter listAdapter;
    /**
     * 0 gives the blue translucent background in show, any other value the light gray one.
     */
    public int mode = 0;
    public float textSize;
    public String viewMode = "grid";
    public int itemHeight = 0;
    /**
     * Filled by FilterAdapter with each option row's grid and adapter, keyed by option key.
     */
    public final HashMap gridViews;
    public final HashMap gridAdapters;

    public FilterPopup(Context context, int columns, int rows, String viewMode, boolean hideSearch) {
        this.textSize = 17f;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.density = displayMetrics.density;

        this.mode = 0;
        this.viewMode = viewMode;

        // columns, rowCount, viewMode and density must be set before setupContent below, which
        // reads them to size the grids.
        this.columns = columns;
        this.rowCount = rows;
        this.selectedKeys = new ArrayList();
        this.optionsByKey = new HashMap();
        this.keyOrder = new ArrayList();
        this.popupWindow = new PopupWindow(context);

        View layout = inflater.inflate(R.layout.map_hotels_filters_popup_menu, null);
        setupContent(layout);

        LinearLayout searchWrapper = (LinearLayout) contentView.findViewById(R.id.searchWordLL);
        if (searchWrapper != null) {
            if (hideSearch) {
                searchWrapper.setVisibility(View.GONE);
            } else {
                searchWrapper.setVisibility(View.VISIBLE);
            }
        }

        this.filterTitle = (TextView) contentView.findViewById(R.id.filterTitle);
        final TextView searchTitle = (TextView) contentView.findViewById(R.id.searchWordTitle);
        this.searchField = (EditText) contentView.findViewById(R.id.searchWordText);
        this.poiFilteredView = (TextView) contentView.findViewById(R.id.poiFiltered);
        this.priceCategoryTitle = (TextView) contentView.findViewById(R.id.priceCategoryTitle);
        this.clearButton = (ImageView) contentView.findViewById(R.id.clearFilterButton);

        ImageView pView = (ImageView) contentView.findViewById(R.id.switchGridListButton);
        // The button shows the icon of the other mode, the list icon while in grid mode.
        pView.setImageResource((viewMode.equals("grid") ? R.drawable.list_128_symbol : R.drawable.grid_128_symbol));

        // Any positive column count switches to text size 19 and 15 dp margins, 30 px at density
        // 2.
        if (columns > 0) {
            textSize = 19f;
            LinearLayout optionsLayout = (LinearLayout) contentView.findViewById(R.id.filterMainLayout);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) optionsLayout.getLayoutParams();
            int margin = (int) (15f * this.density);
            params.setMargins(margin, margin, margin, margin);

            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) searchTitle.getLayoutParams();
            params2.setMargins(0, 0, margin, 0);
        }

        this.filterTitle.setTextSize(textSize);
        searchTitle.setTextSize(textSize);
        this.searchField.setTextSize(textSize);
        this.poiFilteredView.setTextSize(textSize);
        this.priceCategoryTitle.setTextSize(textSize);

        this.gridViews = new HashMap();
        this.gridAdapters = new HashMap();
    }


    /**
     * Adding a key twice replaces its option in the map but lists the key twice in keyOrder.
     */
    public void addOption(FilterOption fop) {
        optionsByKey.put(fop.key, fop);
        keyOrder.add(fop.key);
    }

    public void setupContent(View content) {
        this.contentView = content;

        this.itemHeight = 50;
        if (this.columns > 0) {
            this.itemHeight = 70;
        }

        // Columns are 4, or 5 when columns is positive, 1 in list mode, and never more than
        // rowCount.
        int gridWidth = 4;
        if (this.columns > 0) {
            gridWidth = 5;
        }
        if (viewMode.equals("list")) {
            gridWidth = 1;
        }
        if (rowCount < gridWidth) {
            gridWidth = rowCount;
        }
        itemsGrid = (ExpandableHeightGridView) this.contentView.findViewById(R.id.items);
        itemsGrid.setExpanded(true);
        itemsGrid.setNumColumns(gridWidth);

        priceGrid = (ExpandableHeightGridView) this.contentView.findViewById(R.id.priceCategoties);
        priceGrid.setNumColumns(1);
        priceGrid.setExpanded(true);


        // Pixel width of gridWidth cells of itemHeight plus 8 dp with 10 dp gaps. Example: columns
        // 3, rows 2, grid mode, density 2 gives gridWidth 2 and itemHeight 70, so w = 156 * 2 + 20
        // = 332, while mw = 350 * 2 = 700 stays larger.
        int w = (int) ((itemHeight + 8) * density) * gridWidth + (int) (10f * density * (gridWidth - 1));
        RelativeLayout titleLayout = (RelativeLayout) contentView.findViewById(R.id.filterTitleLayout);

        int icon = (columns > 0 ? 350 : 200);
        int mw = (int) (icon * density);
        if (w > mw) {
            mw = w;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        params.width = mw;
        titleLayout.setLayoutParams(params);

        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) itemsGrid.getLayoutParams();
        // List mode stretches both grids to the title width; grid mode keeps them at w.
        params2.width = (viewMode.equals("list") ? mw : w);
        itemsGrid.setLayoutParams(params2);

        ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) priceGrid.getLayoutParams();
        params3.width = (viewMode.equals("list") ? mw : w);
        priceGrid.setLayoutParams(params3);

        this.popupWindow.setContentView(content);
    }

    public void show(LinearLayout anchor, int t) {
        if (anchor == null) {
            throw new IllegalStateException("anchor view is null!");
        }

        final int[] array = new int[2];
        anchor.getLocationOnScreen(array);
        final Rect rect = new Rect(array[0], array[1], array[0] + anchor.getWidth(), array[1] + anchor.getHeight());
        this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured before showing so the popup's height can decide whether it fits below the
        // anchor.
        this.contentView.measure(-2, -2);
        int n = this.contentView.getMeasuredHeight();
        final int height = this.windowManager.getDefaultDisplay().getHeight();
        final int centerX = rect.centerX();
        int n2;
        // If the popup would pass the screen bottom from the anchor's top, it goes 20 px above the
        // anchor; otherwise it starts at the anchor's bottom, or at y 70 for a zero-height anchor.
        // Example: screen 1920, popup 600, anchor top 1500: 1500 > 1320, so y = 880.
        if (rect.top > height - n) {
            n2 = rect.top - n - 20;
        } else {
            n2 = ((rect.bottom > rect.top) ? rect.bottom : (rect.top - rect.bottom + 70));
        }
        // Set after the header views were sized, so it affects only later readers such as the rows
        // FilterAdapter binds.
        if (t > 0) {
            textSize = 19f;
        }

        final PopupWindow window = this.popupWindow;
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setAnimationStyle(android.R.style.Animation_Translucent);
        if (mode == 0) {
            window.setBackgroundDrawable(this.context.getResources().getDrawable(R.color.color_blue_popup_menu_transparent_2));
        } else {
            window.setBackgroundDrawable(this.context.getResources().getDrawable(R.color.color_light_gray_3_transparent));
        }

        // Both adapters are recreated on every show; the items grid dispatches clicks with code 3,
        // and the option list goes into priceGrid.
        gridAdapter = new PriceGridAdapter(this, context, selectedKeys);
        listAdapter = new FilterAdapter(this);

        priceGrid.setAdapter(listAdapter);
        itemsGrid.setAdapter(gridAdapter);
        itemsGrid.setOnItemClickListener(new ItemClickDispatcher(this, 3));

        // The price category heading is shown only when at least one option was added.
        if (optionsByKey.size() > 0) {
            priceCategoryTitle.setVisibility(View.VISIBLE);
        } else {
            priceCategoryTitle.setVisibility(View.GONE);
        }

        // A failure to show the window is ignored and leaves the popup hidden.
        try {
            // With no gravity, the coordinates are screen positions and x is the anchor's
            // horizontal center.
            window.showAtLocation(anchor, Gravity.NO_GRAVITY, centerX, n2);
        } catch (Exception e) {

        }
    }
}
