/*
 * Records an audio comment on a portrait screen with start and stop buttons and a running timer.
 * onCreate builds the target file path under external storage, creates its folder, and hands the
 * buttons and the path to an ActionHandler whose listener drives the chronometer. The back key and
 * the toolbar home button both stop a running recording before leaving the screen.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.widget.ImageView;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Chronometer;

import recorder.ActionHandler;
import app.util.RecorderTickListener;
import views.ViewInflater;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import java.io.File;

public class HotelInfoCommentRecordActivity extends AGActionBarActivity {

	public ActionHandler audioRecorder;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hotel_info_comment_record);

		String activityTitle = getResources().getString(R.string.hotel_info_comment_title);
		this.setupToolbar(activityTitle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ImageView recordStart = findViewById(R.id.recordStartButton);
		ImageView recordStop  = findViewById(R.id.recordStopButton);
		Chronometer timer = (Chronometer)findViewById(R.id.chronometer);

		StringBuilder builder = new StringBuilder();
		// The folder is built under external storage and ends with the package name and a comments
		// directory. The fixed file name Audio.mp4 is appended after the folder is created, so
		// every recording targets the same path.
		builder.append(Environment.getExternalStorageDirectory().toString());
		String separator = File.separator;
		ViewInflater.appendPath(builder, separator, "Android", separator, "data");
		builder.append(separator);
		builder.append(getPackageName());
		builder.append(separator);
		builder.append("comments");
		String folderName = builder.toString();
		File folder = new File(folderName);
		// mkdirs also creates any missing parent folders.
		folder.mkdirs();
		builder.append(separator);
		builder.append("Audio.mp4");
		String fileName = builder.toString();

		audioRecorder = new ActionHandler(this, recordStart, recordStop, fileName);
		audioRecorder.listener = new app.actions.ActionHandler(new RecorderTickListener(this, timer, 12));
		audioRecorder.init();
	}

	@Override
	public final void onBackPressed() {
		// A running recording is stopped with true before the normal back handling runs.
		if (audioRecorder != null && audioRecorder.isRecording) {
			audioRecorder.stop(true);
		} else {
			finish();
		}
		super.onBackPressed();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar home button goes through onBackPressed, so a recording is stopped the
			// same way as with the back key.
			case android.R.id.home:
				this.onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
