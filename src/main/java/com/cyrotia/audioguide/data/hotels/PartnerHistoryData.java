/*
 * Keeps one partner history row as plain fields with getters and setters; nothing is validated or
 * derived, and the loaded flag is only what the caller sets.
 */
package com.cyrotia.audioguide.data.hotels;

/**
 * A partner (hotel) the user loaded before, as listed in the partner history, with its city and
 * start-page look; guiViewType 1 marks a header row.
 */
public class PartnerHistoryData {

    /**
     * id is public as well as having a getter and setter, so code may read or write it directly;
     * both ways reach the same field.
     */
    public String id;
    private String title;
    private String hotelImage;
    /**
     * A long with no unit fixed here; it stays 0 until set.
     */
    private long hotelLoadDate;
    /**
     * City id, city name and country name are stored separately and never checked against each
     * other.
     */
    private String cityId;
    private String cityName;
    private String countryName;
    private boolean loaded;
    /**
     * The start-page view type and image size are free text; this class fixes no allowed values
     * for them.
     */
    private String hotelStartpageViewType;
    private String hotelStartpageImageSize;
    /**
     * A new object has 0 here, not 1, so it is not a header row until this is set.
     */
    private int guiViewType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHotelImage() {
        return hotelImage;
    }

    public void setHotelImage(String hotelImage) {
        this.hotelImage = hotelImage;
    }

    public long getHotelLoadDate() {
        return hotelLoadDate;
    }

    public void setHotelLoadDate(long hotelLoadDate) {
        this.hotelLoadDate = hotelLoadDate;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getHotelStartpageViewType() {
        return hotelStartpageViewType;
    }

    public void setHotelStartpageViewType(String hotelStartpageViewType) {
        this.hotelStartpageViewType = hotelStartpageViewType;
    }

    public String getHotelStartpageImageSize() {
        return hotelStartpageImageSize;
    }

    public void setHotelStartpageImageSize(String hotelStartpageImageSize) {
        this.hotelStartpageImageSize = hotelStartpageImageSize;
    }

    public int getGuiViewType() {
        return guiViewType;
    }

    public void setGuiViewType(int guiViewType) {
        this.guiViewType = guiViewType;
    }
}
