/*
 * Holds an hourly forecast as parallel lists, where position i of each list belongs to the hour at
 * position i of time. Temperature, wind speed and precipitation are Double, wind direction is
 * Float, and the pictocode and probability values are Integer. Every list is null until set.
 */
package com.cyrotia.mtg.model.mobile;

import java.util.List;

/**
 * The hourly weather forecast of a destination, one list entry per hour (field names are the
 * weather service's JSON keys).
 */
public class MeteoHoursData {

    /**
     * The other lists are read by the same index as this one; nothing checks that their lengths
     * match.
     */
    private List<String> time;
    private List<Integer> pictocode;
    private List<Double> temperature;
    private List<Float> winddirection;
    private List<Double> windspeed;
    private List<Double> precipitation;
    private List<Integer> precipitation_probability;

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

    public List<Double> getTemperature() {
        return temperature;
    }

    public void setTemperature(List<Double> temperature) {
        this.temperature = temperature;
    }

    public List<Float> getWinddirection() {
        return winddirection;
    }

    public void setWinddirection(List<Float> winddirection) {
        this.winddirection = winddirection;
    }

    public List<Double> getWindspeed() {
        return windspeed;
    }

    public void setWindspeed(List<Double> windspeed) {
        this.windspeed = windspeed;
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
}
