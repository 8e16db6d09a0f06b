/*
 * Handles a button press in a dialog, and the constructor's kind picks one of four actions. Kind 0
 * starts loading a city for offline use. It makes sure the city has a numeric view mode, posts the
 * loader runnable on a one-shot background thread, and switches the city's views to a cancel state
 * at 0%. Kinds 1 and 3+ resend a QR request for the destination passed as value and set the
 * skip-asking flag first. Kind 2 records a "Yes" answer and submits the QR code. The button index
 * passed to onClick is ignored.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppPreferences;
import text.StringUtils;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.hotels.QRData;
import com.cyrotia.audioguide.data.hotels.QRResponseDataHolder;
import com.cyrotia.audioguide.json.JsonRequestHelper;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * The owner and data casts depend on kind. Kind 0 needs a HotelInfoHotelAndCityEnterActivity
     * owner and a View or null as data. Kind 1 needs a ResponseCallback whose target is a
     * HotelInfoParentForLoadPartnerActivity, with a QRResponseDataHolder. Kind 2 needs a
     * HotelInfoPartnersHistoryActivity with a String. Any other kind needs a
     * HotelInfoStartPageLoadPartnerActivity with a QRResponseDataHolder. A mismatch throws
     * ClassCastException on click.
     */
    public final int kind;
    public final String value;
    public final Object owner;
    public final Object data;

    public DialogClickListener(Object owner, String value, Object data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                HashMap<String, String> stringMap = AppPreferences.sInstance.getStringMap("citiesViewMode");

                // reset the view mode of the city unless it holds a number
                if (stringMap.get(value) == null) {
                    stringMap.put(value, "0");
                } else {
                    try {
                        // The parsed result is discarded, so this only checks the value. For
                        // example, "12" is kept, while "abc" or "1.5" is replaced by "0".
                        Integer.parseInt(Objects.requireNonNull(stringMap.get(value)));
                    } catch (Exception ex) {
                        stringMap.put(value, "0");
                    }
                }

                // The map is written back so that the repaired view mode persists.
                AppPreferences.sInstance.putStringMap("citiesViewMode", stringMap);
                // Marks the lite load of this city as not finished before the loader runs.
                JsonRequestHelper.isLoadLiteCompleted.put(value, false);
                Runnable r = new com.google.androidbrowserhelper.trusted.b_2(value, 2);

                // Each click gets its own thread. quitSafely still runs messages that are already
                // queued, so the posted runnable executes before the looper stops and the thread
                // ends.
                HandlerThread handlerThread = new HandlerThread(HotelInfoHotelAndCityEnterActivity.getLoaderThreadName());
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                Handler handler = new Handler(looper);
                handler.post(r);
                handlerThread.quitSafely();

                if (data != null) {
                    // data is the tapped view. The whole subtree of its parent is searched, which
                    // reaches sibling views of the same city row.
                    View rootView = (View) ((View) data).getParent();
                    ArrayList<View> viewList = (ArrayList<View>) HotelInfoHotelAndCityEnterActivity.getAllChildren(rootView);

                    for (View view : viewList) {
                        // Views are matched by text in their toString output. Each matching text
                        // view shows the cancel label, and each matching image view shows the
                        // cancel icon.
                        if (view instanceof TextView && view.toString().contains("cityOfflineText")) {
                            ((TextView) view).setText(((HotelInfoHotelAndCityEnterActivity) owner).getString(R.string.text_button_cancel));
                        } else if (view instanceof ImageView && view.toString().contains("cityOfflineImg")) {
                            ((ImageView) view).setImageResource(R.drawable.cancel);
                        }
                    }
                }

                if (((HotelInfoHotelAndCityEnterActivity) owner).loadedPercentText != null) {
                    // Builds the label from the "0" argument plus a trailing "%". The status icon
                    // is only changed when the percent label exists.
                    String sTemp = String.format(((HotelInfoHotelAndCityEnterActivity) owner).getString(R.string.loaded_percent), "0");
                    sTemp = StringUtils.concat(sTemp, "%");
                    ((HotelInfoHotelAndCityEnterActivity) owner).loadedPercentText.setText(sTemp);
                    ((HotelInfoHotelAndCityEnterActivity) owner).loadedPercentText.invalidate();
                    if (((HotelInfoHotelAndCityEnterActivity) owner).loadStatusImage != null) {
                        ((HotelInfoHotelAndCityEnterActivity) owner).loadStatusImage.setImageResource(R.drawable.cancel);
                    }
                }

                ((HotelInfoHotelAndCityEnterActivity) owner).onCityLoadStarted();
                break;
            case 1: {
                ResponseCallback callback = (ResponseCallback) owner;
                QRResponseDataHolder holder = (QRResponseDataHolder) data;
                // The skip flag makes ResponseCallback kind 1 save the response to this request
                // instead of asking about the destination again.
                QRData qrData = new QRData(value, holder.hotelId);
                AppData.getInstance().setSkipAskingAfterScan(true);
                ((HotelInfoParentForLoadPartnerActivity) callback.target).sendQrRequest(qrData);
                break;
            }
            case 2:
                // ResponseCallback kind 1 reads "Yes" and saves the next response rather than
                // requesting another destination.
                AppData.getInstance().setAnswerYesOrNo("Yes");
                ((HotelInfoPartnersHistoryActivity) owner).submitQrCode(value, (String) data);
                break;
            default: {
                HotelInfoParentForLoadPartnerActivity activity = (HotelInfoStartPageLoadPartnerActivity) owner;
                QRResponseDataHolder holder = (QRResponseDataHolder) data;
                QRData qrData = new QRData(value, holder.hotelId);
                AppData.getInstance().setSkipAskingAfterScan(true);
                activity.sendQrRequest(qrData);
            }
        }
    }
}
