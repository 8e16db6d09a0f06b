/*
 * Drives a SoundRecorder's views through one recording. startRecording picks a timestamped file
 * under the comments folder, stores its path on the recorder's action handler and starts the
 * progress chronometer. The stop and process callbacks halt that timer, disable the indicator,
 * hide the card and reset the shown time to 00:00. processRecording reads the path that
 * startRecording stored.
 */
package app.transport;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;

import app.recorder.RecorderListener;
import com.cyrotia.audioguide.ui.components.SoundRecorder;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

import java.io.File;
import java.util.Date;

public final class RecorderCallback implements RecorderListener {
  public final SoundRecorder recorder;

  public RecorderCallback(final SoundRecorder context) {
    this.recorder = context;
  }

  @Override
  public void stopPlayback() {
    // hide recorder views and stop recording timer
    recorder.setVisibility(View.GONE);
    recorder.recorderCardView.setVisibility(View.GONE);
    recorder.recordProgress.stop();
    recorder.recordIndicator.setEnabled(false);
    recorder.recordProgress.setText("00:00");
  }

  @Override
  public void processRecording() {
    recorder.recordProgress.stop();
    recorder.recordIndicator.setEnabled(false);
    recorder.recorderCardView.setVisibility(View.GONE);
    recorder.recordProgress.setText("00:00");

    if (recorder.actionHandler.filePath != null) {
      File source = new File(recorder.actionHandler.filePath);
      Bitmap b = ((BitmapDrawable) recorder.getResources().getDrawable(R.drawable.mic_144_blue))
          .getBitmap();
      // the recorded comment has no receiver, so this always fails
      throw null;
    }
  }

  @Override
  public void startRecording() {
    // The epoch time in milliseconds becomes the file name, e.g. a time of 1234 ms gives
    // comments/1234.mp4 under the storage root.
    Long timestamp = (new Date()).getTime();

    String mediadataPath = NetworkUtils.getStorageRoot() + File.separator + "comments";
    File storagePath = new File(mediadataPath);
    // Creates the comments folder and any missing parents before the path is handed to the
    // recorder.
    storagePath.mkdirs();
    mediadataPath += File.separator + timestamp + ".mp4";

    recorder.actionHandler.filePath = mediadataPath;

    // Setting the base to the current elapsed realtime makes the chronometer count up from 00:00.
    recorder.recordProgress.setBase(SystemClock.elapsedRealtime());
    recorder.recordProgress.start();
    recorder.recordIndicator.setEnabled(true);
  }
}
