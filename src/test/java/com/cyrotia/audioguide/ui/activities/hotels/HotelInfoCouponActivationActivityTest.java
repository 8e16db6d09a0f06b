/*
 * Activates a coupon from a loaded offer campaign and checks the result in two places. Opened with
 * an ads action id, the activation screen shows the action's title. On its button, the screen
 * finishes after writing a UserCoupon row to the object database. That row ties a new 32-hex-digit
 * id to the action, campaign "7" and the stored user id, and afterwards the action no longer
 * counts as available.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import app.ads.AdsManager;
import app.ads.AdsUtils;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.mtg.model.misc.UserCoupon;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tg.mob.datatools.ObjectDbHelper;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoCouponActivationActivityTest {
    /**
     * AdsManager.ads is static, so the offer loaded here would otherwise stay visible to later
     * tests.
     */
    @After
    public void forgetTheAds() {
        AdsManager.ads = new ArrayList();
    }

    @Test
    public void activationStoresTheUsersCouponAndTheActionIsUsedUp() {
        HotelInfoAdvertisementActivityTest.loadOffer();
        HotelInfoPreferences.storeUserId("user-1");
        // Exactly one action is available beforehand, so the drop to zero at the end can only come
        // from this activation.
        assertEquals(1, AdsUtils.getAvailableAdsActions().size());
        // as the ad page opens it (openActivityNode with the clicked coupon's id)
        HotelInfoCouponActivationActivity screen = Robolectric.buildActivity(HotelInfoCouponActivationActivity.class,
                new Intent().putExtra("couponId", "61a0c7f20c0ab3a3829aa001")).setup().get();
        assertEquals("Free drink", screen.titleText.getText().toString());

        screen.findViewById(R.id.couponActivationButton).performClick();
        assertTrue(screen.isFinishing());
        // Objects are stored as JSON in the objwatch table's data column and selected by their
        // type name.
        Cursor row = ObjectDbHelper.instance.getReadableDatabase().rawQuery("SELECT data FROM objwatch WHERE type=?", new String[] {"UserCoupon"});
        assertTrue(row.moveToFirst());
        UserCoupon coupon = ObjectDbHelper.acquireGson().fromJson(row.getString(0), UserCoupon.class);
        assertTrue(coupon.getId().matches("[0-9a-f]{32}"));
        assertEquals("61a0c7f20c0ab3a3829aa001", coupon.getAdsActionId());
        assertEquals("7", coupon.getCampaignId());
        assertEquals("user-1", coupon.getUserId());
        assertEquals(0, AdsUtils.getAvailableAdsActions().size()); // the ad page no longer offers it
    }
}
