package com.cyrotia.model;

/**
 * One leg of a user's route between two points: how it is travelled, its length in metres and its
 * duration in minutes.
 */
public class Way {

    /**
     * The means of travel.
     */
    public enum WTYPE {
        foot, bike, car, bus, train, ship, cableway
    }

    private String id;
    private WTYPE wtype;
    private int duration;
    private int distanceRoute;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public WTYPE getWtype() {
        return wtype;
    }

    public void setWtype(WTYPE wtype) {
        this.wtype = wtype;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDistanceRoute() {
        return distanceRoute;
    }

    public void setDistanceRoute(int distanceRoute) {
        this.distanceRoute = distanceRoute;
    }
}
