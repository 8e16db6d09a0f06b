/*
 * Opens the streaming video screen the way a POI's video link does, then uses Robolectric's video
 * view shadow to check that the given URL was loaded and playback started.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.cyrotia.audioguide.data.AppData;
import com.vontobelcoaching.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SlideShowStreamVideoHelpActivityTest {
    @Test
    public void playsTheVideoOfThePoi() {
        AppData.getInstance().setNormalStart(); // as VitalPermissionActivity does at the app's start
        // as PoiGridViewHolder.startVideo opens it for a POI's video
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowStreamVideoHelpActivity.class)
                .putExtra("videoPath", "https://content.example/pub/video.mp4");
        // setup() takes the activity through create, start and resume, so whatever those steps do,
        // such as starting the video, has already run before the checks.
        SlideShowStreamVideoHelpActivity activity = Robolectric.buildActivity(SlideShowStreamVideoHelpActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.myVideo));
        assertEquals("https://content.example/pub/video.mp4", video.getVideoURIString());
        // START is the shadow's record of a start() call on the view, so this passes only if the
        // activity began playback by itself.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
