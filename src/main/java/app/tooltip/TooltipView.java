package app.tooltip;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vontobelcoaching.guide.R;

/**
 * Content of a tooltip popup: the bubble with its text, a nub above and below it and a close
 * mark.
 */
public final class TooltipView extends FrameLayout {
    public final ImageView topNub;
    public final ImageView bottomNub;
    public final android.view.View bubble;
    public final ImageView xOut;

    public TooltipView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tooltip_bubble, this);
        topNub = (ImageView) findViewById(R.id.tooltip_top_nub);
        bottomNub = (ImageView) findViewById(R.id.tooltip_bottom_nub);
        bubble = findViewById(R.id.tooltip_bubble);
        xOut = (ImageView) findViewById(R.id.tooltip_xout);
    }
}
