/*
 * Drives the countdown on a coupon screen by writing straight into the activity's public fields.
 * On each tick, once a second, it stores the remaining time on the activity and shows it as text.
 * When time runs out it hides the countdown layout and shows the not-valid layout instead.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.os.CountDownTimer;
import android.view.View;

import com.vontobelcoaching.guide.R;

import java.util.concurrent.TimeUnit;

public final class CouponCountdownTimer extends CountDownTimer {
    public final HotelInfoOfferCouponActivity activity;

    public CouponCountdownTimer(HotelInfoOfferCouponActivity activity, long millisInFuture) {
        // The second argument sets the tick interval to 1000 ms.
        super(millisInFuture, 1000);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.countdownLayout.setVisibility(View.GONE);
        activity.notValidLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining time is kept on the activity so the activity knows how long the coupon
        // stays valid.
        activity.validMilliseconds = millisUntilFinished;
        String str;
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        // Minutes and seconds are remainders after the larger units are removed. For 3,725,000 ms
        // this gives hours 1, minutes 62 - 60 = 2 and seconds 3725 - 3720 = 5.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
        // The hour and minute parts are left out when they are zero, but seconds always appear.
        // For 59,000 ms only the seconds string is shown.
        str = "" + (hours > 0 ? activity.getString(R.string.special_offers_coupon_hours, hours) : "") + (minutes > 0 ? activity.getString(R.string.special_offers_coupon_minutes, minutes) : "") + activity.getString(R.string.special_offers_coupon_seconds, seconds);
        activity.timeText.setText(str);
    }
}
