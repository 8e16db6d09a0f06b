/*
 * Sets the held EditDayDialog's current way type to foot on each click; the bus and car listeners
 * do the same with their own types.
 */
package app.filter;

import android.view.View;

import com.cyrotia.audioguide.ui.components.hotels.EditDayDialog;
import com.cyrotia.model.Way;

public final class FootWayListener implements View.OnClickListener {
    public final EditDayDialog dialog;

    public FootWayListener(EditDayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.setCurrentWayType(Way.WTYPE.foot);
    }
}
