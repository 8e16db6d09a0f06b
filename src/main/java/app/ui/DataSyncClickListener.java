/*
 * Turns a click on one of the data-management sync buttons into a sync request for the current
 * user, destination and hotel. The request runs through DataManager, and its results go to the
 * screen's handler.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.ui.activities.ManageData;
import com.cyrotia.model.ObjRq;
import com.vontobelcoaching.guide.R;
import app.prefs.AppPreferences;
import tg.mob.datatools.DataManager;
import tg.mob.datatools.SyncResponseParser;

public final class DataSyncClickListener implements View.OnClickListener {
    public final ManageData manageData;
    public DataSyncClickListener(ManageData obj){
        manageData = obj;
    }

    @Override
    public final void onClick(View v){
        ManageData.log("dmj_bt_updateall");
        String userID = HotelInfoPreferences.getUserId();
        String dest = AppPreferences.sInstance.getDestinationId();
        String hotelID = AppPreferences.sInstance.getHotelId();
        // Pull is the default, and only the clone and push button ids change the command, so any
        // other view sends a pull.
        ObjRq.CMD cmd = ObjRq.CMD.pull;
        if(v.getId() == R.id.dmj_bt_clone){
            cmd = ObjRq.CMD.clone;
        }
        if(v.getId() == R.id.dmj_bt_push){
            cmd = ObjRq.CMD.push;
        }
        SyncResponseParser resp = DataManager.createSyncRequest(manageData.handler, cmd, SyncType.UPDATEALL.id, userID, dest, hotelID, dest, true);
        resp.syncEnabled = true;
        DataManager.execute(resp);
    }
}
