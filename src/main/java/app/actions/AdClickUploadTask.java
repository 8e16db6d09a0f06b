/*
 * Uploads the ad-click statistics cached in UserCacheDb to the server, or in a second mode only
 * reports a scheduled job as finished. The one-argument constructor reads the cached map and
 * starts itself only when that map is non-empty. doInBackground posts the map's values, and
 * onPostExecute removes each uploaded key from the cache when the server answers 200. The
 * job-service constructor stores the JobParameters in the same data field, so what data holds
 * depends on mode, and both callbacks switch on mode before casting it.
 */
package app.actions;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.AsyncTask;

import com.cyrotia.audioguide.data.couch.UserCacheDb;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.services.NotificationJobService;
import com.cyrotia.mtg.model.mobile.AdvertisementStatistic;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import java.util.ArrayList;
import java.util.Map;

public final class AdClickUploadTask extends AsyncTask {

    public final Context context;
    /**
     * Holds the cached statistic map, whose keys are later removed from UserCacheDb, in mode 1, or
     * the JobParameters in mode 0; it is set to null after a successful upload.
     */
    public Object data;
    public final int mode;

    public AdClickUploadTask(Context context) {
        mode = 1;
        this.context = context;
        UserCacheDb userCacheDb = UserCacheDb.getInstance(context);
        data = userCacheDb.getAdStatistic();
        // With an empty cache nothing is sent and the task is never executed.
        if (!((Map) data).isEmpty())
            execute(new String[]{""});
    }

    public AdClickUploadTask(NotificationJobService context, JobParameters params) {
        mode = 0;
        this.context = context;
        data = params;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        switch (mode) {
            case 0: {
                return "";
            }
            default: {
                ArrayList<AdvertisementStatistic> statisticArray = new ArrayList<>(((Map<String, AdvertisementStatistic>) data).values());
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                for (AdvertisementStatistic stat : statisticArray) {
                    // Only entries whose ad id matches the POI id and partner id joined together
                    // have their campaign id blanked; every other entry keeps its campaign id.
                    if (stat.getAdId().equals(stat.getPoiId() + stat.getPartnerId())) {
                        stat.setCampaignId("");
                    }
                }
                ResponseData result = com.cyrotia.utils.hotels.HttpRequestHelper.sendPostRequest("https://api.example/rest/ads/updateAdsClicks", statisticArray);
                return result;
            }
        }

    }

    @Override
    public void onPostExecute(Object o) {
        switch (mode) {
            case 0: {
                // Mode 0 does no background work; it only tells the owning NotificationJobService
                // that the job for the stored parameters is finished, asking for it to be
                // rescheduled.
                super.onPostExecute((String) o);
                ((NotificationJobService) context).jobFinished(((JobParameters) data), true);
                break;
            }
            default: {
                // Only a 200 response clears the cache; with any other code every entry stays in
                // UserCacheDb, so a later task built from the cache sends it again.
                if (((ResponseData) o).getCode() == 200) {
                    for (String statistic : ((Map<String, AdvertisementStatistic>) data).keySet()) {
                        // Each key is removed in its own try, so one failed removal does not stop
                        // the rest.
                        try {
                            UserCacheDb.getInstance(context).removeAdStatistic(statistic);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    data = null;
                }
            }
        }

    }
}
