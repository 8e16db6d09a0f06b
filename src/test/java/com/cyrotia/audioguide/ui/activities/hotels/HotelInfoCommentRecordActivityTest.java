/*
 * Checks the comment recording screen. Start reveals the stop button, starts the audio recorder
 * writing Audio.mp4 inside a comments folder that now exists, and runs the chronometer. Stop ends
 * the recording and freezes the chronometer at its length, and the start button shows again. The
 * timer only ticks once it has been told its window is visible, which the test does by hand.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Chronometer;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotelInfoCommentRecordActivityTest {

    @Test
    public void recordingRunsTheTimerAndStopKeepsItsLength() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // nothing in the app starts this screen with extras; it opens plain
        HotelInfoCommentRecordActivity screen = Robolectric.buildActivity(HotelInfoCommentRecordActivity.class).setup().get();
        Chronometer timer = screen.findViewById(R.id.chronometer);
        View start = screen.findViewById(R.id.recordStartButton);
        View stop = screen.findViewById(R.id.recordStopButton);
        assertEquals(View.GONE, stop.getVisibility());

        timer.dispatchWindowVisibilityChanged(View.VISIBLE); // Robolectric never tells the timer its window shows
        start.performClick();
        assertTrue(screen.audioRecorder.isRecording);
        assertTrue(screen.audioRecorder.filePath.endsWith("comments" + File.separator + "Audio.mp4"));
        // The comments folder exists as soon as recording starts, so the recorder does not depend
        // on it having been made earlier.
        assertTrue(new File(screen.audioRecorder.filePath).getParentFile().isDirectory());
        assertEquals(View.VISIBLE, stop.getVisibility());
        // Five seconds of looper time advance the chronometer, whose default mm:ss format gives
        // 00:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:05", timer.getText().toString());

        stop.performClick();
        assertFalse(screen.audioRecorder.isRecording);
        // Three more seconds pass after stop and the text still reads 00:05, which shows the
        // chronometer was stopped and not left running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:05", timer.getText().toString());
        assertEquals(View.VISIBLE, start.getVisibility());
    }
}
