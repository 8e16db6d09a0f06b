/*
 * Handles the two buttons of the Bluetooth prompt built by BeaconSwitchListener: mode 0 stores the
 * window notification preference and starts beacon scanning, and any other mode resets the owner's
 * switch to whether the beacon service is running.
 */
package app.transport;

import android.content.DialogInterface;
import app.beacon.BeaconServiceController;
import app.prefs.AppPreferences;

public final class BeaconDialogListener implements DialogInterface.OnClickListener {
  public final BeaconSwitchListener owner;
  public final int mode;

  public BeaconDialogListener(BeaconSwitchListener _owner, int _mode) {
    this.mode = _mode;
    this.owner = _owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (mode) {
      case 0:
          AppPreferences.sInstance.setPreference("beacon_notification_type", "window");
          BeaconServiceController.startScanning();
        return;
      default:
         owner.switchView.beaconSwitch.setChecked(BeaconServiceController.isServiceRunning());
    }
  }
}
