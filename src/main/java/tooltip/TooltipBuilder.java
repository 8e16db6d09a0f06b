package tooltip;

import android.graphics.Rect;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.squareup.picasso.s_2;

/**
 * Describes a help tooltip pointing at a view: the view, the texts, and the offsets (in pixels)
 * by which the highlighted area is shifted from the view's screen bounds.
 */
public class TooltipBuilder extends TapTarget {
    public final View anchorView;
    public final String title;
    public final String text;
    public final int offsetX;
    public final int offsetY;
    // the highlighted area on screen, set once the anchor view is laid out
    public Rect hitRect;

    public TooltipBuilder(View anchorView, String title, String text, int offsetX, int offsetY) {
        super(title, text);
        this.anchorView = anchorView;
        this.title = title;
        this.text = text;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    // s_2 kind 15 sets hitRect from the anchor's screen position, then runs the callback
    @Override
    public void onReady(Runnable runnable) {
        s_2 task = new s_2(15, this, runnable);
        if (anchorView.isLaidOut()) {
            task.run();
        } else {
            anchorView.post(task);
        }
    }

    @Override
    public Rect bounds() {
        return hitRect;
    }
}
