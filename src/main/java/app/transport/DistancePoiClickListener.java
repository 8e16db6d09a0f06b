/*
 * Handles taps on the distance POI notification by flipping the calcFromDistancePoi setting in
 * AppData, then telling the view's distance POI listener and refreshing the view.
 */
package app.transport;

import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.components.DistancePoiNotificationView;
import com.cyrotia.mtg.model.mobile.LatLng;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

public final class DistancePoiClickListener implements View.OnClickListener {
	public final DistancePoiNotificationView notificationView;
	public final boolean calcFromDistancePoi;	
	
    public DistancePoiClickListener(DistancePoiNotificationView notificationView, boolean calcFromDistancePoi) {
        this.notificationView=notificationView;
    	this.calcFromDistancePoi=calcFromDistancePoi;
	}

	@Override
	public final void onClick (View v) {
		// A listener built with true switches the setting to false, and that needs a current or
		// else last-known position; with neither, a toast shows and nothing changes.
		if (calcFromDistancePoi) {
			LatLng startPos=NetworkUtils.instance.getCurrentPosition();
			if (startPos==null) {
				startPos=NetworkUtils.instance.getLastKnownPosition();
				if (startPos==null){
					AGActionBarActivity.showToast(notificationView.getResources().getString(R.string.gps_off_title));
					return;
				}
			}							
		}
		AppData.getInstance().setCalcFromDistancePoi(!calcFromDistancePoi);
		notificationView.distancePoiListener.onDistancePoiChanged();
		notificationView.updateView();
	}
}
