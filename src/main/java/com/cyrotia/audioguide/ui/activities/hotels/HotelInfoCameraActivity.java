/*
 * Shows a portrait camera preview with cancel and take-picture buttons and an accepted state for a
 * scanned or photographed offer. onCreate sets up the toolbar and attaches a CameraPreview wired
 * to a frame callback and an autofocus callback. It also starts the appear animation on the cancel
 * button, prepares a fade-out animation and reads an optional special offer from the intent.
 * onTakePicture detaches the preview callbacks and hands the shot to pictureCallback.
 * releaseCamera stops and frees the camera, and onBackPressed always calls it before leaving.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.filter.CameraPreview;
import app.clicks.ClickDispatcher;
import app.ui.UiTaskRunner;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.cyrotia.audioguide.data.SpecialOffer;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public class HotelInfoCameraActivity extends AGActionBarActivity {
    public boolean animationFinished;


	public static final int DEFAULT_CAMERA_ID = Camera.CameraInfo.CAMERA_FACING_BACK;
	public FloatingActionButton cancelPictureButton;
	public FloatingActionButton takePictureButton;
	public CameraPreview cameraPreview;
	public Handler handler;
	public TextView informationText;
	public TextView acceptedText;
	public LinearLayout acceptedLayout;
	public ImageView acceptedImage;
	public ImageView scanBackground;
	public SpecialOffer specialOffer;
	public Animation fadeOutAnimation;
	/**
	 * While false, onCancelPicture ignores taps.
	 */
	public boolean canCancel = false;
	/**
	 * Checked at the start of onTakePicture to reject a second capture.
	 */
	public boolean isTakingPicture = false;
	/**
	 * Cleared by releaseCamera.
	 */
	public boolean cameraRunning = true;

	public final UiTaskRunner cameraStateListener = new UiTaskRunner(this, 9);
	public final HotelQrScanPreviewCallback frameCallback = new HotelQrScanPreviewCallback(this, 0);
	public final PhotoSaveCallback pictureCallback = new PhotoSaveCallback(this, 0);
	public final CameraAutoFocusCallback focusCallback = new CameraAutoFocusCallback(this, 0);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hotel_info_camera);
		setSupportActionBar((Toolbar) this.findViewById(R.id.app_actionbar));
		getSupportActionBar().setTitle(this.getString(R.string.camera_toolbar_title));
		getSupportActionBar().show();
		setSupportActionBar((Toolbar) this.findViewById(R.id.app_actionbar));
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hotel_info_btn_back);
		getSupportActionBar().setDisplayShowTitleEnabled(false);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		findViewById(R.id.back_toolbar).setOnClickListener(new ClickDispatcher(this, 14));
		
		// region CAMERA
		handler = new Handler();
		// The preview receives frames through frameCallback and focus results through
		// focusCallback.
		cameraPreview = new CameraPreview(this, frameCallback, focusCallback);
		FrameLayout camPreview = (FrameLayout) findViewById(R.id.hotelInfoScanCameraPreview);
		camPreview.addView(cameraPreview);
		// endregion
		
		Animation appearAnimation = AnimationUtils.loadAnimation(this, R.anim.appear);
		// The end listener built with 0 watches the appear animation; the one built with 1 watches
		// the fade-out.
		appearAnimation.setAnimationListener(new HotelAnimationEndListener(this, 0));
		
		cancelPictureButton = (FloatingActionButton)findViewById(R.id.HotelInfoOfferCameraCancelPicture);
		takePictureButton = (FloatingActionButton)findViewById(R.id.HotelInfoOfferCameraTakePicture);
		cancelPictureButton.startAnimation(appearAnimation);
		
		informationText = ((TextView)findViewById(R.id.hotelInfoOfferCameraInfotmation));
		acceptedText = (TextView)findViewById(R.id.hotelInfoScanAcceptedText);
		scanBackground = (ImageView)findViewById(R.id.hotelInfoScanBackground);
		acceptedImage = (ImageView)findViewById(R.id.hotelInfoScanAcceptedImage);
		acceptedLayout = (LinearLayout)findViewById(R.id.hotelInfoScanAcceptedLayout);
		
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_slow);
		fadeOutAnimation.setAnimationListener(new HotelAnimationEndListener(this, 1));
            
		// get extras
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Stays null when the intent carries no extras or no specialOffer entry.
			this.specialOffer = b.getParcelable("specialOffer");	
		}
	}
	
	/**
	 * Leaves the screen only once canCancel is true, and goes through onBackPressed so the camera
	 * is released first.
	 */
	public void onCancelPicture(View v) {
		if (this.canCancel) {
			this.onBackPressed();
		}
	}
	
	/**
	 * Hides both buttons before the busy check, so a tap during a running capture returns with the
	 * buttons still hidden. When the preview holds no camera, the buttons come back and nothing is
	 * captured.
	 */
	public void onTakePicture(View v) {
		cancelPictureButton.setVisibility(View.GONE);
		takePictureButton.setVisibility(View.GONE);

		if (isTakingPicture) {
			return;
		}
		
		System.gc();

		Camera cameraObject;
		if (cameraPreview.getCamera() != null) {
			cameraObject = cameraPreview.getCamera();
		} else {
			// No picture can be taken when the preview holds no camera.
			cancelPictureButton.setVisibility(View.VISIBLE);
			takePictureButton.setVisibility(View.VISIBLE);
			return;
		}

		// Both preview callbacks are cleared, so frames stop reaching frameCallback while the
		// picture is taken.
		cameraObject.setPreviewCallback(null);
		cameraObject.setOneShotPreviewCallback(null);
		
		// No shutter or raw callback is passed, so only pictureCallback receives the JPEG data.
		cameraObject.takePicture(null, null, pictureCallback);
	}

	/**
	 * Marks the camera as stopped, then detaches the preview callback, stops the preview and
	 * releases the camera. It uses the camera held by the preview, or the one
	 * CameraPreview.getCameraInstance returns when the preview holds none.
	 */
	public final void releaseCamera() {
		cameraRunning = false;
		Camera cameraObject;
		if (cameraPreview.getCamera() != null) {
			cameraObject = cameraPreview.getCamera();
		} else {
			cameraObject = CameraPreview.getCameraInstance();
		}
		cameraObject.setPreviewCallback(null);
		cameraObject.stopPreview();
		cameraObject.release();
	}
	
	@Override
	public final void onBackPressed() {
		// Released before super, so the camera is freed before the activity finishes.
		this.releaseCamera();
		
		super.onBackPressed();
	}
	
	/**
	 * Replaces the instructions with the accepted text and image, and switches the scan background
	 * to the check drawable.
	 */
	public final void showPictureAccepted() {
		informationText.setVisibility(View.GONE);
		scanBackground.setImageResource(R.drawable.bg_check);
		acceptedText.setVisibility(View.VISIBLE);
		acceptedImage.setVisibility(View.VISIBLE);
	}


}
