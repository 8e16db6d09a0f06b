/*
 * Applies a date chosen in the transport settings picker. Year, month and day go into the settings
 * view's shared calendar, which keeps its time of day, and the resulting millis become AppData's
 * transport start time. The shown text is then refreshed and the view's context, cast to
 * FastMapActivity, recalculates paths.
 */
package app.transport;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.TransportSettingsView;

import java.util.Calendar;

/**
 * Provides onDateSet method for transport settings. onDateSet - set new start date.
 */
public final class TransportDateListener implements DatePickerDialog.OnDateSetListener {

    public final TransportSettingsView settingsView;

    public TransportDateListener(TransportSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        settingsView.calendar.set(Calendar.YEAR, year);
        // DatePicker months are zero-based like Calendar.MONTH, so the value is set without
        // conversion.
        settingsView.calendar.set(Calendar.MONTH, month);
        settingsView.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        AppData.getInstance().setTransportStartTimeUTC(settingsView.calendar.getTimeInMillis());
        settingsView.updateDateTimeText();
        ((FastMapActivity) settingsView.context).calculateTransportPaths();
    }
}
