/*
 * Holds one row of CountryCityAdapter and reports taps on a country row back to that adapter and
 * to HotelInfoStartPageActivity. Type 4 rows only look up a cities container, while other rows
 * look up the country views and listen for clicks on countryRow. A click parses the row's tag to
 * update the adapter's selection fields, then forwards a key that also carries the previous index.
 */
package app.hotel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.vontobelcoaching.guide.R;

import app.clicks.ClickDispatcher;
import app.log.Logger2;
import app.transport.CountryInfo;

public final class CountryCityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CountryCityAdapter adapter;
    public final ClickDispatcher clickListener;
    public LinearLayout citiesContainer;
    public LinearLayout countryLayout;
    public CountryInfo country;
    public RelativeLayout countryRow;
    public LinearLayout headerBanner;
    public TextView headerTitle;
    public LayoutInflater inflater;
    public LinearLayout substrate;


    public CountryCityViewHolder(CountryCityAdapter countryCityAdapter, View view, int i) {
        super(view);
        this.clickListener = new ClickDispatcher(this, 26);
        this.adapter = countryCityAdapter;
        if (i == 4) {
            this.citiesContainer = (LinearLayout) view.findViewById(R.id.cities_container_LL);
            return;
        }
        // A failure during these lookups is ignored, so the fields after the failing one stay null
        // and the row may get no click listener.
        try {
            this.countryLayout = (LinearLayout) view.findViewById(R.id.countryLL);
            this.countryRow = (RelativeLayout) view.findViewById(R.id.countryRL_2);
            this.substrate = (LinearLayout) view.findViewById(R.id.substrateLL);
            this.headerBanner = (LinearLayout) view.findViewById(R.id.countryHeaderBanner);
            this.headerTitle = (TextView) view.findViewById(R.id.countryHeaderTitle);
            if (this.countryRow != null) {
                this.countryRow.setOnClickListener(this);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onClick(View view) {
        CountryCityAdapter countryCityAdapter = this.adapter;
        try {
            // The old index is saved and selectedKey stored before parsing, so a tag that fails to
            // parse still leaves both updated; that error is only logged.
            countryCityAdapter.previousIndex = countryCityAdapter.selectedIndex;
            countryCityAdapter.selectedKey = (String) view.getTag();
            // The tag has the form "<position>_<country code>"
            String[] parts = countryCityAdapter.selectedKey.split("_");
            // Only the leading position is read, and the selected country is fetched by that index
            // through valueAtIndex.
            countryCityAdapter.selectedIndex = Integer.parseInt(parts[0]);
            countryCityAdapter.selectedCountry = (CountryInfo) CountryCityAdapter.valueAtIndex(countryCityAdapter.countries, countryCityAdapter.selectedIndex);
            // The forwarded key appends the previous index to the tag, e.g. tag "3_ab" after index
            // 1 gives "3_ab_1".
            String clickKey = view.getTag() + "_" + countryCityAdapter.previousIndex;
            if (countryCityAdapter.activity instanceof HotelInfoStartPageActivity) {
                ((HotelInfoStartPageActivity) countryCityAdapter.activity).onItemClick(view, clickKey);
            }
        } catch (Exception e) {
            Logger2.logErrorWithCause("LabelledImageExtendedRecyclerAdapterMgc", "Exception!!!", e);
        }
    }
}
