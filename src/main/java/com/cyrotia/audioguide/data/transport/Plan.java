/*
 * Holds the itineraries of one answer; the list starts empty, so a plan that is never filled gives
 * an empty list, not null.
 */
package com.cyrotia.audioguide.data.transport;

import java.util.ArrayList;
import java.util.List;

/**
 * The possible trips (itineraries) between two places.
 */
public class Plan {

    private List<Itinerary> itineraries = new ArrayList<>();

    public List<Itinerary> getItineraries() {
        return itineraries;
    }

    /**
     * Keeps the given list itself, so passing null makes getItineraries return null.
     */
    public void setItineraries(List<Itinerary> itineraries) {
        this.itineraries = itineraries;
    }
}
