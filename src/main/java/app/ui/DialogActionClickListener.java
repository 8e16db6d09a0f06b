/*
 * Dialog button listener in which the type, fixed at construction, picks the action to run on the
 * owning activity. Each case casts the owner to the activity class it expects, so a type and owner
 * that do not match fail with ClassCastException on click. Type 0 opens this app's notification
 * settings and 1 opens a store page. Type 2 records a prize for the activity's node and hides its
 * check card. Any other type calls playVideo. The index of the clicked button is never read.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.cardview.widget.CardView;

import app.log.Logger2;
import com.cyrotia.audioguide.data.questions.QuestionsHelper;
import com.cyrotia.audioguide.ui.activities.AnimatedIntroActivity;
import com.cyrotia.audioguide.ui.activities.GotoMgcKotlinActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoInformationActivity;
import com.cyrotia.audioguide.ui.activities.hotels.SlideShowVideoHelpActivity;
import com.vontobelcoaching.guide.R;
import environment.NetworkUtils;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the case in onClick: 0, 1, 2, or any other value for the default.
     */
    public final int type;

    /**
     * Must be an instance of the activity class that the chosen type casts to.
     */
    public final android.app.Activity owner;

    public DialogActionClickListener(android.app.Activity chatMessage2, int i) {
        this.type = i;
        this.owner = chatMessage2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.type;
        android.app.Activity chatMessage2 = this.owner;
        switch (i2) {
            case 0:
                {
                    // Open the system notification settings of this app
                    Context context = (AnimatedIntroActivity) chatMessage2;
                    String packageName = context.getPackageName();
                    try {
                        Intent intent = new Intent();
                        // There are three API-level branches. Above 26 the package goes in the
                        // platform extra and the new-task flag is added. Exactly 26 uses the same
                        // extra without the flag. Below 26 the package and uid are passed as
                        // "app_package" and "app_uid" instead.
                        int sdkInt = Build.VERSION.SDK_INT;
                        if (sdkInt > Build.VERSION_CODES.O) {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                            // FLAG_ACTIVITY_NEW_TASK is added only above API 26.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else if (sdkInt == Build.VERSION_CODES.O) {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                        } else {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", packageName);
                            intent.putExtra("app_uid", context.getApplicationInfo().uid);
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // A failure to open settings, for example when no activity handles the
                        // action, is logged and swallowed, so the click does not crash.
                        Logger2.logErrorWithCause("WebActivity2", "Exception!!!", e);
                    }
                    return;
                }
            case 1:
                {
                    Context context = (GotoMgcKotlinActivity) chatMessage2;
                    PackageManager packageManager = context.getApplicationContext().getPackageManager();
                    Uri uri = Uri.parse("market://details?id=com.example.tourapp");
                    Intent intent = new Intent("android.intent.action.VIEW").setData(uri);
                    // Fall back to the web store page when no store app can handle the market link
                    Uri storeUri = intent.resolveActivity(packageManager) == null
                            ? Uri.parse("https://play.google.com/store/apps/details?id=com.example.tourapp") : uri;
                    context.startActivity(new Intent("android.intent.action.VIEW", storeUri));
                    return;
                }
            case 2:
                {
                    HotelInfoInformationActivity activity = (HotelInfoInformationActivity) chatMessage2;
                    String id = activity.node.getId();
                    // Worked example: "abc-def-42" has its last dash at index 7, so substring(8)
                    // gives "42". An id with no dash (-1) or with a dash only at index 0 is kept
                    // whole.
                    int lastIndexOf = activity.node.getId().lastIndexOf("-");
                    if (lastIndexOf > 0) {
                        String fullId = activity.node.getId();
                        lastIndexOf++;
                        id = fullId.substring(lastIndexOf);
                    }
                    // The local table gets the shortened id with an empty JSON object, while the
                    // server call below is given the full node id.
                    QuestionsHelper.addToPrizeReceivedTable(id, "{}");
                    // Without a network only the local record is written.
                    if (NetworkUtils.isNetworkAvailable()) {
                        QuestionsHelper.sendPrizedReceivedToServer(activity.node.getId());
                    }
                    View view = (CardView) activity.findViewById(R.id.check_yourself_CV);
                    // findViewById returns null when the current layout has no such card, so it is
                    // hidden only if present.
                    if (view != null) {
                        // GONE removes the card from the layout.
                        view.setVisibility(View.GONE);
                    }
                    return;
                }
            default:
                {
                    SlideShowVideoHelpActivity activity = (SlideShowVideoHelpActivity) chatMessage2;
                    // Replays the current page's video.
                    activity.playVideo();
                    return;
                }
        }
    }
}
