/*
 * Lets a signed-in user edit their first, last, profile and company names and save them to the
 * server. onCreate attaches the services drawer, fills the fields from HotelInfoPreferences, shows
 * the login email unless it contains "dummy.dm", and offers a password change only when there is
 * no social-network user. onSaveClick takes a snapshot of the four values in sentValues, blocks
 * further saves with canSave and runs a HotelServerTask through runTaskInFragment. onPostExecute
 * re-enables saving and, on success, stores the snapshot locally. The snapshot is kept in the
 * instance state bundle, so a result that arrives after recreation can still be stored.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import environment.NetworkUtils;
import app.log.Logger2;
import app.ui.CommonServicesFragment;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.hotel.AuthForm;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.Objects;

public class HotelInfoProfileActivity extends AsyncTaskActivity
{
  public EditText firstNameEdit;
  public EditText lastNameEdit;
  public EditText profileNameEdit;
  public EditText companyNameEdit;

  /**
   * Set to false while a save request is running and reset at the start of onPostExecute whatever
   * the outcome, which blocks double submission.
   */
  public boolean canSave=true;

  // First, last, profile and company name as sent with the last save request.
  private String[] sentValues;

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // The shared metrics must be set before the landscape width is computed from the density
    // below.
    AGActionBarActivity.displayMetrics = getResources().getDisplayMetrics();

    setContentView(R.layout.activity_hotel_info_profile);

    if (savedInstanceState==null)
    {
      final File cacheFile = new File(NetworkUtils.getStoragePath() + File.separator + "servicesCache.json");
      if (cacheFile.exists() && cacheFile.length()!=0L || NetworkUtils.isNetworkAvailable())
      {
        final CommonServicesFragment fragment = new CommonServicesFragment();
        servicesFragment = fragment;
        fragment.activity = this;
        fragment.cacheFile = cacheFile;
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.serviceListContainer, servicesFragment, "777");
        ft.commit();
      }
      else
      {
        /*
         * No cache and no network: no services to show.
         */
        showServicesButton = false;
      }
    }
    else
    {
      // Restores the snapshot of the last save so that a result delivered after rotation still
      // stores the values that were sent. It is null if no save was started.
      sentValues = savedInstanceState.getStringArray("sentValues");
      try
      {
        // The fragment manager has already restored the fragment under tag "777". Only its
        // activity reference is refreshed, and a missing fragment is ignored by the empty catch.
        final CommonServicesFragment fragment = (CommonServicesFragment)getSupportFragmentManager().findFragmentByTag("777");
        servicesFragment = fragment;
        Objects.requireNonNull(fragment);
        fragment.activity = this;
      }
      catch (Exception e)
      {
      }
    }

    setupToolbar(getResources().getString(R.string.my_profile));

    firstNameEdit = (EditText)findViewById(R.id.HotelInfoFirstNameEditText);
    lastNameEdit = (EditText)findViewById(R.id.HotelInfoLastNameEditText);
    final EditText emailEdit = (EditText)findViewById(R.id.HotelInfoEmailEditText);
    final Button changePassButton = (Button)findViewById(R.id.HotelInfoChangePassText);
    profileNameEdit = (EditText)findViewById(R.id.HotelInfoProfileNameEditText);
    companyNameEdit = (EditText)findViewById(R.id.HotelInfoCompanyNameEditText);

    firstNameEdit.setText(HotelInfoPreferences.getFirstName());
    lastNameEdit.setText(HotelInfoPreferences.getLastName());
    profileNameEdit.setText(HotelInfoPreferences.getProfileName());
    companyNameEdit.setText(HotelInfoPreferences.getCompanyName());
    HotelInfoPreferences.getUserId();
    String email = HotelInfoPreferences.getLogin();
    // Logins containing "dummy.dm" are left out of the email field, which then keeps its layout
    // default.
    if (email!=null && !email.contains("dummy.dm"))
    {
      emailEdit.setText(email);
    }

    /*
     * Show password change only if this is a non-Social account!
     */
    final String snUser = HotelInfoPreferences.getSnUser();
    // A null or blank social user means a password-based account, so the change-password button is
    // made visible.
    if (snUser==null || snUser.trim().isEmpty())
      changePassButton.setVisibility(View.VISIBLE);

    final Configuration conf = getResources().getConfiguration();
    final int orientation = conf.orientation;

    /*
     * In landscape mode, I reduce the width of the LinearLayout for the form to 480dp/800dps.
     */
    if (orientation==Configuration.ORIENTATION_LANDSCAPE)
    {
      final LinearLayout ll = (LinearLayout)findViewById(R.id.hotelInfoProfileLL);

      // Small screens, with screenSize below 2, get 480 dp and others 800 dp, converted to pixels
      // by density. For example 480 dp at density 2.0 gives 960 px.
      final float wFact = AGActionBarActivity.screenSize<2 ? 480 : 800;
      final float deviceW = AGActionBarActivity.displayMetrics.density*wFact;
      final ViewGroup.LayoutParams params = ll.getLayoutParams();
      params.width = (int)deviceW;
    }
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onPostExecute(Object rspHolder, String taskId)
  {
    // Outcomes: a null holder shows no_response, and a null code with a non-null response is
    // success. A null code with a null response shows internal_server_error, a non-empty code
    // shows something_went_wrong, and an empty code shows internal_server_error.
    ResponseHolder responseHolder = (ResponseHolder)rspHolder;

    String msg;

    canSave = true;
    if (responseHolder==null || responseHolder.getResponseCode()==null || !responseHolder.getResponseCode().isEmpty())
    {
      if (responseHolder!=null)
      {
        if (responseHolder.getResponseCode()==null)
        {
          if (responseHolder.getResponse()!=null)
          {
            // Stores the values as they were sent, not the current field contents. If the snapshot
            // is missing, the exception is logged and the generic error is shown instead of the
            // saved message.
            try
            {
              // Stores the values that were sent with the request.
              HotelInfoPreferences.storeFirstName(sentValues[0]);
              HotelInfoPreferences.storeLastName(sentValues[1]);
              HotelInfoPreferences.storeProfileName(sentValues[2]);
              HotelInfoPreferences.storeCompanyName(sentValues[3]);
              msg=getResources().getString(R.string.profile_saved);
              AGActionBarActivity.showToast(msg);
              return;
            }
            catch (Exception e)
            {
              Logger2.logErrorWithCause("HotelInfoProfileActivity", "Exception!!!", e);
            }
            msg=getResources().getString(R.string.something_went_wrong);
          }
          else
            msg=getString(R.string.internal_server_error);
        }
        else
          msg=getResources().getString(R.string.something_went_wrong);
      }
      else
        msg = getString(R.string.no_response);
    }
    else
    {
      msg = getString(R.string.internal_server_error);
    }

    AGActionBarActivity.showToast(msg);
  }

  //-----------------------------------------------------------------------------------------------

  public void onSaveClick(View button)
  {
    // Ignores taps while a previous save is still waiting for its result.
    if (!canSave)
      return;

    String message;
    if (NetworkUtils.isNetworkAvailable())
    {
      try
      {
        final AuthForm authForm = new AuthForm(null, null, firstNameEdit.getText().toString(), lastNameEdit.getText().toString());
        authForm.setCompanyName(companyNameEdit.getText().toString());
        authForm.setNickName(profileNameEdit.getText().toString());
        // The snapshot is taken at send time, so edits made while the request runs do not change
        // what is stored on success.
        sentValues = new String[] {firstNameEdit.getText().toString(), lastNameEdit.getText().toString(),
            profileNameEdit.getText().toString(), companyNameEdit.getText().toString()};

        canSave= false;
        // The result comes back through onPostExecute with the task id "SAVE_PROFILE".
        runTaskInFragment(new HotelServerTask(13), authForm, "SAVE_PROFILE");
        return;

      }
      catch (Exception e)
      {
        Logger2.logErrorWithCause("HotelInfoProfileActivity", "Exception!!!", e);
      }
      // Reached only when building or starting the request threw. Offline, the network message is
      // shown instead.
      message = getResources().getString(R.string.something_went_wrong);
    }
    else
      message = getString(R.string.network_unavailable);
    AGActionBarActivity.showToast(message);
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Keeps the sent snapshot, possibly null, across recreation for onCreate to read back.
    outState.putStringArray("sentValues", sentValues);
  }

  //-----------------------------------------------------------------------------------------------

  @Override
  public final void onBackPressed()
  {
    final FrameLayout servicesCont = findViewById(R.id.serviceListContainer);
    // A visible services drawer is closed first. Only otherwise does back leave the screen.
    if (servicesFragment!=null && servicesFragment.getView()!=null && servicesFragment.getView().getVisibility()==View.VISIBLE && servicesCont!=null)
      hideServices();
    else
      super.onBackPressed();
  }

  //-----------------------------------------------------------------------------------------------

  public void onChangePassPressed(View button)
  {
    // Opens the separate new-password screen on top of this one.
    final Intent newPasswordForm = new Intent(this, HotelInfoNewPasswordActivity.class);
    startActivity(newPasswordForm);
  }
}
