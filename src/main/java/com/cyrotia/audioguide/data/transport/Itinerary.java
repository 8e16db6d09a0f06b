package com.cyrotia.audioguide.data.transport;

import java.util.ArrayList;
import java.util.List;

/**
 * One way to travel between two places: its legs, start and end (epoch ms) and duration in
 * seconds.
 */
public class Itinerary {

    private List<Leg> legs = new ArrayList<>();
    private long startTime;
    private long endTime;
    private long duration;

    public List<Leg> getLegs() {
        return legs;
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
