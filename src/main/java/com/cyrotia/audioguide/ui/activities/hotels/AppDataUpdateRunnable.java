/*
 * Background task that refills the shared AppData container through
 * JsonRequestHelper.fillAppDataContainer. The mode picks the first flag: mode 3 passes false, and
 * every other mode, including unknown values, passes true. The second flag is false in every
 * branch.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.json.JsonRequestHelper;

public final class AppDataUpdateRunnable implements Runnable {

  public final int mode;


  public AppDataUpdateRunnable(final int mode) {
    super();
    this.mode = mode;
  }

  @Override
  public void run() {
    // Modes 0, 1, 2 and any unlisted value make the identical call, so only mode 3 changes the
    // request.
    switch (this.mode) {
      case 1: {
        JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), true, false);
        break;
      }
      case 2: {
        JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), true, false);
        break;
      }
      case 3: {
        JsonRequestHelper.fillAppDataContainer(AppData.getInstance().getContainer(), false, false);
        break;
      }
      case 0:
      default: {
        JsonRequestHelper.fillAppDataContainer(
            AppData.getInstance().getContainer(), true, false);
      }
    }
  }
}
