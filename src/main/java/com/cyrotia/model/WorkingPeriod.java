package com.cyrotia.model;

/**
 * Opening hours of one period, from and to as minutes of the day.
 */
public class WorkingPeriod {

    private int from;
    private int to;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }
}
