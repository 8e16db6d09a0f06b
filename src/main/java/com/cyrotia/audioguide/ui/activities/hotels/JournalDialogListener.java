/*
 * Handles a dialog click on the POI grid screen in one of two ways chosen by mode: deleting the
 * user's documents for a day, or mailing a link to a published journal. Both read the screen's
 * poiId, poiDeviceId and destinationId, with poiId used as a millisecond timestamp for the day.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import app.filter.FilterOption;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.UserDb;
import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class JournalDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final HotelInfoPOIGridActivity activity;

    public JournalDialogListener(HotelInfoPOIGridActivity hotelInfoPOIGridActivity, View view, int i) {
        mode = i;
        activity = hotelInfoPOIGridActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                HotelInfoPOIGridActivity hotelInfoPOIGridActivity = activity;
                hotelInfoPOIGridActivity.getClass();
                // Nothing happens if the user database is unavailable. Otherwise the grid is
                // reloaded after the attempt, whether the deletion succeeded or not.
                if (UserDb.getInstance(null) != null) {
                    if (!UserDb.getInstance(null).deleteDayDocuments(hotelInfoPOIGridActivity.poiId, hotelInfoPOIGridActivity.poiDeviceId, hotelInfoPOIGridActivity.destinationId)) {
                        AGActionBarActivity.showToast(hotelInfoPOIGridActivity.getString(R.string.failed_delete_day));
                    } else {
                        AGActionBarActivity.showToast(hotelInfoPOIGridActivity.getString(R.string.complete_delete_comment));
                        if (AppData.getInstance().getMapFilter() != null) {
                            long j = hotelInfoPOIGridActivity.poiId;
                            // When the deleted day equals today's UTC date, the
                            // "userThisDayComments" option is removed from the map filter.
                            if (UserDb.getInstance(AGApplication.appContext) != null && UserDb.getDateInUTC(new Date().getTime()).longValue() == j) {
                                FilterOption filterOption = new FilterOption();
                                filterOption.key = "userThisDayComments";
                                AppData.getInstance().getMapFilter().remove(filterOption);
                            }
                        }
                    }
                    hotelInfoPOIGridActivity.loadPois();
                    return;
                }
                return;
            default:
                HotelInfoPOIGridActivity hotelInfoPOIGridActivity2 = activity;
                hotelInfoPOIGridActivity2.getClass();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                // The subject reads "first last, destination, dd/MM/yyyy", with poiId as the date.
                String str = HotelInfoPreferences.getFirstName() + " " + HotelInfoPreferences.getLastName() + ", " + AppData.getInstance().getDestination().getName() + ", " + simpleDateFormat.format(new Date(hotelInfoPOIGridActivity2.poiId));
                String journalExtId = UserDb.getInstance(hotelInfoPOIGridActivity2).getJournalExtId(hotelInfoPOIGridActivity2.destinationId, String.valueOf(hotelInfoPOIGridActivity2.poiId), hotelInfoPOIGridActivity2.poiDeviceId);
                // Puts the stored token on the helper before asking for the journal's access
                // state.
                HttpRequestHelper.setToken(HotelInfoPreferences.getToken());
                ResponseData sendGetRequest = HttpRequestHelper.sendGetRequest("https://guide.example/rest/journal/access/" + journalExtId + "/pub");
                // Mail opens only when the response code is 200 and the body's access value is
                // "pub". Any other outcome, including a null response, does nothing.
                if (sendGetRequest != null && sendGetRequest.getCode() == 200 && sendGetRequest.getBody().get("access").equals("pub")) {
                    String journalUrl = "https://guide.example/" + AppPreferences.sInstance.getCurrentLanguage() + "/#/journal/display/" + journalExtId;
                    // Subject and body are encoded with Uri.encode into a mailto URI with no
                    // recipient. The link text from Html.fromHtml is concatenated into the body as
                    // plain text.
                    String str3 = "mailto: ?subject=" + Uri.encode(str) + "&body=" + Uri.encode(hotelInfoPOIGridActivity2.getString(R.string.journal_mail_body_1) + " " + AppData.getInstance().getDestination().getName() + ", " + simpleDateFormat.format(new Date(hotelInfoPOIGridActivity2.poiId)) + "\n\n" + hotelInfoPOIGridActivity2.getString(R.string.journal_mail_body_2) + " \n " + Html.fromHtml("<a href=\\\" " + journalUrl + "\">" + journalUrl + "</a>"));
                    // SENDTO with a mailto URI is handled by apps that accept mailto links.
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(Uri.parse(str3));
                    hotelInfoPOIGridActivity2.startActivity(intent);
                    return;
                }
                return;
        }
    }
}
