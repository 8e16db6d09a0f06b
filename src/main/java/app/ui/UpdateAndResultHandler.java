/*
 * Serves as one callback object for the activity, and what it does depends on its mode and on
 * which callback fires. As an activity-result callback it finishes a photo or video capture, or
 * starts the capture saved in pendingMediaType after checking location settings, a one-time GPS
 * popup and permissions. As the listener for the Play update check it asks the update-status
 * server for the latest version, then starts a flexible or immediate update flow or posts a
 * BeaconVisibilityRunnable. It shares activity fields such as photoUri, videoUri, pendingContext
 * and updateCheckState, plus the static mediaCaptureInProgress flag.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.dialog.DialogManagerHolder;
import app.location.LocationTracker;
import app.log.Logger2;
import app.prefs.AppPreferences;
import app.settings.LocationSettings;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.cyrotia.audioguide.data.AppData;
import com.cyrotia.audioguide.data.couch.data.Comment;
import com.cyrotia.audioguide.data.hotels.ResponseData;
import com.cyrotia.audioguide.services.PictureTakenReceiver;
import com.cyrotia.audioguide.services.VideoTakenReceiver;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.utils.hotels.HttpRequestHelper;
import com.vontobelcoaching.guide.R;

import java.util.Objects;

public final class UpdateAndResultHandler implements
        ActivityResultCallback<ActivityResult>,
        OnSuccessListener,
        OnFailureListener {

    /**
     * Selects what onActivityResult does: 1 handles a photo capture result, 2 a video capture
     * result, and any other value starts the pending media capture, checking location first.
     */
    public final int mode;
    public final AGActionBarActivity activity;

    public UpdateAndResultHandler(AGActionBarActivity aClass, int variant) {
        mode = variant;
        activity = aClass;
    }

    /**
     * Maps a change-event name to one or two DelayedActionRunner variants posted to the UI thread.
     * Unknown names leave r null, so nothing is posted.
     */
    public final void dispatchEvent(String event) {
        DelayedActionRunner r = null;
        switch (event) {
            case "atLeastOneMessageWasAddedOrChanged":
                // Posted at once, so it is queued ahead of runner 3, which is posted at the end of
                // the method.
                activity.runOnUiThread(new DelayedActionRunner(activity,2));
                r = new DelayedActionRunner(activity,3);
                break;
            case "changesInNonMessagesTables":
                activity.runOnUiThread(new DelayedActionRunner(activity,6));
                r = new DelayedActionRunner(activity,7);
                break;
            case "singlePartnerLoadedForOffline":
                r = new DelayedActionRunner(activity,8);
                break;
            case "setPartnerInAlterMode":
                r = new DelayedActionRunner(activity,4);
                break;
            case "setPartnerInBaseMode":
                r = new DelayedActionRunner(activity,5);
                break;
            case "newsNodeFromPartnerUpdated":
                r = new DelayedActionRunner(activity,9);
                break;
            case "roomPrivateKeyOrHotelsChanged":
                r = new DelayedActionRunner(activity,1);
                break;
        }
        if (r != null) {
            activity.runOnUiThread(r);
        }
    }
    @Override
    public final void onActivityResult(ActivityResult result) {
        switch (mode) {
            case 1: {
                try {
                    String message;
                    // Only RESULT_OK handles the photo. Any other value marks the comment as failed.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // The activity set this URI before the capture. The content resolver is
                        // notified of the new file before the receiver handles it.
                        Uri photoUri = activity.photoUri;
                        if (photoUri != null) {
                            try {
                                activity.getContentResolver().notifyChange(photoUri, null);
                                new PictureTakenReceiver().handlePictureTakenFromApp(photoUri);
                                // Returning inside the try still runs the finally block, so
                                // mediaCaptureInProgress is reset on every path.
                                return;
                            } catch (Exception e2) {
                                // A Comment with id "error" is stored in AppData as the just-made
                                // comment to mark the capture as failed.
                                Comment c = new Comment();
                                c.setId("error");
                                AppData.getInstance().setJustMadeComment(c);
                                AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
                                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e2);
                                return;
                            }
                        }
                        // Reached when RESULT_OK came back but no photo URI was stored. The
                        // comment is marked failed and the save-failed toast is shown.
                        Comment c = new Comment();
                        c.setId("error");
                        AppData.getInstance().setJustMadeComment(c);
                        message = activity.getString(R.string.save_comment_failed);
                    } else {
                        // For any non-OK code the error comment is stored first, so a cancelled
                        // capture is also marked failed, just without a toast.
                        Comment c = new Comment();
                        c.setId("error");
                        AppData.getInstance().setJustMadeComment(c);
                        // a cancelled capture shows no message
                        if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            return;
                        }
                        message = activity.getString(R.string.save_comment_failed);
                    }
                    AGActionBarActivity.showToast(message);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                } finally {
                    AGActionBarActivity.mediaCaptureInProgress = false;
                }
                break;
            }
            // Only RESULT_OK does any work here. Other values just clear commentSaving.
            case 2: {
                ActivityResult activityResult = result;
                try {
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        // Unlike the photo case, non-OK codes store no error comment here, and a
                        // missing URI under RESULT_OK shows the toast without logging.
                        if (activity.videoUri == null) {
                            Comment c = new Comment();
                            c.setId("error");
                            AppData.getInstance().setJustMadeComment(c);
                            AGActionBarActivity.showToast(activity.getString(R.string.save_comment_failed));
                        } else {
                            try {
                                activity.getContentResolver().notifyChange(activity.videoUri, null);
                                new VideoTakenReceiver().handleVideoTakenFromApp(activity.videoUri);
                            } catch (Exception e2) {
                                Comment c = new Comment();
                                c.setId("error");
                                AppData.getInstance().setJustMadeComment(c);
                                AGActionBarActivity.showToast(activity.getResources().getString(R.string.something_went_wrong));
                                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e2);
                            }

                        }
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                } finally {
                    // Runs on every path, so the capture flag is cleared even when handling
                    // throws.
                    AGActionBarActivity.mediaCaptureInProgress = false;
                }
                break;
            }
            default: {
                try {
                    Context context;
                    // With location disabled the capture starts at once. Any type other than
                    // photo, video or audio does nothing.
                    if (!LocationSettings.instance.isLocationEnabled()) {
                        if ("photo".equals(activity.pendingMediaType)) {
                            activity.capturePhoto();
                            return;
                        }
                        if ("video".equals(activity.pendingMediaType)) {
                            activity.captureVideo();
                            return;
                        }
                        if (!"audio".equals(activity.pendingMediaType)) {
                            return;
                        }
                        // Audio continues to showSoundRecorder below with the saved context.
                        context = activity.pendingContext;
                    } else {
                        // the GPS explanation popup is shown only once
                        if (AppPreferences.sInstance.getStringPreference("gps_popup_shown") == null) {
                            // The pending type and context are passed to both button listeners
                            // (variants 0 and 1), because this path returns without starting any
                            // capture itself.
                            String mediaType = activity.pendingMediaType;
                            Context mediaContext = activity.pendingContext;
                            Dialog dialog = DialogManagerHolder.manager.createTwoButtonDialog(activity, "GPS",
                                    activity.getString(R.string.permissions_request_gps_comments),
                                    activity.getString(R.string.going_on), activity.getString(android.R.string.cancel),
                                    new GpsPopupButtonListener(activity, mediaType, mediaContext, 0),
                                    new GpsPopupButtonListener(activity, mediaType, mediaContext, 1),
                                    R.layout.alert_dialog_3);
                            // Touching outside the dialog does not dismiss it.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            // Any non-null value marks the popup as shown, so later calls skip
                            // straight to the permission check.
                            AppPreferences.sInstance.setPreference("gps_popup_shown", "yes");
                            return;
                        }
                        // Location updates are requested only when both location permissions are
                        // granted. Without them the capture still goes ahead.
                        if (activity.hasPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION"})) {
                            LocationTracker.instance.requestUpdates(60000L);
                        }
                        if ("photo".equals(activity.pendingMediaType)) {
                            activity.capturePhoto();
                            return;
                        }
                        if ("video".equals(activity.pendingMediaType)) {
                            activity.captureVideo();
                            return;
                        }
                        if (!"audio".equals(activity.pendingMediaType)) {
                            return;
                        }
                        context = activity.pendingContext;
                    }
                    activity.showSoundRecorder(context);
                } catch (Exception e) {
                    Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
                    // On any exception the capture for the pending type is still started, so an
                    // error in the location steps does not drop the user's request.
                    if ("photo".equals(activity.pendingMediaType)) {
                        activity.capturePhoto();
                    } else if ("video".equals(activity.pendingMediaType)) {
                        activity.captureVideo();
                    } else if ("audio".equals(activity.pendingMediaType)) {
                        activity.showSoundRecorder(activity.pendingContext);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // The Play update info arrives as an Object and is cast. Any exception below, including a
        // missing server field, resets updateCheckState to 0 and unregisters the install listener.
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) result;
        try {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                int appVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                // The lookup key is the package name plus the version code: a version code of 42
                // appends the package name followed by "_42" to the status path.
                String latestVersionCode = activity.getPackageName() + "_" + appVersionCode;
                String url = "https://updates.example/rest/site/androidUpdateStatus/" + latestVersionCode;
                // Stays 0 when the field is missing or not a number, because the parse error is
                // swallowed. A value of 0 never exceeds a positive version code.
                int latestversion = 0;
                ResponseData response = HttpRequestHelper.sendGetRequest(url);
                if (response.getCode() == 200) {
                    String latestversionstr = (String) response.getBody().get("latestversion");
                    try {
                        latestversion = Integer.parseInt(latestversionstr);
                    } catch (Exception ignored) {
                    }
                    Object updateStatus = response.getBody().get("appupdatestatus");
                    // A missing appupdatestatus field throws here and ends in the outer catch.
                    Objects.requireNonNull(updateStatus);
                    // Status "1" asks for a flexible update and "2" for an immediate one. Each
                    // starts only if Play allows that update type; otherwise nothing happens.
                    if (updateStatus.equals("1")) {
                        //flexible update
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                            // The state and install listener are set before the flow starts, so
                            // install progress during the flow is received. If starting fails,
                            // both are undone.
                            activity.updateCheckState = 1;
                            activity.appUpdateManager.registerListener(activity.installStateListener);
                            try {
                                // Request code 1001 identifies the flexible flow's result; the
                                // immediate flow below uses 1002.
                                activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 1001);
                            } catch (Exception exception) {
                                activity.updateCheckState = 0;
                                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", exception);
                                activity.unregisterInstallStateUpdListener();
                            }
                        }
                    } else if (updateStatus.equals("2")) {
                        //immediate update
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            activity.updateCheckState = 2;
                            activity.appUpdateManager.registerListener(activity.installStateListener);
                            try {
                                activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 1002);
                            } catch (Exception exception) {
                                activity.updateCheckState = 0;
                                Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", exception);
                                activity.unregisterInstallStateUpdListener();
                            }
                        }
                    } else if (latestversion > appVersionCode) {
                        activity.runOnUiThread(new BeaconVisibilityRunnable(activity, 0));
                    }
                }
            } else {
                // Play reports no update, but the server is still asked, and a newer version there
                // posts variant 1. Here a non-numeric latestversion throws into the outer catch
                // instead of being ignored.
                int appVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                String latestVersionCode = activity.getPackageName() + "_" + appVersionCode;
                String url = "https://updates.example/rest/site/androidUpdateStatus/" + latestVersionCode;
                ResponseData response = HttpRequestHelper.sendGetRequest(url);
                if (response.getCode() == 200) {
                    String latestversionstr = (String) response.getBody().get("latestversion");
                    int latestversion = 0;
                    if (latestversionstr != null) {
                        latestversion = Integer.parseInt(latestversionstr);
                    }
                    if (latestversion > appVersionCode) {
                        activity.runOnUiThread(new BeaconVisibilityRunnable(activity, 1));
                    }
                }
            }
        } catch (Exception exception) {
            activity.updateCheckState = 0;
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", exception);
            activity.unregisterInstallStateUpdListener();
        }
    }

    @Override
    public final void onFailure(Exception e) {
        Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", e);
        activity.unregisterInstallStateUpdListener();
        try {
            int appVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            String latestVersionCode = activity.getPackageName() + "_" + appVersionCode;
            String url = "https://updates.example/rest/site/androidUpdateStatus/" + latestVersionCode;
            ResponseData response = HttpRequestHelper.sendGetRequest(url);
            if (response.getCode() == 200) {
                String latestversion = (String) response.getBody().get("latestversion");
                // A missing field skips the comparison, while a non-numeric value throws and is
                // logged below.
                if (latestversion != null) {
                    int appVersionCode2 = Integer.parseInt(latestversion);
                    if (appVersionCode2 > appVersionCode) {
                        activity.runOnUiThread(new BeaconVisibilityRunnable(activity, 2));
                    }
                }
            }
        } catch (Exception requestException) {
            Logger2.logErrorWithCause("AGActionBarActivity", "Exception!!!", requestException);
        }
    }
}
