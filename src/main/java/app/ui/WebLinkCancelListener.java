/*
 * When its dialog is cancelled, opens the load-partner start page for an id pair stored earlier in
 * preferences, then closes the owning activity. The type only decides which activity class the
 * owner is cast to and which log tag is used. Type 1 uses the intro activity, 2 the back-office
 * web activity, 3 the hotel-and-city entry activity, and any other value the start page. Every
 * path clears the stored pair in a finally block, so one stored link is used for a single cancel
 * whether the launch succeeds or fails.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.log.Logger2;
import app.prefs.AppPreferences;
import com.cyrotia.audioguide.AGApplication;
import com.cyrotia.audioguide.ui.activities.AnimatedIntroActivity;
import com.cyrotia.audioguide.ui.activities.WebActivityBackOffice;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageLoadPartnerActivity;

public final class WebLinkCancelListener implements DialogInterface.OnCancelListener {

    /**
     * Decides only the owner cast and the log tag; the launched page and its extras are the same
     * for every type.
     */
    public final int type;

    /**
     * Must be an instance of the activity class that the chosen type casts to.
     */
    public final android.app.Activity owner;

    public WebLinkCancelListener(android.app.Activity owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    // The stored "hidAndCid" value holds the partner id and the destination id, separated by "@@".
    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        switch (type) {
            case 1:
                try {
                    // Example: "P12@@D7" splits into ["P12", "D7"], giving partner "P12" and
                    // destination "D7". A value with no "@@" has no index 1 and throws, and a null
                    // value throws too. Either way the catch logs it and nothing is launched.
                    String destinationId = AppPreferences.sInstance.getStringPreference("hidAndCid").split("@@")[1];
                    String partnerId = AppPreferences.sInstance.getStringPreference("hidAndCid").split("@@")[0];
                    // The intent is built on the application context but started by the owner
                    // activity.
                    Intent intent = new Intent(AGApplication.context, HotelInfoStartPageLoadPartnerActivity.class);
                    Bundle bundle = new Bundle();
                    // The welcome layout height is passed as 0 on this path.
                    bundle.putInt("heightOfWelcomeLL", 0);
                    bundle.putString("destinationIdFromWebLink", destinationId);
                    bundle.putString("partnerIdFromWebLink", partnerId);
                    // After the extras are attached, the owner starts the page and finishes
                    // itself, and overridePendingTransition(0, 0) removes the switch animation.
                    intent.putExtras(bundle);
                    ((AnimatedIntroActivity) owner).startActivity(intent);
                    ((AnimatedIntroActivity) owner).finish();
                    ((AnimatedIntroActivity) owner).overridePendingTransition(0, 0);
                } catch (Exception | Error e) {
                    // Error is caught as well as Exception, so any failure while building or
                    // starting the intent is only logged.
                    Logger2.logErrorWithCause("WebActivity2", "Exception!!!", e);
                } finally {
                    // Runs on success and failure alike, so a later cancel cannot reopen the same
                    // stored link.
                    AppPreferences.sInstance.setPreference("hidAndCid", null);
                }
                return;
            case 2:
                try {
                    // Same steps as type 1, with the owner cast to WebActivityBackOffice and its
                    // own log tag.
                    String destinationId = AppPreferences.sInstance.getStringPreference("hidAndCid").split("@@")[1];
                    String partnerId = AppPreferences.sInstance.getStringPreference("hidAndCid").split("@@")[0];
                    Intent intent = new Intent(AGApplication.context, HotelInfoStartPageLoadPartnerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("heightOfWelcomeLL", 0);
                    bundle.putString("destinationIdFromWebLink", destinationId);
                    bundle.putString("partnerIdFromWebLink", partnerId);
                    intent.putExtras(bundle);
                    ((WebActivityBackOffice) owner).startActivity(intent);
                    ((WebActivityBackOffice) owner).finish();
                    ((WebActivityBackOffice) owner).overridePendingTransition(0, 0);
                } catch (Exception | Error e) {
                    Logger2.logErrorWithCause("WebActivityBackOffice", "Exception!!!", e);
                } finally {
                    // Cleared on every outcome, as in type 1.
                    AppPreferences.sInstance.setPreference("hidAndCid", null);
                }
                return;
            case 3:
                try {
                    // Same steps as type 1, with the owner cast to
                    // HotelInfoHotelAndCityEnterActivity.
                    String destinationId = AppPreferences.sInstance.getStringPreference("hidAndCid").split("@@")[1];
                    String partnerId = AppPreferences.sInstance.getStringPreference("hidAndCid").split("@@")[0];
                    Intent intent = new Intent(AGApplication.context, HotelInfoStartPageLoadPartnerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("heightOfWelcomeLL", 0);
                    bundle.putString("destinationIdFromWebLink", destinationId);
                    bundle.putString("partnerIdFromWebLink", partnerId);
                    intent.putExtras(bundle);
                    ((HotelInfoHotelAndCityEnterActivity) owner).startActivity(intent);
                    ((HotelInfoHotelAndCityEnterActivity) owner).finish();
                    ((HotelInfoHotelAndCityEnterActivity) owner).overridePendingTransition(0, 0);
                } catch (Exception | Error e) {
                    Logger2.logErrorWithCause("HotelInfoHotelAndCityEnterActivity", "Exception!!!", e);
                } finally {
                    // Cleared on every outcome, as in type 1.
                    AppPreferences.sInstance.setPreference("hidAndCid", null);
                }
                return;
            default:
                try {
                    // Any other type, including 0 and negative values, treats the owner as
                    // HotelInfoStartPageActivity.
                    String destinationId = AppPreferences.sInstance.getStringPreference("hidAndCid").split("@@")[1];
                    String partnerId = AppPreferences.sInstance.getStringPreference("hidAndCid").split("@@")[0];
                    Intent intent = new Intent(AGApplication.context, HotelInfoStartPageLoadPartnerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("heightOfWelcomeLL", 0);
                    bundle.putString("destinationIdFromWebLink", destinationId);
                    bundle.putString("partnerIdFromWebLink", partnerId);
                    intent.putExtras(bundle);
                    ((HotelInfoStartPageActivity) owner).startActivity(intent);
                    ((HotelInfoStartPageActivity) owner).finish();
                    ((HotelInfoStartPageActivity) owner).overridePendingTransition(0, 0);
                } catch (Exception | Error e) {
                    Logger2.logErrorWithCause("HotelInfoStartPageActivity", "Exception!!!", e);
                } finally {
                    // Cleared on every outcome, as in type 1.
                    AppPreferences.sInstance.setPreference("hidAndCid", null);
                }
                return;
        }
    }
}
