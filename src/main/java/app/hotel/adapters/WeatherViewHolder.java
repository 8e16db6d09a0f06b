/*
 * Binds one day of a WeatherAdapter forecast to a card and handles taps on it. The constructor
 * looks up every field view once, sets the card's top margin from the adapter and registers the
 * holder as the row's click listener. A tap either opens the day's link, taken from its notes, or
 * cycles the day's type through display states and asks the adapter to redraw that row. All item
 * data is read from adapter.items at the holder's current position.
 */
package app.hotel.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.c_2;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.audioguide.ui.activities.hotels.WeatherDay;
import com.vontobelcoaching.guide.R;

import adapters.WeatherAdapter;
import app.util2.MiscUtils;
import environment.NetworkUtils;

public final class WeatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final WeatherAdapter adapter;
    public final CardView weatherCard;
    public final LinearLayout sectionA;
    public final LinearLayout sectionB;
    public final LinearLayout sectionC;
    public final TextView weekDayView;
    public final TextView dayNumberView;
    public final ImageView dayIconView;
    public final TextView maxTempView;
    public final TextView minTempView;
    public final ImageView windDirectionIcon;
    public final TextView windView;
    public final TextView precipitationView;
    public final TextView descriptionView;
    public final TextView sunHoursView;
    public final TextView humidityView;
    public final TextView pressureView;
    public final ImageView linkIcon;
    public final ImageView sunIcon;
    public final ImageView crescentIcon;
    public final ImageView sunIcon2;
    public final ImageView dropIcon;
    public final TextView detailsText;
    public final LinearLayout detailsLayout;

    public WeatherViewHolder(WeatherAdapter weatherForecastAdapter, View view) {
        super(view);
        this.adapter = weatherForecastAdapter;
        view.setOnClickListener(this);
        this.weatherCard = (CardView) view.findViewById(R.id.weather_item);
        // The card's top margin, in pixels, is taken from the adapter's selectedIndex when the
        // holder is created. A later change to that value does not move this card.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, weatherForecastAdapter.selectedIndex, 0, 0);
        this.weatherCard.setLayoutParams(layoutParams);
        this.sectionA = (LinearLayout) view.findViewById(R.id.ll_a);
        this.sectionB = (LinearLayout) view.findViewById(R.id.ll_b);
        this.sectionC = (LinearLayout) view.findViewById(R.id.ll_c);
        this.weekDayView = (TextView) view.findViewById(R.id.weekDayName);
        this.dayNumberView = (TextView) view.findViewById(R.id.dayNumber);
        this.dayIconView = (ImageView) view.findViewById(R.id.dayIcon);
        this.maxTempView = (TextView) view.findViewById(R.id.maxDayTemp);
        this.minTempView = (TextView) view.findViewById(R.id.minDayTemp);
        this.windDirectionIcon = (ImageView) view.findViewById(R.id.windDirection);
        this.windView = (TextView) view.findViewById(R.id.wind);
        this.precipitationView = (TextView) view.findViewById(R.id.precipitation);
        this.descriptionView = (TextView) view.findViewById(R.id.commonDesc);
        this.sunHoursView = (TextView) view.findViewById(R.id.sunHours);
        this.humidityView = (TextView) view.findViewById(R.id.humidity);
        this.pressureView = (TextView) view.findViewById(R.id.pressure);
        this.linkIcon = (ImageView) view.findViewById(R.id.url);
        this.sunIcon = (ImageView) view.findViewById(R.id.w_sun_img);
        this.crescentIcon = (ImageView) view.findViewById(R.id.w_crescent_img);
        this.sunIcon2 = (ImageView) view.findViewById(R.id.w_sun_img_2);
        this.dropIcon = (ImageView) view.findViewById(R.id.w_drop_img);
        this.detailsText = (TextView) view.findViewById(R.id.details_tx_2);
        this.detailsLayout = (LinearLayout) view.findViewById(R.id.details_ll_2);
        LinearLayout linearLayout = this.detailsLayout;
        // The details layout gets its own listener, built from this holder and the adapter, and
        // only when the inflated view contains that layout.
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new c_2(15, this, weatherForecastAdapter));
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent;
        int adapterPosition = getAdapterPosition();
        // A holder whose position is no longer known, such as one being removed, ignores the tap.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        ImageView imageView = this.linkIcon;
        WeatherAdapter weatherForecastAdapter = this.adapter;
        // The link branch needs all three conditions: a link icon in the layout, non-null notes
        // and non-empty notes. Anything else falls through to the state change.
        if (imageView == null || ((WeatherDay) weatherForecastAdapter.items.get(adapterPosition)).notes == null || ((WeatherDay) weatherForecastAdapter.items.get(adapterPosition)).notes.isEmpty()) {
            // Without a link, a tap moves the item to its next display state
            int state = ((WeatherDay) weatherForecastAdapter.items.get(adapterPosition)).type;
            int newState = 0;
            // Types 100–119 drop by 50 into 50–69, types 50–69 go to 1, type 1 goes to position +
            // 50, and every other type becomes 0. For example, at position 3 a type-1 item becomes
            // 53, and the next tap returns it to 1.
            if (state < 100 || state >= 120) {
                if (state >= 50 && state < 70) {
                    newState = 1;
                } else if (state == 1) {
                    // Only positions below 20 make position + 50 land in 50–69. At position 25 it
                    // gives 75, which the next tap turns into 0.
                    newState = adapterPosition + 50;
                }
            } else {
                newState = state - 50;
            }
            ((WeatherDay) weatherForecastAdapter.items.get(adapterPosition)).type = newState;
            // notifyItemChanged redraws just this row, so the new type shows without rebinding the
            // rest of the list.
            weatherForecastAdapter.notifyItemChanged(adapterPosition);
            return;
        }
        // The network check comes before the choice of browser. When offline, only a toast is
        // shown.
        if (NetworkUtils.isConnected()) {
            // useEmbededBrowser decides where the notes URL opens. It goes either to the in-app
            // WebActivity, passed under key_url, or to an external viewer through ACTION_VIEW with
            // a URI from parseUriWithDefaultScheme.
            if (AppData.useEmbededBrowser(((WeatherDay) weatherForecastAdapter.items.get(adapterPosition)).notes)) {
                intent = new Intent(WeatherAdapter.activity, WebActivity.class);
                intent.putExtra("key_url", ((WeatherDay) weatherForecastAdapter.items.get(adapterPosition)).notes);
            } else {
                intent = new Intent("android.intent.action.VIEW", MiscUtils.parseUriWithDefaultScheme(((WeatherDay) weatherForecastAdapter.items.get(adapterPosition)).notes));
            }
            // Both cases start from the adapter's static activity and then apply the move_in and
            // move_out transition.
            WeatherAdapter.activity.startActivity(intent);
            WeatherAdapter.activity.overridePendingTransition(R.anim.move_in, R.anim.move_out);
            return;
        }
        AGActionBarActivity.showToast(WeatherAdapter.activity.getResources().getString(R.string.network_unavailable));
    }
}
