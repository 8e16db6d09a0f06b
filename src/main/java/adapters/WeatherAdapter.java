/*
 * Fills weather cards in a RecyclerView from a list of WeatherDay objects, picking one of three
 * layouts from each item's type. When a day's condition mentions sunny, partly_cloudy or snow, it
 * switches texts and icons to dark-blue variants. onCreateViewHolder inflates the layout for the
 * value getItemViewType returns, and onBindViewHolder writes the day's values into the holder,
 * resolving drawables and view IDs by name through the static activity, which must be set before
 * any bind. Items at positions 0 and 1 with hourly forecasts fill up to eight hour rows and shade
 * hours outside daylight ranges kept in four shared Date fields. Type 100–119 cards also get a
 * background image through a static instance held in com.squareup.picasso.w_2.k, built on first
 * need.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import imaging.BitmapRounder;
import threading.WorkerThreadFactory;
import views.ViewInflater;

import app.hotel.adapters.WeatherViewHolder;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHolder;
import com.cyrotia.audioguide.ui.activities.hotels.WeatherDay;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Binds WeatherDay items to three card layouts chosen by WeatherDay.type: 1, 50–69 and 100–119.
 * Items 0 and 1 can also show hourly rows. Each daylight range is parsed again on every bind that
 * needs it and kept in the fields below. Those binds clear the fields first.
 */
