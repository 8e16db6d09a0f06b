/*
 * Drives audio-comment recording through recorder callbacks that share the activity's sound
 * recorder, chronometer, indicator and recorder card. startRecording picks a timestamped .mp4 path
 * and stores it on the sound recorder. processRecording reads that path back, resets the recording
 * UI, saves a Comment, adds it as a user POI and refreshes the starting screen. stopPlayback only
 * resets the UI. startRecording must run first so processRecording finds a path.
 */
package app.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.CommentHelper;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOICommentsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIGridActivity;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.cyrotia.mtg.model.mobile.Poi;
import com.vontobelcoaching.guide.R;

import app.guide.PoiItem;
import app.recorder.RecorderListener;
import util.StringUtils;
import environment.NetworkUtils;

import java.io.File;
import java.util.Date;

/**
 * Records an audio comment to an mp4 file and saves it in the user database
 */
public final class AudioRecordingCallback implements RecorderListener {
    public final AGActionBarActivity activity;
    /**
     * Screen the recording was started from; its type decides what is refreshed after a save.
     */
    public final Context context;

    public AudioRecordingCallback(AGActionBarActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void startRecording() {
        // Milliseconds since the epoch name the file, so each start gives a path of the form
        // <base>/comments/<millis>.mp4.
        long time = new Date().getTime();
        StringBuilder builder = new StringBuilder().append(NetworkUtils.getBaseDir());
        String separator = File.separator;
        String dirPath = StringUtils.appendAndBuild(builder, separator, "comments");
        // Creates the comments folder and any missing parents before the recorder writes into it.
        new File(dirPath).mkdirs();
        String fileUri = StringUtils.concat(dirPath, separator, time + ".mp4");

        // This path is read again in processRecording to build the comment.
        activity.soundRecorder.filePath = fileUri;
        // Sets the chronometer base to the current elapsed-realtime clock so the shown time counts
        // up from zero.
        activity.recordChronometer.setBase(SystemClock.elapsedRealtime());
        activity.recordChronometer.start();
        activity.recordIndicator.setEnabled(true);
    }

    @Override
    public void processRecording() {
        AGActionBarActivity.mediaCaptureInProgress = false;
        activity.recordChronometer.stop();
        activity.recordIndicator.setEnabled(false);
        activity.recorderCard.setVisibility(View.GONE);
        activity.recordChronometer.setText("00:00");

        String filePath = activity.soundRecorder.filePath;
        // With no path, because nothing was started, the UI is still reset but nothing is saved.
        if (filePath != null) {
            File file = new File(filePath);
            Comment comment = new Comment();

            comment.setFileName(file.getAbsolutePath());
            comment.setDate(new Date().getTime());
            // The last known location is attached only when the provider has one; otherwise the
            // comment has no location.
            LatLng lastLocation = NetworkUtils.locationProvider.getLastLocation();
            if (lastLocation != null) {
                LatLng latLng = new LatLng(lastLocation.getLat(), lastLocation.getLng());
                comment.setLocation(latLng);
            }

            AGActionBarActivity.mediaCaptureInProgress = false;
            comment.setMimeType(Comment.CommentMimeType.AUDIO);
            Comment comment2 = UserDb.getInstance(null).saveComment(comment);
            // A null return means the save failed, so the failure toast is shown and no POI is
            // added.
            if (comment2 == null) {
                AGActionBarActivity.showToast(activity.getResources().getString(R.string.save_comment_failed));
                return;
            }

            AGActionBarActivity.showToast(activity.getResources().getString(R.string.audio_saved));
            Poi poi = CommentHelper.convertToPoi(comment2);

            // If the conversion gives no POI, the comment stays saved but is not added to the user
            // POI list or shown.
            if (poi == null) {
                return;
            }
            PoiItem poiItem = new PoiItem(poi);
            AppData.getInstance().getUserPOIsPlusTemporal().add(poiItem);

            if (context instanceof HotelInfoPOIGridActivity) {
                activity.openCommentsGrid(comment2);
            }

            if (context instanceof HotelInfoPOICommentsGridActivity) {
                // If the comments screen shows a day other than today, the grid is opened for the
                // new comment; if it shows today, its list is reloaded and scrolled to the end so
                // the new entry is visible.
                if (!UserDb.isDayToday(UserDb.getDateInUTC(((HotelInfoPOICommentsGridActivity) context).userPoiDate))) {
                    activity.openCommentsGrid(comment2);
                } else {
                    ((HotelInfoPOICommentsGridActivity) context).scrollToEnd = true;
                    ((HotelInfoPOICommentsGridActivity) context).loadItems();
                }
            }
        }
    }

    @Override
    public void stopPlayback() {
        // Resets the same recording UI as processRecording but saves nothing, then drops the
        // activity's reference to the recorder card.
        activity.recordChronometer.stop();
        activity.recordIndicator.setEnabled(false);
        activity.recorderCard.setVisibility(View.GONE);
        activity.recordChronometer.setText("00:00");
        AGActionBarActivity.mediaCaptureInProgress = false;
        activity.recorderCard = null;
        AGActionBarActivity.mediaCaptureInProgress = false;
    }
}
