/*
 * Dialog button listener in which the action number picks one of seven handlers. Each handler
 * casts target and argument to the types it needs. The handlers reopen the start page for a link,
 * open a store page, open a chat room, send a map position to chat, save a QR response through
 * either of two routes, or share a video with a comment. The index of the clicked button is
 * unused. A target or argument of the wrong type fails with ClassCastException on click.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.adapter.MultiAdapter;
import app.prefs.AppPreferences;
import util.StringUtils;
import app.util2.MiscUtils;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.ui.activities.chat.ChatCommonParentActivity;
import com.cyrotia.audioguide.ui.activities.chat.CustomHolderMessagesActivity;
import com.cyrotia.audioguide.ui.activities.chat.MapActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoParentForLoadPartnerActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageLoadPartnerActivity;
import com.cyrotia.audioguide.ui.activities.hotels.ResponseCallback;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowCommentActivity;
import com.cyrotia.mtg.model.mobile.LatLng;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class MultiActionClickListener implements DialogInterface.OnClickListener {

    public final int action;

    /**
     * The receiver of the action: an activity, an adapter or a response callback, depending on the
     * action.
     */
    public final Object target;

    /**
     * The payload: a link, an activity, a room id, a LatLng, a QR response holder or a comment
     * string.
     */
    public final Object argument;

    public MultiActionClickListener(int i, Object obj, Object obj2) {
        this.action = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
                {
                    Activity listener = (Activity) this.target;
                    String link = (String) this.argument;
                    // The flag is set in AppData before startActivity, so it is already stored
                    // when the new start page is created.
                    AppData.getInstance().setSplashForMainPage(true);
                    Intent intent = new Intent(listener, HotelInfoStartPageActivity.class);
                    intent.setData(MiscUtils.parseUriWithDefaultScheme(link));
                    listener.startActivity(intent);
                    // finishAffinity closes this activity and those beneath it in the task that
                    // share its affinity, leaving the new start page in place of them.
                    listener.finishAffinity();
                    return;
                }
            case 1:
                {
                    // Here the target only supplies the package manager, and the argument activity
                    // is the one that starts the store intent.
                    Context context = (Activity) this.target;
                    Activity activity = (Activity) this.argument;
                    PackageManager packageManager = context.getApplicationContext().getPackageManager();
                    Uri uri = Uri.parse("market://details?id=com.google.android.apps.translate");
                    // Fall back to the web store page when no store app can handle the market link
                    Uri storeUri = new Intent("android.intent.action.VIEW").setData(uri).resolveActivity(packageManager)
                            == null
                            ? Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.translate")
                            : uri;
                    activity.startActivity(new Intent("android.intent.action.VIEW", storeUri));
                    return;
                }
            case 2:
                {
                    ChatCommonParentActivity activity = (ChatCommonParentActivity) this.target;
                    String roomId = (String) this.argument;
                    Intent intent = new Intent(activity, CustomHolderMessagesActivity.class);
                    intent.putExtra("roomId", roomId);
                    activity.startActivity(intent);
                    return;
                }
            case 3:
                {
                    MultiAdapter adapter = (MultiAdapter) this.target;
                    LatLng latLng = (LatLng) this.argument;
                    double lat = latLng.getLat();
                    double lng = latLng.getLng();
                    // Unrounded fallback, used if the formatting below throws.
                    String s = "GPS:" + lat + "," + lng;
                    try {
                        // Worked example: lat 47.3769182 formats with at most five decimals to
                        // "47.37692". A locale that uses a decimal comma yields "47,37692", and
                        // replace turns it back into a dot so Double.valueOf can parse it.
                        // Trailing zeros are dropped, so 8.5 stays 8.5.
                        NumberFormat format = new DecimalFormat("#.#####");
                        s = "GPS:" + Double.valueOf(format.format(lat).replace(",", ".")) + ","
                                + Double.valueOf(format.format(lng).replace(",", "."));
                    } catch (Exception e) {}
                    // Stores the "GPS:lat,lng" text joined by "@@" to the current time in
                    // milliseconds, then closes the MapActivity held in the adapter's target by
                    // calling onBackPressed.
                    AppPreferences.sInstance.setGpsToChat(StringUtils.builder(s, "@@").append(System.currentTimeMillis()).toString());
                    ((MapActivity) adapter.target).onBackPressed();
                    return;
                }
            case 4:
                {
                    // This case and case 5 both hand the QR response to saveResponseData; here
                    // the activity is taken from the callback.
                    ResponseCallback callback = (ResponseCallback) this.target;
                    QRResponseDataHolder holder = (QRResponseDataHolder) this.argument;
                    ((HotelInfoParentForLoadPartnerActivity) callback.target).saveResponseData(holder);
                    return;
                }
            case 5:
                {
                    // The variable has the parent type, but the target must be the load-partner
                    // start page itself, or the cast fails.
                    HotelInfoParentForLoadPartnerActivity activity = (HotelInfoStartPageLoadPartnerActivity) this.target;
                    QRResponseDataHolder holder = (QRResponseDataHolder) this.argument;
                    activity.saveResponseData(holder);
                    return;
                }
            default:
                {
                    // Any action above 5 or below 0 lands here and passes the argument string to
                    // shareVideoFile.
                    SlideShowCommentActivity activity = (SlideShowCommentActivity) this.target;
                    String comment = (String) this.argument;
                    activity.shareVideoFile(comment);
                    return;
                }
        }
    }
}
