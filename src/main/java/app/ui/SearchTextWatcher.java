/*
 * One TextWatcher class serves several screens, and kind picks which screen the target is and what
 * to do after its text changes. Depending on kind, it recomputes a conversion, flags a profile as
 * edited, launches a quick search, updates a button state, or toggles icons and stored address
 * state. Only afterTextChanged does any work; the other two callbacks are empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import clicks.ClickTracker;
import app.prefs.AppPreferences;
import app.search.QuickSearchTask;
import com.cyrotia.audioguide.ui.activities.CurrencyConverterActivity;
import com.cyrotia.audioguide.ui.activities.chat.ChatUserProfileActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoAdvertisementsGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoOfferActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoPOIStaticGridActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoServicesActivity;
import com.cyrotia.audioguide.ui.activities.hotels.HotelInfoStartPageLoadPartnerActivity;
import com.cyrotia.audioguide.ui.components.FilterViewFast;
import com.vontobelcoaching.guide.R;

import java.util.Date;

public final class SearchTextWatcher implements TextWatcher {
    /**
     * Held as a KeyEvent.Callback so any activity or view can be passed, but it must be the exact
     * type the kind expects, or the cast in afterTextChanged throws ClassCastException.
     */
    public final KeyEvent.Callback target;
    public final int kind;
    public SearchTextWatcher(KeyEvent.Callback static1, int which){
        this.kind = which;
        target = static1;
    }
    @Override
    public final void beforeTextChanged( CharSequence s, int start, int count, int after ){}
    @Override
    public final void onTextChanged( CharSequence s, int start, int before, int count ){}

    @Override
    public final void afterTextChanged(Editable editable) {
        switch(kind){
            case 0:
                ((CurrencyConverterActivity)target).updateResult();
                break;
            case 1:
                ((ChatUserProfileActivity)target).editMode = true;
                break;
            case 2:
                HotelInfoAdvertisementsGridActivity obj1 = (HotelInfoAdvertisementsGridActivity)target;
                // This is a throttle: the current time always replaces lastTime, but a
                // QuickSearchTask starts only if lastTime was 0 before. Edits made while lastTime
                // is non-zero just refresh the timestamp and launch nothing until lastTime is set
                // back to 0.
                final long curTime = new Date().getTime();
                final ClickTracker ct2 = obj1.clickGuard;
                final long prevTime = ct2.lastTime;
                ct2.lastTime = curTime;
                if (prevTime == 0L) {
                    // The task gets the tracker itself along with the node id and the current
                    // search text.
                    new QuickSearchTask(ct2, obj1.nodeId, obj1.filterView.searchField.getText()).execute();
                }
                break;
            case 3:
                ((HotelInfoOfferActivity)target).updateButtonState();
                break;
            case 4:
                // Same throttle as kind 2, using this screen's clickTimer and its filter panel
                // text.
                HotelInfoPOIStaticGridActivity obj2 = (HotelInfoPOIStaticGridActivity)target;
                final long curTime2 = new Date().getTime();
                final ClickTracker ct22 = obj2.clickTimer;
                final long prevTime2 = ct22.lastTime;
                ct22.lastTime = curTime2;
                if (prevTime2 == 0L) {
                    new QuickSearchTask(ct22, obj2.nodeId, obj2.filterPanel.searchField.getText()).execute();
                }
                break;
            case 5:
                HotelInfoServicesActivity superObj1 = (HotelInfoServicesActivity)target;
                ImageView clear = (ImageView) superObj1.findViewById(R.id.clear_icon);
                // The clear icon shows only while the field holds text.
                if (superObj1.searchEditText.getText().length() == 0) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                HotelInfoStartPageLoadPartnerActivity superObj2 = (HotelInfoStartPageLoadPartnerActivity)target;
                // The magnifier is blue while the partner name field has text and grey when it is
                // empty.
                if (superObj2.partnerNameEditText.getText().length() > 0) {
                    superObj2.searchGlassImage.setImageResource(R.drawable.search_blue);
                } else {
                    superObj2.searchGlassImage.setImageResource(R.drawable.search_grey);
                }
                break;
            default:
                // Text made only of spaces counts as empty because of trim.
                if (((FilterViewFast) target).addressSearchEdit.getText().toString().trim().isEmpty()) {
                    ((FilterViewFast) target).addressText.setText(((FilterViewFast) target).getResources().getString(R.string.search_by_address));
                    ((FilterViewFast) target).addressText2.setText("");
                    ((FilterViewFast) target).hideAddressFilterButton.setAlpha(0.3f);
                    ((FilterViewFast) target).addressMagnifyIcon.setAlpha(0.3f);
                    ((FilterViewFast) target).addressClearIcon.setAlpha(0.3f);
                    // Clearing the field also clears the saved map address and the stored address
                    // list.
                    AppPreferences.sInstance.setSearchedAddressOnMap("");
                    AppPreferences.sInstance.clearStoredAddresses();
                }else {
                    ((FilterViewFast) target).addressMagnifyIcon.setAlpha(1.0f);
                    ((FilterViewFast) target).addressClearIcon.setAlpha(1.0f);
                }
                break;
        }
    }
}
