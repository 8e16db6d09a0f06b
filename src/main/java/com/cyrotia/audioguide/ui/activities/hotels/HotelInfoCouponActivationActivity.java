/*
 * Shows one coupon and records its activation. onCreate reads the "couponId" extra, searches
 * AdsUtils' available actions for the first one with that id, wraps it and shows its name and
 * image. activateCoupon builds a UserCoupon with a 32-hex-digit id hashed from a random seed,
 * fills in the user, device, destination, action, campaign and current time, and saves it through
 * ObjectDbHelper. The activity finishes whether or not a coupon was saved.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdsUtils;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.json.ActionWrapper;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.model.ads.AdsAction;
import com.cyrotia.mtg.model.misc.UserCoupon;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;
import tg.mob.datatools.ObjectDbHelper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.util.Iterator;

public class HotelInfoCouponActivationActivity extends AGActionBarActivity {

    public ImageView couponImage;
    public TextView titleText;
    public String couponId;
    public ActionWrapper actionWrapper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_activation);

        couponImage = (ImageView) findViewById(R.id.couponActivationImage);
        titleText = (TextView) findViewById(R.id.couponActivationTitle);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            couponId = extras.getString("couponId");
        }

        // A wrapper is built even when no action matches, so actionWrapper can hold a null action;
        // activateCoupon checks for that.
        if (couponId != null) {
            AdsUtils.getInstance();
            AdsAction matchingAction = null;
            Iterator iterator = AdsUtils.getAvailableAdsActions().iterator();
            while (iterator.hasNext()) {
                AdsAction action = (AdsAction) iterator.next();
                if (action.getId().equals(couponId)) {
                    matchingAction = action;
                    break;
                }
            }
            actionWrapper = new ActionWrapper(matchingAction);
        }

        String title = "";
        if (actionWrapper != null) {
            title = actionWrapper.getName();
            titleText.setText(title);
            couponImage.setImageDrawable(AppData.getInstance().getImageByName(actionWrapper.getImg(), couponImage));
        }

        // The toolbar title stays empty when no coupon id was passed.
        setupToolbar(title);
    }

    public void activateCoupon(View view) {
        if (actionWrapper != null) {
            AdsUtils.getInstance();
            AdsAction action = actionWrapper.getAction();
            if (action != null) {
                UserCoupon coupon = new UserCoupon();
                String randomPart = AdsUtils.randomCode(40);
                // The seed is userId, 40 random characters, the current millis and 16 more random
                // characters, joined as "id_random_millis.random".
                String seed = HotelInfoPreferences.getUserId() + "_" + randomPart + "_" + System.currentTimeMillis() + "."
                        + AdsUtils.randomCode(16);
                MessageDigest digest;
                try {
                    digest = MessageDigest.getInstance("MD5");
                } catch (Exception e) {
                    Logger2.logErrorWithCause("AGCouponManager", "getRandomStrUsuallyBasedOnMD5Hash: MD5 probably not available", e);
                    digest = null;
                }
                // coupon id: hex MD5 of the seed, or a plain random string when MD5 is unavailable
                String couponCode;
                if (digest == null) {
                    couponCode = AdsUtils.randomCode(32);
                } else {
                    // Another 16 random characters go onto the seed before hashing.
                    String input = TextUtils2.newStringBuilder(seed).append(AdsUtils.randomCode(16)).toString();
                    digest.update(input.getBytes(), 0, input.length());
                    // The signum of 1 keeps the value positive, but toString(16) drops leading
                    // zeros. A digest starting with byte 0x0a gives 31 digits, so one "0" is
                    // prepended to reach 32.
                    couponCode = new BigInteger(1, digest.digest()).toString(16);
                    while (couponCode.length() < 32) {
                        couponCode = "0".concat(couponCode);
                    }
                }
                coupon.setId(couponCode);
                coupon.setUserId(HotelInfoPreferences.getUserId());
                coupon.setDeviceCode(NetworkUtils.getDeviceCode());
                coupon.setDestinationId(AppPreferences.sInstance.getDestinationId());
                coupon.setAdsActionId(action.getId());
                coupon.setCampaignId(action.getCampaignId());
                coupon.setDt(new Timestamp(System.currentTimeMillis()));
                // The coupon is saved with key 0L, and only when both the wrapper and its action
                // are non-null.
                ObjectDbHelper.instance.saveObject(0L, coupon);
            }
        }
        // The activity finishes on every path, including when nothing was saved.
        finish();
    }
}
