package recorder;

import android.app.Activity;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.ImageView;

import app.log.Logger2;
import app.recorder.RecorderListener;

/**
 * Records one audio clip from the microphone into an .mp4 file: the start image begins it, the
 * stop image ends it and keeps the file. The listener may name the file when recording starts and
 * hears of the end (processRecording) and of a stop that keeps nothing (stopPlayback).
 */
public final class ActionHandler {
    public final Activity activity;
    public final ImageView startImage;
    public final ImageView stopImage;
    public String filePath;
    public RecorderListener listener;
    public boolean isRecording;
    private MediaRecorder mediaRecorder;

    public ActionHandler(Activity activity, ImageView startImage, ImageView stopImage, String filePath) {
        this.activity = activity;
        this.startImage = startImage;
        this.stopImage = stopImage;
        this.filePath = filePath;
    }

    /** Wires the start and stop images. */
    public void init() {
        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        stopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop(true);
            }
        });
        showRecording(false);
    }

    public void setEnabled(boolean enabled) {
        startImage.setEnabled(enabled);
        stopImage.setEnabled(enabled);
    }

    public void start() {
        if (isRecording) {
            return;
        }
        if (listener != null) {
            listener.startRecording();
        }
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
            showRecording(true);
        } catch (Exception e) {
            Logger2.logErrorWithCause("ActionHandler", "Exception!!!", e);
            release(true);
        }
    }

    /** Ends the recording; keep false drops it as release does. */
    public void stop(boolean keep) {
        if (!isRecording) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; there is no file to keep then
            keep = false;
        }
        releaseRecorder();
        if (listener != null) {
            if (keep) {
                listener.processRecording();
            } else {
                listener.stopPlayback();
            }
        }
    }

    /** Stops any recording without keeping it and frees the microphone. */
    public void release(boolean notify) {
        if (isRecording) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException ignored) {
            }
        }
        releaseRecorder();
        if (notify && listener != null) {
            listener.stopPlayback();
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        isRecording = false;
        showRecording(false);
    }

    private void showRecording(boolean recording) {
        startImage.setVisibility(recording ? View.GONE : View.VISIBLE);
        stopImage.setVisibility(recording ? View.VISIBLE : View.GONE);
    }
}
