package app.slider;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * The help overlay's view (the tap-target tooltip of the help tips), with its state as the
 * dispatcher cases read it: ActionClickListener mode 4 (touch) and DispatchRunnable case 1
 * (layout). Coordinates are in pixels relative to this view.
 */
public class DraggableSlider extends View {

    /** Told when the overlay is confirmed (true) or declined/closed (false). */
    public interface Listener {
        void onSlide(DraggableSlider slider, boolean confirmed);
    }

    public Listener listener;
    public int[] anchorPoint;
    public boolean active;
    public boolean dismissable;
    public boolean visible;
    public boolean dismissed;
    public float lastX;
    public float lastY;
    public Rect handleRect;
    public int insideRadius;
    public int outsideRadius;
    // title and description views, stacked from trackRect's top-left with spacing between them
    public View topView;
    public View bottomView;
    public int spacing;
    public Rect trackRect;
    public Rect thumbRect;
    public Rect labelRect;
    public final Rect targetBounds = new Rect();
    public int topBoundary;
    public int bottomBoundary;
    public Rect textBounds;
    public int[] outerCircleCenter;
    public int targetRadius;
    public int outerCircleRadius;
    public int outerCirclePadding;
    public final ValueAnimator expandAnimation = ValueAnimator.ofFloat(0f, 1f);

    public DraggableSlider(Context context) {
        super(context);
    }

    public static double distanceBetween(int x1, int y1, int x2, int y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /** Distance from (x, y) to the farthest corner of rect, rounded up. */
    public static int maxDistance(int x, int y, Rect rect) {
        double d = Math.max(Math.max(distanceBetween(x, y, rect.left, rect.top), distanceBetween(x, y, rect.right, rect.top)),
                Math.max(distanceBetween(x, y, rect.left, rect.bottom), distanceBetween(x, y, rect.right, rect.bottom)));
        return (int) Math.ceil(d);
    }

    /** The area of the title and description views, stacked from trackRect's top-left. */
    public Rect getTextBounds() {
        int left = trackRect.left;
        int top = trackRect.top;
        int width = Math.max(topView.getWidth(), bottomView.getWidth());
        return new Rect(left, top, left + width, top + topView.getHeight() + spacing + bottomView.getHeight());
    }

    /** Centre of the area holding both the target and the text. */
    public int[] getOuterCircleCenterPoint() {
        Rect area = new Rect(textBounds);
        area.union(targetBounds);
        return new int[]{area.centerX(), area.centerY()};
    }

    /** Plays the expand animation forwards to show the overlay, or backwards to take it away. */
    public void animateTo(boolean show) {
        visible = show;
        dismissed = !show;
        if (show) {
            expandAnimation.start();
        } else {
            expandAnimation.reverse();
        }
    }
}
