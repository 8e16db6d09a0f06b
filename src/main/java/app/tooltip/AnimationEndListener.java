/*
 * On each scroll, asks the popup whether it was placed above its anchor and shows only the nub on
 * the side facing the anchor.
 */
package app.tooltip;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * Keeps a showing tooltip's nub on the side that faces its anchor while the anchor scrolls.
 */
public final class AnimationEndListener implements ViewTreeObserver.OnScrollChangedListener {
    public final TooltipPopup tooltip;

    public AnimationEndListener(TooltipPopup tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void onScrollChanged() {
        PopupWindow window = TooltipPopup.getPopupWindow(tooltip);
        // Does nothing once the anchor reference has been cleared, or while the window is missing
        // or not showing.
        if (tooltip.anchorRef.get() == null || window == null || !window.isShowing()) {
            return;
        }
        // When the popup is above the anchor, the bottom nub points down at it; when it is below,
        // the top nub points up.
        boolean above = window.isAboveAnchor();
        tooltip.tooltipView.topNub.setVisibility(above ? View.INVISIBLE : View.VISIBLE);
        tooltip.tooltipView.bottomNub.setVisibility(above ? View.VISIBLE : View.INVISIBLE);
    }
}
