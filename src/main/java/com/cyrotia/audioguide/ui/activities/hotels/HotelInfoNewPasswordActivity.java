/*
 * Lets the user set a new password for the stored login email using server task 8. canSubmit
 * blocks repeated submits, and also the back button, from the moment a request starts until its
 * result arrives. On success the screen returns to the previous one; on failure it stays open with
 * a toast.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import environment.NetworkUtils;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.hotel.AuthForm;
import com.vontobelcoaching.guide.R;

public class HotelInfoNewPasswordActivity extends AsyncTaskActivity {
    public EditText passwordEditText;
    /**
     * False only between starting a request in onSetPassPressed and the start of onPostExecute.
     */
    public boolean canSubmit = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        setContentView(R.layout.activity_hotel_info_new_password);

        showServicesButton = false;

        String caption = getResources().getString(R.string.hotel_change_password);
        setupToolbar(caption);

        passwordEditText = findViewById(R.id.HotelInfoPassEditText);

        // In landscape the form width is fixed at 480 dp, or 800 dp when screenSize is 2 or more.
        // At density 2, 480 dp gives 960 px.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout mainLayout = findViewById(R.id.hotelInfoNewPassLL);
            int screenSizeConstant = AGActionBarActivity.screenSize;
            ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
            float oneHundredPercent = 480;
            if (screenSizeConstant >= 2)
                oneHundredPercent = 800;

            layoutParams.width = (int) (oneHundredPercent * displaymetrics.density);
        }
    }

    public void onSetPassPressed(View view) {

        if(!canSubmit)
            return;

        if(!NetworkUtils.instance.isConnected()){
            AGActionBarActivity.showToast(getString(R.string.hotel_info_network_unavaliable));
            return;
        }

        if(passwordEditText == null || passwordEditText.getText().toString().isEmpty()){
            AGActionBarActivity.showToast(getString(R.string.hotel_info_pass_not_empty));
            return;
        }

        String pass = passwordEditText.getText().toString();
        // The email is not typed on this screen; it comes from the login stored earlier.
        String email = HotelInfoPreferences.getLogin();

        AuthForm form = new AuthForm(email, pass);

        // Cleared before the task starts so that a second tap is ignored until the result arrives.
        canSubmit = false;

        HotelServerTask task = new HotelServerTask(8);
        runTaskInFragment(task, form, null);
    }

    @Override
    public final void onPostExecute(Object response) {
        ResponseHolder responseHolder = (ResponseHolder) response;

        canSubmit = true;

        if(responseHolder != null && responseHolder.getResponseCode() == null) {
            AGActionBarActivity.showToast(getString(R.string.hotel_info_change_password_success));
            // Calls the parent's back handling directly, which skips the canSubmit check in this
            // class's override.
            super.onBackPressed();
        }
        else
            AGActionBarActivity.showToast(getString(R.string.hotel_info_change_password_fail));
    }

    @Override
    public final void onBackPressed() {
        if(!canSubmit)
            return;
        super.onBackPressed();
    }
}
