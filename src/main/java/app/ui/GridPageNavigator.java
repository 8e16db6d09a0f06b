package app.ui;

import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOICommentsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIGridActivity;

import app.base.ObjectPool;
import app.widget.DraggableSlider;

/**
 * Slider callback that moves an activity one step past the stored position. The type picks the
 * activity class: 0 FastMapActivity, 1 HotelInfoPOICommentsGridActivity, anything else
 * HotelInfoPOIGridActivity. The activity must match the type or the cast throws.
 */
public final class GridPageNavigator extends ObjectPool {

    public final int type;

    public final AGActionBarActivity activity;

    public final int position;

    public GridPageNavigator(AGActionBarActivity aGActionBarActivity, int i, int i2) {
        super(27);
        this.type = i2;
        this.activity = aGActionBarActivity;
        this.position = i;
    }

    @Override // app.base.ObjectPool
    public final void advancePage(DraggableSlider draggableSlider, boolean z) {
        int i = this.position;
        AGActionBarActivity aGActionBarActivity = this.activity;
        switch (this.type) {
            case 0:
                // The slider is locked in every branch, whether or not the step advances.
                draggableSlider.setLocked(true);
                // When z is true, the call only locks the slider.
                if (!z) {
                    FastMapActivity fastMapActivity = (FastMapActivity) aGActionBarActivity;
                    boolean gridHelpSlidesCount = FastMapActivity.GRID_HELP_SLIDES_COUNT;
                    // Position 2 shows step 3.
                    fastMapActivity.showHelpStep(i + 1);
                    return;
                }
                return;
            case 1:
                draggableSlider.setLocked(true);
                if (!z) {
                    HotelInfoPOICommentsGridActivity hotelInfoPOICommentsGridActivity = (HotelInfoPOICommentsGridActivity) aGActionBarActivity;
                    int tagUnusedInt = HotelInfoPOICommentsGridActivity.TAG_UNUSED_INT;
                    hotelInfoPOICommentsGridActivity.loadPage(i + 1);
                    return;
                }
                return;
            default:
                draggableSlider.setLocked(true);
                if (!z) {
                    HotelInfoPOIGridActivity hotelInfoPOIGridActivity = (HotelInfoPOIGridActivity) aGActionBarActivity;
                    boolean poiLooksAdded = HotelInfoPOIGridActivity.notifyPOILooksAdded;
                    hotelInfoPOIGridActivity.showHelpTip(i + 1);
                    return;
                }
                return;
        }
    }
}
