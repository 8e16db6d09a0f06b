/*
 * Carries the partner, destination and language a data load refers to, plus an integer
 * confirmation state, as a plain bean filled through setters.
 */
package com.cyrotia.mtg.model.hotel;

/**
 * The request body that confirms (or declines) loading a partner's data for a destination in a
 * language.
 */
public class ConfirmDataForm {

    private String hotelId;
    private String destinationId;
    private String language;
    /**
     * Stays 0 if setConfirmState is never called, while the string fields stay null.
     */
    private int confirmState;

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getConfirmState() {
        return confirmState;
    }

    public void setConfirmState(int confirmState) {
        this.confirmState = confirmState;
    }
}
