package app.ui;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotia.audioguide.ui.components.AspectRatioVideoView;
import com.cyrotia.audioguide.ui.components.AudioSeekBar;

/**
 * Field holder for one media item's views, its url and a playing flag; it has no behaviour.
 */
public final class MediaItemHolder {
    public FrameLayout videoPanel;
    public AudioSeekBar seekBar;
    public ImageButton playButton;
    public AspectRatioVideoView videoView;
    public LinearLayout seekBarPanel;
    public TextView timeView;
    public ImageView imageView;
    public boolean playing;
    public String url;
}
