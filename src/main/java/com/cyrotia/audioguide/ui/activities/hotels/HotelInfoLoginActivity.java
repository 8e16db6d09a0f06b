/*
 * Drives the sign-in screen for the guide's user account, offering email and password login or
 * registration, and login through Facebook, Twitter or Google. onCreate wires the layout, the
 * hidden SDK login buttons and an optional services fragment. Click handlers validate input, fill
 * an AuthForm and pass it to runTaskInFragment under a tag; provider results arrive first through
 * onActivityResult or SDK callbacks. onPostExecute receives each server reply by tag, stores the
 * returned profile and token in HotelInfoPreferences, then leaves the screen. Login versus
 * register mode is kept in the static registerMode and mirrored into AppData so it survives
 * recreation, and canSubmit blocks repeated email submissions and the back key until a reply
 * arrives.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolderDelayed;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerUserMessages;
import com.cyrotia.mtg.model.hotel.AuthForm;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.AuthHandler;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import environment.NetworkUtils;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.clicks.ActionReceiver;
import app.ui.CommonServicesFragment;
import app.ui.UiCallbackHandler;

/**
 * Fields are public and filled in onCreate; the name fields hold the values of the request in
 * flight so onPostExecute can store them once the server accepts it.
 */
public class HotelInfoLoginActivity extends AsyncTaskActivity {
	/**
	 * Static, so it is shared across instances and read by onPostExecute and the toolbar setup;
	 * updateFormForMode, cancel and the provider handlers write it, and the click handlers also
	 * update AppData's register mode with it.
	 */
	public static boolean registerMode;
	public LinearLayout enterTypeLayout;
	public LinearLayout loginFormLayout;

	/**
	 * Values captured when a request is sent, cleared at the start of every sign-in handler, and
	 * stored into HotelInfoPreferences only on a successful reply.
	 */
	public String firstName;
	public String lastName;
	public String companyName;
	public String profileName;
	public EditText emailEdit;
	public EditText firstNameEdit;
	public EditText lastNameEdit;
	public EditText companyNameEdit;
	public EditText profileNameEdit;

	public EditText passwordEdit;
	public String email;
	/**
	 * First eight characters of the Google account id, sent as the second AuthForm argument in the
	 * Google register and login requests.
	 */
	public String shortId;
	public LinearLayout firstNameLayout;
	public LinearLayout lastNameLayout;
	public LinearLayout profileNameLayout;
	public LinearLayout companyNameLayout;
	public LinearLayout secondTitleLayout;
	public TextView forgotPasswordText;
	public TextView titleText;
	public CardView loginButtonCard;
	public CardView registerConfirmCard;
	public LoginButton facebookLoginButton;
	public CheckBox termsCheckBox;
	/**
	 * Receives the Facebook activity result forwarded from onActivityResult; the login callback is
	 * registered in it under the Login request code.
	 */
	public CallbackManagerImpl facebookCallbackManager;
	public TwitterLoginButton twitterLoginButton;
	public GoogleSignInClient googleSignInClient;
	public LinearLayout googleButtonLayout;
	public LinearLayout twitterButtonLayout;
	public LinearLayout facebookButtonLayout;
	/**
	 * Facebook access token of the current attempt, or null on every other path; onPostExecute
	 * uses a non-null value to decide whether to overwrite the stored login with the email from
	 * the server.
	 */
	public static String accessToken;
	/**
	 * Read from the launching intent; when true, a successful login finishes this screen without
	 * starting another activity.
	 */
	public boolean callBackAfterLogin;

	/**
	 * Cleared when an email login or registration is sent and set again by onPostExecute for any
	 * tag but PULL_USER_DATA; while false, new email submissions and the back key are ignored.
	 */
	public boolean canSubmit = true;
	/**
	 * True while the email form is shown instead of the choice of sign-in type; saved in the
	 * instance state so the same panel comes back after recreation.
	 */
	public boolean guideFormShown;
	
