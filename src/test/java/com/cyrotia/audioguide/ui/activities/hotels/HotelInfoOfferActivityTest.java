/*
 * Walks a special offer from its details screen to the coupon it gives. The test hands a
 * `SpecialOffer` to `HotelInfoOfferActivity` in the "specialOffer" extra and checks the title and
 * discount. It enters an amount and follows the intent to `HotelInfoOfferCouponActivity`.
 * Robolectric's main looper clock then advances the coupon's countdown until the coupon is no
 * longer valid.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.SpecialOffer;
import com.vontobelcoaching.guide.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoOfferActivityTest {
    @Test
    public void offerGivesACouponThatExpires() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        SpecialOffer offer = new SpecialOffer();
        offer.setTitle("Lake cruise");
        offer.setDiscout(20);
        offer.setShopId("shop-1");
        // as the offers list opens it
        Intent intent = new Intent().putExtra("specialOffer", offer);
        HotelInfoOfferActivity screen = Robolectric.buildActivity(HotelInfoOfferActivity.class, intent).setup().get();
        assertEquals("Lake cruise", screen.titleText.getText().toString());
        // With a discount of 20, the label is "-20" followed by the percent string resource.
        assertEquals("-20" + screen.getString(R.string.special_offers_coupon_percent), screen.discountPercentText.getText().toString());
        // The button stays disabled until an amount is typed; "12.5" enables it.
        assertFalse(screen.getButton.isEnabled());
        screen.amountEdit.setText("12.5");
        assertTrue(screen.getButton.isEnabled());
        screen.getButton.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelInfoOfferCouponActivity.class.getName(), next.getComponent().getClassName());

        HotelInfoOfferCouponActivity coupon = Robolectric.buildActivity(HotelInfoOfferCouponActivity.class, next).setup().get();
        assertEquals("12.5", coupon.amountText.getText().toString());
        // The currency shown defaults to the first entry of the currency array resource.
        assertEquals(screen.getResources().getStringArray(R.array.special_offers_deiails_currency_array)[0], coupon.currencyText.getText().toString());
        // Advancing the main looper clock by 61 s runs the countdown's posted ticks. The expected
        // text is then the minutes string formatted with 3 followed by the seconds string
        // formatted with 58, both given as long arguments.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(coupon.getString(R.string.special_offers_coupon_minutes, 3L) + coupon.getString(R.string.special_offers_coupon_seconds, 58L),
                coupon.timeText.getText().toString());
        // Five more minutes take the countdown past its end, so the countdown layout is hidden and
        // the "not valid" layout is shown.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals(View.GONE, coupon.countdownLayout.getVisibility());
        assertEquals(View.VISIBLE, coupon.notValidLayout.getVisibility());
        // Tapping the expired countdown area shows the "not valid" toast.
        coupon.countdownLayout.performClick();
        assertEquals(coupon.getString(R.string.special_offers_coupon_not_valid), ShadowToast.getTextOfLatestToast());
    }
}
