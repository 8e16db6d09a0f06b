/*
 * Receives results from a subscription and routes them by kind. Kind 0 saves intro help pages and
 * shows them from the database. Kind 1 checks a QR scan response: it may save it, request the
 * user's saved destination instead, or ask the user which to keep. Kind 2 caches the city list to
 * placesCache.json and shows it. Kind 3 only writes that cache. Any other kind receives a
 * ResponseData; when the code is 200, it moves the current stay id from the pending set to the
 * confirmed set in SharedPreferences. The target's type must match the kind.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.app.Dialog;
import android.content.SharedPreferences;

import app.dialog.DialogManagerHolder;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.prefs.TextUtils2;
import app.scheduling.Observer;
import app.ui.DialogActionListener;
import app.ui.MultiActionClickListener;
import com.google.gson.Gson;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.HelpData;
import com.cyrotia.audioguide.data.hotels.QRData;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.data.hotels.ResponseHolder;
import com.cyrotia.audioguide.data.places.CitiesContainer;
import com.cyrotia.audioguide.data.sqllite.PushHistoryDB;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.mtg.model.misc.Language;
import com.vontobelcoaching.guide.R;
import app.disposables.Disposable;
import environment.NetworkUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public final class ResponseCallback implements Observer {


    /**
     * Kinds 0–3 expect ResponseHolder values. Other kinds expect ResponseData, so the sender must
     * pass the matching type.
     */
    public final int kind;
    public final Object target;

    public ResponseCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object t) {

        switch (kind) {
            case 0:
                handleResponse((ResponseHolder) t);
                break;
            case 1:
                handleResponse((ResponseHolder) t);
                break;
            case 2:
                handleResponse((ResponseHolder) t);
                break;
            case 3:
                handleResponse((ResponseHolder) t);
                break;
            default:
                ResponseData responseData = (ResponseData) t;
                // Any code other than 200 leaves both sets unchanged, so the stay stays marked as
                // pending.
                if (responseData.getCode() == 200) { // success
                    {
                        // remember the current stay as confirmed
                        AppPreferences appPreferences = AppPreferences.sInstance;
                        String stayId = AppPreferences.sInstance.getStayId();
                        SharedPreferences preferences = (SharedPreferences) appPreferences.source;
                        Set<String> sentIds = TextUtils2.getStringSetPref(preferences, "confirmed_stay_sent_ids");
                        Set<String> newSentIds = new HashSet<>();
                        newSentIds.add(stayId);
                        // The result is the union of the stored ids and the current one. If the
                        // stay is already confirmed, the set does not change.
                        newSentIds.addAll(sentIds);
                        preferences.edit().putStringSet("confirmed_stay_sent_ids", newSentIds).apply();
                    }
                    {
                        // drop the current stay from the stays still to be sent
                        AppPreferences appPreferences = AppPreferences.sInstance;
                        String stayId = AppPreferences.sInstance.getStayId();
                        SharedPreferences preferences = (SharedPreferences) appPreferences.source;
                        Set<String> staysNeedToSend = TextUtils2.getStringSetPref(preferences, "stays_need_to_send");
                        Set<String> newStaysNeedToSend = new HashSet<>(staysNeedToSend);
                        // Removing an id that is not present leaves the set as it was.
                        newStaysNeedToSend.remove(stayId);
                        preferences.edit().putStringSet("stays_need_to_send", newStaysNeedToSend).apply();
                    }
                }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors for kinds 1 and 3 and any other kind are dropped. Kind 2 follows the fallback of
        // cacheCitiesAndShow and creates countryGroups before showing the cached cities.
        switch (kind) {
            case 0:
                ((HotelInfoIntroActivity) target).loadIntroHelp();
                break;
            case 2:
                if (((HotelInfoStartPageActivity) target).countryGroups == null) {
                    ((HotelInfoStartPageActivity) target).countryGroups = new LinkedHashMap<>();
                }
                ((HotelInfoStartPageActivity) target).showCachedCities();
                break;
        }
    }

    @Override
    public void onComplete() {

    }

    public void handleResponse(ResponseHolder responseHolder) {
        Object response;
        Dialog dialog;
        switch (kind) {
            case 0:
                HelpData[] value = (HelpData[]) responseHolder.getResponse();
                // A null or empty response is not saved, but the database is still read.
                if (value != null && value.length > 0) {
                    HotelInfoIntroActivity.saveIntroHelp(value);
                }
                try {
                    List<HelpData> rows = PushHistoryDB.getInstance().getAllIntroHelpRows();
                    // Stored rows take priority. Only when the table is empty are the raw response
                    // pages shown, which may be null or empty.
                    if (!rows.isEmpty()) {
                        HelpData[] introHelpList = new HelpData[rows.size()];
                        for (int i = 0; i < rows.size(); i++) {
                            introHelpList[i] = rows.get(i);
                        }
                        ((HotelInfoIntroActivity) target).showIntroPages(introHelpList);
                    } else {
                        ((HotelInfoIntroActivity) target).showIntroPages(value);
                    }

                } catch (Exception e) {
                    // Any failure while reading or showing the pages skips the intro and opens the
                    // next screen.
                    Logger2.logErrorWithCause("HotelInfoIntroActivity", "Exception!!!", e);
                    ((HotelInfoIntroActivity) target).openTargetActivity();
                }
                break;
            case 1:
                response = responseHolder.getResponse();
                // A missing response or any non-null response code counts as a failure: a toast is
                // shown and the activity closes.
                if (response == null || responseHolder.getResponseCode() != null) {
                    AGActionBarActivity.showToast(((HotelInfoParentForLoadPartnerActivity) target).getString(R.string.wrong_response));
                    ((HotelInfoParentForLoadPartnerActivity) target).finish();
                    break;
                }
                final QRResponseDataHolder qrData = (QRResponseDataHolder) response;
                // Hotel id "-1" only shows the unavailable dialog, and nothing is saved.
                if (qrData.hotelId != null && qrData.hotelId.equals("-1")) {
                    dialog = DialogManagerHolder.manager.createDialog(
                            ((HotelInfoParentForLoadPartnerActivity) target).self,
                            ((HotelInfoParentForLoadPartnerActivity) target).getString(R.string.data_unavailable_title),
                            ((HotelInfoParentForLoadPartnerActivity) target).getString(R.string.data_unavailable_text),
                            ((HotelInfoParentForLoadPartnerActivity) target).getString(R.string.close),
                            new DialogActionListener(this, 16)
                    );
                    dialog.show();
                } else {
                    String hotelDestinationId = qrData.getHotelDestinationId();
                    if (hotelDestinationId == null || hotelDestinationId.isEmpty()) {
                        // fall back to the default destination
                        hotelDestinationId = "6013cb190c0ab3a3829adfdc";
                        qrData.setHotelDestinationId(hotelDestinationId);
                    }
                    // The hotel language is applied only for this destination and only when it
                    // differs from the current language. It is skipped when storage already holds
                    // a ".sqlite" file whose name contains the hotel id.
                    if (qrData.getDestinationId().equals("6013cb190c0ab3a3829adfdc")) {
                        Language language = qrData.getHotelLanguage();
                        if (!AppPreferences.sInstance.getCurrentLanguage().equals(language.name())) {
                            try {
                                File folder = new File(NetworkUtils.getStoragePath());
                                File[] subFolders = folder.listFiles();
                                boolean publicFileAvailable = false;
                                if (subFolders != null) {
                                    for (File f : subFolders) {
                                        String fileName = f.getName();
                                        if (fileName.contains(qrData.getHotelId()) && fileName.endsWith(".sqlite")) {
                                            publicFileAvailable = true;
                                            break;
                                        }
                                    }
                                }

                                if (!publicFileAvailable) {
                                    ((HotelInfoParentForLoadPartnerActivity) target).applyLanguage(language.name());
                                }

                            } catch (Exception e) {
                                Logger2.logErrorWithCause("HotelInfoParentForLoadPartnerActivity", "Exception!!!", e);
                            }
                        }
                    }
                    {
                        final String destinationId = AppPreferences.sInstance.getDestinationId();
                        // The first matching rule wins. The skip flag is cleared before saving, so
                        // the next scan asks again. For example, with saved destination A and
                        // scanned destination B, and neither being the fixed id, no flag and no
                        // stored answer, the dialog at the end is shown.
                        if (AppData.getInstance().isSkipAskingAfterScan() || destinationId == null || destinationId.isEmpty() || hotelDestinationId.equals(destinationId)) {
                            AppData.getInstance().setSkipAskingAfterScan(false);
                            ((HotelInfoParentForLoadPartnerActivity) target).saveResponseData(qrData);
                            break;
                        }
                        // The case where either side is the fixed id is settled without asking. A
                        // different saved destination is requested again, and a saved fixed id
                        // keeps the scanned response.
                        if (destinationId.equals("6013cb190c0ab3a3829adfdc") || hotelDestinationId.equals("6013cb190c0ab3a3829adfdc")) {
                            if (!destinationId.equals("6013cb190c0ab3a3829adfdc")) {
                                QRData data = new QRData(destinationId, qrData.hotelId);
                                // With the flag set, the response to this second request takes the
                                // first branch and is saved, which prevents the request from being
                                // repeated.
                                AppData.getInstance().setSkipAskingAfterScan(true);
                                ((HotelInfoParentForLoadPartnerActivity) target).sendQrRequest(data);
                            } else {
                                AppData.getInstance().setSkipAskingAfterScan(false);
                                ((HotelInfoParentForLoadPartnerActivity) target).saveResponseData(qrData);
                            }
                            break;
                        }
                        // A stored answer applies to one response only, so both paths reset it to
                        // null. Anything other than "Yes" requests the saved destination.
                        if (AppData.getInstance().getAnswerYesOrNo() != null) {
                            if (!AppData.getInstance().getAnswerYesOrNo().equals("Yes")) {
                                AppData.getInstance().setAnswerYesOrNo(null);
                                QRData data = new QRData(destinationId, qrData.hotelId);
                                AppData.getInstance().setSkipAskingAfterScan(true);
                                ((HotelInfoParentForLoadPartnerActivity) target).sendQrRequest(data);
                            } else {
                                AppData.getInstance().setAnswerYesOrNo(null);
                                ((HotelInfoParentForLoadPartnerActivity) target).saveResponseData(qrData);
                            }
                            break;
                        }
                        String destinationName = qrData.getDestinationName();
                        // With no decision yet, the user is asked. The destination part becomes "
                        // to <name>", or stays empty when the name is null. The
                        // DialogClickListener receives the saved destination id, and on its button
                        // it requests that destination.
                        dialog = DialogManagerHolder.manager.createTwoButtonDialog(
                                ((HotelInfoParentForLoadPartnerActivity) target).self,
                                "",
                                ((HotelInfoParentForLoadPartnerActivity) target).getString(R.string.change_city_dialog_text,
                                        destinationName != null ? " " + ((HotelInfoParentForLoadPartnerActivity) target).getString(R.string.to) + " " + destinationName : ""),
                                ((HotelInfoParentForLoadPartnerActivity) target).getString(R.string.answer_yes),
                                ((HotelInfoParentForLoadPartnerActivity) target).getString(R.string.answer_no),
                                new MultiActionClickListener(4, this, qrData),
                                new DialogClickListener(this, destinationId, qrData, 1),
                                R.layout.alert_dialog_3
                        );
                        // Keeps the dialog from being dismissed without a choice.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        break;
                    }
                }
                break;
            case 2:
                cacheCitiesAndShow(responseHolder);
                break;
            default:
                response = responseHolder.getResponse();
                // Kind 3 ignores failed responses without logging or showing anything.
                if (response == null || responseHolder.getResponseCode() != null) {
                    return;
                }
                try {
                    // Writes the same file as cacheCitiesAndShow under the same monitor, so the
                    // two writers cannot interleave. FileWriter truncates the file, so it always
                    // holds only the latest response.
                    synchronized (AppData.CITIES_MONITOR) {
                        Gson gson1 = new Gson();
                        String json1 = gson1.toJson(response);
                        String sFile1 = NetworkUtils.getStoragePath() + File.separator + "placesCache.json";
                        File f1 = new File(sFile1);
                        try (BufferedWriter bw1 = new BufferedWriter(new FileWriter(f1))) {
                            bw1.write(json1);
                        }
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageLoadMultiCityActivity", "Exception!!!", e);
                }
        }
    }

    private void cacheCitiesAndShow(ResponseHolder responseHolder) {
        // Makes sure countryGroups is non-null before either show path runs.
        if (((HotelInfoStartPageActivity) target).countryGroups == null) {
            ((HotelInfoStartPageActivity) target).countryGroups = new LinkedHashMap<>();
        }
        if (responseHolder.getResponseCode() == null && responseHolder.getResponse() != null) {
            synchronized (AppData.CITIES_MONITOR) {
                BufferedWriter bw1 = null;
                try {
                    Gson gson1 = new Gson();
                    String json1 = gson1.toJson(responseHolder.getResponse());
                    String sFile1 = NetworkUtils.getStoragePath() + File.separator + "placesCache.json";
                    File f1 = new File(sFile1);
                    // The writer is closed in finally, so the file handle is released even when
                    // writing fails.
                    bw1 = new BufferedWriter(new FileWriter(f1));
                    bw1.write(json1);
                } catch (Exception e) {
                    // A failed write is only logged, and the fresh cities are still shown from the
                    // response.
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                } finally {
                    if (bw1 != null) {
                        try {
                            bw1.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }
            ((HotelInfoStartPageActivity) target).showCities((CitiesContainer) responseHolder.getResponse());
        } else {
            ((HotelInfoStartPageActivity) target).showCachedCities();
        }
    }
}
