/*
 * Intro screen where three circles animate into place. Tapping one of them starts a shared grow
 * animation on it. onCreate loads the layout, animations and views. onStart may show a
 * new-info-partner dialog. onResume hides the labels and layouts and restarts the movement, and it
 * can prompt once about push notifications. IntroAnimationListener gets code 0 to 2 for the circle
 * movements and 3 to 5 for the grow on circles 1 to 3. Taps are ignored until all three movements
 * have ended.
 */
package com.cyrotia.audioguide.ui.activities;

import util.StringUtils;

import app.ui.DialogActionClickListener;
import app.ui.DialogActionListener;
import app.ui.EmptyDismissListener;
import app.ui.IntroAnimationListener;
import app.ui.ViewCleaningActivity;
import app.ui.WebLinkCancelListener;
import app.prefs.AppPreferences;
import app.log.Logger2;
import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPartnersHistoryActivity;
import com.cyrotia.audioguide.workers.SubscribeWorkerBatch;
import com.vontobelcoaching.guide.R;

import androidx.core.app.NotificationManagerCompat;

public class AnimatedIntroActivity extends ViewCleaningActivity {

	public static final int DEFAULT_FLAG = 0;

	/**
	 * One instance is shared by all three circles. Its listener is replaced on every tap, so the
	 * listener code is what tells which circle grew.
	 */
	public Animation growAnimation;
	public Animation moveCircle1Animation;
	public Animation moveCircle2Animation;
	public Animation moveCircle3Animation;
	public Animation alphaAppearAnimation;
	public View mainCircle1;
	public View mainCircle2;
	public View mainCircle3;
	public View iconCircle1;
	public View iconCircle2;
	public View iconCircle3;
	public View icon1;
	public View icon2;
	public View icon3;
	public View text1;
	public View text2;
	public TextView text3;
	public View layout1;
	public View layout2;
	public View layout3;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setting main view
		setContentView(R.layout.activity_animated_intro);

		// Show the bar with the info-partners that the user has previously loaded
		LinearLayout bottomLoadedPartnersLL = findViewById(R.id.bottom_loaded_partners_LL);
		// Hidden by default and shown only when the "partnersData" preference is non-empty.
		if (bottomLoadedPartnersLL != null) {
			bottomLoadedPartnersLL.setVisibility(View.GONE);
			if (!AppPreferences.sInstance.getPreferenceOrEmpty("partnersData").isEmpty()){
				bottomLoadedPartnersLL.setVisibility(View.VISIBLE);
			}
		}

