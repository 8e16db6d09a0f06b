/*
 * Reacts to the beacon switch. Turning it on starts scanning at once when a Bluetooth adapter
 * exists and is enabled; otherwise it shows a two-button prompt whose buttons are
 * BeaconDialogListener instances with modes 0 and 1. Turning it off stops scanning only if the
 * service is running, then refreshes the activity's beacon button.
 */
package app.transport;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.widget.CompoundButton;

import app.beacon.BeaconServiceController;
import app.dialog.DialogManagerHolder;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.BeaconSwitchView;
import com.vontobelcoaching.guide.R;
import app.prefs.AppPreferences;

public final class BeaconSwitchListener implements CompoundButton.OnCheckedChangeListener {
  public final BeaconSwitchView switchView;
  public final Context context;

  public BeaconSwitchListener(BeaconSwitchView _switchView, final Context _context) {
    this.switchView = _switchView;
    this.context = _context;
  }

  @Override
  public void onCheckedChanged(CompoundButton pushSettingsSwitch, boolean isChecked) {
    if (isChecked) {
      // getDefaultAdapter returns null on devices without Bluetooth, so the null test comes first
      // and short-circuits the isEnabled call.
      if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
        DialogManagerHolder.manager.createTwoButtonDialog(context,
                "",
                context.getString(R.string.contact_trace_ble_enable),
                context.getString(R.string.enable_bluetooth),
                context.getString(R.string.cancel),
                new BeaconDialogListener(this,0),
                new BeaconDialogListener(this, 1),
                R.layout.alert_dialog_vertical_2).show();
      } else {
        AppPreferences.sInstance.setPreference("beacon_notification_type", "window");
        BeaconServiceController.startScanning();
      }
    } else if (BeaconServiceController.isServiceRunning()) {
      // The context given at construction must be an AGActionBarActivity, because the next line
      // casts it to refresh the beacon button.
      BeaconServiceController.stopScanning();
      ((AGActionBarActivity) context).updateBeaconButton();
    }
  }
}
