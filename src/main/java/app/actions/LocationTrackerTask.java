/*
 * Timer job that, on each run while network tracking is on, stores the last known position with
 * the current time in milliseconds in the user database; it does nothing when tracking is off or
 * no position is known yet.
 */
package app.actions;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.mtg.model.mobile.LatLng;

import environment.NetworkUtils;

import java.util.Date;
import java.util.TimerTask;

public final class LocationTrackerTask extends TimerTask {
    @Override
    public void run() {
        if ( NetworkUtils.instance.isTracking() ) {
            LatLng geo = NetworkUtils.instance.getLastLatLng();
            if ( geo != null ) {
                UserDb udb = UserDb.getInstance(AGApplication.appContext);
                udb.saveTracker(new Date().getTime(),geo.getLat(),geo.getLng(),null,null,null,null,true);
            }
        }
    }
}
