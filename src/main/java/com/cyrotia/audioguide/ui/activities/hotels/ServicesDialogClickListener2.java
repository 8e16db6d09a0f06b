/*
 * Handles a dialog button for HotelInfoServicesActivity; the mode set at construction picks one
 * action. The actions are opening location settings, subscribing or unsubscribing the current
 * hotel for push, clearing a subscription, or opening the store page of the Google text-to-speech
 * engine. Subscribing and unsubscribing both edit owner sets in AppPreferences keyed by the
 * current hotel id, then queue background work through FirebaseService. When notifications are
 * off, mode 3 opens a second dialog whose confirm button is a new listener in mode 5, so the two
 * form one path.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.UnsubscribeWorker;
import com.vontobelcoaching.guide.R;

import app.dialog.DialogManagerHolder;
import environment.NetworkUtils;
import app.log.Logger2;
import app.prefs.AppPreferences;

public final class ServicesDialogClickListener2 implements DialogInterface.OnClickListener {
    public final int mode;
    public final HotelInfoServicesActivity activity;

    public ServicesDialogClickListener2(HotelInfoServicesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Mode 0 starts location settings without waiting for a result. Mode 2 goes
                // through the activity's result launcher, so the activity gets a callback when the
                // user returns.
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                activity.startActivity(intent);
                return;
            case 1:
                // Mode 1 takes no action.
                return;
            case 2:
                Intent intent3 = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                activity.activityResultLauncher.launch(intent3);
                return;
            case 3:
                HotelInfoServicesActivity service = activity;
                service.getClass();
                // Without a network, the mode shows a toast, changes no preference and queues
                // nothing.
                if (!NetworkUtils.isNetworkAvailable()) {
                    AGActionBarActivity.showToast(service.getResources().getString(R.string.network_unavailable));
                    return;
                }
                // If the app's notifications are off, the subscription is not recorded here. The
                // new dialog's settings button, in mode 5, records it and opens the notification
                // settings.
                if (!AGActionBarActivity.areNotificationsEnabled(service, AGApplication.instance.getString(R.string.app_name_any))) {
                    DialogManagerHolder.manager.createTwoButtonDialog(service, "", service.getString(R.string.allow_push), service.getString(R.string.go_to_settings), service.getString(R.string.text_button_cancel), new ServicesDialogClickListener2(service, 5), null, R.layout.alert_dialog_white).show();
                    return;
                } else {
                    // The hotel is added to the must-be-push set and removed from the disabled set
                    // before the subscribe work is queued, so it ends up only in the first of the
                    // two.
                    AppPreferences.sInstance.addMustBePushOwner(AppPreferences.sInstance.getHotelId());
                    AppPreferences.sInstance.removeDisPushOwner(AppPreferences.sInstance.getHotelId());
                    FirebaseService.enqueueSubscribe();
                    return;
                }
            case 4:
                HotelInfoServicesActivity helper = activity;
                helper.getClass();
                if (!NetworkUtils.isNetworkAvailable()) {
                    AGActionBarActivity.showToast(helper.getResources().getString(R.string.network_unavailable));
                    return;
                }
                // Unsubscribing reverses this: the hotel goes into the disabled set and leaves the
                // enabled and must-be sets, and the pending unsubscribe owner is cleared. Only
                // after all of that is UnsubscribeWorker queued.
                AppPreferences.sInstance.addDisPushOwner(AppPreferences.sInstance.getHotelId());
                AppPreferences.sInstance.removeEnPushOwner(AppPreferences.sInstance.getHotelId());
                AppPreferences.sInstance.removeMustBePushOwner(AppPreferences.sInstance.getHotelId());
                AppPreferences.sInstance.setOwnerIdToUnsubscribe(null);
                FirebaseService.enqueueWorker(UnsubscribeWorker.class);
                return;
            case 5:
                // Mode 5 records the subscription without the network and notification checks of
                // mode 3, then sends the user to the notification settings.
                AppPreferences.sInstance.addMustBePushOwner(AppPreferences.sInstance.getHotelId());
                AppPreferences.sInstance.removeDisPushOwner(AppPreferences.sInstance.getHotelId());
                FirebaseService.enqueueSubscribe();
                HotelInfoServicesActivity service2 = activity;
                service2.openNotificationSettings(service2);
                return;
            case 6:
                AppPreferences.sInstance.addMustBePushOwner(AppPreferences.sInstance.getHotelId());
                AppPreferences.sInstance.removeDisPushOwner(AppPreferences.sInstance.getHotelId());
                FirebaseService.enqueueSubscribe();
                // After subscribing, the subscribe buttons are refreshed for a news node; for any
                // other node the layout is hidden.
                View view = activity.findViewById(R.id.subscribe_layout);
                if (view != null) {
                    if (HotelInfoServicesActivity.isNewsNode(activity.currentNode)) {
                        activity.updateSubscribeButtons();
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
                HotelInfoServicesActivity service3 = activity;
                service3.openNotificationSettings(service3);
                return;
            case 7:
                // Mode 7 delegates to the activity.
                activity.clearSubscription();
                return;
            default:
                try {
                    // Any other mode opens the store listing for the Google TTS package with
                    // request code 103, which the activity can match in its result handling. If no
                    // activity can handle the intent, the ActivityNotFoundException is only
                    // logged.
                    Intent intent2 = new Intent("android.intent.action.VIEW");
                    intent2.setData(Uri.parse("market://details?id=com.google.android.tts"));
                    activity.startActivityForResult(intent2, 103);
                    return;
                } catch (ActivityNotFoundException e) {
                    Logger2.logErrorWithCause("HotelInfoServicesActivity", "Failed ti install Google TTS from Google Play", e);
                    return;
                }
        }
    }
}