		growAnimation = AnimationUtils.loadAnimation(this, R.anim.grow);
		moveCircle1Animation = AnimationUtils.loadAnimation(this, R.anim.move_in_circle1);
		moveCircle2Animation = AnimationUtils.loadAnimation(this, R.anim.move_in_circle2);
		moveCircle3Animation = AnimationUtils.loadAnimation(this, R.anim.move_in_circle3);
		AnimationUtils.loadAnimation(this, R.anim.move_in_circle4);
		alphaAppearAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_appear);

		mainCircle1 = findViewById(R.id.mainCircle1);
		mainCircle2 = findViewById(R.id.mainCircle2);
		mainCircle3 = findViewById(R.id.mainCircle3);
		iconCircle1 = findViewById(R.id.iconCircle1);
		iconCircle2 = findViewById(R.id.iconCircle2);
		iconCircle3 = findViewById(R.id.iconCircle3);
		icon1 = findViewById(R.id.icon1);
		icon2 = findViewById(R.id.icon2);
		icon3 = findViewById(R.id.icon3);
		text1 = findViewById(R.id.text1);
		text2 = findViewById(R.id.text2);
		text3 = findViewById(R.id.text3);
		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);
		layout3 = findViewById(R.id.layout3);

		// Smaller text for Russian on narrow screens
		if (AppPreferences.sInstance.getCurrentLanguage().equals("ru")) {
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			float widthDp = displayMetrics.widthPixels / displayMetrics.density;
			int orientation = getResources().getConfiguration().orientation;
			// Portrait uses a 380 dp limit and landscape an 800 dp limit; any other orientation
			// value never shrinks the text.
			if (orientation == Configuration.ORIENTATION_PORTRAIT ? widthDp < 380 : orientation == Configuration.ORIENTATION_LANDSCAPE && widthDp < 800) {
				text3.setTextSize(22);
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Reset on every resume so that returning to the screen replays the intro from the same
		// hidden state.
		text1.setVisibility(View.GONE);
		text2.setVisibility(View.GONE);
		text3.setVisibility(View.GONE);
		iconCircle1.setVisibility(View.GONE);
		iconCircle2.setVisibility(View.GONE);
		iconCircle3.setVisibility(View.GONE);
		icon1.setVisibility(View.GONE);
		icon2.setVisibility(View.GONE);
		icon3.setVisibility(View.GONE);
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
		
		// Codes 0, 1 and 2 tell the shared listener class which circle's movement finished.
		moveCircle1Animation.setAnimationListener(new IntroAnimationListener(this, 0));
		moveCircle2Animation.setAnimationListener(new IntroAnimationListener(this, 1));
		moveCircle3Animation.setAnimationListener(new IntroAnimationListener(this, 2));
		
		mainCircle1.startAnimation(moveCircle1Animation);
		mainCircle2.startAnimation(moveCircle2Animation);
		mainCircle3.startAnimation(moveCircle3Animation);

		// The flag is set before any check, so the block runs at most once while the preference
		// persists. When the device is offline, the flag stays unset and a later resume tries
		// again.
		if (!((SharedPreferences) AppPreferences.sInstance.source).getBoolean("is_network_popup_shown", false) && NetworkUtils.isOnline()) {
			StringUtils.putBoolean((SharedPreferences) AppPreferences.sInstance.source, "is_network_popup_shown", true);

			// Only when getMustBePushOwners is non-empty is the subscribe worker enqueued and
			// notification access checked.
			if (!AppPreferences.sInstance.getMustBePushOwners().isEmpty() ){
				FirebaseService.enqueueWorker(SubscribeWorkerBatch.class);

				String CHANNEL_ID = AGApplication.appContext.getString(R.string.app_name_any);
				NotificationManagerCompat notificationPermissionChecker = NotificationManagerCompat.from(this);

				// Two cases show the same settings dialog: notifications disabled for the app, or,
				// on API 26 and above, the channel named by app_name_any existing with
				// IMPORTANCE_NONE. A missing channel shows no dialog.
				if (!notificationPermissionChecker.areNotificationsEnabled()) {
					DialogManagerHolder.manager.createTwoButtonDialog(this, "", getString(R.string.allow_push),
							getString(R.string.go_to_settings), getString(R.string.text_button_cancel), new DialogActionClickListener(this, 0), null, R.layout.alert_dialog_white).show();
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						NotificationChannel notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID);
						if (notificationChannel!=null && notificationChannel.getImportance()==NotificationManager.IMPORTANCE_NONE){
							DialogManagerHolder.manager.createTwoButtonDialog(this, "", getString(R.string.allow_push),
									getString(R.string.go_to_settings), getString(R.string.text_button_cancel), new DialogActionClickListener(this, 0), null, R.layout.alert_dialog_white).show();
						}
					}
				}
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();

		// Runs on every start while "hidAndCid" is set and no hotel id is stored. If building or
		// showing the dialog throws, even an Error, "hidAndCid" is cleared so it is not tried
		// again.
		if (AppPreferences.sInstance.getStringPreference("hidAndCid")!=null
				&& AppPreferences.sInstance.getHotelId() == null){

			try {
				Dialog howToUseDialog = DialogManagerHolder.manager
						.createDialog(this, getString(R.string.information), getString(R.string.new_infopartner),
								getString(R.string.dialog_ok), new DialogActionListener(this,1));
				howToUseDialog.setOnDismissListener(new EmptyDismissListener());
				howToUseDialog.setOnCancelListener(new WebLinkCancelListener(this, 1));
				howToUseDialog.setCancelable(true);
				howToUseDialog.show();
			} catch (Exception | Error e) {
				AppPreferences.sInstance.setPreference("hidAndCid", null);
				Logger2.logErrorWithCause("WebActivity2", "Exception!!!", e);
			}
		}
	}

	public void goToPartnersHistoryActivity(View view){
		startActivity(new Intent(this, HotelInfoPartnersHistoryActivity.class));
	}
	
	public void hideColors(View view) {
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, finishAffinity also finishes the activities below this
		// one that share its affinity.
		finishAffinity();
	}

	/**
	 * Unlike circles 2 and 3, circle 1 does not wait for a user id.
	 */
	public void view1Click(View view) {

		if (moveCircle1Animation.hasEnded() && moveCircle2Animation.hasEnded()
				&& moveCircle3Animation.hasEnded())
		{
			// bringToFront draws the growing circle above the other two.
			mainCircle1.bringToFront();
			growAnimation.setAnimationListener(new IntroAnimationListener(this, 3));
			mainCircle1.startAnimation(growAnimation);
		}
	}

	public void view2Click(View view) {
		if (moveCircle1Animation.hasEnded() && moveCircle2Animation.hasEnded()
				&& moveCircle3Animation.hasEnded())
		{
			// An empty user id means loading is not finished, so the tap only shows wait_for_load.
			if (HotelInfoPreferences.getUserId().isEmpty()){
				Toast.makeText(this, R.string.wait_for_load, Toast.LENGTH_LONG).show();
				return;
			}
			mainCircle2.bringToFront();
			growAnimation.setAnimationListener(new IntroAnimationListener(this, 4));
			mainCircle2.startAnimation(growAnimation);
		}
	}

	public void view3Click(View view) {
		if (moveCircle1Animation.hasEnded() && moveCircle2Animation.hasEnded()
				&& moveCircle3Animation.hasEnded())
		{
			if (HotelInfoPreferences.getUserId().isEmpty()){
				Toast.makeText(this, R.string.wait_for_load, Toast.LENGTH_LONG).show();
				return;
			}
			mainCircle3.bringToFront();
			growAnimation.setAnimationListener(new IntroAnimationListener(this, 5));
			mainCircle3.startAnimation(growAnimation);
		}
	}
}
