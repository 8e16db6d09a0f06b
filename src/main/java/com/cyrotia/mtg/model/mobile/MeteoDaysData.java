/*
 * Holds a daily forecast as parallel lists, where position i of each list belongs to the day at
 * position i of time. The measures use mixed types: Integer codes, Double temperatures and
 * amounts, Float wind direction, and strings for sun hours. getTimeAsDate turns the day strings
 * into Date objects and skips any it cannot read.
 */
package com.cyrotia.mtg.model.mobile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The daily weather forecast of a destination, one list entry per day (field names are the
 * weather service's JSON keys).
 */
public class MeteoDaysData {

    /**
     * Every other list is read by the same index as this one, and nothing checks that all the
     * lists have the same length.
     */
    private List<String> time;
    private List<Integer> pictocode;
    private List<Double> temperature_max;
    private List<Double> temperature_min;
    /**
     * Kept as strings, unlike the other measures, so any arithmetic on them needs parsing first.
     */
    private List<String> sunHours;
    private List<Double> precipitation;
    private List<Integer> precipitation_probability;
    private List<Integer> relativehumidity_mean;
    private List<Integer> sealevelpressure_mean;
    /**
     * Float, while the wind speed next to it is Double.
     */
    private List<Float> winddirection;
    private List<Double> windspeed_mean;

    public List<String> getTime() {
        return time;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }

    public List<Integer> getPictocode() {
        return pictocode;
    }

    public void setPictocode(List<Integer> pictocode) {
        this.pictocode = pictocode;
    }

    public List<Double> getTemperature_max() {
        return temperature_max;
    }

    public void setTemperature_max(List<Double> temperature_max) {
        this.temperature_max = temperature_max;
    }

    public List<Double> getTemperature_min() {
        return temperature_min;
    }

    public void setTemperature_min(List<Double> temperature_min) {
        this.temperature_min = temperature_min;
    }

    public List<String> getSunHours() {
        return sunHours;
    }

    public void setSunHours(List<String> sunHours) {
        this.sunHours = sunHours;
    }

    public List<Double> getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(List<Double> precipitation) {
        this.precipitation = precipitation;
    }

    public List<Integer> getPrecipitation_probability() {
        return precipitation_probability;
    }

    public void setPrecipitation_probability(List<Integer> precipitation_probability) {
        this.precipitation_probability = precipitation_probability;
    }

    public List<Integer> getRelativehumidity_mean() {
        return relativehumidity_mean;
    }

    public void setRelativehumidity_mean(List<Integer> relativehumidity_mean) {
        this.relativehumidity_mean = relativehumidity_mean;
    }

    public List<Integer> getSealevelpressure_mean() {
        return sealevelpressure_mean;
    }

    public void setSealevelpressure_mean(List<Integer> sealevelpressure_mean) {
        this.sealevelpressure_mean = sealevelpressure_mean;
    }

    public List<Float> getWinddirection() {
        return winddirection;
    }

    public void setWinddirection(List<Float> winddirection) {
        this.winddirection = winddirection;
    }

    public List<Double> getWindspeed_mean() {
        return windspeed_mean;
    }

    public void setWindspeed_mean(List<Double> windspeed_mean) {
        this.windspeed_mean = windspeed_mean;
    }

    /**
     * The days as dates; the times are read as "yyyy-MM-dd", and unreadable ones are left out.
     */
    public List<Date> getTimeAsDate() {
        // Returns an empty list, not null, when time is null.
        List<Date> dates = new ArrayList<>();
        if (time != null) {
            // Built anew on each call because SimpleDateFormat keeps state and is not thread-safe.
            // It parses in the default time zone, giving midnight local time, and is lenient by
            // default, so day 30 of month 2 rolls over into the next month instead of failing.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            for (String day : time) {
                try {
                    // parse reads a leading date and ignores trailing text, so a string with a
                    // time part after the date still gives that day. A skipped entry shifts the
                    // indexes: if the second of three strings fails, the result holds two dates,
                    // and result index 1 belongs with index 2 of the other lists.
                    dates.add(format.parse(day));
                } catch (ParseException e) {
                    // an unreadable day is skipped
                }
            }
        }
        return dates;
    }
}
