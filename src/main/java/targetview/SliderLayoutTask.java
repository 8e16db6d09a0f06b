package targetview;

import android.content.Context;
import android.view.View;

import app.slider.DraggableSlider;

import com.getkeepsafe.taptargetview.TapTarget;

/**
 * The help overlay's layout pass as DispatchRunnable case 1 reads it: the overlay view, the tap
 * target it points at, and the parent whose visible frame bounds it vertically.
 */
public class SliderLayoutTask {
    public DraggableSlider slider;
    public TapTarget target;
    public Context context;
    public View boundingParent;
    public boolean fitTopToParent;
    public boolean fitBottomToParent;
    public boolean clampToScreen;
}
