package com.cyrotia.audioguide.data.hotels;

/**
 * The server's answer to a sign-in: the access token, the user id, the partners the user loaded
 * before and extra data.
 */
public class TokenHolder {

    private String token;
    private String userId;
    private QRResponseDataHolder downloadPartners;
    private String auxiliaryData;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public QRResponseDataHolder getDownloadPartners() {
        return downloadPartners;
    }

    public void setDownloadPartners(QRResponseDataHolder downloadPartners) {
        this.downloadPartners = downloadPartners;
    }

    public String getAuxiliaryData() {
        return auxiliaryData;
    }

    public void setAuxiliaryData(String auxiliaryData) {
        this.auxiliaryData = auxiliaryData;
    }
}
