/*
 * Handles a click on a point's base-point control in the map activity. A point that is already a
 * base point gets a yes/cancel confirmation dialog, and any other point opens the activity's
 * base-point dialog for it. In both cases the edit panel is then hidden and the point's edit menu
 * is shown again.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.vontobelcoaching.guide.R;

import app.dialog.DialogManagerHolder;
import app.guide.PoiItem;

public final class BasePointClickListener implements View.OnClickListener {

    public final FastMapActivity activity;
    public final PoiItem     poi;
    /**
     * Picks the branch in onClick; it is final, so it keeps the value given at construction.
     */
    public final boolean     isBasePoint;

    public BasePointClickListener(FastMapActivity activity, boolean isBasePoint, PoiItem poi) {

        this.activity    = activity;
        this.isBasePoint = isBasePoint;
        this.poi         = poi;
    }




    @Override
    public final void onClick(View v) {

        // An existing base point asks for confirmation before it stops being one; the answer goes
        // to DialogActionListener with mode 2.
        if (isBasePoint) {
            DialogManagerHolder.instance.createDialog(
                v.getContext(), "",
                activity.getResources().getString(R.string.dont_use_as_base_point),
                v.getContext().getString(R.string.answer_yes),
                v.getContext().getString(R.string.text_button_cancel),
                new DialogActionListener(this, 2), null, R.layout.alert_dialog_planning
            ).show();
        } else {
            activity.showBasePointDialog(poi);
        }
        // Runs as soon as the dialog is shown, without waiting for its answer, so the panel closes
        // in both branches.
        activity.pointEditPanel.hidePanel();
        activity.showPointEditMenu(poi);
    }
}
