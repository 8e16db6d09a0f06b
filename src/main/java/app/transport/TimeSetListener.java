/*
 * Applies the time picked in a TimePickerDialog to the container chosen by kind. Kind 0 treats the
 * container as a TransportSettingsView and sets its start time. Kind 1, and every other value,
 * treat the picked time as a duration for an EditDayDialog or an EditTextDialog.
 */
package app.transport;

import android.app.TimePickerDialog;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.TransportSettingsView;
import com.cyrotia.audioguide.ui.components.hotels.EditDayDialog;
import com.cyrotia.audioguide.ui.components.hotels.EditTextDialog;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
  public final LinearLayout container;
  public final int kind;

  public TimeSetListener(final LinearLayout context, final int _kind) {
    this.kind = _kind;
    this.container = context;
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    switch (kind) {
      case 0: {
        TransportSettingsView settingsView = (TransportSettingsView) container;
        // Only the hour and minute change and the calendar's date is kept; then the stored start
        // time, the shown text and the transport paths are updated in that order.
        settingsView.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        settingsView.calendar.set(Calendar.MINUTE, minute);
        AppData.getInstance().setTransportStartTimeUTC(settingsView.calendar.getTimeInMillis());
        settingsView.updateDateTimeText();
        ((FastMapActivity) settingsView.context).calculateTransportPaths();
        break;
      }
      case 1: {
        EditDayDialog dayDialog = (EditDayDialog) container;
        // The picked time becomes a duration in milliseconds, e.g. 1:30 gives 3,600,000 +
        // 1,800,000 = 5,400,000.
        dayDialog.setDuration(TimeUnit.HOURS.toMillis(hourOfDay) + TimeUnit.MINUTES.toMillis(minute));
        break;
      }
      default: {
        ((EditTextDialog) container).setDuration(TimeUnit.HOURS.toMillis(hourOfDay) + TimeUnit.MINUTES.toMillis(minute));
      }
    }
  }
}
