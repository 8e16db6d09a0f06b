/*
 * Checks the weather screen that a weather link opens. Each test puts a city into the AppData
 * singleton with a forecast and a list of checked web sites. The screen then either lists the
 * forecast or, without one, finishes and opens the link elsewhere. The @After hook clears the
 * container so one test's city never reaches the next.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.AppDataContainer;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.mtg.model.json.DestinationInfoDoc;
import com.cyrotia.mtg.model.mobile.Meteo;
import com.google.gson.Gson;
import com.vontobelcoaching.guide.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adapters.WeatherAdapter;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoWeatherActivityTest {
    @After
    public void forgetCity() {
        AppData.getInstance().setContainer(null);
    }

    /**
     * Builds the city's container: its destination info lists only weather.example as a checked
     * site, the forecast goes into its meteo slot, and every other argument is null.
     */
    private static void city(Meteo meteo) {
        DestinationInfoDoc info = new DestinationInfoDoc();
        info.checkedWebSites = Collections.singletonList("weather.example");
        AppData.getInstance().setContainer(new AppDataContainer(null, null, null, null, info, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, meteo, null, null, null, null, null));
    }

    /**
     * setNormalStart runs before the screen is built; the link's url is the only extra.
     */
    private static HotelInfoWeatherActivity open(String url) {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // as LinkHandlerActivity opens a weather node offline
        Intent intent = new Intent().putExtra("url", url);
        return Robolectric.buildActivity(HotelInfoWeatherActivity.class, intent).setup().get();
    }

    @Test
    public void forecastOfTheCityListsTodayAndTomorrowWithItsHours() {
        // The three days start at yesterday: days[0] is yesterday, days[1] today and days[2]
        // tomorrow, each formatted yyyy-MM-dd to match the forecast's time arrays.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        String[] days = new String[3];
        for (int i = 0; i < 3; i++, day.add(Calendar.DAY_OF_YEAR, 1)) {
            days[i] = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        }
        String json = "{\"data_day\":{\"time\":[\"" + days[0] + "\",\"" + days[1] + "\",\"" + days[2] + "\"],"
                + "\"pictocode\":[1,2,8],\"temperature_max\":[20.0,21.7,0.4],\"temperature_min\":[5.0,-3.2,0.0],"
                + "\"sunHours\":[\"1\",\"6\",\"0\"],\"precipitation\":[0.0,0.2,2.5],\"precipitation_probability\":[0,10,90],"
                + "\"relativehumidity_mean\":[50,60,95],\"sealevelpressure_mean\":[1010,1015,990],"
                + "\"winddirection\":[90,180,270],\"windspeed_mean\":[1.0,2.0,9.5]},"
                + "\"data_1h\":{\"time\":[\"" + days[2] + "T13:00\",\"" + days[2] + "T14:00\"],\"pictocode\":[1,22],"
                + "\"temperature\":[-1.0,-0.4],\"winddirection\":[10,20],\"windspeed\":[3.4,3.6],\"precipitation\":[0.0,1.2],\"precipitation_probability\":[20,70]}}";
        // Gson maps the JSON's field names onto Meteo, so a field whose name does not match would
        // leave that part of the forecast empty.
        city(new Gson().fromJson(json, Meteo.class));

        HotelInfoWeatherActivity screen = open("https://weather.example/lakeside");
        List<WeatherDay> shown = ((WeatherAdapter) screen.forecastRecycler.getAdapter()).items;
        assertEquals(3, shown.size()); // yesterday is left out; the link to the full forecast comes last
        WeatherDay today = shown.get(0);
        assertEquals(screen.getString(R.string.today), today.dayNumber);
        assertEquals("partly_cloudy", today.condition);
        assertEquals(screen.getString(R.string.w_cd_2), today.description);
        // Today is the second day of the data: its max of 21.7 is shown as +21℃ and its min of
        // -3.2 as -3℃.
        assertEquals("+21\u2103", today.maxTemp);
        assertEquals("-3\u2103", today.minTemp);
        WeatherDay tomorrow = shown.get(1);
        assertEquals(screen.getString(R.string.tomorrow), tomorrow.dayNumber);
        // Tomorrow's pictocode 8 gives this condition, and its 2.5 mm at 90% shows as 3 mm, 90%.
        assertEquals("rain_with_thunder", tomorrow.condition);
        assertEquals("3 mm, 90%", tomorrow.precipitation);
        assertEquals(1, tomorrow.hourForecasts.size()); // only the three-hourly slots
        // Of tomorrow's hours 13:00 and 14:00, only 14:00 remains; its row is built from pictocode
        // 22, temperature -0.4, wind direction 20, wind speed 3.6 and precipitation 1.2.
        assertEquals("[14, w_4, 0\u2103, 20.0, 4 m/s, w_drop, 1 mm, 30%]", ((HotelInfoHolder) tomorrow.hourForecasts.get(0)).hotelInfos.toString());
        // The last row holds the link in its notes.
        assertEquals("https://weather.example/lakeside", shown.get(2).notes);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void withoutForecastTheWeatherPageIsOpenedInstead() {
        // With no meteo the screen finishes at once and picks where to open the link by its host.
        city(null);
        HotelInfoWeatherActivity screen = open("https://weather.example/lakeside");
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName()); // a site the city checked
        assertEquals("https://weather.example/lakeside", next.getStringExtra("key_url"));
        // A host outside the checked list goes to whatever app takes an ACTION_VIEW intent.
        screen = open("https://other.example/forecast");
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
