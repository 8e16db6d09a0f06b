/*
 * Click handler for an EditTextDialog. Actions 0, 1 and 2 all call confirm with the clicked view.
 * Any other action opens a 24-hour TimePickerDialog preset from the dialog's duration, and its
 * result goes to a TimeSetListener.
 */
package app.filter;

import android.app.TimePickerDialog;
import android.view.View;

import com.cyrotia.audioguide.ui.components.hotels.EditTextDialog;

import app.transport.TimeSetListener;

import java.util.concurrent.TimeUnit;

public final class EditTextClickListener implements View.OnClickListener {

    public final EditTextDialog dialog;
    public final int action;

    public EditTextClickListener(EditTextDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                dialog.confirm(view);
                break;
            }
            case 1: {
                dialog.confirm(view);
                break;
            }
            case 2: {
                dialog.confirm(view);
                break;
            }
            default: {
                EditTextDialog dialog = this.dialog;
                // The duration in milliseconds is split into hours and the leftover minutes. For
                // example, 5,400,000 ms gives 1 hour, and 90 − 60 = 30 minutes.
                new TimePickerDialog(dialog.activity, 3, new TimeSetListener(dialog, 2), (int) TimeUnit.MILLISECONDS.toHours(dialog.duration), (int) TimeUnit.MILLISECONDS.toMinutes(dialog.duration - TimeUnit.HOURS.toMillis(TimeUnit.MILLISECONDS.toHours(dialog.duration))), true).show();
                break;
            }
        }
    }
}
