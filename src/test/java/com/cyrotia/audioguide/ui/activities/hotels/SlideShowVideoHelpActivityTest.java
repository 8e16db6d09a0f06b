package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SlideShowVideoHelpActivityTest {
    @Test
    public void videoOfAPageLinkOpensAndPlays() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // as a page's video link opens it (CustomNodeWebViewClient)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SlideShowVideoHelpActivity.class)
                .putExtra("videoPath", "https://media.example/pub/tour.mp4").putExtra("activityTitle", "Old town")
                .putExtra("isFromHtmlCustomNode", true);
        SlideShowVideoHelpActivity video = Robolectric.buildActivity(SlideShowVideoHelpActivity.class, open).setup().get();
        assertFalse(video.isFinishing());
        assertEquals(1, video.pages.size());
        assertEquals(View.GONE, video.findViewById(R.id.select_layout).getVisibility());
        SlideShowVideoViews page = video.currentPage();
        assertEquals("https://media.example/pub/tour.mp4", page.mediaUrl);

        page.playButton.performClick();
        assertTrue(page.playing);
    }

    @Test
    public void aRotatedVideoScreenShowsTheVideoAgain() {
        AppData.getInstance().setNormalStart();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SlideShowVideoHelpActivity.class)
                .putExtra("videoPath", "https://media.example/pub/tour.mp4").putExtra("activityTitle", "Old town");
        ActivityController<SlideShowVideoHelpActivity> screen = Robolectric.buildActivity(SlideShowVideoHelpActivity.class, open).setup();
        SlideShowVideoHelpActivity rotated = screen.recreate().get(); // as the phone is turned
        assertFalse(rotated.isFinishing());
        assertEquals(1, rotated.pages.size());
        assertEquals("https://media.example/pub/tour.mp4", rotated.currentPage().mediaUrl);
    }
}