	public final ActionReceiver eventReceiver = new ActionReceiver(this, 11);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are optional; without them callBackAfterLogin stays false and a successful login
		// opens the next screen itself.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			callBackAfterLogin = extras.getBoolean("callBackAfterLogin", false);
		}

		// Both social SDKs are initialised before setContentView inflates their login button
		// widgets; the Twitter singleton is created under the class lock only if no instance
		// exists yet.
		FacebookSdk.sdkInitialize(getApplicationContext());
		TwitterConfig twitterConfig = new TwitterConfig(getApplicationContext(), null, null, null, null);
		synchronized (Twitter.class) {
			if (Twitter.instance == null) {
				Twitter.instance = new Twitter(twitterConfig);
			}
		}

		setContentView(R.layout.activity_hotel_info_login);

		// The greeting has a placeholder name that is replaced with the top_bar_title string; the
		// view may be absent from the inflated layout, hence the null check.
		TextView psph = findViewById(R.id.secondTitleTextTV);
		if (psph != null) {
			psph.setText(getString(R.string.hotel_info_login_greeting_3).replace("myguide.city", getString(R.string.top_bar_title)));
		}
		LinearLayout commonZoneLayout = (LinearLayout) findViewById(R.id.common_zone_sn);

		enterTypeLayout = (LinearLayout) findViewById(R.id.enterTypeLL);
		loginFormLayout = (LinearLayout) findViewById(R.id.hotelInfoLoginLL);
		titleText = (TextView) findViewById(R.id.titleText);
		firstNameLayout = (LinearLayout) findViewById(R.id.firstNameLL);
		lastNameLayout = (LinearLayout) findViewById(R.id.lastNameLL);
		profileNameLayout = (LinearLayout) findViewById(R.id.profileNameLL);
		companyNameLayout = (LinearLayout) findViewById(R.id.companyNameLL);
		secondTitleLayout = (LinearLayout) findViewById(R.id.secondTitleTextLL);
		firstNameEdit = (EditText)findViewById(R.id.HotelInfoFirstNameEditText);
		lastNameEdit = (EditText)findViewById(R.id.HotelInfoLastNameEditText);
		emailEdit = (EditText)findViewById(R.id.HotelInfoEmailEditText);
		passwordEdit = (EditText)findViewById(R.id.HotelInfoPassEditText);
		profileNameEdit = (EditText)findViewById(R.id.HotelInfoProfileNameEditText);
		companyNameEdit = (EditText)findViewById(R.id.HotelInfoCompanyNameEditText);
		loginButtonCard = (CardView) findViewById(R.id.hotelInfoLoginButton);
		registerConfirmCard = (CardView) findViewById(R.id.hotelInfoRegisterConfirmButton);
		forgotPasswordText = (TextView) findViewById(R.id.HotelInfoForgotText);
		termsCheckBox = (CheckBox) findViewById(R.id.HotelInfoTermsCheckBox);
		twitterButtonLayout = (LinearLayout) findViewById(R.id.twButtonLL);
		facebookButtonLayout = (LinearLayout) findViewById(R.id.fbButtonLL);
		googleButtonLayout = (LinearLayout) findViewById(R.id.glButtonLL);

		// Google sign-in stays visible when no destination is set or the destination is one of the
		// two listed ids; any other destination hides it.
		String destId = AppPreferences.sInstance.getDestinationId();
		if (!destId.isEmpty() &&
				!destId.equals("55defcf045cee850d7d91800") &&
				!destId.equals("550000ec0b75baa0b365dad9")) {
			googleButtonLayout.setVisibility(View.GONE);
		}

		commonZoneLayout.setVisibility(View.GONE);
		LinearLayout tgButtonLLLogin = (LinearLayout) findViewById(R.id.tgButtonLLLogin);
		LinearLayout tgButtonLLRegister = (LinearLayout) findViewById(R.id.tgButtonLLRegister);
		twitterLoginButton = (TwitterLoginButton) findViewById(R.id.login_button_tw);
		facebookLoginButton = (LoginButton) findViewById(R.id.login_button_fb);

		// In landscape on screenSize 0 the form container gets 1.1 times the screen height as
		// width and each sign-in row 1.0 times, e.g. heightPixels 720 gives 792 and 720 pixels; on
		// screenSize 1 only the container is widened.
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(AGActionBarActivity.screenSize == 0) {
				findViewById(R.id.hotelInfoLoginLL2).getLayoutParams().width = (int) (1.1f * AGActionBarActivity.displayMetrics.heightPixels);
				facebookButtonLayout.getLayoutParams().width = (int) (1.0f * AGActionBarActivity.displayMetrics.heightPixels);
				tgButtonLLLogin.getLayoutParams().width = (int) (1.0f * AGActionBarActivity.displayMetrics.heightPixels);
				tgButtonLLRegister.getLayoutParams().width = (int) (1.0f * AGActionBarActivity.displayMetrics.heightPixels);
				googleButtonLayout.getLayoutParams().width = (int) (1.0f * AGActionBarActivity.displayMetrics.heightPixels);
				twitterButtonLayout.getLayoutParams().width = (int) (1.0f * AGActionBarActivity.displayMetrics.heightPixels);
			} else if(AGActionBarActivity.screenSize == 1) {
				findViewById(R.id.hotelInfoLoginLL2).getLayoutParams().width = (int) (1.1f * AGActionBarActivity.displayMetrics.heightPixels);
			}
		}
		// Pre-fills the last stored login; a saved instance state overrides it just below with
		// what was typed before recreation.
		emailEdit.setText(HotelInfoPreferences.getLogin());
		guideFormShown = false;
		// This local shadows the static field and comes from AppData, which onSaveInstanceState
		// updates, so the mode survives a rotation; updateFormForMode then writes it back to the
		// static field.
		boolean registerMode = AppData.getInstance().isRegisterMode();
		if (savedInstanceState != null) {
			updateFormForMode(registerMode);
			emailEdit.setText(savedInstanceState.getString("loginKey", ""));
			guideFormShown = savedInstanceState.getBoolean("isGuideFormToShow", false);
		} else if (registerMode) {
			updateFormForMode(true);
		}

		// On a fresh start the services fragment is only added when a non-empty services cache
		// exists or the network is up, otherwise showServicesButton is cleared; after recreation
		// the fragment manager restores it and only the activity link has to be set again.
		File file;
		if (savedInstanceState==null) {
			file = new File(NetworkUtils.getStoragePath() + File.separator + "servicesCache.json");
			if((file.exists() && file.length() != 0) || NetworkUtils.isNetworkAvailable()) {
				CommonServicesFragment fragment = new CommonServicesFragment();
				servicesFragment = fragment;
				fragment.activity = this;
				fragment.cacheFile = file;
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// The tag 777 is how the restored fragment is found again in the recreated branch
				// below.
				fragmentTransaction.add(R.id.serviceListContainer, servicesFragment, "777");
				fragmentTransaction.commit();
			} else {
				showServicesButton = false;
			}
		} else {
			try {
				// If no fragment carries the tag, setting its activity throws and the exception is
				// ignored, leaving servicesFragment null, which onBackPressed checks for.
				CommonServicesFragment fragment = (CommonServicesFragment) getSupportFragmentManager().findFragmentByTag("777");
				servicesFragment = fragment;
				fragment.activity = this;
			} catch (Exception e) { }
		}

		// Reads the static registerMode, already updated by updateFormForMode above when a mode
		// was restored.
		setupToolbar(HotelInfoLoginActivity.registerMode ?
				getResources().getString(R.string.hotel_info_register_caption_2) :
				getResources().getString(R.string.hotel_info_login_caption_3));

		TextView choiceTW = findViewById(R.id.choose_login_type);
		choiceTW.setText(getString(R.string.choose_login_type).replace("myguide.city", getString(R.string.top_bar_title)));

		// Paired with the unregister call in onDestroy; the receiver listens only for the
		// custom-event-name local broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, new IntentFilter("custom-event-name"));

		// Restores the email form panel when it was open before recreation; otherwise the sign-in
		// type choice stays visible.
		if (guideFormShown) {
			enterTypeLayout.setVisibility(View.GONE);
			loginFormLayout.setVisibility(View.VISIBLE);
		}
		// the sign-in buttons are set up in both cases: cancel shows them again
		{
			facebookButtonLayout.setBackgroundColor(Color.rgb(0, 191, 255));
			// The SDK buttons are shrunk to one pixel and hidden; the coloured layouts act as the
			// real buttons and trigger them through callOnClick in tryToLoginViaFB and
			// tryToLoginViaTW.
			facebookLoginButton.getLayoutParams().height = 1;
			facebookLoginButton.getLayoutParams().width = 1;
			facebookLoginButton.setVisibility(View.INVISIBLE);

			facebookLoginButton.setPermissions("email", "public_profile");
			CallbackManagerImpl callbackManager = new CallbackManagerImpl();
			facebookCallbackManager = callbackManager;
			LoginButton button = facebookLoginButton;
			UiCallbackHandler facebookCallback = new UiCallbackHandler(this, 3);
			LoginManager loginManager = button.getLoginManager();
			// The login callback is stored in this manager under the Facebook Login request code,
			// so the result that onActivityResult forwards in its last branch reaches it.
			int requestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
			p4.j_2 loginCallback = new p4.j_2(loginManager, facebookCallback);
			callbackManager.callbacks.put(requestCode, loginCallback);
			// The button keeps only the first manager it is given; if it already holds another,
			// the new one is not attached and a warning is logged.
			CallbackManager currentCallbackManager = button.callbackManager;
			if (currentCallbackManager == null) {
				button.callbackManager = callbackManager;
			} else if (currentCallbackManager != callbackManager) {
				Log.w("com.facebook.login.widget.LoginButton",
						"You're registering a callback on the one Facebook login button with two different callback managers. It's almost wrong and may cause unexpected results. Only the first callback manager will be used for handling activity result with androidx.");
			}

			twitterButtonLayout.setBackgroundColor(Color.rgb(30, 144, 255));
			twitterLoginButton.getLayoutParams().height = 1;
			twitterLoginButton.getLayoutParams().width = 1;

			twitterLoginButton.setVisibility(View.INVISIBLE);

			twitterLoginButton.setCallback(new v6.b_2(this, 2));

			// Google sign-in asks for email and profile, which onActivityResult needs: given name,
			// family name, email and id must all be non-empty there.
			GoogleSignInOptions sgo = new GoogleSignInOptions
					.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestEmail()
					.requestProfile()
					.build();

			googleSignInClient = GoogleSignIn.getClient(this, sgo);
			googleButtonLayout.setBackgroundColor(Color.rgb(65, 105, 225));

			// 360 dp converted to pixels; e.g. density 2.0 gives 720, so on screenSize 0 a screen
			// 700 pixels wide drops every choice label to 14sp.
			int bound = (int) (360 * AGActionBarActivity.displayMetrics.density);
			if ((AGActionBarActivity.screenSize == 0 && AGActionBarActivity.displayMetrics.widthPixels < bound)) {
				((TextView)findViewById(R.id.choice_fb)).setTextSize(14);
				((TextView)findViewById(R.id.choice_gl)).setTextSize(14);
				((TextView)findViewById(R.id.choice_guide_login)).setTextSize(14);
				((TextView)findViewById(R.id.choice_guide_register)).setTextSize(14);
				((TextView)findViewById(R.id.choice_tw)).setTextSize(14);
				choiceTW.setTextSize(14);
				((TextView)findViewById(R.id.choose_login_type_sn)).setTextSize(14);
			}
		}
	}

	/**
	 * Dispatches by request code: 140 is the Twitter auth client, 1 is the Google sign-in started
	 * in tryToLoginViaGoogle, and any other code goes to the Facebook callback manager. Each
	 * branch first restores the full alpha that the matching click handler dimmed to 0.5.
	 */
	@Override
	public final void onActivityResult(int i, int i1, Intent intent) {
		super.onActivityResult(i, i1, intent);
		if (i == 140) {
			twitterButtonLayout.setAlpha(1.0f);
			TwitterLoginButton loginButton = this.twitterLoginButton;
			// request code of the Twitter auth client
			if (i == 140) {
				app.twitter.auth.TwitterAuthClient twitterAuthClient = loginButton.getTwitterAuthClient();
				Twitter.getLogger().d("onActivityResult called with " + i + " " + i1);
				// The pending AuthHandler is kept in an AtomicReference; an empty reference means
				// no Twitter authorization was started, which is only logged.
				TransportPresenter authState = twitterAuthClient.authState;
				if (((AtomicReference) authState.target).get() != null) {
					AuthHandler authHandler = (AuthHandler) ((AtomicReference) authState.target).get();
					// The handler is only used when its request code matches, and the reference is
					// cleared afterwards so the same handler does not receive a second result.
					if (authHandler != null && authHandler.requestCode == i) {
						Callback callback = authHandler.callback;
						if (callback != null) {
							// On success the token, secret, screen name and user id extras build a
							// TwitterSession passed to the callback; a missing user id defaults to
							// 0.
							if (i1 == Activity.RESULT_OK) {
								String token = intent.getStringExtra("tk");
								String secret = intent.getStringExtra("ts");
								String screenName = intent.getStringExtra("screen_name");
								long userId = intent.getLongExtra("user_id", 0L);
								callback.success(new Result<>(
										new TwitterSession(new TwitterAuthToken(token, secret), userId, screenName),
										null));
							} else if (intent != null && intent.hasExtra("auth_error")) {
								// A serialized auth error from the intent is passed on as is; with
								// no such extra a generic failure is reported.
								callback.failure((TwitterAuthException) intent.getSerializableExtra("auth_error"));
							} else {
								callback.failure(new TwitterAuthException("Authorize failed.", 2));
							}
						}
						((AtomicReference) authState.target).set(null);
					}
				} else {
					Twitter.getLogger().w("Authorize not in progress", null);
				}
			}
		} else if (i == 1) {
			googleButtonLayout.setAlpha(1.0f);

			// getResult throws ApiException for a failed or cancelled sign-in, handled in the
			// catch with an error toast.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
			try {
				GoogleSignInAccount gsa = task.getResult(ApiException.class);

				String fn;
				String ln;
				String email;
				String id;

				// An account with any of the four fields null or empty is rejected with a toast
				// before any request is sent.
				if (gsa != null) {
					fn = gsa.getGivenName();
					ln = gsa.getFamilyName();
					email = gsa.getEmail();
					id = gsa.getId();

					if (fn==null || ln==null || email==null || id==null ||
							fn.isEmpty() || ln.isEmpty() || email.isEmpty() || id.isEmpty()
					) {
						AGActionBarActivity.showToast(getString(R.string.login_via_network_error));
						return;
					}
				} else {
					AGActionBarActivity.showToast(getString(R.string.login_via_network_error));
					return;
				}

				firstName = fn;
				lastName = ln;
				HotelInfoLoginActivity.this.email = email;
				// shortId is the first eight characters of the Google id and sits in the same
				// AuthForm position as the password in onRegisterConfirmPressed; if the server
				// rejects the registration, onPostExecute retries as LOGIN_GOOGLE with the same
				// values.
				shortId = gsa.getId().substring(0, 8);
				// Clearing the token keeps the Facebook-only email overwrite in onPostExecute from
				// running for this login.
				HotelInfoLoginActivity.accessToken = null;

				AuthForm af = new AuthForm(
						HotelInfoLoginActivity.this.email,
						shortId,
						firstName,
						lastName);
				// Unlike the email paths, this request leaves canSubmit unchanged, so back and
				// other submissions stay possible while it runs.
				runTaskInFragment(new HotelServerTask(6, 0), af, "REGISTER_GOOGLE");

			} catch (ApiException e) {
				Logger2.logErrorWithCause("HotelInfoLoginActivity", "Exception!!!", e);
				AGActionBarActivity.showToast(getString(R.string.login_via_network_error));
			}
		} else {
			facebookButtonLayout.setAlpha(1.0f);
			// Forwards the result to the Facebook manager set up in onCreate, which calls the
			// registered login callback for the Login request code.
			facebookCallbackManager.onActivityResult(i,i1,intent);
			Logger2.logError("HotelInfoLoginActivity", "onActivityResult: facebook result code:" + i1);
		}
	}

	/**
	 *
	 * @param registerMode true - register mode, false - login mode
	 */
	public final void updateFormForMode(boolean registerMode){
		// Switches the form between registration and login by showing the name, profile and
		// company fields and the confirm card, or the login card, forgot-password link and second
		// title; it sets the static registerMode but not AppData, which the click handlers update
		// themselves.
		HotelInfoLoginActivity.registerMode = registerMode;
		if(registerMode) {
			titleText.setText(getString(R.string.hotel_info_login_greeting_1).replace("myguide.city", getString(R.string.top_bar_title)));
			firstNameLayout.setVisibility(View.VISIBLE);
			lastNameLayout.setVisibility(View.VISIBLE);
			profileNameLayout.setVisibility(View.VISIBLE);
			companyNameLayout.setVisibility(View.VISIBLE);
			loginButtonCard.setVisibility(View.GONE);
			registerConfirmCard.setVisibility(View.VISIBLE);
			forgotPasswordText.setVisibility(View.GONE);
			secondTitleLayout.setVisibility(View.GONE);
			setTitleText(getResources().getString(R.string.hotel_info_register_caption_2));
		} else {
			titleText.setText(getString(R.string.hotel_info_login_greeting_2));
			firstNameLayout.setVisibility(View.GONE);
			lastNameLayout.setVisibility(View.GONE);
			profileNameLayout.setVisibility(View.GONE);
			companyNameLayout.setVisibility(View.GONE);
			loginButtonCard.setVisibility(View.VISIBLE);
			registerConfirmCard.setVisibility(View.GONE);
			forgotPasswordText.setVisibility(View.VISIBLE);
			secondTitleLayout.setVisibility(View.VISIBLE);
			setTitleText(getResources().getString(R.string.hotel_info_login_caption_2));
		}
	}

	@Override
	public final void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
		super.onDestroy();
		// a screen destroyed to be recreated (turned) keeps the mode that onSaveInstanceState stored
		if (isFinishing()) {
			AppData.getInstance().setRegisterMode(false);
			registerMode = false;
		}

		// Runs on every destroy, including recreation, recording this screen as the last page.
		AppPreferences.sInstance.setLastPageId("class:.hotels.HotelInfoLoginActivity");
	}


	/* click events */

	/**
	 * Login button click
	 * @param v view
	 */
	public void onLoginPressed(View v){
		// Clears the previous attempt's values so onPostExecute does not store stale names or a
		// Facebook token with this login.
		this.email = null;
		this.firstName = null;
		this.lastName = null;
		this.shortId = null;
		HotelInfoLoginActivity.accessToken = null;

		// Checks run in order: network, non-empty email, non-empty password; the first failure
		// picks the toast. A request already in flight makes the click a no-op.
		if(NetworkUtils.isNetworkAvailable()){
			String notIfoError;
			if(!hasText(emailEdit)){
				notIfoError = getString(R.string.hotel_info_login_not_empty);
			} else if(!hasText(passwordEdit)){
				notIfoError = getString(R.string.hotel_info_pass_not_empty);
			} else {
				email = emailEdit.getText().toString();
				String pass = passwordEdit.getText().toString();

				if (!canSubmit) {
					return;
				}

				AuthForm authForm = new AuthForm(email, pass);
				// Cleared before sending so a second tap or the back key is ignored until
				// onPostExecute sets it again.
				canSubmit = false;
				runTaskInFragment(
						new HotelServerTask(4, 0),
						authForm,
						"LOGIN");

				return;
			}
			AGActionBarActivity.showToast(notIfoError);
		} else {
			AGActionBarActivity.showToast(getString(R.string.network_unavailable));
		}
	}

	/**
	 * True only for a non-null field with at least one character; whitespace counts as text.
	 */
	public static boolean hasText(final EditText editText){
		return editText != null && !editText.getText().toString().isEmpty();
	}

	/**
	 * Register confirm button click
	 * @param v view
	 */
	public void onRegisterConfirmPressed(View v){
		this.email = null;
		this.firstName = null;
		this.lastName = null;
		this.companyName = null;
		this.profileName = null;
		this.shortId = null;
		accessToken = null;

		// Validation order: network, non-empty email, email format, non-empty password, password
		// length, terms checkbox; each failure shows its own toast and stops.
		if (!NetworkUtils.isNetworkAvailable()) {
			AGActionBarActivity.showToast(getString(R.string.network_unavailable));
			return;
		}

		if(!hasText(emailEdit)){
			AGActionBarActivity.showToast(getString(R.string.hotel_info_email_not_empty));
			return;
		}

		if (emailEdit == null || !emailEdit.getText().toString().toLowerCase()
				.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
			AGActionBarActivity.showToast(getString(R.string.hotel_info_email_not_valid));
			return;
		}

		if(!hasText(passwordEdit)){
			AGActionBarActivity.showToast(getString(R.string.hotel_info_pass_not_empty));
			return;
		}

		// At least three characters, e.g. ab is rejected and abc accepted.
		if (passwordEdit == null || !passwordEdit.getText().toString().matches(".{3,}")) {
			AGActionBarActivity.showToast(getString(R.string.hotel_info_pass_too_short));
			return;
		}

		if(!termsCheckBox.isChecked()){
			AGActionBarActivity.showToast(getString(R.string.hotel_info_terms_agree));
			return;
		}

		// The name, profile and company fields may be empty; only email, password and terms are
		// enforced.
		String email = emailEdit.getText().toString();
		String pass = passwordEdit.getText().toString();
		String firstName = firstNameEdit.getText().toString();
		String lastName = lastNameEdit.getText().toString();
		String profileName = profileNameEdit.getText().toString();
		String companyName = companyNameEdit.getText().toString();

		// do register
		if (canSubmit) {
			// Kept on the activity so onPostExecute can save them in register mode after the
			// server accepts the account.
			HotelInfoLoginActivity.this.firstName = firstName;
			HotelInfoLoginActivity.this.lastName = lastName;
			HotelInfoLoginActivity.this.email = email;
			HotelInfoLoginActivity.this.companyName = companyName;
			HotelInfoLoginActivity.this.profileName = profileName;

			AuthForm authForm = new AuthForm(email, pass, firstName, lastName);
			authForm.setCompanyName(companyName);
			authForm.setNickName(profileName);
			canSubmit = false;
			runTaskInFragment(
					new HotelServerTask(4, 0),
					authForm,
					"REGISTER");
		}
	}

	/**
	 * Returns to the sign-in type choice in login mode, resetting the static flag, AppData and
	 * guideFormShown together so a recreation does not reopen the form.
	 */
	public void cancel(View view) {
		AppData.getInstance().setRegisterMode(false);
		registerMode = false;
		guideFormShown = false;

		enterTypeLayout.setVisibility(View.VISIBLE);
		loginFormLayout.setVisibility(View.GONE);

		updateFormForMode(false);

		setTitleText(getResources().getString(R.string.hotel_info_login_caption_3));
	}

	/**
	 * Facebook login button click
	 * @param v view
	 */
	public void tryToLoginViaFB(View v){
		this.email = null;
		this.firstName = null;
		this.lastName = null;
		this.shortId = null;
		accessToken = null;
		// Every social path requires the terms checkbox, like the email choice buttons.
		if(!termsCheckBox.isChecked()){
			AGActionBarActivity.showToast(getString(R.string.hotel_info_terms_agree));
			return;
		}

		facebookButtonLayout.setAlpha(0.5f);
		AccessToken at = AccessToken.getCurrentAccessToken();
		// A current token that has not expired is sent straight to the server as a facebook
		// AuthForm; otherwise the hidden SDK button starts a new Facebook login whose result
		// arrives in onActivityResult.
		if (at != null && !new Date().after(at.getExpires())) {
			accessToken = at.getToken();

			AuthForm authForm = new AuthForm(null, null, null, "facebook", accessToken);
			runTaskInFragment(
					new HotelServerTask(4, 0),
					authForm,
					"LOGIN_FB");
		} else if(NetworkUtils.isNetworkAvailable()) {
			// Setting login mode before the SDK flow makes onPostExecute take the token branch for
			// its reply.
			AppData.getInstance().setRegisterMode(false);
			registerMode = false;

			facebookLoginButton.callOnClick();
		} else {
			facebookButtonLayout.setAlpha(1.0f);
			AGActionBarActivity.showToast(getString(R.string.network_unavailable));
		}
	}

	/**
	 * Twitter login button click
	 * @param v view
	 */
	public void tryToLoginViaTW(View v){
		this.email = null;
		this.firstName = null;
		this.lastName = null;
		this.shortId = null;
		accessToken = null;
		if(!termsCheckBox.isChecked()){
			AGActionBarActivity.showToast(getString(R.string.hotel_info_terms_agree));
			return;
		}

		// The dimmed layout marks a login in progress; onActivityResult restores it for request
		// code 140.
		twitterButtonLayout.setAlpha(0.5f);
		if(NetworkUtils.isNetworkAvailable()) {
			AppData.getInstance().setRegisterMode(false);
			registerMode = false;

			twitterLoginButton.callOnClick();
		} else {
			twitterButtonLayout.setAlpha(1.0f);
			AGActionBarActivity.showToast(getString(R.string.network_unavailable));
		}
	}

	/**
	 * Google login button click
	 * @param v view
	 */
	public void tryToLoginViaGoogle(View v){
		this.email = null;
		this.firstName = null;
		this.lastName = null;
		this.shortId = null;
		accessToken = null;
		if(!termsCheckBox.isChecked()){
			AGActionBarActivity.showToast(getString(R.string.hotel_info_terms_agree));
			return;
		}

		googleButtonLayout.setAlpha(0.5f);
		if(NetworkUtils.isNetworkAvailable()) {
			AppData.getInstance().setRegisterMode(false);
			registerMode = false;

			// Request code 1 routes the result to the Google branch of onActivityResult.
			Intent signInIntent = googleSignInClient.getSignInIntent();
			startActivityForResult(signInIntent, 1);
		} else {
			googleButtonLayout.setAlpha(1.0f);
			AGActionBarActivity.showToast(getString(R.string.network_unavailable));
		}
	}

	/**
	 * Opens the email form in login mode, but only after the terms checkbox is ticked.
	 */
	public void choiceGuideLogin(View view) {
		if (termsCheckBox.isChecked()) {
			AppData.getInstance().setRegisterMode(false);
			registerMode = false;
			guideFormShown = true;

			enterTypeLayout.setVisibility(View.GONE);
			loginFormLayout.setVisibility(View.VISIBLE);

			updateFormForMode(false);
		} else {
			AGActionBarActivity.showToast(getString(R.string.hotel_info_terms_agree));
		}
	}

	/**
	 * Opens the email form in register mode, keeping the static flag, AppData and guideFormShown
	 * in step so onSaveInstanceState and onCreate restore the same form.
	 */
	public void choiceGuideRegister(View view) {
		if (termsCheckBox.isChecked()) {
			AppData.getInstance().setRegisterMode(true);
			registerMode = true;
			guideFormShown = true;

			enterTypeLayout.setVisibility(View.GONE);
			loginFormLayout.setVisibility(View.VISIBLE);

			updateFormForMode(true);
		} else {
			AGActionBarActivity.showToast(getString(R.string.hotel_info_terms_agree));
		}
	}

	/**
	 * Back first closes the services list when its fragment view is visible; only otherwise does
	 * it leave the screen, and not while an email request is pending.
	 */
	@Override
	public final void onBackPressed() {
		FrameLayout plll = (FrameLayout) findViewById(R.id.serviceListContainer);
		
		Fragment servicesFragment = this.servicesFragment;
		if (servicesFragment!=null && servicesFragment.getView() != null && this.servicesFragment.getView().getVisibility() == View.VISIBLE && plll != null) {
			hideServices();
		} else {
			// back is ignored while a request is running
			if (!canSubmit) { return; }

			super.onBackPressed();
		}
	}

	/**
	 * Forget password button click
	 * @param v view
	 */
	public void onForgetPressed(View v){
		startActivity(new Intent(this, HotelInfoForgotPasswordActivity.class));
	}

	/**
	 * Copies the static mode into AppData because onCreate reads it from there after recreation;
	 * the typed email and panel choice go into the bundle under the keys onCreate reads.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);

		AppData.getInstance().setRegisterMode(registerMode);

		outState.putString("loginKey", emailEdit.getText().toString());
		outState.putBoolean("isGuideFormToShow", guideFormShown);
	}

	/**
	 * Refills the name fields from stored preferences each time the screen starts, so values saved
	 * by an earlier registration reappear.
	 */
	@Override
	public final void onStart() {
		super.onStart();
		profileNameEdit.setText(HotelInfoPreferences.getProfileName());
		firstNameEdit.setText(HotelInfoPreferences.getFirstName());
		lastNameEdit.setText(HotelInfoPreferences.getLastName());
		companyNameEdit.setText(HotelInfoPreferences.getCompanyName());
	}

