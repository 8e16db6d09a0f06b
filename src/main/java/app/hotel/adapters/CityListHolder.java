/*
 * Holds the views of one CityListAdapter row and, for non-header rows, routes taps on the cell
 * card to HotelInfoStartPageLoadPartnerActivity with the bound city's id.
 */
package app.hotel.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.places.City;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageLoadPartnerActivity;
import com.vontobelcoaching.guide.R;

public final class CityListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public City city;
    public final CityListAdapter adapter;
    public CardView cell, countryHeader;
    public TextView cityTitle, countryTitle;

    public LinearLayout countryBanner;

    public CityListHolder(CityListAdapter adapter, View itemView, int viewType) {
        super(itemView);
        this.adapter = adapter;
        // Header rows (type 1) leave every view field null.
        if (viewType != 1) {
            cell = itemView.findViewById(R.id.cell);
            countryHeader = itemView.findViewById(R.id.countryHeaderCV);
            countryBanner = itemView.findViewById(R.id.countryBanner);
            countryTitle = itemView.findViewById(R.id.countryTitle);
            // These lookups overwrite the two before them, so the adapter fills the views with ids
            // countryBanner2 and countryTitle2.
            countryBanner = itemView.findViewById(R.id.countryBanner2);
            countryTitle = itemView.findViewById(R.id.countryTitle2);
            TextView citiesList = itemView.findViewById(R.id.citiesList);
            cityTitle = itemView.findViewById(R.id.cityTitle);
            // The layout must contain the cell id, or this call throws.
            cell.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        // Taps are ignored in any other host; city is assigned in onBindViewHolder before a tap
        // can reach this.
        if (context instanceof HotelInfoStartPageLoadPartnerActivity) {
            ((HotelInfoStartPageLoadPartnerActivity)context).onItemClick(v, city.getId());
        }
    }
}
