/*
 * Holds one coupon record as a mutable bean: its own id, the user, destination, campaign and
 * advertising action it belongs to, the device code, and a java.sql.Timestamp for when it was
 * taken. All ids are strings with no checks, and every field is null until it is set.
 */
package com.cyrotia.mtg.model.misc;

import java.sql.Timestamp;

/**
 * A coupon the user took from an advertising action, on this device at the given time.
 */
public class UserCoupon {

    private String id;
    private String userId;
    private String destinationId;
    private String campaignId;
    private String adsActionId;
    private String deviceCode;
    private Timestamp dt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getAdsActionId() {
        return adsActionId;
    }

    public void setAdsActionId(String adsActionId) {
        this.adsActionId = adsActionId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Timestamp getDt() {
        return dt;
    }

    public void setDt(Timestamp dt) {
        // Keeps the given Timestamp object itself; Timestamp is mutable, so changing that object
        // afterwards changes this coupon's time too.
        this.dt = dt;
    }
}
