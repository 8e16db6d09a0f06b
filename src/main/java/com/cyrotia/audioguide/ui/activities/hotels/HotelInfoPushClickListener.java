/*
 * Dialog button handler for the current hotel's push notifications, with three behaviours picked
 * by kind. Kind 0 subscribes when the network is up and notifications are allowed; otherwise it
 * either toasts a network error or shows a dialog whose confirm button is a kind-2 listener. Kind
 * 1 unsubscribes. Kind 2 subscribes and then opens the system notification settings for this app.
 * Subscription state lives in the AppPreferences owner lists keyed by hotel ID, and the Firebase
 * work is queued, not run here.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import app.dialog.DialogManagerHolder;
import app.log.Logger2;
import app.prefs.AppPreferences;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.UnsubscribeWorker;
import com.vontobelcoaching.guide.R;

import environment.NetworkUtils;

public final class HotelInfoPushClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final HotelInfoInformationActivity activity;

    public HotelInfoPushClickListener(HotelInfoInformationActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.kind) {
            case 0:
                final HotelInfoInformationActivity activity = this.activity;
                // The network is checked first, so with no connection neither the settings dialog
                // nor any preference change happens.
                if (!NetworkUtils.isNetworkAvailable()) {
                    AGActionBarActivity.showToast(activity.getResources().getString(R.string.network_unavailable));
                } else if (!AGActionBarActivity.areNotificationsEnabled(activity, AGApplication.instance.getString(R.string.app_name_any))) {
                    // Notifications are off: offer to open the system notification settings
                    DialogManagerHolder.instance.createDialog(activity, "", activity.getString(R.string.allow_push),
                            activity.getString(R.string.go_to_settings),
                            activity.getString(R.string.text_button_cancel), new HotelInfoPushClickListener(activity, 2), null,
                            R.layout.alert_dialog_white).show();
                } else {
                    // Before the subscribe job is queued, the hotel is recorded in the must-be
                    // owners and dropped from the disabled owners, the mirror image of what kind 1
                    // does.
                    AppPreferences.sInstance.addMustBePushOwner(AppPreferences.sInstance.getHotelId());
                    AppPreferences.sInstance.removeDisPushOwner(AppPreferences.sInstance.getHotelId());
                    FirebaseService.enqueueSubscribe();
                }
                break;
            case 1:
                final HotelInfoInformationActivity activity2 = this.activity;
                if (!NetworkUtils.isNetworkAvailable()) {
                    AGActionBarActivity.showToast(activity2.getResources().getString(R.string.network_unavailable));
                } else {
                    // Unsubscribing also removes the hotel from the enabled owners and clears the
                    // push hotel ID. It then queues an UnsubscribeWorker instead of calling
                    // Firebase directly.
                    AppPreferences.sInstance.addDisPushOwner(AppPreferences.sInstance.getHotelId());
                    AppPreferences.sInstance.removeMustBePushOwner(AppPreferences.sInstance.getHotelId());
                    AppPreferences.sInstance.removeEnPushOwner(AppPreferences.sInstance.getHotelId());
                    AppPreferences.sInstance.setPushHotelId(null);
                    FirebaseService.enqueueWorker(UnsubscribeWorker.class);
                }
                break;
            default:
                final HotelInfoInformationActivity activity3 = this.activity;
                // The subscription is recorded and queued before the settings screen opens, so it
                // stands even if the user leaves notifications off there.
                AppPreferences.sInstance.addMustBePushOwner(AppPreferences.sInstance.getHotelId());
                AppPreferences.sInstance.removeDisPushOwner(AppPreferences.sInstance.getHotelId());
                FirebaseService.enqueueSubscribe();
                final Context context = activity3;
                String packageName = context.getPackageName();
                try {
                    Intent intent = new Intent();
                    // From API 26 the package goes in the platform EXTRA_APP_PACKAGE extra; older
                    // releases read app_package and app_uid.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                        // FLAG_ACTIVITY_NEW_TASK is added only above API 26; on API 26 itself the
                        // intent is started without it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                    } else {
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("app_package", packageName);
                        intent.putExtra("app_uid", context.getApplicationInfo().uid);
                    }
                    // If no activity handles the intent or starting it fails, the exception is
                    // logged and the click ends quietly.
                    context.startActivity(intent);
                    break;
                } catch (Exception e) {
                    Logger2.logErrorWithCause("HotelInfoInformationActivity", "Exception!!!", e);
                    break;
                }
        }
    }
}
