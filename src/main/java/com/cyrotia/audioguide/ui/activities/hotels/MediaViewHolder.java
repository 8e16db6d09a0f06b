package com.cyrotia.audioguide.ui.activities.hotels;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.ui.components.AspectRatioVideoView;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;

/**
 * The views and state of one media page of a slide show. label is the local file that is played
 * (null when it is streamed) and position its length in bytes; imagePath is the media's id on the
 * server; itemData the poi id of a picture page.
 */
public final class MediaViewHolder {
    public AspectRatioVideoView videoView;
    public FrameLayout frame;
    public LinearLayout infoLayout;
    public AudioSeekBar seekBar;
    public TextView titleText;
    public ImageView imageView;
    public ImageButton playButton;
    public boolean playing;
    public String imagePath;
    public String label;
    public long position;
    public String itemData;
    // The chat slide show keeps its page under these names.
    public String url;
    public FrameLayout container;
    public LinearLayout controls;
    public TextView timeText;
    public boolean prepared;
}
