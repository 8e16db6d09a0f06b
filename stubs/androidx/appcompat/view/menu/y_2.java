// Stand-in for a renamed dismiss-listener class (androidx.appcompat.view.menu.y_2): when the filter panel of
// HotelInfoPOIStaticGridActivity closes, its filters are applied.
package androidx.appcompat.view.menu;

import android.widget.PopupWindow;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIStaticGridActivity;

public class y_2 implements PopupWindow.OnDismissListener {
    private final Object host;
    private final int kind;

    public y_2(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onDismiss() {
        ((HotelInfoPOIStaticGridActivity) host).applyFilters();
    }
}
