/*
 * Binds one RecyclerView row per country from an insertion-ordered map of CountryInfo values, each
 * row showing the country's image and name. When a country's visible flag is set, its title is
 * enlarged and its cities are rebuilt as picture tiles, either in a single list (imagesList) or in
 * a grid of two-tile rows (imagesRow), whichever the holder provides. The mode value, read through
 * getTextSizes and inline lookups, scales titles, tiles and gaps. Inside
 * HotelInfoStartPageActivity the city whose id matches the stored hotel city id, or the first city
 * when none is stored, is highlighted, named in the go-to-city header and passed to the activity's
 * loadMainImage.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.vontobelcoaching.guide.R;

import app.log.Logger2;
import app.prefs.AppPreferences;
import app.transport.CountryInfo;
import app.transport.ToggleState;
import views.ViewInflater;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class CityImageAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    public final Integer layoutId;
    /**
     * Selects the size presets: 0 and 1 have their own values, and any other number takes the
     * largest set, the same one used for 2.
     */
    public final int mode;
    /**
     * Keys are never read for their own sake; a position indexes into the map's insertion order
     * and the value found there is cast to CountryInfo.
     */
    public final LinkedHashMap countries;
    /**
     * Captured once at construction; dp figures are multiplied by its density, and the go-to-city
     * title width is derived from its widthPixels.
     */
    public final DisplayMetrics metrics;
    public final Animation animation;

    public CityImageAdapter(Activity activity, LinkedHashMap countries, int mode) {
        this.activity = activity;
        this.countries = countries;
        // Every holder created for a view type other than 2 inflates this layout.
        this.layoutId = Integer.valueOf(R.layout.item_country_nd);
        metrics = activity.getResources().getDisplayMetrics();
        this.mode = mode;
        this.animation = AnimationUtils.loadAnimation(activity, R.anim.alpha);
    }


    /** Returns the city name text size and the city picture size for the current mode. */
    public static float[] getTextSizes(CityImageAdapter cityImageAdapter) {
        // Element 0 is used as the city name text size in sp and element 1 as the picture width in
        // portrait or the base for its height in landscape; mode 0 starts from 16 and 24, mode 1
        // from 20 and 30, any other mode from 22 and 42, with the second value passed through
        // StringUtils.computeSize together with the density, the screen width and 2.
        float[] sizes;
        DisplayMetrics displayMetrics = cityImageAdapter.metrics;
        int mode = cityImageAdapter.mode;
        if (mode == 0) {
            sizes = new float[]{16.0f, StringUtils.computeSize(displayMetrics.density, 24.0f, (float) displayMetrics.widthPixels, 2.0f)};
        } else if (mode == 1) {
            sizes = new float[]{20.0f, StringUtils.computeSize(displayMetrics.density, 30.0f, (float) displayMetrics.widthPixels, 2.0f)};
        } else {
            sizes = new float[]{22.0f, StringUtils.computeSize(displayMetrics.density, 42.0f, (float) displayMetrics.widthPixels, 2.0f)};
        }
        return sizes;
    }


    /**
     * Flattens a view tree depth first. A view that is not a ViewGroup comes back alone in a
     * one-element list, and a group comes first, once, followed by its descendants.
     */
    public static ArrayList collectViews(View view) {
        ArrayList result;
        if (!(view instanceof ViewGroup)) {
            result = new ArrayList();
            result.add(view);
        } else {
            ArrayList all = new ArrayList();
            ViewGroup viewGroup = (ViewGroup) view;
            all.add(view);
            int i = 0;
            while (i < viewGroup.getChildCount()) {
                View childAt = viewGroup.getChildAt(i);
                // Each child's whole subtree is gathered before the next child, so the list is in
                // pre-order: a group A holding B (which holds C) and then D yields A, B, C, D.
                ArrayList childViews = new ArrayList();
                childViews.addAll(collectViews(childAt));
                all.addAll(childViews);
                i++;
            }
            result = all;
        }
        return result;
    }

    @Override
    public final int getItemCount() {
        // The same size is used by onBindViewHolder to wrap positions.
        return this.countries.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // Every row reports type 0, so onCreateViewHolder inflates layoutId for each of them.
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CountryViewHolder holder = (CountryViewHolder) viewHolder;
        Context context = this.activity;
        try {
            // The position is wrapped by the map size, so with 5 countries position 7 reads index
            // 2; an empty map throws here and the outer catch only logs it.
            int index = i % holder.owner.countries.size();
            try {
                LinkedHashMap map = holder.owner.countries;
                // Takes the value of the key at that insertion-order index; if this fails, the
                // error is logged and the row is left unbound.
                holder.country = (CountryInfo) map.get(map.keySet().toArray()[index]);
            } catch (Exception e) {
                Logger2.logErrorWithCause("LabelledImageExtendedRecyclerAdapter", "Exception!!!", e);
                return;
            }
            // The go-to-city header and the prev and next buttons are hidden on every bind and
            // this method never makes them visible again; the two buttons are hidden only when
            // both exist.
            View cityHeader = holder.goToCityLayout;
            if (cityHeader != null) {
                cityHeader.setVisibility(View.GONE);
            }
            ImageView expandIcon = holder.prevButton;
            if (expandIcon != null && holder.nextButton != null) {
                expandIcon.setVisibility(View.GONE);
                holder.nextButton.setVisibility(View.GONE);
            }
            // The tag joins the adapter position and the country code, e.g. position 3 with code
            // ab gives "3_ab".
            holder.countryLayout.setTag(i + "_" + holder.country.code);
            // The country image is looked up by a path built from the code; a null result leaves
            // the header's current background in place.
            Drawable countryImage = AppData.getInstance()
                    .getBackgroundImageByName("images/countries/" + holder.country.code + ".png", holder.countryHeader, null, true, true, false);
            if (countryImage != null) {
                holder.countryHeader.setBackground(countryImage);
            }
            holder.countryTitle.setText(holder.country.name);
            if (holder.country.visible) {
                // White, bold title for the expanded country
                holder.countryTitle.setTextColor(-1);
                int countryMode = holder.owner.mode;
                // Expanded title sizes: 28 sp for mode 1, 34 for mode 2, 18 otherwise.
                float titleSize = countryMode == 1 ? 28.0f : countryMode == 2 ? 34.0f : 18.0f;
                holder.countryTitle.setTextSize(titleSize);
                holder.countryTitle.setTypeface(null, Typeface.BOLD);
                View citiesPanel = holder.citiesLayout;
                // Cities are rebuilt only when the holder has a cities panel.
                if (citiesPanel != null) {
                    citiesPanel.setVisibility(View.VISIBLE);
                    View citiesScroll = holder.imagesScroll;
                    // Which container is cleared depends on imagesScroll: when it exists the list
                    // is emptied, otherwise the grid rows are.
                    if (citiesScroll != null) {
                        citiesScroll.setVisibility(View.VISIBLE);
                        // Release the pictures of the previous binding
                        for (int k = 0; k < holder.imagesList.getChildCount(); k++) {
                            ImageView oldPicture = (ImageView) holder.imagesList.getChildAt(k).findViewById(R.id.pictureIV);
                            oldPicture.setImageDrawable(null);
                            oldPicture.destroyDrawingCache();
                        }
                        holder.imagesList.removeAllViews();
                    } else if (holder.imagesRow != null) {
                        for (int k = 0; k < holder.imagesRow.getChildCount(); k++) {
                            ViewGroup row = (LinearLayout) holder.imagesRow.getChildAt(k);
                            for (int n = 0; n < row.getChildCount(); n++) {
                                ImageView oldPicture = (ImageView) row.getChildAt(n).findViewById(R.id.pictureIV);
                                oldPicture.setImageDrawable(null);
                                oldPicture.destroyDrawingCache();
                            }
                        }
                        holder.imagesRow.removeAllViews();
                    }
                    // Sizes, inflater, orientation and the stored city id are read once per bind
                    // and shared by every tile.
                    float[] sizes = getTextSizes(holder.owner);
                    holder.inflater = LayoutInflater.from(context);
                    int orientation = context.getResources().getConfiguration().orientation;
                    String selectedCityId = AppPreferences.sInstance.getHotelCityId();
                    for (int k = 0; k < holder.country.cities.size(); k++) {
                        // Horizontal gap in dp between the two tiles of a grid row: 14 stays for
                        // mode 2, mode 1 lowers it to 10 and any other mode to 8.
                        float spacing = 14.0f;
                        // Grid handling applies only when the holder has no list but does have a
                        // grid.
                        if (holder.imagesList == null && holder.imagesRow != null) {
                            int gridMode = holder.owner.mode;
                            // The vertical gap between rows uses the same dp values per mode.
                            float rowSpacing = gridMode == 1 ? 10.0f : gridMode == 2 ? 14.0f : 8.0f;
                            // The grid holds two cities per row
                            if ((k + 2) % 2 == 0) {
                                // Even indexes open a new row, and rows after the first get a top
                                // margin, e.g. mode 1 at density 2 gives 20 px.
                                LinearLayout row = new LinearLayout(context);
                                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                if (k >= 2) {
                                    rowParams.topMargin = (int) (rowSpacing * holder.owner.metrics.density);
                                }
                                row.setLayoutParams(rowParams);
                                holder.imagesRow.addView(row);
                            }
                        }
                        City city = (City) holder.country.cities.get(k);
                        // Inflated without a parent and attached to the list or a grid row further
                        // down, after its views are set up.
                        View item = holder.inflater.inflate(R.layout.city_image_list_item, null);
                        CardView card = (CardView) item.findViewById(R.id.main_CV);
                        LinearLayout cityContainer = (LinearLayout) item.findViewById(R.id.city_containerLL);
                        // In list mode only the first tile's container is reset to zero padding;
                        // in grid mode every tile is, and the left tile of each pair (even k) also
                        // gets a right margin of spacing × density, e.g. 8 dp at density 3 gives
                        // 24 px.
                        if (k == 0 && holder.imagesList != null) {
                            cityContainer.setPadding(0, 0, 0, 0);
                        } else if (holder.imagesRow != null) {
                            cityContainer.setPadding(0, 0, 0, 0);
                            int gridMode = holder.owner.mode;
                            if (gridMode == 1) {
                                spacing = 10.0f;
                            } else if (gridMode != 2) {
                                spacing = 8.0f;
                            }
                            if ((k + 2) % 2 == 0) {
                                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                itemParams.rightMargin = (int) (holder.owner.metrics.density * spacing);
                                cityContainer.setLayoutParams(itemParams);
                            }
                            cityContainer.requestLayout();
                        }
                        TextView cityName = (TextView) item.findViewById(R.id.city_nameTV);
                        cityName.setText(city.getName());
                        cityName.setTextSize(sizes[0]);
                        ImageView picture = (ImageView) item.findViewById(R.id.pictureIV);
                        // Every picture shares the holder's click dispatcher and carries its city
                        // id as the tag.
                        picture.setOnClickListener(holder.clickDispatcher);
                        picture.setTag(city.getId());
                        // Portrait uses sizes[1] directly as the width with half of it as the
                        // height; landscape takes sizes[1] × density as the height and twice that
                        // as the width, e.g. sizes[1] 100 at density 2 gives 400 × 200.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            float width = sizes[1];
                            picture.setLayoutParams(new LinearLayout.LayoutParams((int) width, (int) (width * 0.5f)));
                        } else {
                            float height = sizes[1] * holder.owner.metrics.density;
                            picture.setLayoutParams(new LinearLayout.LayoutParams((int) (height / 0.5f), (int) height));
                        }
                        String logo = city.getLogo();
                        // A city with a null or empty logo keeps an empty picture.
                        if (logo != null && !logo.isEmpty()) {
                            ToggleState loadState = new ToggleState();
                            Drawable logoImage = AppData.getInstance()
                                    .getBackgroundImageByName2(logo, null, picture, true, true, true, loadState);
                            if (logoImage != null) {
                                picture.setImageDrawable(logoImage);
                                // The load state after the lookup is recorded on the picture:
                                // "notLoaded" when its enabled flag is set, "loaded" otherwise.
                                picture.setTag(R.integer.load_image_number, loadState.enabled ? "notLoaded" : "loaded");
                            }
                        }
                        // Tiles go into the list when it exists, otherwise into grid row k / 2 (k
                        // 3 lands in row 1), and are not attached if that row is missing.
                        ViewGroup target = holder.imagesList;
                        if (target == null) {
                            target = (LinearLayout) holder.imagesRow.getChildAt(k / 2);
                            if (target != null) {
                                target.addView(item);
                            }
                        } else {
                            target.addView(item);
                        }
                        ImageView contour = (ImageView) item.findViewById(R.id.white_contur_IV);
                        // The contour matches the picture width, and its height is half that width
                        // plus the tile_height dimension; it stays hidden unless this tile is the
                        // highlighted one.
                        float tileHeight = context.getResources().getDimension(R.dimen.tile_height);
                        float contourWidth = sizes[1];
                        contour.setLayoutParams(new FrameLayout.LayoutParams((int) contourWidth,
                                (int) (contourWidth * 0.5f) + (int) tileHeight));
                        contour.setVisibility(View.GONE);
                        // Highlight the selected city, or the first one when none is selected
                        if (context instanceof HotelInfoStartPageActivity && !((HotelInfoStartPageActivity) context).isOpeningCity
                                && (selectedCityId == null && k == 0 || selectedCityId != null && selectedCityId.equals(city.getId())) && holder.goToCityLayout != null) {
                            // This is reached only inside HotelInfoStartPageActivity with
                            // isOpeningCity off and a cityHeader present. A stored id that
                            // matches no city highlights none.
                            cityName.setTypeface(null, Typeface.BOLD);
                            // The highlighted name is bold and 2 sp larger than the other names.
                            cityName.setTextSize(sizes[0] + 2.0f);
                            cityName.invalidate();
                            contour.setVisibility(View.VISIBLE);
                            ((HotelInfoStartPageActivity) context).loadMainImage(city.getLogo());
                            // Text, size and width of the header are set only when goToCityText
                            // exists, while the header's tag is set to the city id either way.
                            if (holder.goToCityText != null) {
                                String name = city.getName();
                                String id = city.getId();
                                holder.goToCityText.setText(name);
                                holder.goToCityLayout.setTag(id);
                                int titleMode = holder.owner.mode;
                                // Mode 0 shrinks names longer than 24 characters from 32 to 22 sp
                                // and caps the width at widthPixels minus 60 dp, e.g. 1080 px at
                                // density 3 allows 900 px; mode 1 uses 38 or 28 sp; other modes
                                // leave size and width unchanged.
                                if (titleMode == 0) {
                                    float cityTitleSize = name.length() > 24 ? 22.0f : 32.0f;
                                    holder.goToCityText.setTextSize(cityTitleSize);
                                    DisplayMetrics displayMetrics = holder.owner.metrics;
                                    int widthPixels = displayMetrics.widthPixels;
                                    float density = displayMetrics.density;
                                    holder.goToCityText.setMaxWidth(widthPixels - (int) (density * 40.0f + 20.0f * density));
                                } else if (titleMode == 1) {
                                    float cityTitleSize = name.length() > 24 ? 28.0f : 38.0f;
                                    holder.goToCityText.setTextSize(cityTitleSize);
                                }
                            }
                            holder.goToCityLayout.setTag(city.getId());
                        }
                    }
                    // Once the cities are rebuilt, the activity's imageLoadPending flag is cleared
                    // if it is set; a false value stays false.
                    if (context instanceof HotelInfoStartPageActivity) {
                        ((HotelInfoStartPageActivity) context).imageLoadPending.compareAndSet(true, false);
                    }
                }
            } else {
                // A collapsed country gets a grey, normal-weight title of 24 sp (mode 1), 28 (mode
                // 2) or 16, and its cities panel is hidden without clearing the tiles it already
                // holds.
                holder.countryTitle.setTextColor(context.getResources().getColor(R.color.color_very_light_gray_2));
                int countryMode = holder.owner.mode;
                float titleSize = countryMode == 1 ? 24.0f : countryMode == 2 ? 28.0f : 16.0f;
                holder.countryTitle.setTextSize(titleSize);
                holder.countryTitle.setTypeface(null, Typeface.NORMAL);
                View citiesPanel = holder.citiesLayout;
                if (citiesPanel != null) {
                    citiesPanel.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure during binding is only logged, so the row keeps whatever was set before
            // the error.
            Logger2.logErrorWithCause("LabelledImageExtendedRecyclerAdapter", "Exception!", e);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Type 2 inflates the map-link layout through ViewInflater and any other type uses
        // layoutId; the type is passed on to the holder.
        if (i == 2) {
            view = ViewInflater.inflate(viewGroup, R.layout.item_city_map_link, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate((int) this.layoutId, viewGroup, false);
        }
        return new CountryViewHolder(this, view, i);
    }
}
