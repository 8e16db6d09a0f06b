/*
 * Plays a help video full screen from the URI passed in the intent, with a media controller
 * anchored to the video view and the title taken from the extras or a string resource. Any failure
 * during setup is logged and the activity closes.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import app.log.Logger2;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

public class SlideShowStreamVideoHelpActivity extends AGActionBarActivity {
    public String activityTitle = "";
    public String videoPath;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_slide_show_stream);

            activityTitle = getResources().getString(R.string.video_help_title);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.videoPath = extras.getString("videoPath");
                // When extras are present, this title replaces the resource default set above.
                this.activityTitle = extras.getString("activityTitle");
            }

            setTitleText(this.activityTitle);

            VideoView myVideoView = (VideoView)findViewById(R.id.myVideo);
            // A missing "videoPath" extra leaves null, which Uri.parse rejects, so the catch logs
            // it and finishes.
            myVideoView.setVideoURI(Uri.parse(this.videoPath));

            SlideShowMediaController mediaController = new SlideShowMediaController(this);
            mediaController.setAnchorView(myVideoView);
            myVideoView.setMediaController(mediaController);
            myVideoView.start();
            // Raised above the video view so the controls are not hidden behind it.
            mediaController.bringToFront();
        } catch (Exception e) {
            Logger2.logErrorWithCause("SlideShowVideoHelpActivity.onCreate", "exception in onCreate catched", e);

            finish();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // After a configuration change the title goes back to the resource string, not the title
        // passed in the extras.
        String helpActivityTitle = getResources().getString(R.string.video_help_title);
        setTitleText(helpActivityTitle);

        if (this.popupMenu != null)
            this.popupMenu.popup.dismiss();
    }
}
