/*
 * Keeps action logs and advertisement statistics in local SQLite tables at the ad database path.
 * It hands them on when thresholds are reached: action logs move to UserDb once the table holds 50
 * rows, and any saved ad statistic starts an AdClickUploadTask. The singleton is created on the
 * first getInstance call. Only at that moment, and only if both a hotel id and a user id are set,
 * does it also migrate pending logs and start an upload.
 */
package com.cyrotia.audioguide.data.couch;

import android.content.Context;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.sqllite.SQLiteHelper;
import com.cyrotia.mtg.model.mobile.ActionLog;
import com.cyrotia.mtg.model.mobile.AdvertisementStatistic;

import app.actions.AdClickUploadTask;
import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class UserCacheDb {

    /**
     * Action-log row count at which saveActionLog moves all rows to UserDb.
     */
    private final int DOCUMENT_COUNT_MAX = 50;
    /**
     * With a limit of 1, every save that leaves at least one row in the statistics table starts an
     * upload task.
     */
    private final int AD_STATISTIC_COUNT_MAX = 1;

    /**
     * Resolved once, when the class is initialised; later changes to what ResourceProvider would
     * return are not picked up.
     */
    public static final String ADVERTISMENT_DB_PATH = ResourceProvider.getLocalAdsDBPath();
    public static final String ACTION_LOG_TABLE_NAME = "action_log";
    public static final String AD_STATISTIC_TABLE_NAME = "ad_statistic";

    private static UserCacheDb instance;
    private String TAG = "UserDB";

    /**
     * The migration and upload run only when the instance is first created. If the ids are set
     * after that, later calls return the existing instance and skip them.
     */
    public static UserCacheDb getInstance(Context c) {
        if (instance == null) {
            instance = new UserCacheDb();

            //after creation db move data to userdb
            String ownerId = AppPreferences.sInstance.getHotelId();
            String userId = HotelInfoPreferences.getUserId();
            if (ownerId != null && !ownerId.isEmpty() && userId != null && !userId.isEmpty()) {


                instance.moveTrackerDataToUserDb();

                instance.moveActionDataToUserDb();

                new AdClickUploadTask(c);
            }
        }
        return instance;
    }

    /**
     * The table is cleared only after UserDb accepts the list, so if saving throws, the rows stay
     * for the next attempt. An empty table leaves everything untouched, and a null result from the
     * query fails inside the try block and is only printed.
     */
    private void moveActionDataToUserDb() {
        if (UserDb.getInstance(AGApplication.appContext) == null){
            return;
        }
        Map<String, ActionLog> actionList = SQLiteHelper.getAllItemsFromTable(
                ADVERTISMENT_DB_PATH,
                ACTION_LOG_TABLE_NAME,
                ActionLog.class
        );
        try {
            ArrayList<ActionLog> list = new ArrayList<>(actionList.values());
            if (!list.isEmpty()) {
                UserDb.getInstance(AGApplication.appContext).saveActionLog(list);
                SQLiteHelper.clearTable(ADVERTISMENT_DB_PATH, ACTION_LOG_TABLE_NAME);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Converts milliseconds to seconds, so a total of 5000 is stored as 5. When the total is 0 and
     * the detail time is positive, the detail time is converted and used instead.
     */
    public void saveAdStatistic(AdvertisementStatistic statistic) {
        //set "total_ad_time" value in seconds
        if(statistic.getTotalAdTime() == 0){
            if(statistic.getTotalAdDetailsTime() > 0){
                statistic.setTotalAdTime(statistic.getTotalAdDetailsTime() / 1000);
            }
        }else{
            statistic.setTotalAdTime((statistic.getTotalAdTime() / 1000));
        }

        // Keeps only the part before the first underscore, so a campaign id of "abc_2" is stored
        // as "abc"; ids without an underscore are left unchanged.
        if(statistic.getCampaignId() != null){
            if(statistic.getCampaignId().contains("_")) {
                statistic.setCampaignId(statistic.getCampaignId().substring(0, statistic.getCampaignId().indexOf("_")));
            }
        }
        // The row key is the statistic's date as text; removeAdStatistic must be given that same
        // key to delete the row.
        SQLiteHelper.saveItemToTable(ADVERTISMENT_DB_PATH, AD_STATISTIC_TABLE_NAME, statistic, statistic.getDate() + "");

        long count = SQLiteHelper.getRowCount(ADVERTISMENT_DB_PATH, AD_STATISTIC_TABLE_NAME);
        if (count >= AD_STATISTIC_COUNT_MAX){
            new AdClickUploadTask(AGApplication.appContext);
        }
    }

    private UserCacheDb() {
    }

    public void clearAdStatistic(){
        SQLiteHelper.clearTable(ADVERTISMENT_DB_PATH, AD_STATISTIC_TABLE_NAME);
    }

    public Map<String, AdvertisementStatistic> getAdStatistic(){
        return SQLiteHelper.getAllItemsFromTable(
                ADVERTISMENT_DB_PATH,
                AD_STATISTIC_TABLE_NAME,
                AdvertisementStatistic.class
        );
    }

    public void moveTrackerDataToUserDb() {
    }

    public void removeAdStatistic(String id) {
        SQLiteHelper.removeObjectFromTable(ADVERTISMENT_DB_PATH, AD_STATISTIC_TABLE_NAME, id);
    }

    public void saveActionLog(ActionLog log) {
        Date date = new Date();
        // Rows are keyed by Date.toString() plus a random suffix, so logs saved within the same
        // second get distinct keys.
        SQLiteHelper.saveItemToTable(ADVERTISMENT_DB_PATH, ACTION_LOG_TABLE_NAME, log, date.toString() + "_" + UUID.randomUUID());

        // Counts the rows after inserting, so the save that brings the table to 50 rows moves
        // every row to UserDb at once.
        long count = SQLiteHelper.getRowCount(ADVERTISMENT_DB_PATH, ACTION_LOG_TABLE_NAME);
        if (count >= DOCUMENT_COUNT_MAX){
            moveActionDataToUserDb();
        }
    }

}
