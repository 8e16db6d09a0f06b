/*
 * Click handler that sets the given EditTextDialog to car travel by passing Way.WTYPE.car to
 * setCurrentWayType on every click.
 */
package app.filter;

import android.view.View;

import com.cyrotia.audioguide.ui.components.hotels.EditTextDialog;
import com.cyrotia.model.Way;

public final class CarWayClickListener implements View.OnClickListener {
    public final EditTextDialog dialog;

    public CarWayClickListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        dialog.setCurrentWayType(Way.WTYPE.car);
    }
}
