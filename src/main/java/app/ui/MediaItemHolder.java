package app.ui;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.ui.components.AspectRatioVideoView;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;

/**
 * Field holder for one media item's views, its source and a ready flag; it has no behaviour.
 */
public final class MediaItemHolder {
    public FrameLayout frame;
    public AudioSeekBar seekBar;
    public ImageButton button;
    public AspectRatioVideoView videoView;
    public LinearLayout controls;
    public TextView title;
    public ImageView image;
    public boolean ready;
    public String source;
}
