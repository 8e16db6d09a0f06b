/*
 * Feeds a RecyclerView from an insertion-ordered map of countries, with two row kinds chosen by
 * each CountryInfo's sortOrder: a country header row, and a container row (sortOrder 4) that is
 * filled at bind time with a grid of city picture cards. Header binds record each country's
 * adapter position in countryToPosition and, when a destination or target city is set, build
 * keyToPosition entries for that country's cities. selectCity then uses those entries to update
 * the selection fields and tell the hosting activity. Container binds read the selection fields to
 * pick the container background, and record the country they expand in expandedCountry.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger2;
import app.prefs.AppPreferences;
import app.text.TextFitListener;
import app.text.TextSizeHolder;
import app.transport.CountryInfo;
import app.transport.ToggleState;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class CountryCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int columnCount;
    public final Activity activity;
    /**
     * Insertion order matters: positions are resolved to entries by valueAtIndex, so the map's
     * iteration order is the list order.
     */
    public final LinkedHashMap countries;
    public final Integer itemLayoutId;
    public final DisplayMetrics displayMetrics;

    public final Animation fadeAnimation;

    /**
     * -1 means nothing selected yet; selectCity copies the old value into previousIndex before
     * overwriting it.
     */
    public int selectedIndex = -1;
    public int previousIndex = -1;
    public String selectedKey;
    /**
     * Maps a city id to a "position_countryId" string, where position is the adapter position of
     * the city's country row; the numeric prefix is parsed back by selectCity and by container
     * binds.
     */
    public final HashMap keyToPosition = new HashMap<>();
    /**
     * Country code to adapter position, filled as header rows bind, so it only holds rows that
     * have been bound at least once.
     */
    public final HashMap countryToPosition = new HashMap<>();
    public CountryInfo selectedCountry;
    /**
     * Stays null until a visible container row is bound; while it is non-null, header binds stop
     * adding to keyToPosition.
     */
    public CountryInfo expandedCountry = null;

    public final String targetCityId;
    public final boolean recyclable;

    public CountryCityAdapter(Activity activity, LinkedHashMap countries, int columnCount,
                              String targetCityId, boolean recyclable) {
        this.activity = activity;
        this.countries = countries;
        this.itemLayoutId = R.layout.item_country_nd_mgc;
        displayMetrics = activity.getResources().getDisplayMetrics();
        this.columnCount = columnCount;
        fadeAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha);
        this.targetCityId = targetCityId;
        this.recyclable = recyclable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int sortOrder) {
        int lId;
        if (sortOrder != 4) {
            lId = itemLayoutId;
        } else {
            lId = R.layout.item_country_cities_container_mgc;
        }
        CountryCityViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext()).inflate(lId, parent, false);
        // Both branches build the same holder; the only difference is that a non-recyclable
        // adapter pins every holder so RecyclerView never reuses it for another position.
        if (recyclable) {
            viewHolder = new CountryCityViewHolder(this, view, sortOrder);
        } else {
            viewHolder = new CountryCityViewHolder(this, view, sortOrder);
            viewHolder.setIsRecyclable(false);
        }
        return viewHolder;
    }

    /**
     * Works only for cities already present in keyToPosition, so it does nothing until the country
     * row of that city has been bound. An unknown or null id leaves the selection untouched.
     */
    public static void selectCity(CountryCityAdapter adapter, String cityId) {
        if (cityId != null) {
            if (adapter.keyToPosition.get(cityId) != null) {
                try {
                    adapter.previousIndex = adapter.selectedIndex;
                    adapter.selectedKey = (String) adapter.keyToPosition.get(cityId);
                    // The selected index is the numeric prefix of the stored key, e.g. "5_id"
                    // gives 5; a key that doesn't start with a number throws and is logged below.
                    adapter.selectedIndex = Integer.parseInt(adapter.selectedKey.split("_")[0]);
                    adapter.selectedCountry = (CountryInfo) valueAtIndex(adapter.countries, adapter.selectedIndex);

                    // The activity receives the key with the previous index appended, e.g. key
                    // "5_id" after previous index 2 becomes "5_id_2", so it can tell which row
                    // lost the selection.
                    String composedKey = adapter.selectedKey + "_" + adapter.previousIndex;
                    if (adapter.activity instanceof HotelInfoStartPageActivity) {
                        ((HotelInfoStartPageActivity) adapter.activity).onItemClick(
                                null, composedKey);
                    }
                } catch (Exception ex) {
                    Logger2.logErrorWithCause("LabelledImageExtendedRecyclerAdapterMgc",
                            "Exception!!!", ex);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CountryCityViewHolder countryViewHolder = ((CountryCityViewHolder) holder);
        Activity activity = this.activity;
        try {
            CountryCityAdapter adapter = countryViewHolder.adapter;
            // Because getItemCount is countries.size(), positions stay below the size and the
            // modulo leaves them unchanged.
            int actualPosition = position % adapter.countries.size();
            countryViewHolder.country = (CountryInfo) valueAtIndex(adapter.countries, actualPosition);
            CountryInfo country = countryViewHolder.country;
            if (countryViewHolder.countryRow != null) {
                countryViewHolder.countryRow.setTag(position + "_" + country.code);
                // Stored before the city loop below, so this country's own cities can find their
                // row position in the same bind.
                adapter.countryToPosition.put(country.code, position);
            }
            if (country.sortOrder == 4) {
                ViewGroup citiesContainer = countryViewHolder.citiesContainer;
                if (citiesContainer == null) {
                    return;
                }
                // A recycled container still holds the cities of its last bind; each picture is
                // cleared before removeAllViews so the old drawables are let go.
                for (int i = 0; i < citiesContainer.getChildCount(); i++) {
                    LinearLayout citiesInCountryLL = (LinearLayout) citiesContainer.getChildAt(i);
                    for (int l = 0; l < citiesInCountryLL.getChildCount(); l++) {
                        View cityImageRL = citiesInCountryLL.getChildAt(l);
                        // release the city images before their views are removed
                        ImageView pictureImageView = (ImageView) cityImageRL.findViewById(R.id.pictureIV);
                        pictureImageView.setImageDrawable(null);
                        pictureImageView.destroyDrawingCache();
                    }
                }
                citiesContainer.removeAllViews();
                // The container is first collapsed to zero height, no margins and invisible, and
                // is only reopened when the country is marked visible.
                ViewGroup.MarginLayoutParams lParam = (ViewGroup.MarginLayoutParams) citiesContainer.getLayoutParams();
                lParam.topMargin = 0;
                lParam.bottomMargin = 0;
                lParam.height = 0;
                citiesContainer.requestLayout();
                citiesContainer.setVisibility(View.INVISIBLE);
                if (country.visible) {
                    citiesContainer.setVisibility(View.VISIBLE);
                    lParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    lParam.bottomMargin = (int) (16f * adapter.displayMetrics.density);
                    citiesContainer.requestLayout();
                    // The expanded country is looked up again in the map by the bound country's
                    // currency value, and its cities, not the bound entry's, fill the grid.
                    CountryInfo countryD = (CountryInfo) adapter.countries.get(country.currency);
                    adapter.expandedCountry = countryD;
                    citiesContainer.setBackground(activity.getResources().getDrawable(R.drawable.background_mgc_1));
                    if (adapter.selectedKey != null) {
                        try {
                            // The background depends on the selected row's column. With
                            // columnCount 3: index 0 and index 4 (4 % 4 == 0) give background 2,
                            // index 3 and index 6 ((6-3+1) % 4 == 0) give background 3, and index
                            // 7 gives background 4.
                            int selectedIndex = Integer.parseInt(adapter.selectedKey.split("_")[0]);
                            if (selectedIndex == 0) {
                                citiesContainer.setBackground(activity.getResources().getDrawable(R.drawable.background_mgc_2));
                            } else if (selectedIndex % (adapter.columnCount + 1) == 0) {
                                citiesContainer.setBackground(activity.getResources().getDrawable(R.drawable.background_mgc_2));
                            } else if (selectedIndex == adapter.columnCount || (selectedIndex - adapter.columnCount + 1) % (adapter.columnCount + 1) == 0) {
                                citiesContainer.setBackground(activity.getResources().getDrawable(R.drawable.background_mgc_3));
                            } else {
                                citiesContainer.setBackground(activity.getResources().getDrawable(R.drawable.background_mgc_4));
                            }
                        } catch (Exception ex) {
                            Logger2.logErrorWithCause("LabelledImageExtendedRecyclerAdapterMgc",
                                    "Exception!!!", ex);
                        }
                    }
                    countryViewHolder.inflater = LayoutInflater.from(activity);

                    // Cell widths come from the screen width, so every row of the grid uses the
                    // same card size.
                    float[] sizes = computeCellSizes(adapter);
                    boolean isLastInRow;
                    int k = 0;
                    while (k < countryD.cities.size()) {
                        // True when k is a multiple of columnCount, so a new row layout is added
                        // before the first city of each row.
                        isLastInRow = (k + adapter.columnCount) % adapter.columnCount == 0;
                        if (isLastInRow) {
                            LinearLayout cityRowLL = new LinearLayout(activity);
                            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Only the first row gets a top margin; every row gets a 16dp bottom
                            // margin.
                            if (k < adapter.columnCount) {
                                llParam.topMargin = (int) (16f * adapter.displayMetrics.density);
                            }
                            llParam.bottomMargin = (int) (16f * adapter.displayMetrics.density);
                            cityRowLL.setLayoutParams(llParam);

                            citiesContainer.addView(cityRowLL);
                        }
                        City city = (City) countryD.cities.get(k);

                        View cityImageRL = countryViewHolder.inflater.inflate(R.layout.city_image_pg, null);
                        CardView citiContainerCV = cityImageRL.findViewById(R.id.city_container_CV);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Every card has a 16dp right margin, and the first card in a row also
                        // gets 16dp on the left so the row is inset on both sides.
                        params.rightMargin = (int) (16f * adapter.displayMetrics.density);
                        params.leftMargin = 0;
                        isLastInRow = (k + adapter.columnCount) % adapter.columnCount == 0;
                        if (isLastInRow) {
                            params.leftMargin = params.rightMargin;
                        }
                        citiContainerCV.setLayoutParams(params);
                        citiContainerCV.requestLayout();

                        TextView countryNameTV = cityImageRL.findViewById(R.id.city_nameTV);
                        // move the city name to the bottom:
                        countryNameTV.setGravity(Gravity.BOTTOM);
                        countryNameTV.setPadding(0, 0, 0, (int) (8f * adapter.displayMetrics.density));
                        // set the text size:
                        countryNameTV.setTextSize(16);
                        if (AGActionBarActivity.screenSize == 2) {
                            countryNameTV.setTextSize(22);
                        }
                        // getTextSize returns pixels, so the fit listener starts from the size
                        // after the sp setting and the large-screen override have been applied.
                        float defaultTextSize = countryNameTV.getTextSize();

                        TextSizeHolder tsh = new TextSizeHolder();
                        tsh.textSize = defaultTextSize;
                        String text = city.getName();
                        // The listener receives the starting size in a shared holder plus the full
                        // name, and acts on later layout passes rather than now.
                        countryNameTV.addOnLayoutChangeListener(new TextFitListener(tsh, countryNameTV, text));
                        // make up to three lines
                        countryNameTV.setMaxLines(3);
                        // set the font to the standard font:
                        countryNameTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        // make sure the margins are big enough but the text is placed relative to
                        // the center of the city image:
                        RelativeLayout.LayoutParams countryNameTVParams = new RelativeLayout.LayoutParams(
                                (int) sizes[1] - (int) (32f * adapter.displayMetrics.density),
                                (int) (sizes[1] * 0.4f));
                        countryNameTVParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        countryNameTV.setLayoutParams(countryNameTVParams);
                        // set the text to white:
                        countryNameTV.setTextColor(Color.WHITE);
                        countryNameTV.setShadowLayer(5, 2, 2, activity.getResources().getColor(R.color.color_black));

                        ImageView pictureIV = cityImageRL.findViewById(R.id.pictureIV);
                        pictureIV.setOnClickListener(countryViewHolder.clickListener);
                        pictureIV.setTag(city.getId());
                        // The picture is as wide as the computed cell and 40% as tall. With cell
                        // width 420px at density 3, that is 420 by 168, and the name label above
                        // is 420 - 96 = 324px wide.
                        pictureIV.setLayoutParams(new RelativeLayout.LayoutParams((int) sizes[1], (int) (sizes[1] * 0.4f)));

                        // load the thumbnail version of the city logo
                        String imageURL = city.getLogo();
                        if (imageURL != null && !imageURL.isEmpty()) {
                            // The logo path is rewritten to request the thumb variant whether it
                            // named the tablet or mobile variant.
                            String replacedImageURL = imageURL.replace("tablet", "thumb");
                            replacedImageURL = replacedImageURL.replace("mobile", "thumb");
                            final ToggleState showProgressDialog = new ToggleState();
                            Drawable d = AppData.getInstance().getBackgroundImageByName2(replacedImageURL,
                                    null, pictureIV, true, true, true, showProgressDialog);
                            if (d != null) {
                                pictureIV.setImageDrawable(d);
                                // The tag records whether the loader left its progress flag on,
                                // marking the picture as still pending or already loaded.
                                pictureIV.setTag(R.integer.load_image_number,
                                        showProgressDialog.enabled ? "notLoaded" : "loaded");
                            }
                        }
                        // Row index is k / columnCount, so with 3 columns cities 0 to 2 go into
                        // row 0 and city 3 into row 1; the row was added by the check at the top
                        // of the same iteration.
                        LinearLayout currentRow = (LinearLayout) citiesContainer.getChildAt(k / adapter.columnCount);
                        if (currentRow != null) {
                            currentRow.addView(cityImageRL);
                        }
                        k++;
                    }
                    // Once the whole grid is built, the activity's pending image flag is cleared
                    // if it was set.
                    if (activity instanceof HotelInfoStartPageActivity) {
                        ((HotelInfoStartPageActivity) activity).imageLoadPending.compareAndSet(true, false);
                    }
                }
                citiesContainer.invalidate();
            } else {
                // City keys are only recorded while a destination id or target city exists and no
                // container has been expanded yet.
                if ((Objects.nonNull(AppPreferences.sInstance.getDestinationIdOrNull()) ||
                        adapter.targetCityId != null)
                        && adapter.expandedCountry == null) {
                    for (int k = 0; k < country.cities.size(); k++) {
                        City city = (City) country.cities.get(k);
                        String countryId = city.getCountryId();
                        // A city whose country row hasn't been bound yet gets no key here and is
                        // picked up on a later bind.
                        Integer countryPosition = (Integer) adapter.countryToPosition.get(countryId);
                        if (countryPosition != null) {
                            adapter.keyToPosition.put(city.getId(), countryPosition + "_" +
                                    city.getCountryId());
                            // Reaching the target city selects it straight away and stops the
                            // loop, so later cities of this country get no key in this pass.
                            if (city.getId().equals(adapter.targetCityId)) {
                                selectCity(adapter, adapter.targetCityId);
                                break;
                            }
                        }
                    }
                }
                // Header rows always bind with zero vertical margins, undoing any values left on a
                // recycled view.
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) countryViewHolder.countryLayout.getLayoutParams();
                layoutParams.topMargin =
                        (int) (0f * adapter.displayMetrics.density);
                layoutParams.bottomMargin = (int) (0f * adapter.displayMetrics.density);
                countryViewHolder.countryLayout.requestLayout();
                countryViewHolder.substrate.setVisibility(View.INVISIBLE);
                // The substrate and the row background both show whether this country is currently
                // marked visible.
                if (country.visible) {
                    countryViewHolder.substrate.setVisibility(View.VISIBLE);
                }
                if (countryViewHolder.countryRow != null) {
                    countryViewHolder.countryRow.setBackground(country.visible ?
                            activity.getResources().getDrawable(R.drawable.background_mgc_1_b) :
                            activity.getResources().getDrawable(R.drawable.background_mgc_1));
                }

                // The header banner comes from the per-country media image named after the country
                // code; if no drawable is returned, the banner keeps its previous background.
                Drawable d = ResourceProvider.getInstance().getDrawableResourceByNameFromMedia(
                        activity, "images/countries/" + country.code + ".png",
                        countryViewHolder.headerBanner, null, 0, 0, true, true, false);
                if (d != null) {
                    countryViewHolder.headerBanner.setBackground(d);
                }
                countryViewHolder.headerTitle.setText(country.name);
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause("LabelledImageExtendedRecyclerAdapterMgc",
                    "Exception!!!", ex);
        }
    }

    @Override
    public int getItemCount() {
        // Each map entry is one row: a header country or a cities container.
        return countries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Not reached for an empty map, since getItemCount is 0 then and RecyclerView asks for no
        // view types.
        int lPosition = position % countries.size();
        try {
            CountryInfo country = (CountryInfo) valueAtIndex(countries, lPosition);
            int sortOrder = country.sortOrder;
            // Any sortOrder other than 4, or a lookup failure that is caught and logged, maps to
            // type 0.
            if (sortOrder == 4) {
                return 4;
            }
        } catch (Exception ex) {
            Logger2.logErrorWithCause("LabelledImageExtendedRecyclerAdapterMgc",
                    "Exception!!!", ex);
        }
        return 0;
    }

    /**
     * Returns the raw 16dp margin figure (not scaled by density) and a cell width in pixels. The
     * width is the screen width minus (columnCount + 3) margins of 16dp, split evenly: 1080px at
     * density 3 with 2 columns gives (1080 - 5 × 48) / 2 = 420.
     */
    public static float[] computeCellSizes(CountryCityAdapter instance) {
        DisplayMetrics dm = instance.displayMetrics;
        float availableSpacePixels = dm.widthPixels;
        float cityImageHorizontalMarginWidthFraction = 16;
        float availableWidthThreeSpaces =
                availableSpacePixels - (instance.columnCount + 3) * cityImageHorizontalMarginWidthFraction * dm.density;
        float cityWidth = availableWidthThreeSpaces / instance.columnCount;

        return new float[]{
                cityImageHorizontalMarginWidthFraction,
                cityWidth
        };
    }

    /**
     * A view that is not a ViewGroup comes back as a one-item list; a group recurses into each
     * child in order.
     */
    public static ArrayList flattenViews(View view) {
        if (!(view instanceof ViewGroup)) {
            ArrayList<View> views = new ArrayList<View>();
            views.add(view);
            return views;
        } else {
            ArrayList<View> views = new ArrayList<View>();
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                ArrayList<View> children = new ArrayList<View>();
                children.add(view);
                children.addAll(flattenViews(child));
                views.addAll(children);
            }
            return views;
        }
    }

    /**
     * Copies the key set to an array on every call, so each lookup is linear in the map size; a
     * position outside the map throws ArrayIndexOutOfBoundsException, which callers catch and log.
     */
    public static Object valueAtIndex(LinkedHashMap inputMap, int position) {
        return inputMap.get(inputMap.keySet().toArray()[position]);
    }
}
