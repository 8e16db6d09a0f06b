/*
 * Runs one of a fixed set of backend requests, chosen by the integer taskId set at construction.
 * doInBackground passes its arguments to runTask, whose switch picks the endpoint and the response
 * type, and decides whether the stored hotel token is put on HttpRequestHelper first. Three helper
 * methods and the default branch share one path: fetch the destination list for the current
 * language, convert it to JSON with Gson, and overwrite placesCache.json in the storage directory
 * while holding AppData.CITIES_MONITOR. Some branches also read or write AppPreferences and static
 * fields of the hotel activities.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Context;

import com.google.gson.Gson;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.hotels.AGAsyncTask;
import com.cyrotia.audioguide.data.hotels.HelpData;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.PartnerDataHolder;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolder;
import com.cyrotia.audioguide.data.hotels.TokenHolderDelayed;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.mtg.model.misc.QRCodeData;
import com.cyrotia.utils.hotels.HttpRequestHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import environment.NetworkUtils;
import app.log.Logger2;
import app.prefs.AppPreferences;
import views.ViewInflater;

public final class HotelServerTask extends AGAsyncTask {
    /**
     * Selects the branch of runTask. It is public and not final, so a caller can change it after
     * construction and before the task runs. Ids 0 to 21 each have a case; any other value, such
     * as 22 from the HotelsBase constructor, falls to the default destination fetch.
     */
    public int taskId;

    public HotelServerTask() {
        this(0);
        taskId = 0;
    }

    /**
     * params[0] must be a String or null, because it is cast before the request. A null holder is
     * returned as is and no file is written. Otherwise the response is written over
     * placesCache.json inside the CITIES_MONITOR lock, so other code that locks that monitor
     * cannot interleave with the write. An IOException is logged, and the fetched holder is still
     * returned, so the caller gets the data even when caching fails.
     */
    private static ResponseHolder fetchCitiesAndCache(Object... params) {
        ResponseHolder sendHttpRequestForCities = HttpRequestHelper.sendHttpRequestForCities("https://backend.example/rest/datapub/mobdestinations/" + AppPreferences.sInstance.getCurrentLanguage(), (String) params[0]);
        if (sendHttpRequestForCities == null) {
            return null;
        }
        CitiesContainer citiesContainer = (CitiesContainer) sendHttpRequestForCities.getResponse();
        synchronized (AppData.CITIES_MONITOR) {
            String json = new Gson().toJson(citiesContainer);
            String cacheDir = NetworkUtils.getStoragePath();
            File file = new File(cacheDir + File.separator + "placesCache.json");
            try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
                bufferedWriter.write(json);
            } catch (IOException e) {
                Logger2.logErrorWithCause("HotelInfoHotelAndCityEnterActivity", "Exception!!!", e);
            }
        }
        return sendHttpRequestForCities;
    }

    /**
     * Same fetch and cache as fetchCitiesAndCache, except that an IOException while writing the
     * cache is dropped without logging.
     */
    private static ResponseHolder fetchCitiesAndCacheQuietly(Object... params) {
        ResponseHolder sendHttpRequestForCities = HttpRequestHelper.sendHttpRequestForCities("https://backend.example/rest/datapub/mobdestinations/" + AppPreferences.sInstance.getCurrentLanguage(), (String) params[0]);
        if (sendHttpRequestForCities == null) {
            return null;
        }
        CitiesContainer citiesContainer = (CitiesContainer) sendHttpRequestForCities.getResponse();
        synchronized (AppData.CITIES_MONITOR) {
            String json = new Gson().toJson(citiesContainer);
            String cacheDir = NetworkUtils.getStoragePath();
            File file = new File(cacheDir + File.separator + "placesCache.json");
            try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
                bufferedWriter.write(json);
            } catch (IOException e) {
            }
        }
        return sendHttpRequestForCities;
    }

    /**
     * Behaves exactly like fetchCitiesAndCacheQuietly: a failed cache write is swallowed and the
     * fetched holder is still returned.
     */
    private static ResponseHolder fetchCitiesAndCacheStrict(Object... params) {
        ResponseHolder sendHttpRequestForCities = HttpRequestHelper.sendHttpRequestForCities("https://backend.example/rest/datapub/mobdestinations/" + AppPreferences.sInstance.getCurrentLanguage(), (String) params[0]);
        if (sendHttpRequestForCities == null) {
            return null;
        }
        CitiesContainer citiesContainer = (CitiesContainer) sendHttpRequestForCities.getResponse();
        synchronized (AppData.CITIES_MONITOR) {
            String json = new Gson().toJson(citiesContainer);
            String cacheDir = NetworkUtils.getStoragePath();
            File file = new File(cacheDir + File.separator + "placesCache.json");
            try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
                bufferedWriter.write(json);
            } catch (IOException e) {
            }
        }
        return sendHttpRequestForCities;
    }

    // Runs the server request selected by taskId.
    public final ResponseHolder runTask(Object... params) {
        // A null return means the helper produced no holder. Cases that read params[0] need at
        // least one argument.
        switch (this.taskId) {
            case 0:
                // Id 0 sends params[0] as the forgot-password body and parses a TokenHolder. This
                // case makes no setToken call.
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/forgotFromMobile", params[0], TokenHolder.class);
            case 1:
                return fetchCitiesAndCache(params);
            case 2:
                String currentLanguage = AppPreferences.sInstance.getCurrentLanguage();
                // Id 2 appends the language code to the base URL held in
                // HotelInfoIntroHealthActivity.url and sends an empty body.
                return HttpRequestHelper.sendHttpRequest(HotelInfoIntroHealthActivity.url + currentLanguage, "", HelpData[].class, false);
            case 3:
                // Ids 3 and 7 are identical: they set the stored hotel token on the helper, then
                // post params[0] to delayedLogin.
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/delayedLogin", params[0], TokenHolderDelayed.class);
            case 4:
                // A non-null access token wins over the register flag. For example, registerMode
                // true with a null accessToken gives /delayedRegister, while any non-null
                // accessToken gives /delayedLoginViaSN2 whatever registerMode holds.
                String endpoint = HotelInfoLoginActivity.registerMode ? "/delayedRegister" : "/delayedLogin";
                if (HotelInfoLoginActivity.accessToken != null) {
                    endpoint = "/delayedLoginViaSN2";
                }
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth" + endpoint, params[0], TokenHolderDelayed.class);
            case 5:
                // Id 5 never returns null. Any exception from the one-shot push/pull is logged,
                // and an empty-string ResponseHolder is returned whether or not the sync ran.
                try {
                    Context applicationContext = AGApplication.instance.getApplicationContext();
                    if (UserDb.getInstance(applicationContext) != null) {
                        UserDb.getInstance(applicationContext).tryOneShotPushPullViaRest();
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoLoginActivity", "Exception!!!", e);
                }
                return new ResponseHolder("");
            case 6:
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/delayedRegister", params[0], TokenHolderDelayed.class);
            case 7:
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/delayedLogin", params[0], TokenHolderDelayed.class);
            case 8:
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/changePasswordFromMobile", params[0], TokenHolder.class);
            case 9:
                // Id 9 expects params[0] to be an Object[] pair: element 0 is the request body,
                // and element 1 is a String attached to the returned TokenHolder. If attaching it
                // fails, for example because of a wrong element type, the exception is swallowed
                // and the holder is returned without it.
                ResponseHolder sendHttpRequest = HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/registerAnonym", ((Object[]) params[0])[0], TokenHolder.class);
                if (sendHttpRequest != null) {
                    try {
                        if (sendHttpRequest.getResponse() != null) {
                            ((TokenHolder) sendHttpRequest.getResponse()).setAuxiliaryData((String) ((Object[]) params[0])[1]);
                        }
                    } catch (Exception e2) {
                    }
                }
                return sendHttpRequest;
            case 10:
                // Id 10 sends the keys of the removedPartners preference map as an "ids" list. An
                // empty map sends nothing and returns null.
                HashMap<String, String> stringMap = AppPreferences.sInstance.getStringMap("removedPartners");
                try {
                    if (!stringMap.isEmpty()) {
                        HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                        HashMap hashMap = new HashMap();
                        hashMap.put("ids", new ArrayList(stringMap.keySet()));
                        ResponseHolder sendHttpRequest2 = HttpRequestHelper.sendHttpRequest("https://backend.example/rest/qrresolver/removehistory/", hashMap, Object.class);
                        // Success needs a holder, a non-null response and a null response code.
                        // Only then are the ids removed from partnersData and removedPartners
                        // reset to empty; after a failed call, the ids stay in removedPartners.
                        if (sendHttpRequest2 != null && sendHttpRequest2.getResponse() != null && sendHttpRequest2.getResponseCode() == null) {
                            HashMap<String, String> stringMap2 = AppPreferences.sInstance.getStringMap("partnersData");
                            for (String partnerId : stringMap.keySet()) {
                                stringMap2.remove(partnerId);
                            }
                            AppPreferences.sInstance.putStringMap("partnersData", stringMap2);
                            AppPreferences.sInstance.putStringMap("removedPartners", new HashMap<>());
                            HotelInfoPartnersHistoryActivity.partnersRefreshPending = false;
                            return sendHttpRequest2;
                        }
                    }
                } catch (Exception e3) {
                    Logger2.logErrorWithCause("HotelInfoPartnersHistoryActivity", "Exception!!!", e3);
                }
                // Every path that does not return the response, including exceptions and an empty
                // map, clears partnersRefreshPending and returns null.
                HotelInfoPartnersHistoryActivity.partnersRefreshPending = false;
                return null;
            case 11:
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                HashMap hashMap2 = new HashMap();
                hashMap2.put("language", AppPreferences.sInstance.getCurrentLanguage());
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/getDownloadHistory", hashMap2, QRCodeData.class);
            case 12:
                // Ids 12 and 14 both run the destination fetch, and neither logs a failed cache
                // write.
                return fetchCitiesAndCacheQuietly(params);
            case 13:
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/user/updateSelf", params[0], TokenHolderDelayed.class);
            case 14:
                return fetchCitiesAndCacheStrict(params);
            case 15:
                // Ids 15, 18 and 20 send params[0] unchanged to registerAnonym. They skip both the
                // token and the auxiliary-data step of id 9.
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/registerAnonym", params[0], TokenHolder.class);
            case 16:
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/qrresolver/lastmobileappquery", "", QRResponseDataHolder.class, false);
            case 17:
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                // Ids 17 and 19 are identical: the token is set, then params[0] goes to
                // validateWithConfirmation.
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/qrresolver/validateWithConfirmation", params[0], QRResponseDataHolder.class);
            case 18:
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/registerAnonym", params[0], TokenHolder.class);
            case 19:
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/qrresolver/validateWithConfirmation", params[0], QRResponseDataHolder.class);
            case 20:
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/auth/registerAnonym", params[0], TokenHolder.class);
            case 21:
                // Id 21 parses an array of PartnerDataHolder and passes true as the last flag,
                // unlike ids 2 and 16.
                return HttpRequestHelper.sendHttpRequest("https://backend.example/rest/datapub/searchpartners", params[0], PartnerDataHolder[].class, true);
            default:
                // Any other id repeats the destination fetch with a silent cache write. Here the
                // return sits inside the synchronized block, so the lock is released as the method
                // returns.
                ResponseHolder sendHttpRequestForCities = HttpRequestHelper.sendHttpRequestForCities("https://backend.example/rest/datapub/mobdestinations/" + AppPreferences.sInstance.getCurrentLanguage(), (String) params[0]);
                if (sendHttpRequestForCities == null) {
                    return null;
                }
                CitiesContainer citiesContainer = (CitiesContainer) sendHttpRequestForCities.getResponse();
                synchronized (AppData.CITIES_MONITOR) {
                    String json = new Gson().toJson(citiesContainer);
                    String cacheDir = NetworkUtils.getStoragePath();
                    File file = new File(cacheDir + File.separator + "placesCache.json");
                    try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
                        bufferedWriter.write(json);
                    } catch (IOException e4) {
                    }
                    return sendHttpRequestForCities;
                }
        }
    }

    public HotelServerTask(int i) {
        super();
        this.taskId = i;
    }

    // The following constructors map the requested id onto the task ids they support.
    public HotelServerTask(int i, int i2) {
        // Ids 4, 5 and 6 pass through, and anything else becomes 3; for example, 9 gives 3. The
        // second argument is ignored.
        this(i != 4 ? i != 5 ? i != 6 ? 3 : 6 : 5 : 4);
    }

    public HotelServerTask(int i, ViewInflater viewInflater) {
        // Ids 17 and 18 pass through, and anything else becomes 16. The inflater argument is not
        // used.
        this(i != 17 ? i != 18 ? 16 : 18 : 17);
    }

    public HotelServerTask(int i, HotelBaseTask hotelBaseTask) {
        this(i != 20 ? 19 : 20);
    }

    public HotelServerTask(int i, HotelsBase hotelsBase) {
        // Id 22 passes through and lands on the default destination fetch in runTask. Anything
        // else becomes 21, the partner search.
        this(i != 22 ? 21 : 22);
    }

    public HotelServerTask(int i, Object obj) {
        // Ids 11 and 12 pass through, and anything else becomes 10.
        this(i != 11 ? i != 12 ? 10 : 12 : 11);
    }

    /**
     * The single-argument constructors set the id from the parameter type alone: ViewInflater
     * gives 2, HotelInfoBase 9, AbstractHotelBase 15, AbstractHotelScreen 8,
     * AbstractHotelPlaceholder 14, AbstractHotelBase2 13, HotelsBaseExtra 7 and Object 1.
     */
    public HotelServerTask(ViewInflater viewInflater) {
        this(2);
        this.taskId = 2;
    }

    public HotelServerTask(HotelInfoBase hotelInfoBase) {
        this(9);
        this.taskId = 9;
    }

    public HotelServerTask(AbstractHotelBase abstractHotelBase) {
        this(15);
        this.taskId = 15;
    }

    public HotelServerTask(AbstractHotelScreen abstractHotelScreen) {
        this(8);
        this.taskId = 8;
    }

    public HotelServerTask(AbstractHotelPlaceholder abstractHotelPlaceholder) {
        this(14);
        this.taskId = 14;
    }

    public HotelServerTask(AbstractHotelBase2 abstractHotelBase2) {
        this(13);
        this.taskId = 13;
    }

    public HotelServerTask(HotelsBaseExtra hotelsBaseExtra) {
        this(7);
        this.taskId = 7;
    }

    /**
     * Java picks the most specific overload for the argument's static type, so this overload
     * applies only when none of the typed ones matches.
     */
    public HotelServerTask(Object obj) {
        this(1);
        this.taskId = 1;
    }

    /**
     * Passes the arguments unchanged to runTask and returns its holder, which may be null.
     */
    @Override // com.cyrotia.audioguide.data.hotels.AGAsyncTask
    public final Object doInBackground(Object[] params) {
        return runTask(params);
    }
}
