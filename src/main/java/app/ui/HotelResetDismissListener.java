/*
 * Runs when the reset dialog is dismissed on the hotel and city entry screen: it wipes the stored
 * hotel selection, both in preferences and in memory, and returns to the hotel start page.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import app.prefs.AppPreferences;

import com.cyrotia.audioguide.services.FirebaseService;
import com.cyrotia.audioguide.ui.activities.AGActionBarActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoHotelAndCityEnterActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageLoadMultiCityActivity;
import com.cyrotia.mtg.model.misc.Language;

public final class HotelResetDismissListener implements DialogInterface.OnDismissListener {

    public final AGActionBarActivity activity;

    public HotelResetDismissListener(AGActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The cast requires the listener to have been built with a
        // HotelInfoHotelAndCityEnterActivity; any other activity throws ClassCastException here.
        HotelInfoHotelAndCityEnterActivity enterActivity = (HotelInfoHotelAndCityEnterActivity) this.activity;
        // The in-memory destination state is cleared before the start page is launched.
        HotelInfoStartPageLoadMultiCityActivity.clearAppData(true);
        // forget the selected hotel and city, then restart from the start page
        ((SharedPreferences) AppPreferences.sInstance.source).edit().remove("hotelId").apply();
        ((SharedPreferences) AppPreferences.sInstance.source).edit().remove("hotelCityId").apply();
        // Besides removing the raw keys, the selected hotel and city are set to null, the hotel
        // name emptied, the destination language reset to English and partnerContextState set to
        // 0.
        AppPreferences.sInstance.setSelectedHotel(null);
        AppPreferences.sInstance.setSelectedCity(null);
        AppPreferences.sInstance.setHotelName("");
        AppPreferences.sInstance.setDestinationLanguage(Language.en.toString());
        FirebaseService.partnerContextState.set(0);
        Intent intent = new Intent(enterActivity, HotelInfoStartPageActivity.class);
        // CLEAR_TOP reuses an existing start page and drops anything above it; finishAffinity then
        // closes this activity and those below it with the same affinity, so back cannot return to
        // the entered hotel.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        enterActivity.startActivity(intent);
        enterActivity.finishAffinity();
    }
}
