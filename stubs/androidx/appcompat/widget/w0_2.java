// Stand-in for a renamed dismiss-listener class (androidx.appcompat.widget.w0_2): when a sub-filter menu closes, the
// screen's filters are applied again (kind 1: HotelInfoAdvertisementsGridActivity, 2: HotelInfoPOIStaticGridActivity).
package androidx.appcompat.widget;

import android.widget.PopupWindow;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoAdvertisementsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIStaticGridActivity;

public class w0_2 implements PopupWindow.OnDismissListener {
    private final int kind;
    private final Object host;
    private final Object option;

    public w0_2(int kind, Object host, Object option) {
        this.kind = kind;
        this.host = host;
        this.option = option;
    }

    @Override
    public void onDismiss() {
        if (kind == 1) {
            ((HotelInfoAdvertisementsGridActivity) host).applyFilters();
        } else {
            ((HotelInfoPOIStaticGridActivity) host).applyFilters();
        }
    }
}
