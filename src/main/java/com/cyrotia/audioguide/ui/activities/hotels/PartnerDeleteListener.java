/*
 * Dialog button listener that acts on one partner of the partners history activity, matched by id
 * along the activity's list. Mode 0 stops the partner's download check timer, drops its progress
 * and saved load entry, marks loading as interrupted, cleans its downloaded files and shows its
 * row as not loaded. Any other mode removes the partner from the list and from stored preferences,
 * records it as removed, notifies the server when online, and then asks a follow-up question about
 * the partner's chat.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Dialog;
import android.content.DialogInterface;

import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.download.DMDownloadManager;
import com.cyrotia.audioguide.data.hotels.PartnerHistoryData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.vontobelcoaching.guide.R;

import app.prefs.AppPreferences;
import app.dialog.DialogManagerHolder;
import app.ui.DialogActionListener2;
import app.log.Logger2;
import environment.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

/**
 * Listener for the actions on a hotel partner in the partners history list.
 * Mode 0 deletes the downloaded partner content, other modes remove the partner from the list.
 */
public final class PartnerDeleteListener implements DialogInterface.OnClickListener 
{
    public final HotelInfoPartnersHistoryActivity activity;
    public final String partnerId;
    public final int mode;
    
    /**
     * Handle with partner id
     * @param partnerId partner id
     */
    public PartnerDeleteListener(HotelInfoPartnersHistoryActivity activity, String partnerId, int mode) 
    {
        this.mode = mode;
        this.activity = activity;
        this.partnerId = partnerId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch(mode) {
        case 0: {
            // Stop loading and delete the downloaded content of the partner
            Timer timer = AppData.getInstance().getCheckDlsTimerForHotel2().get(partnerId);
            if (timer != null) 
            {
                timer.cancel();
                AppData.getInstance().getCheckDlsTimerForHotel2().remove(partnerId);
            }
            AppData.getInstance().getHotelsPercents().remove(partnerId);
            
            // Records in the shared interrupt map that loading for this id was stopped.
            AppData.getInstance().isInterruptLoading.put(partnerId, Boolean.TRUE);
            
            // The saved hotelsLoad map is read, edited and written back so the removal persists in
            // preferences.
            HashMap hotelsLoadMap = AppPreferences.sInstance.getStringMap("hotelsLoad");
            hotelsLoadMap.remove(partnerId);
            
            AppPreferences.sInstance.putStringMap("hotelsLoad", hotelsLoadMap);
            
            ArrayList<String> dirs = new ArrayList<String>();
            dirs.add(partnerId);
            
            DMDownloadManager.getInstance().cleanSystemDM(dirs, ".sqlite");
            
            int index = 0;
            
            // The index tracks list positions so the adapter redraws only the matched row. Only
            // the first match is updated.
            for (PartnerHistoryData partner : (ArrayList<PartnerHistoryData>) activity.partnersList) {
                if (partner.getId() != null && partnerId.equals(partner.getId())) {
                    partner.setLoaded(false);
                    activity.partnersAdapter.notifyItemChanged(index);
                    break;
                }
                index++;
            }
            
            AGActionBarActivity.showToast(activity.getResources().getString(R.string.delete_content_success));
            
            break;
        }
        default:
            /*
             * Deletion only means removing the partner from the partners list on the history activity
             */
            HotelInfoPartnersHistoryActivity.partnersRefreshPending = true;
            try {
                /*
                 * Store id and title of the partner to be hidden
                 */
                HashMap removedPartners = AppPreferences.sInstance.getStringMap("removedPartners");
                
                /*
                 * Partner hashmap to be removed too
                 */
                HashMap partnersData = AppPreferences.sInstance.getStringMap("partnersData");
                
                /*
                 * Find correct partner in the list and remove it 
                 */
                String title = null;
                int index = 0;
                // An explicit iterator lets the matching partner be removed during the loop, and
                // the adapter is told which position went away.
                Iterator it = activity.partnersList.iterator();
                while (it.hasNext()) {
                    PartnerHistoryData partner = (PartnerHistoryData) it.next();
                    if (partner.getId() != null && partnerId.equals(partner.getId())) {
                        it.remove();
                        activity.partnersAdapter.notifyItemRemoved(index);
                        // The removed id is stored with its title in removedPartners and dropped
                        // from partnersData. Both maps are written back even if no partner
                        // matched.
                        removedPartners.put(partner.getId(), partner.getTitle());
                        
                        partnersData.remove(partner.getId());
                        title = partner.getTitle();
                        break;
                    }
                    index++;
                }
                AppPreferences.sInstance.putStringMap("removedPartners", removedPartners);
                AppPreferences.sInstance.putStringMap("partnersData", partnersData);
                
                /*
                 * Tell the server about the removal when online
                 */
                if (NetworkUtils.isOnline()) {
                    activity.runTaskInFragmentSafely(new HotelServerTask(10, (Object) null), "", "partnersRemove");
                } else {
                    HotelInfoPartnersHistoryActivity.partnersRefreshPending = false;
                }
                
                // The chat prompt appears only when a partner was actually found. Its yes button
                // goes to a listener with the same partner id and mode 1.
                if (title != null) {
                    Dialog dlg = DialogManagerHolder.manager.createTwoButtonDialog(activity, null, activity.getString(R.string.delete_chat, title),
                            activity.getString(R.string.answer_yes),
                            activity.getString(R.string.answer_no),
                            new ChangeCityCancelListener(activity, partnerId, 1),
                            new DialogActionListener2(27), 
                            R.layout.alert_dialog_3);
                    // Touching outside does not close the prompt, so the user must choose one of
                    // its two buttons.
                    dlg.setCanceledOnTouchOutside(false);
                    dlg.show();
                }
            }
            catch (Exception ex) {
                Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!!!", ex);
                AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
                HotelInfoPartnersHistoryActivity.partnersRefreshPending = false;
            }
        }
        
    }

}
