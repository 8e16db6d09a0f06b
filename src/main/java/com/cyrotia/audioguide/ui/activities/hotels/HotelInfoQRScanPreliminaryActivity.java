/*
 * Shows the step before QR scanning of hotel info: it embeds a services list fragment when a
 * cached list or the network is available, and it turns part of a title into a tappable link.
 * Scanning needs a stored token and user id. If either is missing, tapping scan sends a DeviceForm
 * through a background server task tagged "R_A". onPostExecute then stores the returned token and
 * user id, queues the user-messages worker and opens the scanner. Back first hides the services
 * list if it is showing.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.prefs.AppPreferences;
import app.transport.LinkClickHandler;
import app.ui.CommonServicesFragment;
import environment.NetworkUtils;

import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolder;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerUserMessages;
import com.cyrotia.mtg.model.hotel.DeviceForm;
import com.vontobelcoaching.guide.R;

import java.io.File;

public class HotelInfoQRScanPreliminaryActivity extends AsyncTaskActivity {
    public boolean ready;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ready = false;
        setContentView(R.layout.activity_hotel_info_scan_preliminary);

        // On recreation the fragment manager restores the fragment under tag "777", so it is
        // looked up again rather than added twice, and its activity reference is set again.
        if (savedInstanceState == null) {
            File cachedServicesList = new File(NetworkUtils.getDataDirPath() + File.separator + "servicesCache.json");
            // && binds tighter than ||, so the fragment is added when the cache file exists and is
            // non-empty, or whenever the network is available; otherwise the services button is
            // turned off.
            if (cachedServicesList.exists() && cachedServicesList.length() != 0 || NetworkUtils.isNetworkAvailable()) {
                servicesFragment = new CommonServicesFragment();
                servicesFragment.activity = this;
                servicesFragment.cacheFile = cachedServicesList;
                final FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.serviceListContainer, servicesFragment, "777");
                ft.commit();
            } else {
                showServicesButton = false;
            }
        } else {
            // If no fragment carries the tag, the lookup gives null and the next line throws; the
            // exception is swallowed and servicesFragment stays null, which onBackPressed checks
            // for.
            try {
                servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = this;
            } catch (Exception e) {
            }
        }

        setupToolbar(ResourceProvider.getStringForCurrentLocale(R.string.scan_qr_code_2));

        TextView tv = findViewById(R.id.findPartnerByNameTV);
        if (tv != null) {
            String linkText = this.getResources().getString(R.string.qr_code_scan_title_3_1);
            String key = this.getResources().getString(R.string.qr_code_scan_title_3_2);
            SpannableString span = new SpannableString(linkText);

            // Make the key part of the title a clickable, blue, bold link
            final int s = linkText.indexOf(key);
            // The spans cover the key's characters inside the title, e.g. a key of 5 characters
            // starting at index 10 gives the range 10 to 15; EXCLUSIVE_EXCLUSIVE keeps text
            // inserted at either edge outside the spans.
            int e = s + key.length();

            span.setSpan(new LoadPartnerClickableSpan(this, span, s, e, tv), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_button_blue)), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(span);

            tv.setLinksClickable(true);
            // The shared handler delivers taps to the clickable span; its flags are reset so the
            // tap is not treated as a hotel item and no history key is pushed.
            tv.setMovementMethod(LinkClickHandler.getSharedInstance());
            LinkClickHandler.getSharedInstance().hotelItem = false;
            LinkClickHandler.getSharedInstance().pushHistoryKey = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Records this screen as the last page when it is destroyed.
        AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoQRScanPreliminaryActivity");
    }

    public void onClickQrCodeScan(View view){
        if(NetworkUtils.isNetworkAvailable()){
            // Registration runs if either value is empty, even when the other is already stored.
            if(HotelInfoPreferences.getToken().isEmpty() || HotelInfoPreferences.getUserId().isEmpty()){
                String deviceToken = NetworkUtils.getDeviceToken();
                if(deviceToken != null) {
                    DeviceForm df = new DeviceForm(deviceToken);
                    HotelServerTask task = new HotelServerTask(15);
                    // The "R_A" tag is how onPostExecute recognises the registration result.
                    this.runTaskInFragment(task, df, "R_A");
                } else {
                    AGActionBarActivity.showToast(getString(R.string.something_went_wrong));
                }
            } else {
                Intent goToScanQrCode = new Intent(this, HotelInfoQRScanActivity.class);
                startActivity(goToScanQrCode);
            }
        } else {
            AGActionBarActivity.showToast(getString(R.string.network_unavailable));
        }
    }

    public void onClickGoToLoadPartner(View view) {
        if(NetworkUtils.isNetworkAvailable()) {
            Intent goToLoadPartner = new Intent(this, HotelInfoStartPageLoadPartnerActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("isFromMenu", true);
            goToLoadPartner.putExtras(b);
            startActivity(goToLoadPartner);
        } else {
            AGActionBarActivity.showToast(getString(R.string.network_unavailable));
        }
    }

    @Override
    public final void onPostExecute(Object result, String tag) {
        // A null holder or a null response ends in the generic wrong-response toast; a non-null
        // response code shows that code instead and stops there.
        ResponseHolder responseHolder = (ResponseHolder) result;

        boolean wrongResult = responseHolder == null;

        if (!wrongResult) {
            if (responseHolder.getResponseCode() != null) {
                AGActionBarActivity.showToast(getString(R.string.wrong_response) + ", " + responseHolder.getResponseCode());
                return;
            }
            wrongResult = responseHolder.getResponse() == null;
            if (!wrongResult) {
                // Only the "R_A" result is acted on; a valid response under any other tag returns
                // silently.
                if(tag.equals("R_A")) {
                    HotelInfoPreferences.storeToken(((TokenHolder) responseHolder.getResponse()).getToken());
                    HotelInfoPreferences.storeUserId(((TokenHolder) responseHolder.getResponse()).getUserId());

                    // A failure to queue the worker is caught, so the token stays stored and the
                    // scanner still opens.
                    try {
                        FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
                    } catch (Exception e) {
                        e.toString();
                    }

                    Intent goToScanQRCodes = new Intent(this, HotelInfoQRScanActivity.class);
                    startActivity(goToScanQRCodes);
                }
                return;
            }
        }

        AGActionBarActivity.showToast(getString(R.string.wrong_response));
    }

    @Override
    public final void onBackPressed(){
        FrameLayout container = findViewById(R.id.serviceListContainer);
        // Hides the list only when the fragment's view exists and is visible and the container is
        // in the layout; otherwise normal back navigation runs.
        if(servicesFragment != null && servicesFragment.getView() != null && servicesFragment.getView().getVisibility() == View.VISIBLE && container != null){
            hideServices();
        } else {
            super.onBackPressed();
        }
    }
}
