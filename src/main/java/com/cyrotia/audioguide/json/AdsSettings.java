package com.cyrotia.audioguide.json;

/**
 * How often advertisements are shown, in seconds: the time between two, the quiet time after the
 * start, and how long one is shown.
 */
public class AdsSettings {

    public int adsFrequency;
    public int adsMoratorium;
    public int adsViewTime;
}
