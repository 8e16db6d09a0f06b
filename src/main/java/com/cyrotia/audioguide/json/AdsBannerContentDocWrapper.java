package com.cyrotia.audioguide.json;

import com.cyrotia.mtg.model.json.AdsBannerContentDoc;

/**
 * A banner campaign document with its campaign id and, for a language-targeted version, the
 * language.
 */
public class AdsBannerContentDocWrapper {

    private final AdsBannerContentDoc doc;
    private final String campaignId;
    private final String targetedLanguage;

    public AdsBannerContentDocWrapper(AdsBannerContentDoc doc, String campaignId, String targetedLanguage) {
        this.doc = doc;
        this.campaignId = campaignId;
        this.targetedLanguage = targetedLanguage;
    }

    public AdsBannerContentDoc getDoc() {
        return doc;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getTargetedLanguage() {
        return targetedLanguage;
    }
}
