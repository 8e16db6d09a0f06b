/*
 * Pairs a daily forecast and an hourly forecast as two separately settable parts, each null until
 * set, so a reader may find either one missing.
 */
package com.cyrotia.mtg.model.mobile;

/**
 * A destination's weather forecast: by day and by hour.
 */
public class Meteo {

    private MeteoDaysData data_day;
    private MeteoHoursData data_1h;

    public MeteoDaysData getData_day() {
        return data_day;
    }

    public void setData_day(MeteoDaysData data_day) {
        this.data_day = data_day;
    }

    public MeteoHoursData getData_1h() {
        return data_1h;
    }

    public void setData_1h(MeteoHoursData data_1h) {
        this.data_1h = data_1h;
    }
}
