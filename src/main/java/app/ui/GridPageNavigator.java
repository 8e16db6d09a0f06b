/*
 * TapTargetView listener that chains the steps of a help tour. Each instance knows its step
 * position. Dismissing its target asks the owning activity to show step position + 1. The type
 * picks the activity and method: 0 calls FastMapActivity.showHelpStep, 1 calls
 * HotelInfoPOICommentsGridActivity.showHelp, and any other value calls
 * HotelInfoPOIGridActivity.showHelpTip.
 */
package app.ui;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOICommentsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIGridActivity;

import com.getkeepsafe.taptargetview.TapTargetView;

public final class GridPageNavigator extends TapTargetView.Listener {

    public final int type;

    public final AGActionBarActivity activity;

    /**
     * Index of the step this target shows. For example, position 2 leads to step 3 being shown
     * next.
     */
    public final int position;

    /**
     * The constructor takes the position before the type, which is the reverse of the field order.
     */
    public GridPageNavigator(AGActionBarActivity aGActionBarActivity, int i, int i2) {
        this.type = i2;
        this.activity = aGActionBarActivity;
        this.position = i;
    }

    // A tap on the target dismisses it and shows the next step.
    @Override
    public final void onTargetClick(TapTargetView view) {
        advancePage(view, false);
    }

    /**
     * Every type dismisses the target first. Passing z as true ends the tour there without showing
     * the next step, while onTargetClick always passes false.
     */
    public final void advancePage(TapTargetView draggableSlider, boolean z) {
        int i = this.position;
        AGActionBarActivity aGActionBarActivity = this.activity;
        switch (this.type) {
            case 0:
                draggableSlider.dismiss(true);
                if (!z) {
                    FastMapActivity fastMapActivity = (FastMapActivity) aGActionBarActivity;
                    fastMapActivity.showHelpStep(i + 1);
                    return;
                }
                return;
            case 1:
                draggableSlider.dismiss(true);
                if (!z) {
                    ((HotelInfoPOICommentsGridActivity) aGActionBarActivity).showHelp(i + 1);
                    return;
                }
                return;
            default:
                draggableSlider.dismiss(true);
                if (!z) {
                    ((HotelInfoPOIGridActivity) aGActionBarActivity).showHelpTip(i + 1);
                    return;
                }
                return;
        }
    }
}
