/*
 * Handles button presses from dialogs shown by HotelInfoHotelAndCityEnterActivity, with type
 * selecting the action and the pressed button index left unread. Types 0 and 2 do nothing, type 1
 * hides the bottom rectangle or restarts into the multi-city start page, type 3 resumes the
 * activity's flow, type 4 turns push messages off for the current hotel, and any other type turns
 * them on. Push choices are kept as owner id sets in AppPreferences, and a background worker is
 * queued after each change.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.workers.SubscribeWorker;
import com.cyrotia.audioguide.workers.UnsubscribeWorker;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;
import app.prefs.AppPreferences;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;

public final class HotelDialogClickListener3 implements DialogInterface.OnClickListener {
    public final int type;
    public final HotelInfoHotelAndCityEnterActivity activity;

    public HotelDialogClickListener3(HotelInfoHotelAndCityEnterActivity hotelInfoHotelAndCityEnterActivity, int type) {
        this.type = type;
        this.activity = hotelInfoHotelAndCityEnterActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                return;
            case 1:
                // In multi-city mode the hide flag is saved, and the return city and target
                // currency are cleared, before the start page opens. finishAffinity then closes
                // this activity and those below it in the same task, so the start page is left
                // alone.
                if (this.activity.multiCityMode) {
                    AppPreferences.sInstance.setHideBottomRectangle(true);
                    AppData.getInstance().setReturnToCityInfo(null);
                    AppData.getInstance().setSelectedCurrencyTo(null);
                    Intent intent = new Intent(this.activity, HotelInfoStartPageLoadMultiCityActivity.class);
                    Bundle bundle = new Bundle();
                    // The extras pass a fixed city id and removing = true to
                    // HotelInfoStartPageLoadMultiCityActivity.
                    bundle.putString("cityId", "6013cb190c0ab3a3829adfdc");
                    bundle.putBoolean("removing", true);
                    intent.putExtras(bundle);
                    this.activity.startActivity(intent);
                    this.activity.finishAffinity();
                    return;
                } else if (this.activity.bottomRectangle != null) {
                    this.activity.bottomRectangle.setVisibility(View.GONE);
                    AppPreferences.sInstance.setHideBottomRectangle(true);
                    return;
                } else {
                    return;
                }
            case 2:
                return;
            case 3:
                this.activity.continueAfterDialog();
                return;
            case 4:
                HotelInfoHotelAndCityEnterActivity hotelInfoHotelAndCityEnterActivity2 = this.activity;
                // Without a network only a toast is shown, and the preference sets are left as
                // they were.
                if (!NetworkUtils.isNetworkAvailable()) {
                    AGActionBarActivity.showToast(hotelInfoHotelAndCityEnterActivity2.getResources().getString(R.string.network_unavailable));
                } else {
                    // The current hotel id moves into the disabled set and out of the enabled and
                    // must-be sets, and the pending unsubscribe owner is cleared before
                    // UnsubscribeWorker is queued.
                    AppPreferences.sInstance.addDisPushOwner(AppPreferences.sInstance.getHotelId());
                    AppPreferences.sInstance.removeEnPushOwner(AppPreferences.sInstance.getHotelId());
                    AppPreferences.sInstance.removeMustBePushOwner(AppPreferences.sInstance.getHotelId());
                    AppPreferences.sInstance.setOwnerIdToUnsubscribe(null);
                    FirebaseService.enqueueWorker(UnsubscribeWorker.class);
                }
                return;
            default:
                // The hotel id is marked as must-be-subscribed and removed from the disabled set
                // first, so the preferences record the choice before the delayed work runs.
                AppPreferences.sInstance.addMustBePushOwner(AppPreferences.sInstance.getHotelId());
                AppPreferences.sInstance.removeDisPushOwner(AppPreferences.sInstance.getHotelId());
                // Subscription work runs once a network connection is available, 30 seconds from now
                androidx.work.Constraints constraints = new androidx.work.Constraints.Builder()
                        .setRequiredNetworkType(androidx.work.NetworkType.CONNECTED).build();
                // build() throws when now plus the delay does not fit in a long; then
                // onPushSubscribed is not called.
                androidx.work.OneTimeWorkRequest workRequest = new androidx.work.OneTimeWorkRequest.Builder(SubscribeWorker.class)
                        .setConstraints(constraints).setInitialDelay(30, TimeUnit.SECONDS).build();
                // enqueue takes a list, so the single request is wrapped with
                // Collections.singletonList.
                androidx.work.WorkManager.getInstance(AGApplication.appContext).enqueue(Collections.singletonList(workRequest));
                HotelInfoHotelAndCityEnterActivity hotelInfoHotelAndCityEnterActivity3 = this.activity;
                // onPushSubscribed is called right away rather than after the worker finishes, so
                // the screen reacts before the subscription work has run.
                hotelInfoHotelAndCityEnterActivity3.onPushSubscribed(hotelInfoHotelAndCityEnterActivity3);
                return;
        }
    }
}
