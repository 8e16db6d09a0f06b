/*
 * Lets the user request a new hotel-info password by login. Pressing the button sends an AuthForm
 * through HotelServerTask with runTaskInFragment, and onPostExecute reports success or failure in
 * a toast. The canSubmit flag is cleared while a request is pending. During that time it blocks
 * further requests and the back button. On first creation a CommonServicesFragment is added when
 * cached service data or a network connection exists; after recreation it is found again by tag.
 * The typed login survives recreation through the saved-state bundle.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.mtg.model.hotel.AuthForm;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;
import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;
import util.StringUtils;

import java.io.File;

public class HotelInfoForgotPasswordActivity extends AsyncTaskActivity {
    /**
     * Bound in onCreate; onSaveInstanceState reads it without a null check, so it must be set
     * before state is saved.
     */
    public EditText emailEditText;
    /**
     * False from the moment a request is sent until onPostExecute runs. It gates onGetPassPressed
     * and onBackPressed.
     */
    public boolean    canSubmit        = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        setContentView(R.layout.activity_hotel_info_forgot_password);

        if (savedInstanceState == null) {
            File cacheFile = new File(StringUtils.join(new StringBuilder().append(NetworkUtils.getCachePath()), File.separator, "servicesCache.json"));
            // && binds tighter than ||, so this reads (cache file exists and is non-empty) or
            // online. Without either source the fragment is not added and the services button is
            // hidden.
            if (cacheFile.exists() && 0 != cacheFile.length() || NetworkUtils.isOnline()) {
                CommonServicesFragment servicesFragment = new CommonServicesFragment();
                this.servicesFragment = servicesFragment;
                servicesFragment.activity = this;
                servicesFragment.cacheFile = cacheFile;
                final FragmentManager fm = getSupportFragmentManager();
                final androidx.fragment.app.FragmentTransaction transaction = StringUtils.beginTransaction(fm, fm);
                // The tag "777" is the key used to find this fragment again after recreation.
                transaction.add(R.id.serviceListContainer, servicesFragment, "777");
                transaction.commit();
            } else {
                showServicesButton = false;
            }
        } else {
            // If no fragment was restored, the lookup yields null and servicesFragment is set to
            // null before the dereference throws. onBackPressed checks for that null.
            try {
                CommonServicesFragment fServ = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment = fServ;
                fServ.activity = this;
            } catch (Exception e) {
                // the services fragment was not restored
            }
        }

        setupToolbar(getResources().getString(R.string.hotel_info_login_forgot));
        View button = (CardView) findViewById(R.id.hotelInfoForgetButton);
        emailEditText = (EditText) findViewById(R.id.HotelInfoEmailEditText);
        // The stored login is only a default. After recreation the saved text replaces it, so
        // edits survive rotation; a missing key gives "".
        emailEditText.setText(HotelInfoPreferences.getLogin());
        if (savedInstanceState != null) {
            emailEditText.setText(savedInstanceState.getString("loginKey", ""));
        }

        // widen the form in landscape mode depending on the screen type
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only screenSize 0 and 1 change widths. For 0 with heightPixels 1080 and density 3,
            // the threshold is 1080, which is not less, so the container becomes 1188px and the
            // button 756px.
            if (screenSize == 0) {
                LinearLayout ll2 = (LinearLayout) findViewById(R.id.hotelInfoForgetLL2);
                ViewGroup.LayoutParams params = ll2.getLayoutParams();
                params.width = (int) (1.1F * dm.heightPixels);
                if (dm.heightPixels < (int) (360 * dm.density)) {
                    params = button.getLayoutParams();
                    params.width = (int) (1.0F * dm.heightPixels);
                } else {
                    params = button.getLayoutParams();
                    params.width = (int) (0.7F * dm.heightPixels);
                }
            } else if (screenSize == 1) {
                LinearLayout ll2 = (LinearLayout) findViewById(R.id.hotelInfoForgetLL2);
                ViewGroup.LayoutParams params = ll2.getLayoutParams();
                params.width = (int) (1.1F * dm.heightPixels);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Records this screen as the last page visited whenever the activity is destroyed.
        AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoForgotPasswordActivity");
    }

    public void onGetPassPressed(View v) {
        // Ignores taps while an earlier request is still pending.
        if (!canSubmit) { return; }
        if (!NetworkUtils.isOnline()) {
            showToast(getString(R.string.hotel_info_network_unavaliable));
            return;
        }
        if (emailEditText == null || emailEditText.getText().toString().isEmpty()) {
            showToast(getString(R.string.hotel_info_email_not_empty));
        } else {
            final String login = emailEditText.getText().toString();
            AuthForm post = new AuthForm(login, "0000000000");
            // Cleared before the task starts, so repeated taps return at the first check until the
            // result arrives.
            canSubmit = false;

            runTaskInFragment(new HotelServerTask(), post, null);
        }
    }

    @Override
    public final void onPostExecute(final Object result) {
        // Success requires a non-null result with a null response code; a null result is reported
        // as failure.
        ResponseHolder r = (ResponseHolder)result;
        canSubmit = true;
        showToast((r != null  &&  r.getResponseCode() == null) ? getString(R.string.hotel_info_generate_password_success)
                : getString(R.string.hotel_info_generate_password_fail));
    }

    @Override
    public final void onBackPressed() {
        final FrameLayout containerView = (FrameLayout) findViewById(R.id.serviceListContainer);
        // A visible services list is closed first; otherwise back is ignored while a request is
        // pending.
        if (servicesFragment != null  &&  servicesFragment.getView() != null
                &&  servicesFragment.getView().getVisibility() == View.VISIBLE
                &&  containerView != null) {
            hideServices();
        } else if (canSubmit) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads after recreation.
        outState.putString("loginKey", emailEditText.getText().toString());
    }
}
