/*
 * Holds the views and playback state for one playable item: label, item data, image path, a
 * position and a playing flag, alongside its video view, seek bar, play button and layout views.
 * It has no behavior, and each field keeps its Java default until its user sets it.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.ui.components.AspectRatioVideoView;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;

public final class PlayButtonHolder {

	public String label;
	public long position;
	public AspectRatioVideoView videoView;
	public AudioSeekBar seekBar;
	public boolean playing;
	public String itemData;
	public String imagePath;
	public LinearLayout infoLayout;
	public TextView titleText;
	public ImageButton playButton;
	public ImageView imageView;
	public FrameLayout frame;

	public PlayButtonHolder() {
	}
}
