package scroll;

import android.view.View;
import android.widget.ListView;

/**
 * Scrolls a list while a drag rests near its edge; androidx.activity.i_2 kind 3 runs each frame.
 */
public final class AutoScroller {
    public final ScrollAnimation scroller = new ScrollAnimation();
    public final View targetView;
    public final ListView list;
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public AutoScroller(ListView list) {
        this.list = list;
        this.targetView = list;
    }

    /** True while the list can still move the way the scroller's velocity points. */
    public boolean shouldAnimate() {
        float velocity = scroller.targetVelocity;
        return velocity != 0.0f && list.canScrollList(velocity > 0 ? 1 : -1);
    }
}
