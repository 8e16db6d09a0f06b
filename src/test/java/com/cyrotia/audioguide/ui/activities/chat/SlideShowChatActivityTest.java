/*
 * Opens the chat video player the way a tapped video message does, passing a small file in the
 * cache directory as videoUrl. It checks that the player makes one page for that file, shows its
 * controls, asks the player to start and formats durations.
 */
package com.cyrotia.audioguide.ui.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideShowChatActivityTest {

    @Test
    public void aChatVideoOpensOnItsOwnPageAndStartsPlaying() throws Exception {
        // Puts AppData in its normal-start state before the activity is built.
        AppData.getInstance().setNormalStart();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v1.mp4");
        // Three bytes are enough here, since the test checks the page set-up and not real
        // playback.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // as a tap on a video message opens it
        SlideShowChatActivity activity = Robolectric.buildActivity(SlideShowChatActivity.class,
                new Intent().putExtra("videoUrl", video.getPath())).setup().get();
        assertEquals(1, activity.pagerAdapter.getCount());
        assertEquals(video.getPath(), activity.currentPage().url);
        assertEquals(View.VISIBLE, activity.currentPage().controls.getVisibility());
        // opening asks the player to start (it plays once the window gives it a surface)
        assertTrue(activity.currentPage().playing);
        assertEquals(3, activity.currentPage().videoView.targetState);
        // 3725000 ms is one hour, 2 minutes and 5 seconds; the expected text holds only the
        // minutes and seconds, 02:05.
        assertEquals("02:05", SlideShowChatActivity.formatDuration(activity, 3725000L));
    }
}
