/*
 * Handles a dialog button in one of two ways, chosen by the type fixed at construction. Type 0
 * reads key as a media kind and starts photo, video or audio capture on the activity. Any other
 * type treats key and value as a code pair for the hotel partner flow: it registers the device
 * first if no login is stored, or otherwise submits the pair directly.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.cyrotia.audioguide.data.hotels.HotelInfoPreferences;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoParentForLoadPartnerActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelServerTask;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoBase;
import com.cyrotia.mtg.model.hotel.DeviceForm;
import com.vontobelcoaching.guide.R;

import app.util.StringUtils;
import environment.NetworkUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final AGActionBarActivity activity;
    public final String key;
    public final Object value;

    public DialogClickListener(AGActionBarActivity activity, String key, Object value, int type) {
        this.type = type;
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (type) {
            // Only the keys "photo", "video" and "audio" act, and any other key does nothing.
            // value must be a Context only for audio.
            case 0x0:
                if ("photo".equals(key)) {
                    activity.capturePhoto();
                } else if ("video".equals(key)) {
                    activity.captureVideo();
                } else {
                    if ("audio".equals(key)) {
                        activity.showSoundRecorder((Context) value);
                    }
                }
                break;

            default:
                // The activity must be a HotelInfoParentForLoadPartnerActivity and value a String,
                // or the casts throw. Without both a token and a user id, the device is registered
                // together with the pair joined by "|"; for example, key "abc" and value "123"
                // become "abc|123". Without a device id, an error toast is shown instead.
                if (HotelInfoPreferences.getToken().isEmpty() || HotelInfoPreferences.getUserId().isEmpty()) {
                    HotelInfoParentForLoadPartnerActivity fragment = (HotelInfoParentForLoadPartnerActivity) activity;
                    fragment.getClass();
                    String deviceId = NetworkUtils.getDeviceId();
                    if (deviceId != null) {
                        DeviceForm form = new DeviceForm(deviceId);
                        String secondParam = StringUtils.startBuilder(key, "|").append((String) value).toString();
                        Object[] arrayOfObject = new Object[]{form, secondParam};
                        fragment.runTaskInFragment(new HotelServerTask((HotelInfoBase) null), arrayOfObject, "R_A");
                    } else {
                        AGActionBarActivity.showToast(fragment.getString(R.string.something_went_wrong));
                    }
                } else {
                    ((HotelInfoParentForLoadPartnerActivity) activity).submitQrCode(key, (String) value);
                }
                break;
        }
    }
}
