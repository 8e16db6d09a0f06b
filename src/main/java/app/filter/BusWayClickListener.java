/*
 * Click handler that sets the given EditTextDialog to bus travel by passing Way.WTYPE.bus to
 * setCurrentWayType on every click.
 */
package app.filter;

import android.view.View;

import com.cyrotia.audioguide.ui.components.hotels.EditTextDialog;
import com.cyrotia.model.Way;

public final class BusWayClickListener implements View.OnClickListener {

    public final EditTextDialog dialog;

    public BusWayClickListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.setCurrentWayType(Way.WTYPE.bus);
    }
}
