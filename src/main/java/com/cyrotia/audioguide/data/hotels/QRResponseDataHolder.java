/*
 * Holds a server answer as plain fields with a getter and setter each and no logic, so any field
 * the reader does not set stays null. Two partners are described side by side: the current one in
 * the hotel... fields and a first one in the firstHotel... fields, each with its own id, name,
 * image, language, destination id and start-page look. The destination... fields describe the
 * destination itself. Nothing here ties the groups together or checks that they agree, so code
 * reading the answer decides which group applies.
 */
package com.cyrotia.audioguide.data.hotels;

import com.cyrotia.mtg.model.hotel.Question;
import com.cyrotia.mtg.model.misc.DownloadPartnerInfo;
import com.cyrotia.mtg.model.misc.Language;
import java.util.List;

/**
 * The server's answer to a scanned QR code or a partner query: the partner (hotel) and the
 * destination to load, with their access data and start-page look, and the partners loaded before.
 * Field names are the JSON keys.
 */
public class QRResponseDataHolder {

    /**
     * hotelId alone is public while also having a getter and setter, so code may read or write it
     * either way; renaming it, like any field here, changes the key it is read from.
     */
    public String hotelId;
    private String destinationId;
    private String destinationName;
    /**
     * destinationPassword and hotelPassword are the access data for the destination and for the
     * current partner; they are stored exactly as the server gives them, with no check or change.
     */
    private String destinationPassword;
    private String destinationImage;
    private String userStayId;
    private String firstHotelId;
    /**
     * The destination and current partner languages are model Language objects, but
     * firstHotelLanguage is a plain string, so the two kinds cannot be compared without converting
     * one of them.
     */
    private Language destinationLanguage;
    private Language hotelLanguage;
    /**
     * This stays null until set rather than being an empty list; the getter returns this same
     * list, so changes made through it alter the holder.
     */
    private List<DownloadPartnerInfo> downloadPartnerHistory;
    private String firstHotelName;
    private String firstHotelImage;
    private String firstHotelDestinationId;
    private String firstHotelLanguage;
    private String hotelPassword;
    private String hotelName;
    private String hotelImage;
    /**
     * The first partner's start-page look has four parts: view type, gallery font colour, gradient
     * background colour and, further down, image size. The current partner has only view type and
     * image size. All of them are free text with no allowed values fixed here.
     */
    private String firstHotelStartpageViewType;
    private String firstHotelGalleryFontColor;
    private String firstHotelGradientBGColor;
    /**
     * hotelDestinationId and firstHotelDestinationId are kept apart from destinationId, and
     * nothing here checks that any of the three agree.
     */
    private String hotelDestinationId;
    /**
     * Questions from the model package, stored as given and null until set.
     */
    private List<Question> questionAnswers;
    private String hotelStartpageViewType;
    private String hotelStartpageImageSize;
    private String firstHotelStartpageImageSize;
    /**
     * A free-text field stored as given; unlike the other fields, it names neither a partner nor
     * the destination.
     */
    private String query;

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

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getDestinationPassword() {
        return destinationPassword;
    }

    public void setDestinationPassword(String destinationPassword) {
        this.destinationPassword = destinationPassword;
    }

    public String getDestinationImage() {
        return destinationImage;
    }

    public void setDestinationImage(String destinationImage) {
        this.destinationImage = destinationImage;
    }

    public String getUserStayId() {
        return userStayId;
    }

    public void setUserStayId(String userStayId) {
        this.userStayId = userStayId;
    }

    public String getFirstHotelId() {
        return firstHotelId;
    }

    public void setFirstHotelId(String firstHotelId) {
        this.firstHotelId = firstHotelId;
    }

    public Language getDestinationLanguage() {
        return destinationLanguage;
    }

    public void setDestinationLanguage(Language destinationLanguage) {
        this.destinationLanguage = destinationLanguage;
    }

    public Language getHotelLanguage() {
        return hotelLanguage;
    }

    public void setHotelLanguage(Language hotelLanguage) {
        this.hotelLanguage = hotelLanguage;
    }

    public List<DownloadPartnerInfo> getDownloadPartnerHistory() {
        return downloadPartnerHistory;
    }

    public void setDownloadPartnerHistory(List<DownloadPartnerInfo> downloadPartnerHistory) {
        this.downloadPartnerHistory = downloadPartnerHistory;
    }

    public String getFirstHotelName() {
        return firstHotelName;
    }

    public void setFirstHotelName(String firstHotelName) {
        this.firstHotelName = firstHotelName;
    }

    public String getFirstHotelImage() {
        return firstHotelImage;
    }

    public void setFirstHotelImage(String firstHotelImage) {
        this.firstHotelImage = firstHotelImage;
    }

    public String getFirstHotelDestinationId() {
        return firstHotelDestinationId;
    }

    public void setFirstHotelDestinationId(String firstHotelDestinationId) {
        this.firstHotelDestinationId = firstHotelDestinationId;
    }

    public String getFirstHotelLanguage() {
        return firstHotelLanguage;
    }

    public void setFirstHotelLanguage(String firstHotelLanguage) {
        this.firstHotelLanguage = firstHotelLanguage;
    }

    public String getHotelPassword() {
        return hotelPassword;
    }

    public void setHotelPassword(String hotelPassword) {
        this.hotelPassword = hotelPassword;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getHotelImage() {
        return hotelImage;
    }

    public void setHotelImage(String hotelImage) {
        this.hotelImage = hotelImage;
    }

    public String getFirstHotelStartpageViewType() {
        return firstHotelStartpageViewType;
    }

    public void setFirstHotelStartpageViewType(String firstHotelStartpageViewType) {
        this.firstHotelStartpageViewType = firstHotelStartpageViewType;
    }

    public String getFirstHotelGalleryFontColor() {
        return firstHotelGalleryFontColor;
    }

    public void setFirstHotelGalleryFontColor(String firstHotelGalleryFontColor) {
        this.firstHotelGalleryFontColor = firstHotelGalleryFontColor;
    }

    public String getFirstHotelGradientBGColor() {
        return firstHotelGradientBGColor;
    }

    public void setFirstHotelGradientBGColor(String firstHotelGradientBGColor) {
        this.firstHotelGradientBGColor = firstHotelGradientBGColor;
    }

    public String getHotelDestinationId() {
        return hotelDestinationId;
    }

    public void setHotelDestinationId(String hotelDestinationId) {
        this.hotelDestinationId = hotelDestinationId;
    }

    public List<Question> getQuestionAnswers() {
        return questionAnswers;
    }

    public void setQuestionAnswers(List<Question> questionAnswers) {
        this.questionAnswers = questionAnswers;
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

    public String getFirstHotelStartpageImageSize() {
        return firstHotelStartpageImageSize;
    }

    public void setFirstHotelStartpageImageSize(String firstHotelStartpageImageSize) {
        this.firstHotelStartpageImageSize = firstHotelStartpageImageSize;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
