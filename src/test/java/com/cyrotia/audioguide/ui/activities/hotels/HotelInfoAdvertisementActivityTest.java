/*
 * Builds one special-offer ad in memory and checks its page. The title and body come from the
 * campaign's landing fields, and tapping its only coupon starts the coupon activation screen with
 * that action's id. loadOffer sets AdsManager's static list and a test object database, and the
 * list is emptied after each test so the ad does not leak into later tests.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.AdCampaign;
import app.ads.AdsManager;
import app.hotel.adapters.PoiCellViewHolder;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.components.hotels.CouponView;
import com.cyrotia.model.ads.AdsAction;
import com.cyrotia.model.ads.AdsNode;
import com.cyrotia.mtg.model.misc.Language;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tg.mob.datatools.ObjectDbHelper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoAdvertisementActivityTest {
    /** A special offer campaign with one coupon action, as AdCampaignFactory makes it from the city's ads database. */
    static void loadOffer() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // Replaces the shared ObjectDbHelper with one on a separate test database file.
        ObjectDbHelper.instance = new ObjectDbHelper(RuntimeEnvironment.getApplication(), "TGDB_test.db", null, 1);
        AdsNode node = new AdsNode();
        node.getName().put(Language.en, "Free drink");
        AdsAction action = new AdsAction();
        action.setId("61a0c7f20c0ab3a3829aa001");
        action.setCampaignId("7");
        action.setNode(node);
        AdCampaign ad = new AdCampaign();
        ad.id = "7";
        ad.type = "SPE";
        ad.landing = "node";
        ad.landingTitle = "Boat tour on the lake";
        ad.landingDescription = "Ten percent off every ride.";
        ad.adsNodeId = "n7";
        ad.setBannerImageAttachmentId("image.png");
        // List.of gives an immutable list, so it is copied into an ArrayList, here and for the ads
        // list below.
        ad.actions = new ArrayList<>(java.util.List.of(action));
        AdsManager.ads = new ArrayList<>(java.util.List.of(ad));
    }

    @After
    public void forgetTheAds() {
        // Resets the process-wide ad list to empty.
        AdsManager.ads = new ArrayList();
    }

    @Test
    public void adPageShowsItsLandingPageAndItsCouponOpensTheActivation() {
        loadOffer();
        // as the ads grid opens it (openActivityNode with the clicked ad's id)
        HotelInfoAdvertisementActivity page = Robolectric.buildActivity(HotelInfoAdvertisementActivity.class,
                new Intent().putExtra("adId", "7")).setup().get();
        // The title comes from landingTitle of campaign 7, which the adId extra matches.
        assertEquals("Boat tour on the lake", page.getTitleView().getText().toString());
        // The landing description is rendered in a TextView, the first child of web_container.
        TextView body = (TextView) ((FrameLayout) page.findViewById(R.id.web_container)).getChildAt(0);
        assertTrue(body.getText().toString().contains("Ten percent off every ride."));

        CouponView coupons = page.findViewById(R.id.couponsView);
        // Laying out the recycler view creates its view holders; without it the holder at position
        // 0 would be null.
        coupons.recyclerView.layout(0, 0, 1000, 1000);
        PoiCellViewHolder coupon = (PoiCellViewHolder) coupons.recyclerView.findViewHolderForAdapterPosition(0);
        // The coupon's title is the English name of the action's node.
        assertEquals("Free drink", coupon.titleView.getText().toString());
        coupon.poiCell.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(HotelInfoCouponActivationActivity.class.getName(), next.getComponent().getClassName());
        // The activation screen gets the action's id as couponId, not the campaign id.
        assertEquals("61a0c7f20c0ab3a3829aa001", next.getStringExtra("couponId"));
    }
}
