/*
 * Shows one special offer received as the "specialOffer" parcelable and records an Open action for
 * it in UserCacheDb. The user enters an amount and picks a currency. goToCouponActivity writes
 * both into the offer, sets a five-minute validity and passes the updated offer on to
 * HotelInfoOfferCouponActivity. updateButtonState keeps the get button disabled unless the amount
 * field holds a positive number.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.SpecialOffer;
import com.cyrotia.audioguide.data.couch.UserCacheDb;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.mobile.ActionLog;
import com.vontobelcoaching.guide.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.ui.SearchTextWatcher;

public class HotelInfoOfferActivity extends AGActionBarActivity {

    /**
     * Stands in for the amount when the field is left empty in goToCouponActivity.
     */
    public static final int DEFAULT_VALUE = 0;

    public SpecialOffer specialOffer;
    public TextView titleText, subtitleText, couponValidText, discountPercentText;
    public ImageView offerImage;
    public EditText amountEdit;
    public Spinner currencySpinner;
    public Button getButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_info_offer);
        setupToolbar(getResources().getString(R.string.special_offers));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            specialOffer = extras.getParcelable("specialOffer");
            titleText = (TextView) findViewById(R.id.hotelInfoOfferDetailsTitleText);
            offerImage = (ImageView) findViewById(R.id.hotelInfoOfferDetailsImage);
            subtitleText = (TextView) findViewById(R.id.hotelInfoOfferDetailsSubtitleText);
            couponValidText = (TextView) findViewById(R.id.hotelInfoOfferDetailsCouponValid);
            discountPercentText = (TextView) findViewById(R.id.hotelInfoOfferDetailsDiscountPercentTextView);
            amountEdit = (EditText) findViewById(R.id.hotelInfoOfferDetailsAmount);
            getButton = (Button) findViewById(R.id.hotelInfoOfferDetailsGetButton);

            // Keeps whatever input filters the layout already set and adds a cap of 10 characters
            // on the amount.
            List<InputFilter> filters = new ArrayList<>();
            filters.addAll(Arrays.asList(amountEdit.getFilters()));
            filters.add(new InputFilter.LengthFilter(10));
            amountEdit.setFilters(filters.toArray(new InputFilter[filters.size()]));

            currencySpinner = (Spinner) findViewById(R.id.hotelInfoOfferDetailsCurrencySpinner);

            // The amount field is still empty here, so this first call disables the button.
            updateButtonState();

            amountEdit.addTextChangedListener(new SearchTextWatcher(this, 3));

            ArrayAdapter<CharSequence> currencyAdapter = ArrayAdapter.createFromResource(this,
                    R.array.special_offers_deiails_currency_array, R.layout.currency_spinner_item);
            currencyAdapter.setDropDownViewResource(R.layout.currency_spinner_dropdown_item);
            currencySpinner.setAdapter(currencyAdapter);

            // The image view is made visible only when AppData accepts the offer's image;
            // otherwise it keeps its layout visibility.
            if (AppData.getInstance().checkSpecialOfferImage(specialOffer)) {
                offerImage.setImageDrawable(AppData.getInstance().getImageByName(specialOffer.getImage()));
                offerImage.setVisibility(View.VISIBLE);
            }

            if (specialOffer != null) {

                titleText.setText(specialOffer.getTitle());
                // The discount is turned into a string and filled into the localized templates.
                // The validity shown is the fixed value 5, which matches the five minutes set in
                // goToCouponActivity.
                subtitleText.setText(getString(R.string.special_offers_details_information, "" + specialOffer.getDiscout()));
                couponValidText.setText(getString(R.string.special_offers_details_coupon_valid, "" + 5)); //COUPON VALID 5 - HARDCODED

                String discountPercent = "-" + specialOffer.getDiscout() + getString(R.string.special_offers_coupon_percent);
                discountPercentText.setText(discountPercent);
            }
        }

        ActionLog actionLog = new ActionLog();
        // The Open action is stamped with the current time in milliseconds and keyed by the
        // offer's shop id.
        actionLog.setDate(new Date().getTime());
        actionLog.setObjecttype(ActionLog.ObjectType.SpecialOffer);
        actionLog.setObjectAction(ActionLog.ObjectAction.Open);
        actionLog.setObjectId(specialOffer.getShopId());
        UserCacheDb.getInstance(this).saveActionLog(actionLog);
    }

    public void goToCouponActivity(View v) {

        // An empty field becomes "0", which parses to 0.0.
        String amount = amountEdit.getText().toString().isEmpty() ? "" + DEFAULT_VALUE : amountEdit.getText().toString();

        specialOffer.setAmount(Float.parseFloat(amount));
        specialOffer.setCurrrency("" + currencySpinner.getSelectedItem());
        // 5 * 60 * 1000 = 300000 ms, or five minutes, is the coupon lifetime handed to the next
        // screen.
        specialOffer.setValidMilliseconds(5 * 60 * 1000);

        Intent intent = new Intent(this, HotelInfoOfferCouponActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("specialOffer", specialOffer);
        intent.putExtras(extras);
        startActivity(intent);
        overridePendingTransition(R.anim.move_in, R.anim.move_out);
    }

    public void updateButtonState() {
        // The button is disabled for empty input or any value of zero or below. For example, "0.5"
        // enables it, while "0" disables it.
        if (amountEdit.getText().toString().isEmpty() || Float.parseFloat(amountEdit.getText().toString()) <= 0)
            getButton.setEnabled(false);
        else
            getButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.move_back_in, R.anim.move_back_out);
    }
}
