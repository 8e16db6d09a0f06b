/*
 * Records videos through ManageData's camera launcher and checks the comment that results.
 * record() starts a capture and reads the output URI the app handed the camera. It registers an
 * input stream of the given size for that URI in the shadow resolver, then returns RESULT_OK,
 * after which the capture flag must be clear. A 20000-byte recording becomes a video comment
 * copied into the cache folder and adds one user POI; a 10-byte one leaves a comment with id
 * "error".
 */
package com.cyrotia.audioguide.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.ManageData;
import com.cyrotia.audioguide.ui.activities.VitalPermissionActivity;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTakenReceiverTest {
    /** Records a video with the app's camera launcher; the camera writes size bytes to the row's uri. */
    private static void record(ManageData screen, int size) {
        screen.captureVideo();
        // Takes the intent the launcher started for a result, so the same request can be answered
        // below.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        Uri video = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The bytes are all zero; only their count matters.
        shadowOf(screen.getContentResolver()).registerInputStream(video, new ByteArrayInputStream(new byte[size]));
        // Delivers RESULT_OK to the waiting launcher with no data intent, so the app has to rely
        // on the output URI it chose.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(AGActionBarActivity.mediaCaptureInProgress);
    }

    @Test
    public void videoFromTheAppsCameraBecomesAComment() {
        // Prepares the application before the screen is built, as the other activity tests do.
        VitalPermissionActivity.initApplication();
        ManageData screen = Robolectric.buildActivity(ManageData.class).setup().get();
        int userPois = AppData.getInstance().getUserPOIsPlusTemporal().size();
        record(screen, 20000);
        assertEquals(Comment.CommentMimeType.VIDEO, AppData.getInstance().getJustMadeComment().getMimeType());
        // One recording adds exactly one user POI.
        assertEquals(userPois + 1, AppData.getInstance().getUserPOIsPlusTemporal().size());
        // the recording is copied into the app's cache folder
        assertEquals(screen.getCacheDir(), new File(AppData.getInstance().getJustMadeComment().getFileName()).getParentFile());

        // a recording under 1000 bytes is reported as failed
        record(screen, 10);
        assertEquals("error", AppData.getInstance().getJustMadeComment().getId());
    }
}
