/*
 * Groups the widgets, media URL and playing flag of one slide-show video page; it has no behaviour
 * of its own, so other code fills and reads it.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.ui.components.AspectRatioVideoView;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;

public final class SlideShowVideoViews {
    public FrameLayout container;
    public TextView timeLabel;
    public String mediaUrl;
    public boolean playing;
    public ImageButton playButton;
    public LinearLayout controls;
    public AspectRatioVideoView videoView;
    public AudioSeekBar seekBar;
}
