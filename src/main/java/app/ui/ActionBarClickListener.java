/*
 * Handles clicks in action-bar activities, with the behavior chosen by the action code given at
 * construction. Code 0 releases the activity's sound recorder, and code 1 shows the clicked view's
 * tag as a toast. Any other code opens beacon content or goes back.
 */
package app.ui;

import android.view.View;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.services.BeaconSearchService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoBeaconItemsGridActivity;
import app.beacon.BeaconServiceController;

import java.util.List;

public final class ActionBarClickListener implements View.OnClickListener {

    public final int action;
    public final AGActionBarActivity activity;


    public ActionBarClickListener(AGActionBarActivity activity, int id) {
        action = id;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        switch (action) {
            case 0:
                // Skips the release when the activity has no recorder.
                if(activity.soundRecorder != null){
                    activity.soundRecorder.release(true);
                }
                break;
            case 1:
                String tag = view.getTag().toString();
                AGActionBarActivity.showToast(tag);
                break;
            default:
                // Any exception in this branch is swallowed, so the click then does nothing. For
                // example, a listener entry that is not a String fails its cast.
                try {
                    // Inside the beacon items grid this button acts as back; elsewhere it opens
                    // beacon content.
                    if(!(activity instanceof HotelInfoBeaconItemsGridActivity)) {
                        List beaconStsList = BeaconServiceController.listeners;
                        // Opens the single item directly only when there is exactly one beacon
                        // listener entry and that entry maps to exactly one item id. Two entries,
                        // or one entry with three item ids, fall through to the grid instead.
                        if(beaconStsList != null && beaconStsList.size() == 1 && AppData.getInstance().getItemIdsFromBeacon((String)BeaconServiceController.listeners.get(0)) != null && AppData.getInstance().getItemIdsFromBeacon((String)BeaconServiceController.listeners.get(0)).size() == 1) {
                            BeaconSearchService.openItemForBeacon((String)BeaconServiceController.listeners.get(0));
                        } else {
                            BeaconSearchService.openBeaconItemsGrid();
                        }
                    } else {
                        activity.onBackPressed();
                    }
                } catch (Exception ignored) {
                }
        }

    }
}
