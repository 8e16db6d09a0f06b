/*
 * Sets the held EditDayDialog's current way type to car on each click; the bus and foot listeners
 * do the same with their own types.
 */
package app.filter;

import android.view.View;

import com.cyrotia.audioguide.ui.components.hotels.EditDayDialog;
import com.cyrotia.model.Way;

public final class CarWayListener implements View.OnClickListener {
    public final EditDayDialog dialog;

    public CarWayListener(EditDayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.setCurrentWayType(Way.WTYPE.car);
    }
}
