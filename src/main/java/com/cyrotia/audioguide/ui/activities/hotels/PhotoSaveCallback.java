/*
 * Handles JPEG bytes from a camera capture in one of two ways chosen by mode. Mode 0 serves
 * HotelInfoCameraActivity: with no special offer it writes
 * Pictures/OffersPictures/Picture_<timestamp>.jpg, otherwise it saves the bytes as an invoice in
 * UserDb. Both paths end with the accepted view, a shutter tone and a fade-out. Any other mode
 * serves HotelInfoTakePhotoActivity: it writes the bytes to outputUri, returns the result and goes
 * back. All instances share one lazily created ToneGenerator.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.ToneGenerator;
import android.os.Environment;
import android.widget.Toast;

import strings.StringUtils;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves pictures taken by the camera.
 *  
 */
public final class PhotoSaveCallback implements Camera.PictureCallback {

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// // fields

	public final AGActionBarActivity activity;
	/**
	 * 0 expects a HotelInfoCameraActivity and any other value a HotelInfoTakePhotoActivity; the
	 * casts throw otherwise.
	 */
	public final int mode;

	public PhotoSaveCallback(final AGActionBarActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	/**
	 * Created on first use and shared by all instances; the synchronized method keeps it from
	 * being created twice.
	 */
	private static ToneGenerator toneGenerator;

	private static synchronized void playShutterTone() {
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		}
		toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 150);
	}

	@Override
	public final void onPictureTaken(final byte[] data, final Camera camera) {
		switch(mode) {
		case 0:
			// called when picture taken
			HotelInfoCameraActivity cameraActivity = (HotelInfoCameraActivity) activity;
			// The special offer decides between a public picture file and an invoice in the user
			// database.
			if (cameraActivity.specialOffer == null) {
				File pictureFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

				File dir = new File(pictureFileDir, "OffersPictures");

				if (!dir.exists()) {
					// If the folder cannot be created, a toast is shown and the picture is
					// discarded.
					if (!dir.mkdirs()) {
						Toast.makeText(cameraActivity.getBaseContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();
						return;
					}
				}

				// The name has one-second resolution, so two pictures taken in the same second get
				// the same file name.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String date = dateFormat.format(new Date());
				String photoFile = StringUtils.concat("Picture_", date, ".jpg");

				String filename = StringUtils.appendAll(new StringBuilder().append(dir.getPath()), File.separator, photoFile);

				File pictureFile = new File(filename);

				// Android stops the preview after a capture, so it is restarted before the file is
				// written.
				camera.startPreview();
				try {
					FileOutputStream fos = new FileOutputStream(pictureFile);
					try {
						fos.write(data);
					} finally {
						// Closed even when the write fails; a failure shows a toast and skips the
						// accepted state.
						fos.close();
					}
					((HotelInfoCameraActivity) activity).isTakingPicture = true;
					((HotelInfoCameraActivity) activity).showPictureAccepted();

					playShutterTone();
					((HotelInfoCameraActivity) activity).acceptedLayout.startAnimation(((HotelInfoCameraActivity) activity).fadeOutAnimation);
				} catch (Exception error) {
					Toast.makeText(cameraActivity.getBaseContext(), "Can't save image.", Toast.LENGTH_LONG).show();
				}
			} else {
				// Without a database instance the bytes are dropped and the user gets no feedback.
				if (UserDb.getInstance(AGApplication.appContext) != null) {
					UserDb.getInstance(AGApplication.appContext).saveInvoice(cameraActivity.specialOffer, data);
					cameraActivity.isTakingPicture = true;
					cameraActivity.showPictureAccepted();

					playShutterTone();
					cameraActivity.acceptedLayout.startAnimation(cameraActivity.fadeOutAnimation);
				}
			}
			break;


		default:

			HotelInfoTakePhotoActivity takePhotoActivity = ((HotelInfoTakePhotoActivity) activity);

			// save the full size picture into the file of the output URI
			File pictureFile = new File(takePhotoActivity.outputUri.getPath());

			ExifInterface exif;
			try {
				exif = new ExifInterface(pictureFile.getPath());
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ((HotelInfoTakePhotoActivity) activity).exifOrientation);
			} catch (IOException error) {
				error.printStackTrace();
			}

			camera.startPreview();
			try {
				FileOutputStream fos = new FileOutputStream(pictureFile);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
				((HotelInfoTakePhotoActivity) activity).pictureInProgress = true;
				// returnResult runs on both success and failure, and onBackPressed follows either
				// way.
				playShutterTone();
				((HotelInfoTakePhotoActivity) activity).returnResult();
			} catch (Exception error) {
				takePhotoActivity.returnResult();
			}

			takePhotoActivity.onBackPressed();
			break;
		}

	}
}