public final class WeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds WeatherDay objects as a raw List; every read casts the element, so any other element
     * type fails with ClassCastException in getItemViewType or onBindViewHolder.
     */
    public List items;
    public int selectedIndex;
    /**
     * Daylight start and end of the item at position 0, set by its type 100–119 bind from sunHours
     * and compared with each of its hour rows; a failed parse leaves firstRangeStart null, which
     * turns shading off for those rows.
     */
    public Date firstRangeStart;
    public Date firstRangeEnd;
    /**
     * Daylight range of the item at position 1, written both by the position 0 bind (for the
     * next-day rows it adds) and by the position 1 bind, each parsing the sunHours of
     * items.get(1).
     */
    public Date secondRangeStart;
    public Date secondRangeEnd;
    /**
     * Static, so it is shared by every adapter instance; each bind reads resources, drawables and
     * the package name through it, and getActivity returns the same value.
     */
    public static Activity activity;

    /**
     * Static accessor for the shared activity; the type 100–119 recoloring near the end of the
     * bind reads it through here, the rest of the bind uses the field directly.
     */
    public static Activity getActivity() {
        return activity;
    }

    @Override
    public final int getItemCount() {
        // Equals the list size, so items must be assigned before the RecyclerView first asks for a
        // count.
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The raw type is the view type, so onCreateViewHolder receives it unchanged; types 55 and
        // 62 both inflate the second layout but count as separate view types for recycling.
        return ((WeatherDay)items.get(position)).type;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder returns a WeatherViewHolder for every view
        // type.
        WeatherViewHolder holder = (WeatherViewHolder)viewHolder;
        WeatherDay weatherDay = (WeatherDay) items.get(position);

        // Link icon and details start hidden on each bind because a recycled holder keeps the
        // visibility set for an earlier item; the branches below turn them back on when needed.
        if (holder.linkIcon != null) {
            holder.linkIcon.setVisibility(View.GONE);
        }
        if (holder.detailsLayout != null) {
            holder.detailsLayout.setVisibility(View.GONE);
        }

        CardView card = holder.weatherCard;
        ImageView linkIcon = holder.linkIcon;
        // the list and the cached daylight ranges are read from the adapter that created the holder
        WeatherAdapter adapter = holder.adapter;
        // Items with non-empty notes take only this branch: the link icon shows and the card turns
        // white, and none of the date, temperature, icon or hour views below are written, so they
        // keep what the recycled holder last showed.
        if (linkIcon != null && ((WeatherDay) adapter.items.get(position)).notes != null
                && !((WeatherDay) adapter.items.get(position)).notes.isEmpty()) {
            linkIcon.setVisibility(View.VISIBLE);
            card.setBackgroundColor(activity.getResources().getColor(R.color.color_white_true));
        } else {
            String condition = weatherDay.condition;
            TextView minTempView = holder.minTempView;
            TextView maxTempView = holder.maxTempView;
            ImageView windDirectionIcon = holder.windDirectionIcon;
            ImageView dropIcon = holder.dropIcon;
            ImageView sunIcon2 = holder.sunIcon2;
            TextView detailsText = holder.detailsText;
            // A null condition hides only the two temperatures; day name, day number and icons
            // keep what they showed before.
            if (condition == null) {
                maxTempView.setVisibility(View.GONE);
                minTempView.setVisibility(View.GONE);
            } else {
                String weekDay = weatherDay.weekDay;
                TextView weekDayView = holder.weekDayView;
                weekDayView.setText(weekDay);
                String dayNumber = weatherDay.dayNumber;
                TextView dayNumberView = holder.dayNumberView;
                dayNumberView.setText(dayNumber);
                ImageView dayIconView = holder.dayIconView;
                // The same three substring tests recur through the whole bind; a condition such as
                // "mostly_sunny" matches "sunny" and selects the _darkblue icon and colorPrimary2
                // text, while "rain" keeps the icon named iconName.
                if (weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow")) {
                    // getIdentifier finds the drawable by name at run time, so an iconName of
                    // "cloud" becomes "cloud_darkblue"; a name with no matching drawable yields 0.
                    dayIconView.setImageResource(activity.getResources().getIdentifier(weatherDay.iconName + "_darkblue", "drawable", activity.getPackageName()));
                    // Day name and number are recolored only in this branch, so for other
                    // conditions they keep the color from the layout or from an earlier bind.
                    weekDayView.setTextColor(activity.getResources().getColor(R.color.colorPrimary2));
                    dayNumberView.setTextColor(activity.getResources().getColor(R.color.colorPrimary2));
                    holder.sunIcon.setImageResource(R.drawable.w_sun_darkblue);
                    holder.crescentIcon.setImageResource(R.drawable.w_crescent_darkblue);
                } else {
                    dayIconView.setImageResource(activity.getResources().getIdentifier(weatherDay.iconName, "drawable", activity.getPackageName()));
                }
                // Temperatures are made visible again here because a null-condition bind on the
                // same holder may have hidden them.
                maxTempView.setText(weatherDay.maxTemp);
                minTempView.setText(weatherDay.minTemp);
                maxTempView.setVisibility(View.VISIBLE);
                minTempView.setVisibility(View.VISIBLE);

                // Type 1 only sets a section background; 50–69 adds the detail texts and may
                // recolor them; 100–119 sets the detail texts here while its background and
                // recoloring come further down.
                int type = weatherDay.type;
                if (type == 1) {
                    // For condition "rain" this looks up the drawable w_rain_1; when none exists
                    // the ID is 0 and setBackgroundResource(0) leaves sectionA without a
                    // background.
                    String sid = "w_" + weatherDay.condition + "_1";
                    int iconId = activity.getResources().getIdentifier(sid, "drawable", activity.getPackageName());
                    holder.sectionA.setBackgroundResource(iconId);
                } else if (type >= 50 && type < 70) {
                    String sid = "w_" + weatherDay.condition + "_2";
                    int iconId = activity.getResources().getIdentifier(sid, "drawable", activity.getPackageName());
                    holder.sectionB.setBackgroundResource(iconId);
                    // Wind, precipitation, description, sun hours, humidity and pressure are shown
                    // exactly as the strings stored in WeatherDay, with no formatting here.
                    holder.windView.setText(weatherDay.windSpeed);
                    holder.precipitationView.setText(weatherDay.precipitation);
                    holder.descriptionView.setText(weatherDay.description);
                    holder.sunHoursView.setText(weatherDay.sunHours);
                    holder.humidityView.setText(weatherDay.humidity);
                    holder.pressureView.setText(weatherDay.pressure);
                    // sid embeds the condition, so this matches the same three words as the tests
                    // on condition itself.
                    if (sid.contains("sunny") || sid.contains("partly_cloudy") || sid.contains("snow")) {
                        holder.descriptionView.setTextColor(activity.getResources().getColor(R.color.colorPrimary2));
                        holder.descriptionView.setTextColor(activity.getResources().getColor(R.color.colorPrimary2));
                        holder.sunHoursView.setTextColor(activity.getResources().getColor(R.color.colorPrimary2));
                        holder.humidityView.setTextColor(activity.getResources().getColor(R.color.colorPrimary2));
                        holder.pressureView.setTextColor(activity.getResources().getColor(R.color.colorPrimary2));
                        holder.windView.setTextColor(activity.getResources().getColor(R.color.colorPrimary2));
                        holder.precipitationView.setTextColor(activity.getResources().getColor(R.color.colorPrimary2));
                        ((TextView) holder.itemView.findViewById(R.id.humidityWord)).setTextColor(activity.getResources().getColor(R.color.colorPrimary2));
                        ((TextView) holder.itemView.findViewById(R.id.pressureWord)).setTextColor(activity.getResources().getColor(R.color.colorPrimary2));

                        sunIcon2.setImageResource(R.drawable.w_sun_darkblue);
                        dropIcon.setImageResource(R.drawable.w_drop_darkblue);
                        windDirectionIcon.setImageResource(R.drawable.w_wind_rotate_darkblue);
                        detailsText.setTextColor(activity.getResources().getColor(R.color.colorPrimary2));
                    }
                    // windDirection is applied as the arrow's rotation in degrees.
                    windDirectionIcon.setRotation(weatherDay.windDirection);
                } else if (type >= 100 && type < 120) {
                    // Type 100–119 fills the same detail texts as 50–69 but without a section
                    // background, which comes from the image view added later in this bind.
                    windDirectionIcon.setRotation(weatherDay.windDirection);
                    holder.windView.setText(weatherDay.windSpeed);
                    holder.precipitationView.setText(weatherDay.precipitation);
                    holder.descriptionView.setText(weatherDay.description);
                    holder.sunHoursView.setText(weatherDay.sunHours);
                    holder.humidityView.setText(weatherDay.humidity);
                    holder.pressureView.setText(weatherDay.pressure);
                }

                // Only position 0 with a non-empty hourly list expands its details here; position
                // 1 is handled by the next block, and every other position keeps detailsLayout
                // hidden from the reset at the top.
                if (position == 0 && weatherDay.hourForecasts != null && !weatherDay.hourForecasts.isEmpty()) {
                    if (holder.detailsLayout != null) {
                        holder.detailsLayout.setVisibility(View.VISIBLE);
                    }
                    // findViewById returns null when a layout lacks arrow_down_2, so each use
                    // below checks for null first.
                    ImageView arrowDown = holder.itemView.findViewById(R.id.arrow_down_2);
                    int type2 = weatherDay.type;
                    // Only type 100–119 items fill hour rows; type 50–69 items only switch the
                    // arrow to the open image.
                    if (type2 >= 100 && type2 < 120) {
                        // daylight range "HH:mm - HH:mm" of the first day, parsed on each bind
                        adapter.firstRangeStart = null;
                        // Clearing secondRangeStart makes the second-day parse further down run on
                        // this bind too, since that block runs when either second field is null.
                        adapter.secondRangeStart = null;
                        // firstRangeStart was just cleared, so this parse runs on each such bind;
                        // if any step throws, firstRangeStart stays null and this day's hour rows
                        // get no night shading.
                        if (adapter.firstRangeStart == null || adapter.firstRangeEnd == null) {
                            try {
                                // Example: sunHours "06:30 - 20:15" splits on '-' into "06:30 "
                                // and " 20:15"; after trim and split on ':' the start is today
                                // 06:30:00.000 and the end today 20:15:00.000. A missing '-' or
                                // ':' throws ArrayIndexOutOfBoundsException, caught below.
                                String[] sunHours = weatherDay.sunHours.split("-");
                                String[] times1 = sunHours[0].trim().split(":");
                                String[] times2 = sunHours[1].trim().split(":");

                                // Calendar.getInstance starts from the current date and time and
                                // only hour, minute, second and millisecond are overwritten, so
                                // both ends fall on today and compare directly with hour times
                                // built the same way.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times1[0]));
                                calendar.set(Calendar.MINUTE, Integer.parseInt(times1[1]));
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                adapter.firstRangeStart = calendar.getTime();

                                calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times2[0]));
                                calendar.set(Calendar.MINUTE, Integer.parseInt(times2[1]));
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                adapter.firstRangeEnd = calendar.getTime();
                            } catch (Exception ignored) {}
                        }
                        if (arrowDown != null) {
                            // Expanded type 100–119 cards show the close arrow, in dark blue under
                            // the same condition test as elsewhere.
                            arrowDown.setImageResource((weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow"))
                                    ? R.drawable.w_details_close_darkblue
                                    : R.drawable.w_details_close);
                        }
                        // k numbers the hour rows and carries over into the next-day loop, so the
                        // second day's hours continue from the row after the first day's last.
                        int k = 0;
                        // Read once because every getIdentifier call in both loops needs the
                        // package name.
                        String packageName = activity.getPackageName();
                        // Each HotelInfoHolder is one hour whose hotelInfos strings are read by
                        // index hLen; each string goes into the view whose ID name is
                        // hour_<k>_<hLen>.
                        for (HotelInfoHolder j : (ArrayList<HotelInfoHolder>) weatherDay.hourForecasts) {
                            Date day = null;
                            int hLen = 0;
                            for (String text : (ArrayList<String>) j.hotelInfos) {
                                // For row 2, field 3 the name is hour_2_3; the layout must define
                                // that ID for every field present, because the found view is cast
                                // and used without a null check.
                                int id = activity.getResources().getIdentifier("hour_" + k + "_" + hLen, "id", packageName);
                                if (hLen == 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    // Field 0 must be an integer hour such as "22", or parseInt
                                    // throws out of onBindViewHolder; it becomes today at 22:00
                                    // for the daylight test on field 2.
                                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
                                    calendar.set(Calendar.MINUTE, 0);
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                    day = calendar.getTime();
                                    ((TextView) holder.itemView.findViewById(id)).setText(text);
                                } else if (hLen == 1) {
                                    // Field 1 is a drawable name; under a matching condition its
                                    // _darkblue variant is used instead.
                                    int iconId = activity.getResources().getIdentifier(text, "drawable", packageName);
                                    if (weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow")) {
                                        iconId = activity.getResources().getIdentifier(text + "_darkblue", "drawable", packageName);
                                    }
                                    ((ImageView) holder.itemView.findViewById(id)).setImageResource(iconId);
                                } else if (hLen == 2) {
                                    ((TextView) holder.itemView.findViewById(id)).setText(text);
                                    // With daylight 06:30–20:15, hour 22 is after the end and hour
                                    // 05 before the start, so both cells get w_background_2 and
                                    // white text; hour 12 lies inside and keeps its current style.
                                    if (day != null && adapter.firstRangeStart != null && adapter.firstRangeEnd != null) {
                                        if (day.before(adapter.firstRangeStart) || day.after(adapter.firstRangeEnd)) {
                                            holder.itemView.findViewById(id).setBackgroundResource(R.drawable.w_background_2);
                                            ((TextView) holder.itemView.findViewById(id)).setTextColor(Color.WHITE);
                                        }
                                    }
                                } else if (hLen == 3) {
                                    if (weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow")) {
                                        ((ImageView) holder.itemView.findViewById(id)).setImageResource(R.drawable.w_wind_rotate_darkblue);
                                    }
                                    // Field 3 must parse as a float and sets that view's rotation;
                                    // a non-number throws NumberFormatException out of the bind.
                                    holder.itemView.findViewById(id).setRotation(Float.parseFloat(text));
                                } else if (hLen == 5) {
                                    // Field 5 is never written as text, only its icon may turn
                                    // dark blue; field 4 and fields from 6 up fall to the last
                                    // branch and are set as text.
                                    if (weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow")) {
                                        ((ImageView) holder.itemView.findViewById(id)).setImageResource(R.drawable.w_drop_darkblue);
                                    }
                                } else {
                                    ((TextView) holder.itemView.findViewById(id)).setText(text);
                                }

                                ++hLen;
                            }
                            // hour_<k> is the whole row view, made visible once its fields are
                            // written.
                            int id = activity.getResources().getIdentifier("hour_" + k, "id", packageName);
                            holder.itemView.findViewById(id).setVisibility(View.VISIBLE);
                            ++k;
                        }

                        // daylight range of the second day, parsed on each bind
                        if (adapter.secondRangeStart == null || adapter.secondRangeEnd == null) {
                            // Runs on every position 0 bind of this type because secondRangeStart
                            // was cleared above, and follows the same parse steps as the first
                            // day's range.
                            try {
                                // Binding position 0 reads items.get(1) here. The loop below
                                // skips the next day when it or its hourForecasts is missing.
                                String[] sunHours = ((WeatherDay) adapter.items.get(1)).sunHours.split("-");
                                String[] times1 = sunHours[0].trim().split(":");
                                String[] times2 = sunHours[1].trim().split(":");
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times1[0]));
                                calendar.set(Calendar.MINUTE, Integer.parseInt(times1[1]));
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                adapter.secondRangeStart = calendar.getTime();

                                calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times2[0]));
                                calendar.set(Calendar.MINUTE, Integer.parseInt(times2[1]));
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                adapter.secondRangeEnd = calendar.getTime();
                            } catch (Exception ignored) {}
                        }

                        // fill the remaining hour rows with the next day's forecasts
                        for (HotelInfoHolder j : (adapter.items.size() > 1 && ((WeatherDay) adapter.items.get(1)).hourForecasts != null) ? (ArrayList<HotelInfoHolder>) ((WeatherDay) adapter.items.get(1)).hourForecasts : new ArrayList<HotelInfoHolder>()) {
                            // Only rows 0–7 are filled here; once k reaches 8 the remaining
                            // next-day hours are skipped. Example: five first-day hours leave k at
                            // 5, so the next day's first three hours fill rows 5, 6 and 7.
                            if (k < 8) {
                                Date day = null;
                                int hLen = 0;
                                for (String text : (ArrayList<String>) j.hotelInfos) {
                                    int id = activity.getResources().getIdentifier("hour_" + k + "_" + hLen, "id", packageName);
                                    if (hLen == 0) {
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
                                        calendar.set(Calendar.MINUTE, 0);
                                        calendar.set(Calendar.SECOND, 0);
                                        calendar.set(Calendar.MILLISECOND, 0);
                                        day = calendar.getTime();
                                        ((TextView) holder.itemView.findViewById(id)).setText(text);
                                    } else if (hLen == 1) {
                                        int iconId = activity.getResources().getIdentifier(text, "drawable", packageName);
                                        // Icon color follows the condition of the item at position
                                        // 0, even though these hours come from items.get(1).
                                        if(weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow")) {
                                            iconId = activity.getResources().getIdentifier(text + "_darkblue", "drawable", packageName);
                                        }
                                        ((ImageView) holder.itemView.findViewById(id)).setImageResource(iconId);
                                    } else if (hLen == 2) {
                                        ((TextView) holder.itemView.findViewById(id)).setText(text);
                                        // Shading here uses the second day's range, because these
                                        // hours belong to items.get(1).
                                        if (day != null && adapter.secondRangeStart != null && adapter.secondRangeEnd != null &&
                                                ((day.before(adapter.secondRangeStart) || day.after(adapter.secondRangeEnd)))) {
                                            holder.itemView.findViewById(id).setBackgroundResource(R.drawable.w_background_2);
                                            ((TextView) holder.itemView.findViewById(id)).setTextColor(Color.WHITE);
                                        }
                                    } else if (hLen == 3) {
                                        if (weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow")) {
                                            ((ImageView) holder.itemView.findViewById(id)).setImageResource(R.drawable.w_wind_rotate_darkblue);
                                        }
                                        holder.itemView.findViewById(id).setRotation(Float.parseFloat(text));
                                    } else if (hLen == 5) {
                                        if (weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow")) {
                                            ((ImageView) holder.itemView.findViewById(id)).setImageResource(R.drawable.w_drop_darkblue);
                                        }
                                    } else {
                                        ((TextView) holder.itemView.findViewById(id)).setText(text);
                                    }

                                    ++hLen;
                                }
                                int id = activity.getResources().getIdentifier("hour_" + k, "id", packageName);
                                holder.itemView.findViewById(id).setVisibility(View.VISIBLE);
                                ++k;
                            }
                        }
                    } else if (type2 >= 50 && type2 < 70 && arrowDown != null) {
                        arrowDown.setImageResource((weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow"))
                                ? R.drawable.w_details_open_darkblue
                                : R.drawable.w_details_open);
                    }
                }

                // Position 1 builds its own rows from its hourForecasts, starting again at row 0,
                // and hides the rows it leaves unused.
                if (position == 1 && weatherDay.hourForecasts != null && !weatherDay.hourForecasts.isEmpty()) {
                    if (holder.detailsLayout != null) {
                        holder.detailsLayout.setVisibility(View.VISIBLE);
                    }
                    ImageView arrowDown = holder.itemView.findViewById(R.id.arrow_down_2);
                    int type2 = weatherDay.type;
                    if (type2 >= 100 && type2 < 120) {
                        // Clearing secondRangeStart is enough for the null check to pass, so the
                        // parse reruns on each bind of this position.
                        adapter.secondRangeStart = null;
                        if (adapter.secondRangeStart == null || adapter.secondRangeEnd == null) {
                            try {
                                // Same "HH:mm - HH:mm" parse as for the first day; a failure
                                // leaves secondRangeStart null and turns shading off for this
                                // card.
                                String[] sunHours = weatherDay.sunHours.split("-");
                                String[] times1 = sunHours[0].trim().split(":");
                                String[] times2 = sunHours[1].trim().split(":");
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times1[0]));
                                calendar.set(Calendar.MINUTE, Integer.parseInt(times1[1]));
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                adapter.secondRangeStart = calendar.getTime();

                                calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times2[0]));
                                calendar.set(Calendar.MINUTE, Integer.parseInt(times2[1]));
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                adapter.secondRangeEnd = calendar.getTime();
                            } catch (Exception ignored) {}
                        }

                        if (arrowDown != null) {
                            arrowDown.setImageResource((weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow"))
                                    ? R.drawable.w_details_close_darkblue
                                    : R.drawable.w_details_close);
                        }

                        // Here j counts rows and k fields, the reverse of the names in the
                        // position 0 branch; IDs are still hour_<row>_<field>.
                        int j = 0;
                        String packageName = activity.getPackageName();
                        for (HotelInfoHolder hourForecast : (ArrayList<HotelInfoHolder>) weatherDay.hourForecasts) {
                            Date day = null;
                            int k = 0;
                            for (String text : (ArrayList<String>) hourForecast.hotelInfos) {
                                int id = activity.getResources().getIdentifier("hour_" + j + "_" + k, "id", packageName);
                                if (k == 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
                                    calendar.set(Calendar.MINUTE, 0);
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                    day = calendar.getTime();
                                    ((TextView) holder.itemView.findViewById(id)).setText(text);
                                } else if (k == 1) {
                                    int iconId = activity.getResources().getIdentifier(text, "drawable", packageName);
                                    if(weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow")) {
                                        iconId = activity.getResources().getIdentifier(text + "_darkblue", "drawable", packageName);
                                    }
                                    ((ImageView) holder.itemView.findViewById(id)).setImageResource(iconId);
                                } else if (k == 2) {
                                    ((TextView) holder.itemView.findViewById(id)).setText(text);
                                    if (day != null && adapter.secondRangeStart != null && adapter.secondRangeEnd != null && (day.before(adapter.secondRangeStart) || day.after(adapter.secondRangeEnd))) {
                                        holder.itemView.findViewById(id).setBackgroundResource(R.drawable.w_background_2);
                                        ((TextView) holder.itemView.findViewById(id)).setTextColor(Color.WHITE);
                                    }
                                } else if (k == 3) {
                                    if (weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow")) {
                                        ((ImageView) holder.itemView.findViewById(id)).setImageResource(R.drawable.w_wind_rotate_darkblue);
                                    }
                                    holder.itemView.findViewById(id).setRotation(Float.parseFloat(text));
                                } else if (k == 5) {
                                    if (weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow")) {
                                        ((ImageView) holder.itemView.findViewById(id)).setImageResource(R.drawable.w_drop_darkblue);
                                    }
                                } else {
                                    ((TextView) holder.itemView.findViewById(id)).setText(text);
                                }

                                ++k;
                            }
                            int id = activity.getResources().getIdentifier("hour_" + j, "id", packageName);
                            holder.itemView.findViewById(id).setVisibility(View.VISIBLE);
                            ++j;
                        }

                        // hide the unused hour rows
                        for (int k = j; k < 8; ++k) {
                            // Rows from j to 7 go GONE; with three hours, rows 3–7 are hidden so a
                            // recycled holder shows no hours from an earlier item.
                            int id = activity.getResources().getIdentifier("hour_" + k, "id", packageName);
                            holder.itemView.findViewById(id).setVisibility(View.GONE);
                        }
                    } else if (type2 >= 50 && type2 < 70 && arrowDown != null) {
                        arrowDown.setImageResource((weatherDay.condition.contains("sunny") || weatherDay.condition.contains("partly_cloudy") || weatherDay.condition.contains("snow"))
                                ? R.drawable.w_details_open_darkblue
                                : R.drawable.w_details_open);
                    }
                }

                // The background is the drawable "w_<condition>_3", loaded into a new ImageView.
                // That view replaces the one an earlier bind added to the card. sectionC is then
                // brought to the front so the details stay above the image.
                if (weatherDay.type >= 100 && weatherDay.type < 120) {
                    // Example: condition "snow" gives w_snow_3; sid then contains "snow", so the
                    // dark-blue recoloring below also applies.
                    String sid = "w_" + weatherDay.condition + "_3";
                    int backgroundResId = activity.getResources().getIdentifier(sid, "drawable", activity.getPackageName());
                    // A new view is created on every bind of such an item; the tag lookup below
                    // keeps at most one tagged image on the card.
                    ImageView backgroundImageView = new ImageView(activity);
                    Context context = activity;
                    // lazily create the shared image loader instance
                    if (com.squareup.picasso.w_2.k == null) {
                        if (context == null) {
                            throw new IllegalArgumentException("Context must not be null.");
                        }
                        // Only the application context is passed on, so the static instance holds
                        // no reference to the activity itself.
                        Context applicationContext = context.getApplicationContext();
                        com.squareup.picasso.j_2 downloader;
                        try {
                            // The choice depends only on whether OkHttpClient loads: if it does, a
                            // p_2 gets a picasso-cache folder under the app cache directory and a
                            // size from BitmapRounder.diskCacheSize; if not, a c0_2 gets the
                            // application context.
                            Class.forName("com.squareup.okhttp.OkHttpClient");
                            File cacheDir = applicationContext.getApplicationContext().getCacheDir();
                            File imageCacheDir = new File(cacheDir, "picasso-cache");
                            // mkdirs runs only when the folder is missing, its result is not
                            // checked, and the size is computed for the folder either way.
                            if (!imageCacheDir.exists()) {
                                imageCacheDir.mkdirs();
                            }
                            long maxSize = BitmapRounder.diskCacheSize(imageCacheDir);
                            downloader = new com.squareup.picasso.p_2(imageCacheDir, maxSize);
                        } catch (ClassNotFoundException e) {
                            downloader = new com.squareup.picasso.c0_2(applicationContext);
                        }
                        com.squareup.picasso.m_2 memoryCache = new com.squareup.picasso.m_2(applicationContext);
                        TimeUnit unit = TimeUnit.MILLISECONDS;
                        // The no-argument LinkedBlockingQueue constructor gives a capacity of
                        // Integer.MAX_VALUE.
                        LinkedBlockingQueue queue = new LinkedBlockingQueue<>();
                        WorkerThreadFactory threadFactory = new WorkerThreadFactory(1);
                        com.squareup.picasso.y_2 executor = new com.squareup.picasso.y_2(3, 3, 0L, unit, queue, threadFactory);
                        com.squareup.picasso.Picasso.RequestTransformer transformer = com.squareup.picasso.Picasso.RequestTransformer.IDENTITY;
                        com.squareup.picasso.b0_2 stats = new com.squareup.picasso.b0_2();
                        com.squareup.picasso.q_2 handler = com.squareup.picasso.w_2.j;
                        // memoryCache and stats are the same objects here and in the instance
                        // created next, so both share them.
                        com.squareup.picasso.i_2 dispatcher = new com.squareup.picasso.i_2(applicationContext, executor, handler,
                                downloader, memoryCache, stats);
                        // The new instance is stored in w_2.k, the field the null check above
                        // reads, so this block runs at most once while that field stays set.
                        com.squareup.picasso.w_2.k = new com.squareup.picasso.w_2(applicationContext, dispatcher, memoryCache,
                                transformer, stats, false);
                    }
                    // backgroundResId is 0 when no drawable named w_<condition>_3 exists; the
                    // request is built from it either way.
                    com.squareup.picasso.a0_2 request = com.squareup.picasso.w_2.k.b(backgroundResId);
                    request.b();
                    request.a();
                    request.c(backgroundImageView);
                    // findViewWithTag compares tags with equals, so the string tag set below is
                    // found again on the next bind of this card.
                    View oldBackground = card.findViewWithTag("weatherBackground");
                    if (oldBackground != null) {
                        card.removeView(oldBackground);
                    }
                    backgroundImageView.setTag("weatherBackground");
                    card.addView(backgroundImageView);
                    holder.sectionC.bringToFront();
                    // Same dark-blue recoloring as for type 50–69, plus the text of fields 0, 4
                    // and 6 in each of the eight hour rows.
                    if (sid.contains("sunny") || sid.contains("partly_cloudy") || sid.contains("snow")) {
                        holder.descriptionView.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                        holder.descriptionView.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                        holder.sunHoursView.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                        holder.humidityView.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                        holder.pressureView.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                        holder.windView.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                        holder.precipitationView.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                        ((TextView) holder.itemView.findViewById(R.id.humidityWord)).setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                        ((TextView) holder.itemView.findViewById(R.id.pressureWord)).setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));

                        String packageName = getActivity().getPackageName();
                        // Covers all eight rows whether shown or not, so layout C must contain
                        // hour_0_0 through hour_7_6 for fields 0, 4 and 6; a missing ID leaves
                        // findViewById null and the call throws NullPointerException.
                        for (int row = 0; row < 8; ++row) {

                            int id = getActivity().getResources().getIdentifier("hour_" + row + "_0", "id", packageName);
                            ((TextView) holder.itemView.findViewById(id)).setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                            id = getActivity().getResources().getIdentifier("hour_" + row + "_4", "id", packageName);
                            ((TextView) holder.itemView.findViewById(id)).setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                            id = getActivity().getResources().getIdentifier("hour_" + row + "_6", "id", packageName);
                            ((TextView) holder.itemView.findViewById(id)).setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                        }

                        sunIcon2.setImageResource(R.drawable.w_sun_darkblue);
                        dropIcon.setImageResource(R.drawable.w_drop_darkblue);
                        windDirectionIcon.setImageResource(R.drawable.w_wind_rotate_darkblue);
                        detailsText.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary2));
                    }
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        int layoutId;
        View view;
        // Uses the same ranges as onBindViewHolder: type 1 inflates weather_grid_item_a, 50–69
        // weather_grid_item_b, 100–119 weather_grid_item_c; for example itemType 110 gets layout
        // C.
        if (itemType == 1) {
            layoutId = R.layout.weather_grid_item_a;
            view = ViewInflater.inflate(parent, layoutId, parent, false);
        } else if (itemType >= 50 && itemType < 70) {
            layoutId = R.layout.weather_grid_item_b;
            view = ViewInflater.inflate(parent, layoutId, parent, false);
        } else if (itemType >= 100 && itemType < 120) {
            layoutId = R.layout.weather_grid_item_c;
            view = ViewInflater.inflate(parent, layoutId, parent, false);
        } else {
            view = null;
        }

        // Passing this gives the holder the adapter whose items and daylight fields
        // onBindViewHolder reads through holder.adapter.
        return new WeatherViewHolder(this, view);
    }
}
