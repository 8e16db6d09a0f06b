/*
 * Builds a weather forecast screen from the Meteo data in AppData. It shows one card per day from
 * today onward, with three-hourly rows for today and tomorrow, plus an optional trailing card that
 * carries an external URL. onCreate also attaches or reattaches a CommonServicesFragment, sets the
 * title from the destination name, and sizes the list padding by screen class. When no Meteo data
 * exists, it instead opens the URL and finishes. addHourEntry turns one hourly index into a row of
 * display strings, and onBackPressed hides a visible services panel before it leaves the screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.WeatherAdapter;
import views.ViewInflater;
import app.util2.MiscUtils;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import app.ui.CommonServicesFragment;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.WebActivity;
import com.cyrotia.mtg.model.mobile.Meteo;
import com.cyrotia.mtg.model.mobile.MeteoDaysData;
import com.cyrotia.mtg.model.mobile.MeteoHoursData;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HotelInfoWeatherActivity extends AGActionBarActivity {
	
	public RecyclerView forecastRecycler;
	public GridLayoutManager layout;

	public String externalUrl;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_weather);

		forecastRecycler = (RecyclerView) findViewById(R.id.gridRecyclerView);
		// Requires the starting intent to carry extras; a missing "url" becomes an empty string.
		externalUrl = getIntent().getExtras().getString("url", "");

		if (savedInstanceState == null) {
			// The services fragment is added only when a non-empty cached services file exists or
			// the network is available; otherwise showServicesButton is turned off.
			File cache = new File(NetworkUtils.getCacheDirectory() + File.separator + "servicesCache.json");

			if ((cache.exists() && cache.length() != 0)
					|| NetworkUtils.isNetworkAvailable()) {
				servicesFragment = new CommonServicesFragment();
				servicesFragment.activity = HotelInfoWeatherActivity.this;
				servicesFragment.cacheFile = cache;

				FragmentManager fragMan = getSupportFragmentManager();
				FragmentTransaction ft = fragMan.beginTransaction();
				// The tag "777" is how the fragment is found again after recreation.
				ft.add(R.id.serviceListContainer, servicesFragment, "777");
				ft.commit();
			} else {
				showServicesButton = false;
			}
		} else {
			// After recreation, the existing fragment's activity field must be pointed at this new
			// activity. Any failure, such as no fragment under the tag, is ignored.
			try {
				FragmentManager fragMan = getSupportFragmentManager();
				servicesFragment = (CommonServicesFragment) fragMan
						.findFragmentByTag("777");
				servicesFragment.activity = HotelInfoWeatherActivity.this;
			} catch (Exception e) {
			}

		}

		// The title name falls back from the current destination to the stored real destination
		// name, and then to an empty string.
		String name = "";
		if (AppData.getInstance().getDestination() != null){
			name = AppData.getInstance().getDestination().getName();
		} else if (AppPreferences.sInstance.getRealDestinationName() != null){
			name = AppPreferences.sInstance.getRealDestinationName();
		}

		String title = getResources().getString(R.string.weather) + " " + name;
		setupToolbar(title);
		forecastRecycler.setNestedScrollingEnabled(false);
		layout = new GridLayoutManager(HotelInfoWeatherActivity.this, 1);
		layout.setSmoothScrollbarEnabled(true);

		forecastRecycler.setLayoutManager(layout);

		Meteo data = AppData.getInstance().getMeteo();

		// Without forecast data nothing is shown. A non-empty URL is opened, either in WebActivity
		// or through ACTION_VIEW as AppData.useEmbededBrowser decides, or a network toast appears;
		// in every case the activity finishes.
		if (data == null){
			if (!externalUrl.isEmpty()) {
				if (NetworkUtils.isNetworkAvailable()) {
					Intent intent;
					if (AppData.useEmbededBrowser(externalUrl)){
						intent = new Intent(this, WebActivity.class);
						intent.putExtra("key_url", externalUrl);
					} else {
						intent = new Intent(Intent.ACTION_VIEW, MiscUtils.parseUriWithDefaultScheme(externalUrl));
					}
					startActivity(intent);
					overridePendingTransition(R.anim.move_in, R.anim.move_out);
				} else {
					Toast toast = Toast.makeText(getBaseContext(), R.string.network_unavailable, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			finish();
			return;
		}

		MeteoDaysData meteo_days = data.getData_day();
		List<String> meteo_days_time = meteo_days.getTime();
		List<Date> meteo_days_time_date = meteo_days.getTimeAsDate();
		DateFormat weekdayFormat = new SimpleDateFormat("E");

		ArrayList<WeatherDay> days = new ArrayList<WeatherDay>();

		// todayDate and tomorrowDate are local midnights, compared with equals against the parsed
		// hourly dates below.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		Date todayDate = today.getTime();

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.set(Calendar.HOUR_OF_DAY, 0);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		Date tomorrowDate = tomorrow.getTime();

		MeteoHoursData meteo_hours = data.getData_1h();

		// now is truncated to the minute and is used to drop today's hourly slots that have
		// already passed.
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.set(Calendar.SECOND, 0);
		nowCalendar.set(Calendar.MILLISECOND, 0);
		Date now = nowCalendar.getTime();

		Calendar threeHoursAgoCalendar = Calendar.getInstance();
		threeHoursAgoCalendar.add(Calendar.HOUR_OF_DAY, -3);
		threeHoursAgoCalendar.set(Calendar.SECOND, 0);
		threeHoursAgoCalendar.set(Calendar.MILLISECOND, 0);
		threeHoursAgoCalendar.getTime();

		// position counts the days already added, so 0 and 1 mean today and tomorrow however many
		// past days were skipped.
		int position = 0;

		for (int i = 0; i < meteo_days_time_date.size(); i++) {
			Date date = meteo_days_time_date.get(i);

			// If the first forecast day is already after today, no day cards are built at all.
			if (i == 0 && date.after(todayDate))
				break;

			// Days before today are skipped.
			if (!date.before(todayDate)) {
				WeatherDay dayData = new WeatherDay();
				dayData.type = 1;

				// The short weekday name in the default locale is recased so that only the first
				// letter is upper case; for example, "MON" becomes "Mon".
				String label = weekdayFormat.format(date);
				label = label.substring(0, 1).toUpperCase() + label.substring(1).toLowerCase();
				dayData.weekDay = label;

				if (position == 0) {
					label = getResources().getString(R.string.today);
				} else if (position == 1) {
					label = getResources().getString(R.string.tomorrow);
				} else {
					// Days after tomorrow drop the first five characters of the day's time string.
					label = meteo_days_time.get(i).substring(5);
				}

				dayData.dayNumber = label;

				Integer code = meteo_days.getPictocode().get(i);
				// Pictocodes not listed, including 1, map to "sunny".
				switch (code) {
				case 2:
					dayData.condition = "partly_cloudy";
					break;
				case 3:
					dayData.condition = "cloudy";
					break;
				case 4:
				case 5:
				case 12:
				case 13:
					dayData.condition = "fog";
					break;
				case 6:
				case 7:
				case 14:
				case 16:
					dayData.condition = "rain";
					break;
				case 8:
					dayData.condition = "rain_with_thunder";
					break;
				case 9:
				case 10:
				case 11:
				case 15:
				case 17:
					dayData.condition = "snow";
					break;
				default:
					dayData.condition = "sunny";
					break;
				}

				String text = "w_cd_" + code;
				// The resource is looked up by name, so every daily pictocode needs a w_cd_<code>
				// string resource; a missing one makes getString throw.
				int id = getResources().getIdentifier(text, "string", getPackageName());
				dayData.description = getString(id);

				dayData.iconName = "w_" + code;

				// intValue truncates toward zero, and only positive values get a plus sign: 12.7
				// gives "+12℃", -3.4 gives "-3℃" and 0 gives "0℃".
				int temp = meteo_days.getTemperature_max().get(i).intValue();
				String tempLabel = "";
				if (temp > 0)
					tempLabel += "+";
				tempLabel += temp + "\u2103";
				dayData.maxTemp = tempLabel;

				temp = meteo_days.getTemperature_min().get(i).intValue();
				tempLabel = "";
				if (temp > 0)
					tempLabel += "+";
				tempLabel += temp + "\u2103";
				dayData.minTemp = tempLabel;

				dayData.sunHours = meteo_days.getSunHours().get(i);

				// The amount is rounded half up; for example, 2.5 mm at 40 percent gives "3 mm,
				// 40%".
				dayData.precipitation = "" + (int) (meteo_days.getPrecipitation().get(i) + 0.5) + " mm, "
						+ meteo_days.getPrecipitation_probability().get(i) + "%";
				String humidity = meteo_days.getRelativehumidity_mean().get(i) + "%";
				dayData.humidity = humidity;

				String pressure = meteo_days.getSealevelpressure_mean().get(i) + " hPa";
				dayData.pressure = pressure;

				dayData.windDirection = meteo_days.getWinddirection().get(i);

				String windSpeed = meteo_days.getWindspeed_mean().get(i) + " m/s";
				dayData.windSpeed = windSpeed;

				// getting hourly data
				DateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
				// dayFormat.parse reads only the leading date of an hourly string and ignores the
				// time part, giving that day's local midnight for the equals test.
				DateFormat dayFormat= new SimpleDateFormat("yyyy-MM-dd");
				List<String> times = meteo_hours.getTime();

				if (position == 0) {
					dayData.hourForecasts = new ArrayList<HotelInfoHolder>();

					boolean todayFound = false;

					// Hourly entries must be in time order. Entries before the target day are
					// skipped, the first non-matching entry after a matching run ends the scan,
					// and unparseable entries are skipped.
					for (int j = 0; j < times.size(); j++) {
						String entry = times.get(j);
						Date entryDate = null;
						Date onlyDate = null;

						try {
							entryDate = hourFormat.parse(entry);
							onlyDate = dayFormat.parse(entry);
						} catch (Exception e) {
							continue;
						}

						try {
							if (!onlyDate.equals(todayDate)) {
								if (todayFound) {
									break;
								}
								continue;
							}
						} catch (Exception e) {
							continue;
						}

						todayFound = true;

						try {
							Calendar cal = Calendar.getInstance();
							cal.setTime(entryDate);
							int hour = cal.get(Calendar.HOUR_OF_DAY);

							// Today keeps only the 02, 05 through 23 slots that are still ahead of
							// now; for example, at 09:30 the rows start at 11.
							if (hour == 2 && entryDate.after(now)) {
								addHourEntry("02", meteo_hours, j, dayData);
							} else if (hour == 5 && entryDate.after(now)) {
								addHourEntry("05", meteo_hours, j, dayData);
							} else if (hour == 8 && entryDate.after(now)) {
								addHourEntry("08", meteo_hours, j, dayData);
							} else if (hour == 11 && entryDate.after(now)) {
								addHourEntry("11", meteo_hours, j, dayData);
							} else if (hour == 14 && entryDate.after(now)) {
								addHourEntry("14", meteo_hours, j, dayData);
							} else if (hour == 17 && entryDate.after(now)) {
								addHourEntry("17", meteo_hours, j, dayData);
							} else if (hour == 20 && entryDate.after(now)) {
								addHourEntry("20", meteo_hours, j, dayData);
							} else if (hour == 23 && entryDate.after(now)) {
								addHourEntry("23", meteo_hours, j, dayData);
							}
						} catch (Exception e) {
							continue;
						}
					}
				}
				if (position == 1) {
					dayData.hourForecasts = new ArrayList<HotelInfoHolder>();

					boolean tomorrowFound = false;

					for (int j = 0; j < times.size(); j++) {
						String entry = times.get(j);
						Date entryDate = null;
						Date onlyDate = null;

						try {
							entryDate = hourFormat.parse(entry);
							onlyDate = dayFormat.parse(entry);
						} catch (Exception e) {
							continue;
						}

						try {
							if (!onlyDate.equals(tomorrowDate)) {
								if (tomorrowFound) {
									break;
								}
								continue;
							}
						} catch (Exception e) {
							continue;
						}

						tomorrowFound = true;

						try {
							Calendar cal = Calendar.getInstance();
							cal.setTime(entryDate);
							int hour = cal.get(Calendar.HOUR_OF_DAY);

							// Tomorrow keeps all eight three-hour slots.
							if (hour == 2) {
								addHourEntry("02", meteo_hours, j, dayData);
							} else if (hour == 5) {
								addHourEntry("05", meteo_hours, j, dayData);
							} else if (hour == 8) {
								addHourEntry("08", meteo_hours, j, dayData);
							} else if (hour == 11) {
								addHourEntry("11", meteo_hours, j, dayData);
							} else if (hour == 14) {
								addHourEntry("14", meteo_hours, j, dayData);
							} else if (hour == 17) {
								addHourEntry("17", meteo_hours, j, dayData);
							} else if (hour == 20) {
								addHourEntry("20", meteo_hours, j, dayData);
							} else if (hour == 23) {
								addHourEntry("23", meteo_hours, j, dayData);
							}
						} catch (Exception e) {
							continue;
						}
					}
				}
				days.add(dayData);
				position++;
			}
		}

		// The URL card goes last, after all day cards.
		if (externalUrl != null && !externalUrl.isEmpty()) {
			WeatherDay dayData = new WeatherDay();
			dayData.type = 1;
			dayData.notes = externalUrl;
			days.add(dayData);
		}

		// Base padding is 18dp for screen classes 1 and 2 and 12dp otherwise, converted to pixels.
		float paddingDefault = AGActionBarActivity.screenSize != 1
				&& AGActionBarActivity.screenSize != 2 ? 12 : 18;
		int horizontalPadding = (int) (paddingDefault * AGActionBarActivity.displayMetrics.density);
		int orientation = getResources().getConfiguration().orientation;

		// Screen classes other than 0, 1 and 2 keep the padding set in the layout.
		switch (AGActionBarActivity.screenSize)
		{
			case 0:
				forecastRecycler.setPadding(horizontalPadding, 0, horizontalPadding, horizontalPadding);
				if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					// For example, a 1920x1080 px landscape screen at density 2 gives 24 px base
					// padding and (1920 - 1080 + 48) / 2 = 444 px on each side.
					float barsWidth = (float) AGActionBarActivity.displayMetrics.widthPixels - AGActionBarActivity.displayMetrics.heightPixels + 2f * horizontalPadding;
					int padding = (int)(barsWidth / 2f);
					forecastRecycler.setPadding(padding, 0, padding, horizontalPadding);
				}
				break;
			case 1:
			{
				// Centres a 480dp-wide column; for example, 1600 px wide at density 2 gives (1600
				// - 960) / 2 = 320 px per side.
				float metricPx = 480f * AGActionBarActivity.displayMetrics.density;
				float barsWidth = AGActionBarActivity.displayMetrics.widthPixels - metricPx;
				int padding = (int)(barsWidth / 2f);
				forecastRecycler.setPadding(padding, 0, padding, horizontalPadding);
				break;
			}
			case 2:
			{
				// The same centring applies here, with a 560dp column.
				float metricPx = 560f * AGActionBarActivity.displayMetrics.density;
				float barsWidth = AGActionBarActivity.displayMetrics.widthPixels - metricPx;
				int padding = (int)(barsWidth / 2f);
				forecastRecycler.setPadding(padding, 0, padding, horizontalPadding);
				break;
			}
		}

		WeatherAdapter adapter = new WeatherAdapter();
		adapter.items = days;
		// This is a static field, so it is shared by every WeatherAdapter.
		WeatherAdapter.activity = HotelInfoWeatherActivity.this;
		// selectedIndex is given the base horizontal padding in pixels.
		adapter.selectedIndex = horizontalPadding;

		forecastRecycler.setAdapter(adapter);
	}

	/**
	 * Appends one hourly row to dayData.hourForecasts, which must already exist. hotelInfos is positional:
	 * label, icon code, temperature, wind direction, wind speed, "w_drop", then precipitation.
	 * Unlisted pictocodes map to "w_16".
	 */
	public static void addHourEntry(String label, MeteoHoursData hours, int i, WeatherDay dayData) {
		HotelInfoHolder entry;
		entry = new HotelInfoHolder();
		entry.hotelInfos = new ArrayList<String>();
		entry.hotelInfos.add(label);

		int iconId = hours.getPictocode().get(i);
		String code;
		// Hourly pictocodes are folded into the icon set; for example, 20 gives "w_3", and 0 or 36
		// give "w_16".
		if ((iconId >= 1 && iconId <= 3) || (iconId >= 13 && iconId <= 15)) {
			code = "w_1";
		} else if (iconId >= 4 && iconId <= 6) {
			code = "w_2";
		} else if ((iconId >= 7 && iconId <= 12) || (iconId >= 19 && iconId <= 21)) {
			code = "w_3";
		} else if (iconId == 22) {
			code = "w_4";
		} else if (iconId >= 16 && iconId <= 18) {
			code = "w_5";
		} else if (iconId == 23) {
			code = "w_6";
		} else if (iconId >= 27 && iconId <= 28) {
			code = "w_8";
		} else if (iconId == 26 || iconId == 29) {
			code = "w_9";
		} else if (iconId == 25 || iconId == 33) {
			code = "w_12";
		} else if (iconId == 24 || iconId == 34) {
			code = "w_13";
		} else if (iconId == 31) {
			code = "w_14";
		} else if (iconId == 32) {
			code = "w_15";
		} else if (iconId == 30) {
			code = "w_30";
		} else if (iconId == 35) {
			code = "w_35";
		} else {
			code = "w_16";
		}
		entry.hotelInfos.add(code);

		int temp = hours.getTemperature().get(i).intValue();
		String tempLabel = "";
		if (temp > 0)
			tempLabel += "+";
		tempLabel += temp + "\u2103";
		entry.hotelInfos.add(tempLabel);

		entry.hotelInfos.add("" + hours.getWinddirection().get(i));

		// Rounded half up, so 3.5 m/s gives "4 m/s".
		int windSpeed = (int) (hours.getWindspeed().get(i) + 0.5);
		entry.hotelInfos.add(windSpeed + " m/s");

		entry.hotelInfos.add("w_drop");

		// Precipitation covers this hour plus up to two preceding hours. Indexes before the start,
		// or reads that throw, count as 0. For example, 0.4, 0.3 and 0.2 sum to 0.9, which shows
		// as 1 mm.
		double prcp = hours.getPrecipitation().get(i);
		double prcp_1 = 0;
		double prcp_2 = 0;
		if (i > 0) {
			try {
				prcp_1 = hours.getPrecipitation().get(i - 1);
			} catch (Exception e) {
			}
		}
		if (i > 1) {
			try {
				prcp_2 = hours.getPrecipitation().get(i - 2);
			} catch (Exception e) {
			}
		}
		prcp += prcp_1 + prcp_2;
		int prcpProb = hours.getPrecipitation_probability().get(i).intValue();
		// Reset so that the earlier precipitation amount is not reused as a probability when i is
		// 0.
		prcp_1 = 0;

		if (i > 0) {
			try {
				prcp_1 = hours.getPrecipitation_probability().get(i - 1).intValue();
			} catch (Exception e) {
			}
		}
		prcp_2 = 0;
		if (i > 1) {
			try {
				prcp_2 = hours.getPrecipitation_probability().get(i - 2).intValue();
			} catch (Exception e) {
			}
		}

		// This hour's probability and the two preceding ones are passed with 3.0 to
		// ViewInflater.weightedSum, and the result is truncated to int.
		prcpProb = (int) ViewInflater.weightedSum(prcpProb, (float) prcp_1, (float) prcp_2, 3.0F);

		String precipitationLabel = TextUtils2.concatMixed4IntStrInt("", (int) (prcp + 0.5), " mm, ", prcpProb, "%");
		entry.hotelInfos.add(precipitationLabel);
		dayData.hourForecasts.add(entry);
	}

	@Override
	public final void onBackPressed()
	{
		FrameLayout fl = (FrameLayout) findViewById(R.id.serviceListContainer);
		// A visible services panel is hidden instead of leaving the screen. Only when no panel is
		// shown does back finish the screen with the reverse slide animation.
		if (servicesFragment != null && servicesFragment.getView() != null && servicesFragment.getView().getVisibility() == View.VISIBLE && fl != null){
			hideServices();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Stores this screen's class marker as the last page id each time the activity is
		// destroyed.
		AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoWeatherActivity");
	}

}
