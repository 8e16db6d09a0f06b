package app.ui;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Follows the POI panel's sliding for one panel; the index fixed at construction picks the job:
 * 0 turns the expander arrow with the slide, 1 scrolls the description back to its top once the
 * panel is collapsed.
 */
public final class PlayerStateHandler implements SlidingUpPanelLayout.PanelSlideListener {
    public final int index;
    public final PoiSlidingPanel owner;

    public PlayerStateHandler(PoiSlidingPanel owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (index == 0 && owner.expanderView != null) {
            owner.expanderView.setRotation(180f * slideOffset);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        if (index == 1 && newState == SlidingUpPanelLayout.PanelState.COLLAPSED && owner.descriptionScrollView != null) {
            owner.descriptionScrollView.scrollTo(0, 0);
        }
    }
}
