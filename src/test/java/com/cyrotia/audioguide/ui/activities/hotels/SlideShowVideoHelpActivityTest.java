/*
 * Drives the slideshow video screen along three paths: opening it from a page's video link and
 * pressing play, rebuilding it after a configuration change, and copying a local video so it can
 * be shared. Each test first marks a normal start in AppData. It then builds the activity from an
 * intent that carries videoPath and activityTitle. Finally it reads the activity's pages list and
 * current page directly.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SlideShowVideoHelpActivityTest {
    @Test
    public void videoOfAPageLinkOpensAndPlays() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // as a page's video link opens it (CustomNodeWebViewClient)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SlideShowVideoHelpActivity.class)
                .putExtra("videoPath", "https://media.example/pub/tour.mp4").putExtra("activityTitle", "Old town")
                .putExtra("isFromHtmlCustomNode", true);
        // With isFromHtmlCustomNode set, exactly one page is expected and the select layout is
        // hidden.
        SlideShowVideoHelpActivity video = Robolectric.buildActivity(SlideShowVideoHelpActivity.class, open).setup().get();
        assertFalse(video.isFinishing());
        assertEquals(1, video.pages.size());
        assertEquals(View.GONE, video.findViewById(R.id.select_layout).getVisibility());
        SlideShowVideoViews page = video.currentPage();
        assertEquals("https://media.example/pub/tour.mp4", page.mediaUrl);

        // performClick runs the play button's listener on the test thread, so playing is read
        // right after it without idling a looper.
        page.playButton.performClick();
        assertTrue(page.playing);
    }

    @Test
    public void aRotatedVideoScreenShowsTheVideoAgain() {
        AppData.getInstance().setNormalStart();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SlideShowVideoHelpActivity.class)
                .putExtra("videoPath", "https://media.example/pub/tour.mp4").putExtra("activityTitle", "Old town");
        ActivityController<SlideShowVideoHelpActivity> screen = Robolectric.buildActivity(SlideShowVideoHelpActivity.class, open).setup();
        // recreate() destroys the activity and builds a new instance from the saved state. The
        // page and its media URL therefore have to come back in the new instance rather than
        // survive in the old one's fields.
        SlideShowVideoHelpActivity rotated = screen.recreate().get(); // as the phone is turned
        assertFalse(rotated.isFinishing());
        assertEquals(1, rotated.pages.size());
        assertEquals("https://media.example/pub/tour.mp4", rotated.currentPage().mediaUrl);
    }

    @Test
    public void aVideoCopiedToTheAppFolderIsSharedAsContent() throws Exception {
        AppData.getInstance().setNormalStart();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SlideShowVideoHelpActivity.class)
                .putExtra("videoPath", "https://media.example/pub/tour.mp4").putExtra("activityTitle", "Old town");
        SlideShowVideoHelpActivity video = Robolectric.buildActivity(SlideShowVideoHelpActivity.class, open).setup().get();
        File local = new File(video.getFilesDir(), "walk.mp4");
        // Three bytes are enough, because only the file's presence at the destination is checked,
        // not its content.
        Files.write(local.toPath(), new byte[]{1, 2, 3});
        // the public folders cannot take the copy, as on Android 10 and later
        new File(Environment.getExternalStorageDirectory(), "walk.mp4").mkdirs();
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "walk.mp4").mkdirs();
        video.copyAndShareVideo(local.getPath());
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser intent does,
        // so the stream URI is read from the inner intent.
        Intent send = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        // The copy is expected in the app's own external DCIM folder, the place left once both
        // public destinations are blocked.
        assertTrue(new File(video.getExternalFilesDir(Environment.DIRECTORY_DCIM), "walk.mp4").isFile());
    }
}