/////////////////////////////////////////////////////////////////
// ASYNC TASK IMPLEMENTATION
////////////////////////////////////////////////////////////////

	@Override
	public final void onPostExecute(Object result, String tag) {
		// Handles every server reply by tag. PULL_USER_DATA replies are ignored and do not touch
		// canSubmit; for the rest, success needs a null response code and a non-null response,
		// while a non-empty code selects an error message.
		ResponseHolder rh = (ResponseHolder)result;

		if (tag.equals("PULL_USER_DATA")) {
			return;
		}

		canSubmit = true;

		// An empty, non-null response code is treated as a server error; null leads to the success
		// path and any other code to the error branch below.
		if(!(rh == null || rh.getResponseCode() == null || !rh.getResponseCode().isEmpty())) {
			// there is some error
			AGActionBarActivity.showToast(getString(R.string.internal_server_error));
			return;
		}

		String errorString = getString(R.string.no_response);

		if (rh != null) {
			if (rh.getResponseCode() == null) {
				if (rh.getResponse()!=null ) {
					// it's login response
					try {
						if (email != null) {
							HotelInfoPreferences.storeLogin(email);
						}

						// Registration replies only save the names typed in the form; the login
						// branch reads the token, user id and profile from the TokenHolderDelayed
						// response.
						if (registerMode) {
							if (firstName!=null) {
								HotelInfoPreferences.storeFirstName(firstName);
							}

							if (lastName!=null) {
								HotelInfoPreferences.storeLastName(lastName);
							}

							if (companyName!=null) {
								HotelInfoPreferences.storeCompanyName(companyName);
							}

							if (profileName!=null) {
								HotelInfoPreferences.storeProfileName(profileName);
							}
						} else {
							String oldToken = ((TokenHolderDelayed) rh.getResponse()).getToken();
							// When the server sends a non-empty token, the previously stored one,
							// if not empty, is copied to token_for_chat before the new token
							// replaces it.
							if (oldToken != null && !oldToken.isEmpty()) {
								oldToken = HotelInfoPreferences.getToken();
								if (!oldToken.isEmpty()) {
									((SharedPreferences) AppPreferences.sInstance.source).edit()
											.putString("token_for_chat", oldToken).apply();
								}
								HotelInfoPreferences.storeToken(((TokenHolderDelayed) rh.getResponse()).getToken());
							}
							String userIdFromServer = ((TokenHolderDelayed) rh.getResponse()).getUserId();
							// A user id from the server is stored, triggers the message
							// subscription worker and is also written to user_id_after_login; a
							// failure to enqueue the worker does not stop the login.
							if (userIdFromServer != null && !userIdFromServer.isEmpty()) {
								HotelInfoPreferences.storeUserId(userIdFromServer);
								try {
									FirebaseService.enqueueWorker(SubscribeWorkerUserMessages.class);
								} catch (Exception e) {
									e.toString();
								}
								((SharedPreferences) AppPreferences.sInstance.source).edit()
										.putString("user_id_after_login", userIdFromServer).apply();
							}
							HotelInfoPreferences.storeSnUser(
									((TokenHolderDelayed) rh.getResponse()).getSnUser());

							if (((TokenHolderDelayed) rh.getResponse()).getFirstName() != null) {
								HotelInfoPreferences.storeFirstName(((TokenHolderDelayed) rh.getResponse()).getFirstName());
							}

							if (((TokenHolderDelayed) rh.getResponse()).getLastName() != null) {
								HotelInfoPreferences.storeLastName(((TokenHolderDelayed) rh.getResponse()).getLastName());
							}

							if (((TokenHolderDelayed) rh.getResponse()).getProfileName() != null) {
								HotelInfoPreferences.storeProfileName(((TokenHolderDelayed) rh.getResponse()).getProfileName());
							}

							if (((TokenHolderDelayed) rh.getResponse()).getCompanyName() != null) {
								HotelInfoPreferences.storeCompanyName(((TokenHolderDelayed) rh.getResponse()).getCompanyName());
							}

							String mailFromServer = ((TokenHolderDelayed) rh.getResponse()).getEmail();
							// Only the Facebook path sets accessToken, so only then is the stored
							// login replaced by the server email, or by email_not_available when
							// that email is empty.
							if (accessToken != null && mailFromServer != null) {
								HotelInfoPreferences.storeLogin(
										mailFromServer.isEmpty() ? "email_not_available" : mailFromServer
								);
							}
							((SharedPreferences) AppPreferences.sInstance.source).edit()
									.putBoolean("show_info_after_login", true).apply();
						}

						UserDb.getInstance(null);

						// Toast
						String showText = (registerMode || tag.equals("REGISTER_GOOGLE")) ?
								getString(R.string.registering_success)
										.replace("myguide.city", getString(R.string.top_bar_title)) :
								getString(R.string.login_success)
										.replace("myguide.city", getString(R.string.top_bar_title));
						// Google registration counts as registering for the message even though
						// registerMode is false on that path.
						AGActionBarActivity.showToast(showText);

						// Requests the user data in the background; its reply comes back tagged
						// PULL_USER_DATA and is ignored above.
						runTaskInFragment(
								new HotelServerTask(5, 0),
								new String(""),
								"PULL_USER_DATA");

						// Without callBackAfterLogin, the next screen is the start page when no
						// destination is chosen, else the main activity, opened with NEW_TASK and
						// CLEAR_TOP; either way this screen finishes.
						if (!callBackAfterLogin) {
							Intent intent;
							if (AppPreferences.sInstance.getDestinationIdOrNull() == null) {
								intent = new Intent(this, HotelInfoStartPageActivity.class);
							} else {
								intent = new Intent(this, AGApplication.mainActivityClass);
							}
							intent.addFlags(
									Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}

						finish();
						return;
					} catch (Exception e) {
						// Any exception while storing the reply is logged and reported as an
						// internal server error instead of finishing.
						Logger2.logErrorWithCause("HotelInfoLoginActivity", "Exception!!!", e);
					}
				}
				errorString = getString(R.string.internal_server_error);
			} else {
				String responseCode = rh.getResponseCode();
				// Code 500 is a server error; otherwise a register attempt means the user exists,
				// a failed Google registration is retried as login, and anything else means wrong
				// credentials.
				if(responseCode.equals("500")){
					errorString = getString(R.string.internal_server_error);
				} else if (registerMode) {
					errorString = getString(R.string.such_user_exist);
				} else if (tag.equals("REGISTER_GOOGLE")) {
					// Reuses the email, shortId and names kept from the Google sign-in; canSubmit
					// has already been set to true above.
					AuthForm authForm = new AuthForm(email, shortId, firstName, lastName);
					runTaskInFragment(
							new HotelServerTask(3, 0),
							authForm,
							"LOGIN_GOOGLE");
					// registration failed, log in with the same Google account instead
					return;
				} else {
					errorString = getString(R.string.hotel_info_incorrect);
				}
			}
		}
		AGActionBarActivity.showToast(errorString);
	}
}
