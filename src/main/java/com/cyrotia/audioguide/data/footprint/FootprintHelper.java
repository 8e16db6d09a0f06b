/*
 * Stores visitor and visit records in a local SQLite database, and builds and parses the footprint
 * QR strings that name a partner, a table and an event. Each visit record is written to two
 * tables. The local table is read back by getVisitInfos. The server table works as a queue:
 * sendVisitInfoToServer drains it on a background thread and deletes each row once the reply
 * counts as delivered. The last scanned QR text is kept in app preferences, not in the database.
 */
package com.cyrotia.audioguide.data.footprint;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.data.ResourceProvider;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.sqllite.SQLiteHelper;
import com.cyrotia.model.VisitInfo;
import com.cyrotia.model.Visitor;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import environment.NetworkUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootprintHelper {
    public static final String VISITORS_TABLE_NAME = "visitors";
    public static final String LOCAL_VISIT_INFO_TABLE_NAME = "localVisitInfo";
    public static final String SERVER_VISIT_INFO_TABLE_NAME = "serverVisitInfo";
    public static final String PARTNER_ID_KEY = "partnerId";
    public static final String TABLE_ID_KEY = "tableId";
    public static final String QR_STRING_KEY = "qrString";
    public static final String EVENT_NAME_KEY = "eventName";

    /**
     * Reverses getFootprintStringFromFields. It first turns each "dash" back into "-" and then
     * splits on "_". Element 0 is the URL up to "footprint", and elements 1 to 3 are the partner
     * id, the table id and the encoded event name. The round trip holds only while the ids contain
     * no "_" and no "dash" text. Fewer than four parts throws ArrayIndexOutOfBoundsException, and
     * invalid Base64 throws IllegalArgumentException.
     */
    public static Map<String, String> getFootprintFieldsFromQr(String qrString) {
        Map<String, String> resultMap = new HashMap<>();
        String[] splitParams = qrString.replace("dash", "-").split("_");
        resultMap.put(PARTNER_ID_KEY, splitParams[1]);
        resultMap.put(TABLE_ID_KEY, splitParams[2]);
        // "underscore" becomes "_" again only after the split, so the "_" characters of URL-safe
        // Base64 are never taken for separators.
        String eventName = splitParams[3].replace("underscore", "_");
        eventName = new String(Base64.decode(eventName, Base64.URL_SAFE | Base64.NO_WRAP), Charset.forName("UTF-8"));
        resultMap.put(EVENT_NAME_KEY, eventName);
        return resultMap;
    }

    /**
     * Encodes the event name as URL-safe Base64 without line breaks and spells out its "_" and
     * "-", so every "_" left in the result separates fields. The final replace acts on the whole
     * URL, so a "-" in the partner or table id also becomes "dash".
     */
    public static String getFootprintStringFromFields(String partnerId, String tableId, String eventName) {
        eventName = Base64.encodeToString(eventName.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP).replace("_", "underscore");
        return ("https://guide.example/mobileapp?footprint_" + partnerId + "_" + tableId + "_" + eventName).replace("-", "dash");
    }

    public static String getFootprintQR() {
        return AppPreferences.sInstance.getStringPreference(QR_STRING_KEY);
    }

    public static void storeFootprintQR(String qrString) {
        AppPreferences.sInstance.setPreference(QR_STRING_KEY, qrString);
    }

    /**
     * The same record goes into both tables under its id. The server-table copy lasts only until
     * sendVisitInfoToServer removes it, while the local copy stays.
     */
    public static void addVisitInfo(VisitInfo visitInfo) {
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalVisitInfoDBPath(), LOCAL_VISIT_INFO_TABLE_NAME, visitInfo, visitInfo.getId());
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalVisitInfoDBPath(), SERVER_VISIT_INFO_TABLE_NAME, visitInfo, visitInfo.getId());
    }

    public static void addVisitor(Visitor visitor) {
        SQLiteHelper.saveItemToTable(ResourceProvider.getLocalVisitInfoDBPath(), VISITORS_TABLE_NAME, visitor, visitor.getId());
    }

    /**
     * When parsing finishes, the map always holds exactly three keys, so this returns true exactly
     * when getFootprintFieldsFromQr does not throw.
     */
    public static boolean checkFootprintQr(String qrString) {
        try {
            Map<String, String> resultMap = getFootprintFieldsFromQr(qrString);
            if (resultMap.values().size() == 3) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static Map<String, VisitInfo> getVisitInfos() {
        return SQLiteHelper.getAllItemsFromTable(ResourceProvider.getLocalVisitInfoDBPath(), LOCAL_VISIT_INFO_TABLE_NAME, VisitInfo.class);
    }

    public static Visitor getVisitor(String id) {
        return SQLiteHelper.getItemFromTable(ResourceProvider.getLocalVisitInfoDBPath(), VISITORS_TABLE_NAME, Visitor.class, id);
    }

    public static List<Visitor> getVisitors() {
        return new ArrayList<>(SQLiteHelper.getAllItemsFromTable(ResourceProvider.getLocalVisitInfoDBPath(), VISITORS_TABLE_NAME, Visitor.class).values());
    }

    public static void removeVisitor(String id) {
        SQLiteHelper.removeObjectFromTable(ResourceProvider.getLocalVisitInfoDBPath(), VISITORS_TABLE_NAME, id);
    }

    /**
     * Returns early when network use is not allowed or the queue is empty, so no thread is started
     * without work.
     */
    public static void sendVisitInfoToServer() {
        if (!NetworkUtils.isConnectionAllowed()) {
            return;
        }
        final String dpPath = ResourceProvider.getLocalVisitInfoDBPath();
        final Map<String, VisitInfo> items = SQLiteHelper.getAllItemsFromTable(dpPath, SERVER_VISIT_INFO_TABLE_NAME, VisitInfo.class);
        if (items.isEmpty()) {
            return;
        }
        // Each call starts its own HandlerThread. The posted task reads the queue again on that
        // thread and quits the thread after one pass.
        final HandlerThread handlerThread = new HandlerThread("sendVisitInfoTread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (VisitInfo info : SQLiteHelper.getAllItemsFromTable(dpPath, SERVER_VISIT_INFO_TABLE_NAME, VisitInfo.class).values()) {
                    HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                    ResponseHolder responseHolder = HttpRequestHelper.sendHttpRequest("https://guide.example/rest/health/myvisits", info, ResponseData.class);
                    // A row is deleted when the holder is not null and either has neither response
                    // nor code, or has code "409". Any other outcome, including a null holder,
                    // leaves the row queued for the next call.
                    if (responseHolder != null && (responseHolder.getResponse() == null && responseHolder.getResponseCode() == null) ||
                            responseHolder != null && responseHolder.getResponseCode() != null && responseHolder.getResponseCode().equals("409")) {
                        SQLiteHelper.removeObjectFromTable(dpPath, SERVER_VISIT_INFO_TABLE_NAME, info.getId());
                    }
                }
                handlerThread.quit();
            }
        });
    }

    /**
     * Replaces the stored row by deleting it and then saving the new object under the same id.
     */
    public static void updateVisitor(Visitor visitor) {
        removeVisitor(visitor.getId());
        addVisitor(visitor);
    }
}
