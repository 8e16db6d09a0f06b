package com.cyrotia.mtg.model.hotel;

/**
 * The screen each link activity of a node opens, as a class name relative to the app's
 * activities package. The field names are the link activity names.
 */
public final class ActivityClassName {

    public static final String POI_GRID = ".hotels.HotelInfoPOIStaticGridActivity";
    public static final String POI_LIST = ".hotels.HotelInfoPOIStaticGridActivity";
    public static final String MAP = ".FastMapActivity";
    public static final String ADS_GRID = ".hotels.HotelInfoAdvertisementsGridActivity";
    public static final String INFO = ".hotels.HotelInfoInformationActivity";
    public static final String SERVICES = ".hotels.HotelInfoServicesActivity";
    public static final String WEATHER = ".hotels.HotelInfoWeatherActivity";
    public static final String QUESTIONNAIRE = ".hotels.HotelInfoQuestionnaireActivity";

    private ActivityClassName() {
    }
}
