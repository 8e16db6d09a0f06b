package com.cyrotia.model.ads;

/**
 * One action (offer) of an advertising campaign, with the content node it shows.
 */
public class AdsAction {

    private String id;
    private String campaignId;
    private AdsNode node;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public AdsNode getNode() {
        return node;
    }

    public void setNode(AdsNode node) {
        this.node = node;
    }
}
