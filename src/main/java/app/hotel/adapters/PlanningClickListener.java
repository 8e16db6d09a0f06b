/*
 * Sends taps from a planning day row to the planning view that hosts the row's adapter, choosing
 * the action by the code given at construction. Code 0 asks for confirmation before deleting the
 * row's journal, and every other code, including 1 and 2 from the row holder, opens the journal
 * for editing. A null host turns the tap into a no-op.
 */
package app.hotel.adapters;

import android.content.Context;
import android.view.View;

import app.dialog.DialogManagerHolder;
import app.tooltip.ClickListener;
import com.cyrotia.audioguide.ui.components.hotels.PlanningView;
import com.cyrotia.model.Journal;
import com.vontobelcoaching.guide.R;

/*
 * Single listener for editing and delete journal icons
 */
public final class PlanningClickListener implements View.OnClickListener {

    public final PlanningDayViewHolder planningHolder;
    /**
     * 0 means delete; any other value means edit.
     */
    public final int action;

    public PlanningClickListener(PlanningDayViewHolder planningHolder, int action) {
        this.action = action;
        this.planningHolder = planningHolder;
    }

    @Override
    public final void onClick(View view) {
        PlanningListAdapter owner = planningHolder.owner;
        PlanningView listener;
        String message;
        Context context;
        String delete;
        String alert;
        switch (action) {
            case 1:
            default:
                // The host is read at tap time, so it follows the adapter's current host rather
                // than one fixed when the listener was made.
                listener = (PlanningView) owner.host;
                if (listener != null) {
                    Journal journal = planningHolder.journal;
                    listener.editJournal(journal);
                }
                return;

            case 0:
                listener = (PlanningView) owner.host;
                if (listener != null) {
                    Journal journal = planningHolder.journal;
                    // The pending journal is stored on the view before the dialog is shown.
                    listener.journal = journal;
                    context = listener.getContext();

                    message = "";
                    // The message is the delete text followed directly by the journal title. The
                    // yes and no labels, a ClickListener built with code 10, the view and the
                    // journal, a null second listener and the planning dialog layout go to the
                    // shared dialog manager.
                    delete = listener.getResources().getText(R.string.planning_delete_text) + journal.getTitle();
                    alert = listener.getResources().getString(android.R.string.yes);
                    String actionButton = listener.getResources().getString(android.R.string.no);
                    ClickListener listener2 = new ClickListener(10, listener, journal);
                    int layoutResourceId = R.layout.alert_dialog_planning;
                    DialogManagerHolder.manager.createTwoButtonDialog(context, message, delete, alert, actionButton, listener2, null, layoutResourceId).show();
                }
                return;
        }
    }
}
