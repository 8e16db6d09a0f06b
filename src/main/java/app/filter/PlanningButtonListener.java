/*
 * Dispatches clicks on PlanningView buttons by an action code fixed at construction. Codes 0, 1, 2
 * and 8 apply the view's pending action and then refresh the edit dialog, while 9 only refreshes
 * it. Codes 4 and 5 add a journal, 6 and 10 return to the plans list, and 7 passes the click to
 * the hosting activity's back handling. Code 3 and any unlisted code fall to the default branch
 * and do nothing.
 */
package app.filter;

import android.view.View;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPlanningActivity;
import com.cyrotia.audioguide.ui.components.hotels.PlanningView;

public final class PlanningButtonListener implements View.OnClickListener {
    public final int action;
    public final PlanningView planningView;

    public PlanningButtonListener(PlanningView planningView, int action) {
        this.action = action;
        this.planningView = planningView;
    }

    @Override
    public final void onClick(View view) {
        PlanningView planningView = this.planningView;
        switch (action) {
            case 0:
                PlanningView.applyAction(planningView);
                planningView.refreshEditDialog();
                break;
            case 1:
                PlanningView.applyAction(planningView);
                planningView.refreshEditDialog();
                break;
            case 2:
                PlanningView.applyAction(planningView);
                planningView.refreshEditDialog();
                break;
            case 4:
                planningView.addJournal();
                break;
            case 5:
                planningView.addJournal();
                break;
            case 6:
                // When a journal is open, its edit-day dialog is reset first; the plans list is
                // shown after either branch.
                if (planningView.journal == null) {
                    planningView.showPlansList();
                } else {
                    planningView.editDayDialog.reset();
                }
                planningView.showPlansList();
                break;
            case 7:
                HotelInfoPlanningActivity activity = planningView.activity;
                // The activity may be null, and then the click does nothing.
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case 8:
                PlanningView.applyAction(planningView);
                planningView.refreshEditDialog();
                break;
            case 9:
                planningView.refreshEditDialog();
                break;
            case 10:
                // The day view closed: the plans list shows again.
                planningView.showPlansList();
                break;
            default:
                // ignore
        }
    }
}
