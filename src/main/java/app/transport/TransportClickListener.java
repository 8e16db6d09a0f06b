/*
 * Handles clicks on TransportSettingsView controls, one action code per control. Codes 0 and 1
 * open the time picker, 2 and 3 open the date picker, and 4 resets the start time. Codes 5 and 6
 * open the start or end point menu, 7 swaps start and end, and any other code toggles the view.
 * The reset and the swap end with a path recalculation in the hosting FastMapActivity, and the
 * view's context must be of that type.
 */
package app.transport;

import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.map.Marker;
import com.cyrotia.audioguide.ui.activities.FastMapActivity;
import com.cyrotia.audioguide.ui.components.TransportSettingsView;
import com.cyrotia.mtg.model.mobile.LatLng;

import java.util.Calendar;
import java.util.Date;

public final class TransportClickListener implements View.OnClickListener {
  public final TransportSettingsView view;
  public final int action;

  public TransportClickListener(final TransportSettingsView context, final int _action) {
    this.action = _action;
    this.view = context;
  }

  @Override
  public void onClick(final View v) {
    switch(action) {
      case 0: {
        TransportSettingsView.showTimePicker(view);
        break;
      }
      case 1: {
        TransportSettingsView.showTimePicker(view);
        break;
      }
      case 2: {
        TransportSettingsView.showDatePicker(view);
        break;
      }
      // Show date picker
      case 3: {
        TransportSettingsView.showDatePicker(view);
        break;
      }
      // start time: now plus 15 minutes
      case 4: {
        Date date = new Date();
        // This overwrites the view's own calendar, so a later time pick in TimeSetListener keeps
        // this new date; e.g. 14:50 becomes 15:05, and a click at 23:50 rolls over into the next
        // day.
        Calendar calendar = view.calendar;
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, 15);
        AppData.getInstance().setTransportStartTimeUTC(calendar.getTimeInMillis());
        view.updateDateTimeText();
        ((FastMapActivity)view.context).calculateTransportPaths();
        break;
      }
      // start point choose
      case 5: {
        ((FastMapActivity)view.context).showTransportMenu(0);
        view.closeTransportDetails();
        break;
      }
      // end point choose
      case 6: {
        ((FastMapActivity)view.context).showTransportMenu(1);
        view.closeTransportDetails();
        break;
      }
      // reverse path direction
      case 7: {
        FastMapActivity mapActivity = (FastMapActivity)view.context;
        // Points and markers are swapped as two separate pairs through temporaries, so each marker
        // stays with its point before the paths are recalculated.
        LatLng transportEndPoint = AppData.getInstance().getTransportEndPoint();
        AppData.getInstance().setTransportEndPoint(AppData.getInstance().getTransportStartPoint());
        AppData.getInstance().setTransportStartPoint(transportEndPoint);
        Marker transportEndMarker = AppData.getInstance().getTransportEndMarker();
        AppData.getInstance().setTransportEndMarker(AppData.getInstance().getTransportStartMarker());
        AppData.getInstance().setTransportStartMarker(transportEndMarker);
        mapActivity.calculateTransportPaths();
        break;
      }
      default:
        view.toggleTransportView();
    }
  }
}
