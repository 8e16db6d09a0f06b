/*
 * Plain holder of four text fields about a device and its owner, filled through setters and read
 * through getters. Each field is null until it is set, and no setter checks or changes its value.
 */
package com.cyrotia.audioguide.firebase;

/** A device's push registration or subscription, as the notification service takes it. */
public class FirebaseRequest {
    private String deviceCode;
    private String deviceToken;
    private String deviceOS;
    private String ownerId;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
