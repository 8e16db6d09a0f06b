package com.cyrotia.audioguide.ui.activities.hotels;

import java.util.ArrayList;

/**
 * One row of the weather forecast. type 1 is a day card; notes holds a link to open, if any.
 * condition is the picture family ("sunny", "rain", ...) and iconName the drawable name.
 */
public final class WeatherDay {
    public int type;
    public String weekDay;
    public String dayNumber;
    public String condition;
    public String iconName;
    public String description;
    public String maxTemp;
    public String minTemp;
    public String sunHours;
    public String precipitation;
    public String humidity;
    public String pressure;
    public float windDirection;
    public String windSpeed;
    public ArrayList hourForecasts;
    public String notes;
}
