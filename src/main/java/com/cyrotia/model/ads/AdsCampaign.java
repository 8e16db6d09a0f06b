/*
 * Plain data for a campaign: its id, its display name, and the id of the destination it belongs
 * to; AdsAction points back to a campaign through campaignId.
 */
package com.cyrotia.model.ads;

/**
 * An advertising campaign of a destination.
 */
public class AdsCampaign {

    private String id;
    private String name;
    private String destinationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }
}
