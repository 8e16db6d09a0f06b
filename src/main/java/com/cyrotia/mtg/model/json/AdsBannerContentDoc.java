package com.cyrotia.mtg.model.json;

import com.cyrotia.model.ads.AdsAction;
import com.cyrotia.mtg.model.misc.Language;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A banner advertising campaign as stored in a destination's database (JSON).
 */
public class AdsBannerContentDoc {

    /**
     * The languages the campaign is shown in: those included, or, with none included, all but
     * those excluded.
     */
    public static class Languages {
        public Set<Language> include = new HashSet<>();
        public Set<Language> exclude = new HashSet<>();
    }

    /**
     * The page a campaign leads to when its landing is a node.
     */
    public static class LandingPage {
        public String title;
        public String description;
        public String attachmentId;
    }

    public String campaignId;
    public int weight;
    public String landing;
    public String type;
    public String title;
    public List tags;
    public List tagKeys;
    public String adsNodeId;
    public List<AdsAction> adsActions;
    public String speType;
    public List targetIds;
    public String bannerImageAttachmentId;
    public LandingPage landingPage;
    public Languages languages = new Languages();
}
