/*
 * Displays the coupon for an offer and starts a CouponCountdownTimer with the offer's validity in
 * milliseconds. The offer comes from the intent extras, or from saved state when the activity is
 * recreated. On save, the validMilliseconds field is written back into the offer, so a recreated
 * activity starts its timer from that value. The coupon is treated as invalid while notValidLayout
 * is visible; otherwise the user can go on to the camera screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrotia.audioguide.data.SpecialOffer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

public class HotelInfoOfferCouponActivity extends AGActionBarActivity {

    public SpecialOffer specialOffer;
    public TextView titleText, discountPercentText, amountText, currencyText, timeText;
    public LinearLayout countdownLayout, notValidLayout;
    /**
     * Copied into the offer in onSaveInstanceState as the validity for the timer after recreation.
     */
    public long validMilliseconds;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_info_offer_coupon);
        setupToolbar(getResources().getString(R.string.special_offers));

        Bundle extras = getIntent().getExtras();
        titleText = (TextView) findViewById(R.id.hotelInfoOfferCouponTitleText);
        discountPercentText = (TextView) findViewById(R.id.hotelInfoOfferCouponDiscountPercent);
        amountText = (TextView) findViewById(R.id.hotelInfoOfferCouponAmount);
        currencyText = (TextView) findViewById(R.id.hotelInfoOfferCouponCurrency);
        timeText = (TextView) findViewById(R.id.hotelInfoOfferCouponTimeText);
        countdownLayout = (LinearLayout) findViewById(R.id.hotelInfoOfferCouponCountdownLayout);
        notValidLayout = (LinearLayout) findViewById(R.id.hotelInfoOfferCouponNotValidLayout);

        TextView instructionText = (TextView) findViewById(R.id.hotelInfoOfferCouponNotValidInstructionText);
        // The localized instruction text embeds the platform's "OK" label.
        instructionText.setText(getString(R.string.special_offers_coupon_not_valid_instruction, getString(android.R.string.ok)));

        if (extras != null) {
            specialOffer = extras.getParcelable("specialOffer");
        }

        // Saved state is read after the extras, so after recreation it overrides what the intent
        // carried.
        if (savedInstanceState != null) {
            specialOffer = savedInstanceState.getParcelable("specialOffer");
        }

        if (specialOffer != null) {

            titleText.setText(specialOffer.getTitle());
            discountPercentText.setText("" + specialOffer.getDiscout());
            amountText.setText("" + specialOffer.getAmount());
            currencyText.setText(specialOffer.getCurrrency());
        }

        // The timer receives the offer's validity, which is five minutes on a fresh start from the
        // offer screen.
        new CouponCountdownTimer(this, specialOffer.getValidMilliseconds()).start();
    }

    public void goToCamera(View v) {

        // A visible not-valid layout marks an expired coupon, so a toast is shown instead of
        // opening the camera.
        if (notValidLayout.getVisibility() == View.VISIBLE)
            Toast.makeText(getBaseContext(), getString(R.string.special_offers_coupon_not_valid), Toast.LENGTH_LONG).show();
        else {
            if (NetworkUtils.instance.isCameraAvailable()) {
                Intent intent = new Intent(HotelInfoOfferCouponActivity.this, HotelInfoCameraActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing camera screen in
                // the task instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle extras = new Bundle();
                extras.putParcelable("specialOffer", specialOffer);
                intent.putExtras(extras);
                startActivity(intent);
            } else
                Toast.makeText(this, R.string.camera_unavaliable, Toast.LENGTH_SHORT).show();
        }
    }

    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

        // The field value replaces the offer's validity before the offer is saved into the bundle.
        specialOffer.setValidMilliseconds(validMilliseconds);
        bundle.putParcelable("specialOffer", specialOffer);
        super.onSaveInstanceState(bundle);
    }
}
