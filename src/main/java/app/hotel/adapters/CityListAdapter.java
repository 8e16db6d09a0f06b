/*
 * Shows a list of City objects in a RecyclerView, with each row's view type taken from the city's
 * getGuiViewType. Type 1 rows inflate a header layout and get no data bound. Every other row
 * inflates the city layout, and CityListHolder finds its views. Binding marks the city expanded,
 * shows its cell, and fills in the city name, the country banner and the country name. Any
 * exception during binding is logged rather than thrown.
 */
package app.hotel.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger2;
import views.ViewInflater;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.places.City;
import com.vontobelcoaching.guide.R;

import java.util.List;

public final class CityListAdapter extends RecyclerView.Adapter {
    public final List cities;

    /**
     * Layout used for every row whose view type is not 1.
     */
    public final Integer layoutRes = Integer.valueOf(R.layout.item_city_load_partner);

    public CityListAdapter(Activity activity, List list) {
        this.cities = list;
        int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public final int getItemCount() {
        return this.cities.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // A value of 1 marks a header; onCreateViewHolder and onBindViewHolder both branch on it.
        return ((City) this.cities.get(i)).getGuiViewType();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == 1 ? ViewInflater.inflate(parent, R.layout.item_city_load_partner_header, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(layoutRes.intValue(), parent, false);
        // The view type is passed to the holder so it looks up city views only for non-header
        // rows.
        return new CityListHolder(this, view, viewType);
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final CityListHolder cityListHolder = (CityListHolder) viewHolder;
        // This is the adapter that created the holder, the same instance as this.
        final CityListAdapter cityListAdapter = cityListHolder.adapter;
        try {
            // Header rows are skipped, because their holder has no view references to fill.
            if (((City) cityListAdapter.cities.get(i)).getGuiViewType() != 1) {
                cityListHolder.city = (City) cityListAdapter.cities.get(i);
                // The country header card is hidden on every city row.
                cityListHolder.countryHeader.setVisibility(View.GONE);
                // Setting expanded to true first means the cell is always shown and
                // the title, banner and country name are always filled.
                cityListHolder.city.setExpanded(true);
                cityListHolder.cell.setVisibility(cityListHolder.city.isExpanded() ? View.VISIBLE : View.GONE);
                cityListHolder.itemView.setActivated(cityListHolder.city.isExpanded());
                if (cityListHolder.city.isExpanded()) {
                    cityListHolder.cityTitle.setText(cityListHolder.city.getName());
                    // The banner path is built from the country id, so id 7 gives
                    // "images/countries/7.png".
                    Drawable backgroundImage = AppData.getInstance().getBackgroundImageByName("images/countries/"+cityListHolder.city.getCountryId()+".png", cityListHolder.countryBanner, null, true, true, false);
                    // When no drawable comes back, the banner keeps whatever background the
                    // recycled view already had.
                    if (backgroundImage != null) {
                        cityListHolder.countryBanner.setBackgroundDrawable(backgroundImage);
                    }
                    cityListHolder.countryTitle.setText(cityListHolder.city.getCountryName());
                }
            }
        } catch (Exception e) {
            // After an exception, the row stays partly bound.
            Logger2.logErrorWithCause("LabelledImageExtendedRecyclerAdapter", "Exception!", e);
        }
    }
}
