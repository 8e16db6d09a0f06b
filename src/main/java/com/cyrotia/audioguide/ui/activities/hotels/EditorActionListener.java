/*
 * One keyboard action listener shared by several screens. The mode picks the class that target is
 * cast to and the IME action that triggers it. Modes 0 and 1 search on Done, 2 and 3 search on
 * Search, 4 validates and saves a visitor, 5 saves a route name, and any other mode confirms an
 * EditTextDialog. Returning true tells the TextView the action was consumed, while an unmatched
 * action returns false so default handling goes on.
 */
package com.cyrotia.audioguide.ui.activities.hotels;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.log.Logger2;
import com.cyrotia.audioguide.ui.components.RouteEditorPanel;
import com.cyrotia.audioguide.ui.components.hotels.EditTextDialog;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int mode;
    public final KeyEvent.Callback target;

    /**
     * The target must be an instance of the class its mode casts to, or onEditorAction throws a
     * ClassCastException.
     */
    public EditorActionListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        KeyEvent.Callback activity = target;
        switch (mode) {
            case 0:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((HotelInfoAdvertisementsGridActivity) activity).searchAds(v);
                    handled = true;
                }
                return handled;
            case 1:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((HotelInfoPartnersHistoryActivity) activity).searchPartners(v);
                    handled = true;
                }
                return handled;
            case 2:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((HotelInfoSearchTypeSelectActivity) activity).searchPois(null);
                    handled = true;
                }
                return handled;
            case 3:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Focus is cleared and the soft keyboard hidden before the search starts. A
                    // failure here is only logged, so the search still runs.
                    try {
                        ((HotelInfoStartPageLoadPartnerActivity) activity).partnerNameEditText.clearFocus();
                        ((InputMethodManager) ((HotelInfoStartPageLoadPartnerActivity) activity).getSystemService("input_method")).hideSoftInputFromWindow(((HotelInfoStartPageLoadPartnerActivity) activity).partnerNameEditText.getWindowToken(), 0);
                    } catch (Exception ex) {
                        Logger2.logErrorWithCause("HotelInfoStartPageLoadPartnerActivity", "Exception!!!", ex);
                    }
                    ((HotelInfoStartPageLoadPartnerActivity) activity).onClickSearchGlass(null);
                    handled = true;
                }
                return handled;
            case 4:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The screen is left only when validation passes. The action counts as handled
                    // either way, so a failed Done still consumes the key.
                    boolean validated = VisitorEditActivity.validateAndSave((VisitorEditActivity) activity);
                    if (validated) {
                        ((VisitorEditActivity) activity).onBackPressed();
                    }
                    handled = true;
                }
                return handled;
            case 5:
                // Accepts Search, Done or a hardware Enter key-down, but not Shift+Enter. The
                // event can be null for IME actions, which is why every use of it is null-checked.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && (event == null || !event.isShiftPressed())) {
                    RouteEditorPanel.saveRouteName((RouteEditorPanel) activity);
                    handled = true;
                }
                return handled;
            default:
                // KEYCODE_ENTER is the id EditTextDialog gives its "save" action.
                if (actionId == KeyEvent.KEYCODE_ENTER || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ((EditTextDialog) activity).confirm(v);
                    handled = true;
                }
        }
        // Only the default branch reaches this return; every other case returns inside its own
        // branch.
        return handled;
    }
}
