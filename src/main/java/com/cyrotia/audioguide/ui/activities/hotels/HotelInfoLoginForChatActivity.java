/*
 * Presents the shared hotel login layout, cut down to an email and password form for chat
 * administrators and prefilled with the last stored login. onLoginPressed checks the connection
 * and both fields, then runs server task 7 with an AuthForm. On success, onPostExecute stores the
 * returned email, token, user id and partner id and queues a message subscription worker. It then
 * restarts at either the hotel start page or the main activity. Every failure ends with a toast
 * and leaves the form open. Back first hides an open services list.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import util.StringUtils;
import app.log.Logger2;
import environment.NetworkUtils;
import app.prefs.AppPreferences;
import app.ui.CommonServicesFragment;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolderDelayed;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerUserMessages;
import com.cyrotia.mtg.model.hotel.AuthForm;
import com.vontobelcoaching.guide.R;

import java.io.File;

public class HotelInfoLoginForChatActivity extends AsyncTaskActivity {
    public EditText emailEditText;
    public EditText passwordEditText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_info_login);

        TextView secondTitleText = findViewById(R.id.secondTitleTextTV);

        // secondTitleText is the only view here that is null-checked; every other view is used
        // directly.
        if( secondTitleText != null)
            secondTitleText.setVisibility(View.GONE);

        LinearLayout enterType     = findViewById(R.id.enterTypeLL);
        LinearLayout loginLayout    = findViewById(R.id.hotelInfoLoginLL);

        TextView titleText = findViewById(R.id.titleText);
        LinearLayout firstNameLayout = findViewById(R.id.firstNameLL);
        LinearLayout lastNameLayout = findViewById(R.id.lastNameLL);
        LinearLayout profileNameLayout = findViewById(R.id.profileNameLL);
        LinearLayout companyNameLayout = findViewById(R.id.companyNameLL);
        LinearLayout secondTitleTextLayout = findViewById(R.id.secondTitleTextLL);
        emailEditText = findViewById(R.id.HotelInfoEmailEditText);
        passwordEditText = findViewById(R.id.HotelInfoPassEditText);

        CardView loginButton = findViewById(R.id.hotelInfoLoginButton);
        CardView registerButton = findViewById(R.id.hotelInfoRegisterConfirmButton);
        TextView forgotTextView = findViewById(R.id.HotelInfoForgotText);
        forgotTextView.setVisibility(View.GONE);
        CardView confirmActuallyCardView = findViewById(R.id.cancel_CV);
        confirmActuallyCardView.setVisibility(View.GONE);
        TextView loginTV = findViewById(R.id.login_TV);
        String loginCaption = getString(R.string.hotel_info_login_caption_2) + "*";
        loginTV.setText(loginCaption);

        emailEditText.setText(HotelInfoPreferences.getLogin());

        // The registration fields, the register button, the forgot link and the cancel card are
        // hidden, so only the login form and the second title row remain.
        titleText.setText(getString(R.string.chat_i_am_admin));
        firstNameLayout.setVisibility(View.GONE);
        lastNameLayout.setVisibility(View.GONE);
        profileNameLayout.setVisibility(View.GONE);
        companyNameLayout.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
        registerButton.setVisibility(View.GONE);
        secondTitleTextLayout.setVisibility(View.VISIBLE);

        setupToolbar(getResources().getString(R.string.hotel_info_login_caption_2));

        // A services fragment is added only on a fresh start, and only when the cache file is
        // non-empty or the device is online; otherwise the services button is turned off. After
        // recreation the fragment tagged "777" is found again, and any failure to do so is
        // ignored.
        if (savedInstanceState == null) {
            File cacheFile = new File(String.format("%s%s%s", NetworkUtils.getCacheDirPath(), File.separator, "servicesCache.json"));
            // fill service list if cacheFile is not empty, or enable (reload) services list if we have internet connectivity
            if((cacheFile.exists() && cacheFile.length() != 0) || NetworkUtils.isOnline()){
                servicesFragment = new CommonServicesFragment();
                servicesFragment.activity = this;
                servicesFragment.cacheFile = cacheFile;
                FragmentManager fm = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = StringUtils.newTransaction(fm, fm);
                fragmentTransaction.add(R.id.serviceListContainer, servicesFragment, "777");
                fragmentTransaction.commit();
            }
            else
                showServicesButton = false;
        }
        else{
            try {
                servicesFragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
                servicesFragment.activity = this;
            } catch (Exception ignored) {
            }
        }

        // The toolbar is set up a second time, now with the chat_i_am_admin caption, after the
        // services fragment has been prepared.
        String caption = getResources().getString(R.string.chat_i_am_admin);
        setupToolbar(caption);

        enterType.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The checks run in order: connection, then email, then password, and each stops with its own
     * toast. Only empty text is rejected, so a value of only spaces is sent as entered.
     */
    public void onLoginPressed(View view){
        if(!NetworkUtils.isOnline()){
            AGActionBarActivity.showToast(getString(R.string.network_unavailable));
            return;
        }

        if(emailEditText == null || emailEditText.getText().toString().isEmpty()){
            AGActionBarActivity.showToast(getString(R.string.hotel_info_login_not_empty));
            return;
        }

        if(passwordEditText == null || passwordEditText.getText().toString().isEmpty()){
            AGActionBarActivity.showToast(getString(R.string.hotel_info_pass_not_empty));
            return;
        }

        String email = emailEditText.getText().toString();
        String pass = passwordEditText.getText().toString();

        AuthForm form = new AuthForm(email, pass);

        // Task 7 runs with tag LOGIN, and its result arrives in onPostExecute.
        HotelServerTask task = new HotelServerTask(7);
        runTaskInFragment(task, form, "LOGIN");
    }

    @Override
    public final void onPostExecute(Object response, String tag) {
        // A null holder shows no_response. A holder with a response code shows
        // internal_server_error when the code is empty or "500", and hotel_info_incorrect for any
        // other code.
        ResponseHolder responseHolder = (ResponseHolder) response;

        if(responseHolder != null){

            if(responseHolder.getResponseCode() == null){

                String email;
                String token;
                String userId;
                String hotelId;

                // If the response is null, or any step below throws, control falls through to the
                // internal_server_error toast at the end of the method.
                if(responseHolder.getResponse() != null) {

                    try {

                        // LOGIN
                        email = ((TokenHolderDelayed) responseHolder.getResponse()).getEmail();
                        if (email != null)
                            HotelInfoPreferences.storeLogin(email);

                        // TOKEN
                        token = ((TokenHolderDelayed) responseHolder.getResponse()).getToken();

                        if (token != null && !token.isEmpty()) {

                            // Before the new token is stored, a non-empty existing token is copied
                            // into the token_for_chat preference.
                            String currentChatToken = HotelInfoPreferences.getToken();
                            if(!currentChatToken.isEmpty())
                                ((SharedPreferences) AppPreferences.sInstance.source).edit().putString("token_for_chat", currentChatToken).apply(); // store old token if possible
                            HotelInfoPreferences.storeToken(token);
                        }

                        // USER ID
                        userId = ((TokenHolderDelayed) responseHolder.getResponse()).getUserId();

                        if (userId != null && !userId.isEmpty()) {
                            HotelInfoPreferences.storeUserId(userId);
                            // A failure to queue the worker is swallowed so that it cannot stop
                            // the login.
                            try {
                                FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
                            } catch (Exception e) {
                                e.toString();
                            }
                        }

                        // PARTNER ID
                        hotelId = ((TokenHolderDelayed) responseHolder.getResponse()).getHotels();

                        // The partner id is stored only if every character is a letter or digit.
                        // For example, abc123 is stored while abc-123 is dropped. An empty string
                        // passes the loop and is stored.
                        if (hotelId != null) { // if hotel id string exists
                            for (char c : hotelId.toCharArray()) {
                                if (!Character.isLetterOrDigit(c)) { // only letters and digits are accepted
                                    hotelId = null;
                                    break;
                                }
                            }
                            if (hotelId != null)
                                AppPreferences.sInstance.setBackofficeLoginPartnerId(hotelId);
                        }

                        UserDb.getInstance(null);
                        ((SharedPreferences) AppPreferences.sInstance.source).edit().putBoolean("partners_list_updated", false).apply();

                        // SUCCESS
                        String message = getString(R.string.login_success).replace("travelapp.example", getString(R.string.top_bar_title));
                        // The success text has a fixed token replaced by the top_bar_title string
                        // before it is shown.
                        AGActionBarActivity.showToast(message);

                        Intent intent = null;

                        // Without a stored destination the next screen is the hotel start page;
                        // otherwise it is the main activity. NEW_TASK together with CLEAR_TOP
                        // clears the activities above the target, and the return skips the error
                        // toast below.
                        if(AppPreferences.sInstance.getDestinationIdOrNull() == null)
                            intent = new Intent(this, HotelInfoStartPageActivity.class);
                        else
                            intent = new Intent(this, AGApplication.mainActivityClass);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return;
                    } catch (Exception e) {
                        Logger2.logErrorWithCause("HotelInfoLoginForChatActivity", "Exception!!!", e);
                    }
                }
            } else{
                if(responseHolder.getResponseCode().isEmpty() || responseHolder.getResponseCode().equals("500"))
                    AGActionBarActivity.showToast(getString(R.string.internal_server_error));
                else
                    AGActionBarActivity.showToast(getString(R.string.hotel_info_incorrect));
                return;
            }
        } else {
            AGActionBarActivity.showToast(getString(R.string.no_response));
            return;
        }

        AGActionBarActivity.showToast(getString(R.string.internal_server_error));
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * While the services list is visible and its container exists, back only hides the list.
     * Otherwise it behaves normally.
     */
    @Override
    public final void onBackPressed() {
        final FrameLayout ll = findViewById(R.id.serviceListContainer);

        if(servicesFragment != null && servicesFragment.getView() != null && servicesFragment.getView().getVisibility() == View.VISIBLE && ll != null){
            hideServices();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the password recovery screen on top of this one, so this form stays in the back stack.
     */
    public void onForgetPressed(View view) {
        Intent intent = new Intent(this, HotelInfoForgotPasswordActivity.class);
        startActivity(intent);
    }
}
