/*
 * Routes clicks on an EditDayDialog's controls by an integer action code fixed at construction.
 * Codes 0 and 1 close the dialog and then pass its journal to the dialog's journal listener as a
 * note. Code 2 enables adding notes, and 5 opens a time picker seeded from the dialog's duration.
 * Codes 3, 4 and any other value only close the dialog.
 */
package app.filter;

import android.app.TimePickerDialog;
import android.view.View;

import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoMarker;
import com.cyrotia.audioguide.ui.components.hotels.EditDayDialog;
import com.cyrotia.audioguide.ui.components.hotels.PlanningView;
import com.cyrotia.model.Journal;

import app.transport.TimeSetListener;

import java.util.concurrent.TimeUnit;

public final class EditDayClickListener implements View.OnClickListener {
    public final int action;
    public final EditDayDialog dialog;

    public EditDayClickListener(EditDayDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EditDayDialog dialog = this.dialog;
        Journal j;
        switch (action) {
            case 0:
                dialog.closeDialog(view);
                HotelInfoMarker journalListener = dialog.journalListener;
                j = dialog.journal;
                ((PlanningView) journalListener).addNote(j);
                break;
            case 1:
                dialog.closeDialog(view);

                HotelInfoMarker journalListener2 = dialog.journalListener;
                j = dialog.journal;
                ((PlanningView) journalListener2).addNote(j);
                break;
            case 2:
                EditDayDialog.enableAddNotes(dialog);
                break;
            case 3:
                dialog.closeDialog(view);
                break;
            case 4:
                dialog.closeDialog(view);
                break;
            case 5:
                TimeUnit unit = TimeUnit.MILLISECONDS;
                // Splits the duration in milliseconds into hours and leftover minutes: 5,400,000
                // ms gives 1 hour, then 5,400,000 - 3,600,000 = 1,800,000 ms, which is 30 minutes;
                // the last argument puts the picker in 24-hour mode.
                new TimePickerDialog(dialog.planningActivity, 3, new TimeSetListener(dialog, 1), (int) unit.toHours(dialog.duration), (int) unit.toMinutes(dialog.duration - TimeUnit.HOURS.toMillis(unit.toHours(dialog.duration))), true).show();
                break;
            default:
                dialog.closeDialog(view);
        }
    }
}
