/*
 * Checks that the banners list screen builds its rows from the shared AdsManager.ads list: a
 * caption row comes first, then the special offer campaigns, and a campaign of type BNR is left
 * out.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;

import app.ads.AdCampaign;
import app.ads.AdsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoBannersListActivityTest {
    /**
     * AdsManager.ads is a static list shared by every test, so it is swapped for an empty one
     * after each test.
     */
    @After
    public void forgetTheAds() {
        AdsManager.ads = new ArrayList();
    }

    @Test
    public void listsTheSpecialOfferCampaignsBelowTheCaption() {
        HotelInfoAdvertisementActivityTest.loadOffer(); // one SPE campaign, "7"
        AdCampaign banner = new AdCampaign();
        banner.id = "8";
        banner.type = "BNR";
        AdsManager.ads.add(banner);
        HotelInfoBannersListActivity list = Robolectric.buildActivity(HotelInfoBannersListActivity.class).setup().get();
        List<String> ids = new ArrayList<>();
        for (AdCampaign item : list.banners) ids.add(item.id);
        // The caption row carries no id, so null leads the expected ids.
        assertEquals(java.util.Arrays.asList(null, "7"), ids); // the caption, then the offer; no banner
        assertEquals(1, list.banners.get(0).priority);
    }
}
